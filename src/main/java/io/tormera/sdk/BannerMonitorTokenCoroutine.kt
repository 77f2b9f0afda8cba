/*
 * Handles one breath-state event for the banner roller. It pauses or resumes rolling as the app
 * goes to the background or foreground, retries a show on network events, and refreshes the
 * banners when the network is available.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor

internal suspend fun bannerMonitorToken(event: BreathState, roller: BannerAdRoller) {
    if (event.trigger == AdSource.APP) {
        when (event.app.type) {
            AppStateMonitor.State.Type.BACKGROUND -> {
                roller.rollEnabled = false
                if (roller.rolling.get()) {
                    roller.viewVisible = true
                    roller.stop()
                }
            }

            AppStateMonitor.State.Type.FOREGROUND -> {
                roller.rollEnabled = true
                // Rolling starts again only if the first show attempt succeeds.
                if (roller.canRoll()) {
                    roller.viewVisible = false
                    if (roller.tryShowAd().isSuccess) roller.start()
                }
            }

            else -> {}
        }
    }
    val isNetworkEvent = event.trigger == AdSource.NETWORK

    if (isNetworkEvent && event.app.type == AppStateMonitor.State.Type.FOREGROUND && roller.rolling.get()) {
        roller.tryShowAd()
    }

    // This check runs for any trigger: while the app is in the foreground with network available,
    // the install-click UI of every banner is reset with false.
    if (event.network.available && event.app.type == AppStateMonitor.State.Type.FOREGROUND) {
        roller.banners.forEach { it.view.onInstallClickUpdateUI(false) }
    }
}
