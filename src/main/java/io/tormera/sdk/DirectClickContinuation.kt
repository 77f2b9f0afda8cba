/*
 * Shows the current presenter's ad, if there is one, and collects purchases into this view model.
 */
package io.tormera.sdk

import android.app.Activity

internal suspend fun ClaimRewardViewModel.directClick(
    activity: Activity,
    action: AdAction,
) {
    currentPresenter?.showAd(activity, action, true, PurchasedProductCollector(this))
}
