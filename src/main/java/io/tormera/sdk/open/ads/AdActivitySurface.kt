package io.tormera.sdk.open.ads

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import io.tormera.sdk.AdAction
import io.tormera.sdk.AdActivityContent
import io.tormera.sdk.AdContent
import io.tormera.sdk.AdScreen
import io.tormera.sdk.Advertising
import io.tormera.sdk.PlaybackState
import io.tormera.sdk.RewardPopup
import io.tormera.sdk.TouchZone
import io.tormera.sdk.pointerTrackingModifier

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
            modifier = Modifier
                .testTag("adFullscreenArea_AdActivity")
                .pointerTrackingModifier { action, offset, size ->
                    // The call to action sits in the centre of the end screen and at the bottom
                    // right of the video.
                    if (activity.isTouchInsideZone(
                            x = offset.x,
                            y = offset.y,
                            width = size.width.toFloat(),
                            height = size.height.toFloat(),
                            zone = if (activity.viewModel.playbackState.value == PlaybackState.ENDSCREEN) {
                                TouchZone.CENTER
                            } else {
                                TouchZone.RIGHT_BOTTOM
                            }
                        )
                    ) {
                        val viewModel = activity.viewModel
                        // Taps on the fullscreen area act as a click-through, except for MRAID
                        // creatives, whose page reports its own store link.
                        if (viewModel.communication.ad.advertising.type != Advertising.AdType.MRAID) {
                            // The click is attributed to the endscreen or the video by what is
                            // showing at tap time (AdViewModel.attachTo).
                            viewModel.attachTo(activity, action)
                        }
                    }
                }
        ) {
            val viewModel = activity.viewModel
            val player = viewModel.adPlayer.renderOverlay(true)
            // Drawn first so the overlay and controls stack above the player inside the Box.
            player()
            AdActivityContent(activity, viewModel, activity.fullscreenUIManager)
            RewardPopup(activity, viewModel, activity.fullscreenUIManager) {
                viewModel.attachTo(activity, it)
            }
        }
        // Siblings of the Box, so taps on them never reach the fullscreen click handler.
        AdContent(activity, activity.viewModel)
        AdScreen(activity.viewModel, activity.fullscreenUIManager) {
            activity.viewModel.attachTo(activity, AdAction.TAP)
        }
    }
}
