/*
 * Tracks whether the app is in the foreground or background by observing a LifecycleOwner, and
 * publishes each change through the inherited logState. Two flags gate the work: running must be
 * true for a transition to be logged, and observing marks that the first ON_START after attaching
 * has already been seen. stop clears running on the main dispatcher and detaches the observer.
 * lastReason holds a reason that the next ON_START attaches to its foreground state and then
 * resets to OTHER.
 */
package io.tormera.sdk.internal.monitor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.tormera.sdk.AppStateMonitorStartJob
import io.tormera.sdk.LoggedState
import io.tormera.sdk.Logger
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AppStateMonitor(
    private val logger: Logger,
    private val mainDispatcher: CoroutineDispatcher,
    val lifecycleOwner: LifecycleOwner
) : LoggedState<AppStateMonitor.State>(logger), LifecycleEventObserver {

    /**
     * Set by the first ON_START and cleared by stop, so the next first start after a restart is
     * also swallowed.
     */
    private var observing = false

    /**
     * stop clears this with getAndSet, so only the first of several stop calls removes the
     * observer; while it is false, transitions are not logged.
     */
    private val running = AtomicBoolean(false)
    /**
     * Exposes the AtomicBoolean itself rather than a snapshot, so a caller holding it sees later
     * changes.
     */
    val isObserving get() = running
    val dispatcher get() = mainDispatcher

    suspend fun observeAppState() = AppStateMonitorStartJob(this)()

    /**
     * ON_START reads this value and then resets it to OTHER; ON_STOP reads it without resetting
     * it.
     */
    internal var lastReason = State.Reason.OTHER
    var state = State(
        State.Type.FOREGROUND,
        lastReason
    )
        private set

    /**
     * Runs on the main dispatcher because androidx Lifecycle observer registration is confined to
     * the main thread.
     */
    override fun stop() {
        CoroutineScope(mainDispatcher).launch {
            if (!running.getAndSet(false)) {
                return@launch
            }

            observing = false
            lifecycleOwner.lifecycle.removeObserver(this@AppStateMonitor)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_STOP -> {
                if (!running.get()) {
                    return
                }

                // The state is replaced only while running; a stop that arrives after stop()
                // leaves the last foreground state in place.
                state = State(
                    State.Type.BACKGROUND,
                    lastReason
                )
                logState(state)
            }

            Lifecycle.Event.ON_START -> {
                // The reason is captured before the reset, so APP_SHEET yields
                // FOREGROUND/APP_SHEET while lastReason returns to OTHER.
                val reason = lastReason
                lastReason = State.Reason.OTHER
                state = State(
                    State.Type.FOREGROUND,
                    reason
                )

                // The first start only marks the observer as attached; nothing is published.
                if (!observing) {
                    observing = true
                    return
                }

                if (!running.get()) {
                    return
                }

                logState(state)
            }

            else -> {}
        }
    }

    class State(
        val type: Type,
        val reason: Reason
    ) {
        enum class Type {
            FOREGROUND,
            BACKGROUND;

            /**
             * For example, FOREGROUND gives "foreground"; rawValue returns the same string.
             */
            val lowerName = name.lowercase()
            val rawValue get() = lowerName
        }

        enum class Reason {
            APP_SHEET,
            OTHER;

            val lowerName = name.lowercase()
            val rawValue get() = lowerName
        }

        /**
         * Two states are equal when both type and reason match, compared in that order.
         */
        override fun equals(other: Any?) =
            if (other === this) {
                true
            } else if (other !is State || type != other.type) {
                false
            } else {
                reason == other.reason
            }

        /**
         * Combines the same two fields as equals, so equal states always hash alike.
         */
        override fun hashCode() = type.hashCode() * 31 + reason.hashCode()

        override fun toString() =
            "State(type=$type, reason=$reason)"
    }
}
