/*
 * Renders the ad screen from the controller only while a completion is pending. Closing that
 * screen, or getting no screen back, clears the flag and resumes the ad.
 */
package io.tormera.sdk

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun AdScreen(
    viewModel: AdViewModel,
    fullscreenUIManager: FullscreenUIManager,
    onInstallClick: (ClaimRewardError.Type?) -> Unit
) {
    if (!viewModel.isCompletionPending.value) return
    // remember keeps the product read on first composition, so later changes to productMeta are
    // not picked up. A product that is not a BaseAd renders nothing.
    val ad = remember {
        viewModel.productMeta.value.product
    } as? BaseAd ?: return
    viewModel.communication.appSheetDisplayController.composeAdScreen(
        screenSource = when (viewModel.playbackState.value) {
            PlaybackState.ENDSCREEN -> AdScreenType.AD_COMPLETION_SCREEN
            PlaybackState.PLAYBACK -> AdScreenType.PLAYBACK_SCREEN
            null -> null
        },
        storeProduct = ad,
        fullscreenUIManager = fullscreenUIManager,
        onClick = onInstallClick,
        onClose = {
            viewModel.isCompletionPending.value = false
            viewModel.resumeAd()
        }
    )?.invoke() ?: run {
        viewModel.isCompletionPending.value = false
        viewModel.resumeAd()
    }
}
