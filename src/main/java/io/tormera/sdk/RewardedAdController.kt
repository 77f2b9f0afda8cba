/*
 * Its state and its ready, visible and loading checks return values fixed at construction. On
 * dismissal it either passes an error to its handler or reports completion, first granting a
 * reward when completed is true.
 */
package io.tormera.sdk

internal abstract class RewardedAdController(context: AdShowBehaviour, logger: Logger) : FullscreenBehaviour(context, logger) {

    val duration = settings().rewardType
    val skippable = settings().skipAllowed

    val closeable = true

    val rewardable = settings().showPromptOnDismiss

    override fun setContent(action: (CloseAction) -> Unit) = action(CloseAction.PAUSE_AD)

    override val state get() = duration

    override fun isReady() = rewardable

    override fun isVisible() = closeable

    override fun isLoading() = skippable

    override fun showErrorDialog(e: ShowError?) {
        logger.e("$TAG validate() completed=$completed, exception=${e?.type?.toString()}")
        if (e != null) e.handleShowError()
        else {
            if (completed) {
                // An existing reward is reused; createReward is called only when none is set.
                val reward = reward ?: createReward()

                listener.onUserEarnedReward(TormeraReward(reward.id))
            }
            listener.onShowCompleted()
        }
    }
}
