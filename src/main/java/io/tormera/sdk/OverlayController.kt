package io.tormera.sdk

import android.app.Activity
import androidx.compose.runtime.Composable

/** Content drawn by a player or an overlay of the ad screen. */
typealias ComposableOverlay = @Composable () -> Unit

/**
 * The player of an ad's file: VASTAdPlayer plays a video, MraidWebPlayer shows an HTML page. The
 * ad screen knows its members under a second set of names (AdMonetization); each player implements
 * one set and the other forwards to it.
 */
internal interface OverlayController {
    fun setup(playerListener: ScreenListener, activity: Activity): Unit = attach(playerListener, activity)
    fun attach(playerListener: ScreenListener, activity: Activity): Unit = setup(playerListener, activity)
    fun resume(): Unit = hide()
    fun hide(): Unit = resume()
    fun pause(): Unit = destroy()
    fun destroy(): Unit = pause()
    fun cleanup(): Unit = show()
    fun show(): Unit = cleanup()
    fun mute(isMuted: Boolean): Unit = setVisible(isMuted)
    fun setVisible(visible: Boolean): Unit = mute(visible)

    @Composable
    fun renderOverlay(visible: Boolean): ComposableOverlay
}

internal typealias AdMonetization = OverlayController

/** Told of a player's progress and of the user's actions in it (the ad screen's view model). */
internal interface ScreenListener {
    fun onStart()
    fun close()
    fun drag(position: Float, duration: Float)
    fun attachTo(activity: Activity, action: AdAction)
    fun showError(showError: ShowError)
}

/** Receives the events a playable's page posts through JsBridge. */
internal interface PlayerView {
    fun onEvent(event: WebviewEvent)
}
