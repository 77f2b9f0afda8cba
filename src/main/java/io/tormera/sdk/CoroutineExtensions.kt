package io.tormera.sdk

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Resumes at most once; a result arriving after completion or cancellation is silently dropped.
 */
internal fun <T> CancellableContinuation<T>.resumeSafely(
    continuationResult: T
) {
    try {
        if(isCompleted) return
        // can be raised if already completed, avoid error by checking 'isCompleted'
        resume(continuationResult)
    } catch (e: IllegalStateException) {
        // by the moment 'resume*' is called continuation can be already resumed or cancelled
        // do not crash the app for that case
    }
}

@JvmName("resumeSafelyOf")
internal fun <T> resumeSafely(continuation: kotlinx.coroutines.CancellableContinuation<T>, value: T) = continuation.resumeSafely(value)
