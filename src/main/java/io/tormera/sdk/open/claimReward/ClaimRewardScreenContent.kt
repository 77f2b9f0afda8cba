/*
 * Draws the claim-reward sheet: a translucent panel with rounded top corners holding confetti, the
 * banner and, when enabled, a close button. Any touch on the panel calls onDismiss with its action
 * while the view model's visible flag is set. The banner's mini call to action dismisses too,
 * while its main one goes to onClick. The visible and close-button flags are read once, on first
 * composition, and kept by remember.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.tormera.sdk.AdAction
import io.tormera.sdk.BottomSheetCloseButton
import io.tormera.sdk.showConfetti
import io.tormera.sdk.BannerScreen
import io.tormera.sdk.pointerTrackingModifier

@Composable
internal fun AnimatedVisibilityScope.ClaimRewardScreenContent(
    onDismiss: (AdAction) -> Unit,
    activity: ClaimRewardActivity,
    onClick: (AdAction) -> Unit
) {
    val visible = remember { activity.viewModel.visible }
    Box(
        modifier = Modifier
                .testTag("claimFullscreenArea_ClaimRewardScreen")
                .clip(RoundedCornerShape(20.dp, 20.dp, 0.dp, 0.dp))
                .background(MaterialTheme.colors.surface.copy(alpha = 0.75f)).pointerTrackingModifier(
            remember(visible, onDismiss) {
                { action: AdAction, _: Offset, _: IntSize ->
                    if (visible) {
                        // The touch offset and area size are ignored here.
                        onDismiss(action)
                    }
                }
            }
        )
    ) {
        // Confetti is composed first, so the Box draws it beneath the banner.
        showConfetti(activity.viewModel)
        BannerScreen(activity.viewModel, onMiniCTAButtonClick = onDismiss, onCTAButtonClick = onClick)

        val isDismissed = remember { activity.viewModel.closeButtonEnabled }
        if (isDismissed) {
            // Its visibility state starts as true until the activity's visibilityFlow emits.
            BottomSheetCloseButton(
                activity.viewModel,
                LocalHapticFeedback.current,
                activity.visibilityFlow.collectAsState(initial = true)
            )
        }
    }
}
