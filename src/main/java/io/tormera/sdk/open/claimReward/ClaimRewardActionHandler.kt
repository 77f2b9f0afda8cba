/*
 * Handles a reward-claim action from the screen. Each call first gives long-press haptic feedback.
 * It then either dismisses through the activity's view model when no ad can be shown, or launches
 * claimRewardClick on the view model's main dispatcher.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import io.tormera.sdk.AdAction
import io.tormera.sdk.claimRewardClick
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ClaimRewardActionHandler(
    private val feedback: HapticFeedback,
    private val activity: ClaimRewardActivity
) : (AdAction) -> Unit {

    override fun invoke(action: AdAction) {
        feedback.performHapticFeedback(HapticFeedbackType.LongPress)
        with(activity.viewModel) {
            if (canShowAd() == false) {
                dismiss()
                return
            }
            // Each click builds its own scope, and nothing here cancels it.
            CoroutineScope(mainDispatcher).launch {
                // this@with is the view model, passed along with the activity and the action.
                claimRewardClick(this@with, activity, action)
            }
        }
    }
}
