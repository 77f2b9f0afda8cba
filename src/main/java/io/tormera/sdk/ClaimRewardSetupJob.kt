package io.tormera.sdk

class ClaimRewardSetupJob(private val viewModel: ClaimRewardViewModel) {

    suspend operator fun invoke() {
        // The ad availability result decides what presentAction shows.
        val canShowAd = viewModel.canShowAd()
        viewModel.presentAction(canShowAd)
    }

}
