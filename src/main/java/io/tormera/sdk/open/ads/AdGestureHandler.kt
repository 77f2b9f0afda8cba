/*
 * Handles a touch gesture on the fullscreen ad. It first checks whether the touch falls inside the
 * call-to-action area for the current screen state. If playback has started, it shows the
 * fullscreen behaviour with a click source that tells the end screen from the video. Rewarded ads
 * then refresh their monetization button's loading state, while other ads show the end card and
 * stop playback.
 */
package io.tormera.sdk.open.ads

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import io.tormera.sdk.ClickSource
import io.tormera.sdk.GestureType
import io.tormera.sdk.ScreenType

/**
 * Implements a function type, so an instance can be passed wherever a (GestureType, Offset,
 * IntSize) callback is expected.
 */
internal class AdGestureHandler(
    private val activity: AdActivity,
) : (GestureType, Offset, IntSize) -> Unit {

    override fun invoke(type: GestureType, offset: Offset, size: IntSize) {
        when (
            AdActivity.isTouchInCtaArea(
                activity,
                offset.x,
                offset.y,
                width = size.width.toFloat(),
                height = size.height.toFloat(),
                screenType = activity.viewModel.endScreenState.value,
            )
        ) {
            true -> with(activity.viewModel) {
                if (isStarted) {
                    if (isFinished.value) {
                        // The finish timer is cancelled only once isFinished is true.
                        cancelFinishTimer()
                    }

                    var data = getProductMeta().value
                    val source =
                        if (endScreenState.value == ScreenType.ENDSCREEN) {
                            ClickSource.FULLSCREEN_CTA_ENDSCREEN
                        } else {
                            ClickSource.FULLSCREEN_CTA_VIDEO
                        }

                    fullscreenBehaviour.show(
                        activity,
                        type,
                        source,
                    )

                    // Rewarded ads keep playing and only update the button's loading state.
                    if (isRewardedAd.value) {
                        updateMonetizationButtonLoadingState()
                    } else {
                        logger.v()
                        isEndCardVisible.value = true
                        stopPlayback()
                    }
                } else {
                    Unit
                }
            }
            else -> Unit
        }
        Unit
    }
}
