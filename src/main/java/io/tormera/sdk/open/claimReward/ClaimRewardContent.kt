/*
 * Lays out the claim-reward screen on black. A full-size column holds an empty weighted box and a
 * square animated panel, and the view model's buttons are drawn last, over everything. The panel's
 * side comes from getSmallestWidthDp. Its visibility follows visibleState, so callers run the
 * enter and exit animation by changing that state's target. Both handlers are passed unchanged to
 * the panel and to the buttons.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import io.tormera.sdk.AdAction
import io.tormera.sdk.AnimatedStateVisibility
import io.tormera.sdk.getSmallestWidthDp

@Composable
internal fun ClaimRewardContent(
    activity: ClaimRewardActivity,
    onAction: (AdAction) -> Unit,
    visibleState: MutableTransitionState<Boolean>,
    onClose: (AdAction) -> Unit,
) {
    Box(
        modifier = Modifier
            .background(Color.Black)
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center
        ) {
            // With weight 1f, this box takes all the height the panel leaves free, so the panel
            // sits at the bottom even though the arrangement is centered.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(Color.Black)
            ) {
            }
            val context = LocalContext.current
            val configuration = LocalConfiguration.current
            // Recomputed whenever the screen orientation changes
            val screenRouting = remember(configuration.orientation) { getSmallestWidthDp(context).dp }
            // Width and height both use the same value, so a result of 360 gives a 360 dp by 360
            // dp panel, centered horizontally.
            AnimatedStateVisibility(
                visible = visibleState,
                modifier = Modifier
                    .size(screenRouting)
                    .align(Alignment.CenterHorizontally)
            ) {
                // The panel's dismiss callback is the same onClose that the buttons receive.
                ClaimRewardScreenContent(onDismiss = onClose, activity = activity, onClick = onAction)
            }
        }
        // Because this comes after the Column inside the Box, the buttons draw on top of the
        // panel.
        activity.viewModel.RenderButtons(activity.systemUiHelper, onAction, onClose)
    }
}
