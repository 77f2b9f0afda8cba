package io.tormera.sdk.open.claimReward

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

// Moves the transition towards the current visibility
internal fun claimRewardVisibilityEffect(
    transitionState: MutableTransitionState<Boolean>,
    visibleState: State<Boolean>
): suspend CoroutineScope.() -> Unit = {
    transitionState.targetState = visibleState.value
}
