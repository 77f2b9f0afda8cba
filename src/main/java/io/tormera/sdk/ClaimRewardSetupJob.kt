/*
 * Asks the view model whether an ad can show, then sets up its presenter with that answer.
 */
package io.tormera.sdk

internal class ClaimRewardSetupJob(private val viewModel: ClaimRewardViewModel) {

    suspend operator fun invoke() {
        val canShowAd = viewModel.canShowAd()
        viewModel.setupPresenter(canShowAd)
    }

}
