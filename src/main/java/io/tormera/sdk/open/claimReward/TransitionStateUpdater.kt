/*
 * Sets the transition's target to the current visibility value, so the animation runs toward shown
 * or hidden.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.State

internal class TransitionStateUpdater(
    private val transitionState: MutableTransitionState<Boolean>,
    private val visibleState: State<Boolean>
) {

    suspend fun update() {
        transitionState.targetState = visibleState.value
    }
}
