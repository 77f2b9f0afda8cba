/*
 * Draws a confetti animation over its parent box while the view model's UI state is anything other
 * than Hidden, shifted downward by a device-dependent offset.
 */
package io.tormera.sdk

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

@Composable
internal fun BoxScope.showConfetti(
    viewModel: ClaimRewardViewModel,
    ) {
    val context = LocalContext.current
    val orientation = LocalConfiguration.current.orientation

    // Keyed on the current state value, so the flag is rebuilt whenever that value changes; for
    // example, going from Hidden to another state yields true.
    val showAnimationState = remember(viewModel.uiState.value) {
        mutableStateOf(viewModel.uiState.value !is InAppPurchaseDialogState.Hidden)
    }

    if (showAnimationState.value) {
        // Offset the confetti down by 80dp, or 200dp on tablets
        val rewardOffset = remember(orientation) {
            if (isTablet(context)) 200 else 80
        }
        // matchParentSize sizes the animation to the enclosing box before the vertical offset is
        // applied.
        AnimationView(
            modifier = Modifier.matchParentSize().offset(y = rewardOffset.dp),
            animationRes = R.raw.confetti,
            shouldShow = viewModel.uiState
        )
    }
}
