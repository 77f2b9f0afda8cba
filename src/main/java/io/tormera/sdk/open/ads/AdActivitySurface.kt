package io.tormera.sdk.open.ads

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import io.tormera.sdk.AdControls
import io.tormera.sdk.AdDialogs
import io.tormera.sdk.AdFooter
import io.tormera.sdk.AdOverlay
import io.tormera.sdk.ClickArea
import io.tormera.sdk.Creative
import io.tormera.sdk.FullscreenClickCallback
import io.tormera.sdk.LayoutUtils
import io.tormera.sdk.PlaybackState

/**
 * Fullscreen ad screen. Taps on the player area go through the pointer-tracking Box; dialogs and
 * footer sit outside it.
 */
@Composable
internal fun AdActivitySurface(activity: AdActivity) {
    Surface(
        modifier = Modifier
            .fillMaxSize(),
        color = MaterialTheme.colors.surface
    ) {
        Box(
            modifier = LayoutUtils.pointerTrackingModifier(
                modifier = Modifier
                    .testTag("adFullscreenArea_AdActivity")
            ) { action, offset, size ->
                if (AdActivity.isPointInsideAnchor(
                        activity = activity,
                        clickX = offset.x,
                        clickY = offset.y,
                        width = size.width,
                        height = size.height,
                        state = activity.viewModel.playbackState.value
                    )
                ) {
                    val viewModel = activity.viewModel
                    // Taps on the fullscreen area act as a click-through, except for MRAID creatives
                    if (viewModel.fullscreenClickEnabled) {
                        if (viewModel.communication.session.creative.format != Creative.Format.MRAID) {
                            // While the CTA is suppressed the tap is ignored entirely, and
                            // playback is not paused either.
                            if (!viewModel.isCtaSuppressed.value) {
                                // Pause before handing the click off, so the video does not keep
                                // running behind the click-through.
                                if (viewModel.isPlaying.value) {
                                    viewModel.pause()
                                }
                                val viewState = viewModel.viewState.value
                                // The click is attributed to the endscreen or the video depending
                                // on what is showing at tap time.
                                val clickArea = if (viewModel.playbackState.value == PlaybackState.ENDSCREEN) {
                                    ClickArea.FULLSCREEN_CTA_ENDSCREEN
                                } else {
                                    ClickArea.FULLSCREEN_CTA_VIDEO
                                }
                                viewModel.fullscreenBehaviour.handleClick(
                                    activity,
                                    action,
                                    clickArea,
                                    FullscreenClickCallback(viewModel, activity)
                                )
                                // On dismiss, ctaClicked is not set and reportCtaClick is not
                                // called from here.
                                if (viewModel.dismissOnCta.value) {
                                    viewModel.dismiss()
                                } else {
                                    viewModel.ctaClicked.value = true
                                    viewModel.reportCtaClick()
                                }
                            }
                        }
                    }
                }
            }
        ) {
            val viewModel = activity.viewModel
            val player = viewModel.adPlayer.playerContent(viewModel.mediaSource)
            // Drawn first so the overlay and controls stack above the player inside the Box.
            player()
            AdOverlay(activity, activity.viewModel, activity.screenInfo)
            AdControls(activity, activity.viewModel, activity.screenInfo) {
                activity.viewModel.handleAction(activity, it)
            }
        }
        // Siblings of the Box, so taps on them never reach the fullscreen click handler.
        AdDialogs(activity, activity.viewModel)
        AdFooter(activity.viewModel, activity.screenInfo) {
            activity.viewModel.handleAction(activity, it)
        }
    }
}
