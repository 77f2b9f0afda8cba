package io.tormera.sdk

abstract class RewardedAdController(context: AdShowBehaviour, logger: Logger) : FullscreenBehaviour(context, logger) {

    val duration = h().j()
    val skippable = h().l()

    val closeable = true

    val rewardable = h().d()

    override fun setContent(action: (CloseAction) -> Unit) = action(CloseAction.PAUSE_AD)

    override fun getState() = duration

    override fun isReady() = rewardable

    override fun isVisible() = closeable

    override fun isLoading() = skippable

    /**
     * A null error means the show finished normally, and any reward is reported before
     * onShowCompleted.
     */
    override fun showErrorDialog(e: ShowError?) {
        logger.e("$TAG validate() stateHolder.get()=${stateHolder.get()}, exception=${e?.type?.toString()}")
        if (e != null) handleError(e)
        else {
            if (isRewarded) {
                // Falls back to a newly created reward when none is held.
                val reward = reward ?: createReward()

                listener.onUserEarnedReward(TormeraReward(reward.id))
            }
            listener.onShowCompleted()
        }
    }
}
