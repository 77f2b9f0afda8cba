/*
 * Handles a dismiss-type action. It gives long-press haptic feedback and, unless the view model
 * reports that no ad can be shown, launches directClick for the activity on the view model's main
 * dispatcher.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import io.tormera.sdk.AdAction
import io.tormera.sdk.directClick
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ClaimRewardDismissHandler(
    private val feedback: HapticFeedback,
    private val activity: ClaimRewardActivity
) : (AdAction) -> Unit {

    override fun invoke(action: AdAction) {
        feedback.performHapticFeedback(HapticFeedbackType.LongPress)
        with(activity.viewModel) {
            if (canShowAd() == false) {
                // Unlike the claim handler, this path does not dismiss anything, so the action is
                // dropped.
                return@with
            }
            CoroutineScope(mainDispatcher).launch {
                directClick(activity, action)
            }
        }
    }
}
