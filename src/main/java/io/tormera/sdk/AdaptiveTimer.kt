/*
 * Counts down a fixed duration in a coroutine on the IO dispatcher, then runs completion on the
 * main dispatcher. start() waits only the remaining time, stop() cancels and adds the wall-clock
 * time run, and expiry pins elapsedMillis to the duration.
 */
package io.tormera.sdk

import androidx.annotation.MainThread
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date

// Pausable timer: time already run is kept across stop()/start() so only the remainder is waited on.
internal class AdaptiveTimer internal constructor(
    baseMillis: Long,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    @MainThread private val completion: suspend () -> Unit
) {
    /**
     * One millisecond is added, so a base of 1000 ms gives a 1001 ms duration.
     */
    private val durationMillis: Long = baseMillis + 1L
    var elapsedMillis: Long = 0L
        private set
    private var startTime: Long = 0
    private var job: Job? = null

    fun start() {
        if (job != null) return
        // Once expired, elapsedMillis equals the duration, so the timer cannot restart.
        if (elapsedMillis >= durationMillis) return

        startTime = Date().time
        job = CoroutineScope(ioDispatcher).launch {
            delay(durationMillis - elapsedMillis)

            withContext(mainDispatcher) {
                onExpired()
            }
        }
    }

    fun stop() {
        val safeJob = job ?: return
        safeJob.cancel()
        job = null
        // Stopping after 400 of 1001 ms makes the next start() wait 601 ms.
        elapsedMillis += Date().time - startTime
    }

    private suspend fun onExpired() {
        job = null
        elapsedMillis = durationMillis
        completion.invoke()
    }
}
