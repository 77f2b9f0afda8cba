package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor

/**
 * As a data class, two states are equal only if trigger, network and app all match.
 */
internal data class BreathState(
    val trigger: AdSource,
    val network: NetworkMonitor.State,
    val app: AppStateMonitor.State,
)

/** The monitor's state as the ad screen receives it. */
internal typealias AppStateEvent = BreathState
