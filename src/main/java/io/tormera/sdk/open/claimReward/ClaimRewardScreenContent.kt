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
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.tormera.sdk.AdAction
import io.tormera.sdk.BottomSheetCloseButton
import io.tormera.sdk.ClaimRewardHeader
import io.tormera.sdk.ClaimRewardLayout
import io.tormera.sdk.LayoutUtils

@Composable
internal fun AnimatedVisibilityScope.ClaimRewardScreenContent(
    onDismiss: (AdAction) -> Unit,
    activity: ClaimRewardActivity,
    onClick: (AdAction) -> Unit
) {
    // Keyless remember reads visible once, at first composition; later changes to
    // viewModel.visible are not picked up here.
    val visible = remember { activity.viewModel.visible }
    Box(
        modifier = LayoutUtils.pointerTrackingModifier(
            modifier = Modifier
                .testTag("claimFullscreenArea_ClaimRewardScreen")
                .clip(RoundedCornerShape(20.dp, 20.dp, 0.dp, 0.dp))
                .background(MaterialTheme.colors.surface.copy(alpha = 0.75f)),
            remember(visible, onDismiss) {
                { action: AdAction, _: Offset, _: IntSize ->
                    if (visible) {
                        onDismiss(action)
                    }
                }
            }
        )
    ) {
        ClaimRewardHeader(activity.viewModel)
        ClaimRewardLayout(activity.viewModel, onClick, onDismiss)

        // Also read once, so the close button follows the value from first composition.
        val isDismissed = remember { activity.viewModel.isDismissed }
        if (isDismissed) {
            BottomSheetCloseButton(
                activity.viewModel,
                activity.feedback,
                activity.closeButtonVisibility.collectAsState(initial = true)
            )
        }
    }
}
