/*
 * Starts app-state monitoring by adding the monitor as an observer of its owner's lifecycle.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor

internal class AppStateMonitorStartJob(private val monitor: AppStateMonitor) {

    suspend operator fun invoke() {
        // getAndSet sets the flag and returns its old value, so only a call that finds it false
        // registers the observer.
        if (monitor.isObserving.getAndSet(true)) {
            return
        }
        monitor.lifecycleOwner.lifecycle.addObserver(monitor)
    }

}
