/*
 * Wraps the claim-reward content in a full-size black Material Surface. The activity, both action
 * handlers and the visibility state pass through unchanged, so this layer adds only the surface
 * background and sizing around the content.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import io.tormera.sdk.AdAction

@Composable
internal fun ClaimRewardSurface(
    activity: ClaimRewardActivity,
    onAction: (AdAction) -> Unit,
    visibleState: MutableTransitionState<Boolean>,
    onClose: (AdAction) -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Color.Black
    ) {
        ClaimRewardContent(activity, onAction, visibleState, onClose)
    }
}
