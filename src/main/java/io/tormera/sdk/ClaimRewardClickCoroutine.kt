/*
 * Shows the current presenter's ad for a reward claim. When the reported product is a BaseProduct,
 * it records one purchased unit, with a null transaction id stored as an empty string. Afterwards
 * it copies the presenter's ad state into the UI state.
 */
package io.tormera.sdk

import android.app.Activity

internal suspend fun claimRewardClick(viewModel: ClaimRewardViewModel, activity: Activity, action: AdAction) {
    viewModel.currentPresenter
        ?.showAd(activity, action, false) { product, vendorProductId, transactionId ->
            if (product is BaseProduct) {
                viewModel.purchasedProducts.add(
                    TormeraPurchasedProduct(product.adId, vendorProductId, transactionId.orEmpty(), 1)
                )
            }
        }
    viewModel.currentPresenter
        ?.getAdState()
        ?.let {
            viewModel.uiState.value = it
        }
}
