package io.tormera.sdk

import android.app.Activity

internal interface AdDisplayer {
    /**
     * The click on the call to action is passed to the displayer together with the action and the
     * click source; completion receives the outcome.
     */
    fun show(activity: Activity, adAction: AdAction, adListener: AdListener, completion: (MonetizationResult) -> Unit) =
        onMonetizationClick(activity, adAction, adListener, completion)

    fun onMonetizationClick(activity: Activity, action: AdAction, clickSource: AdListener, completion: (MonetizationResult) -> Unit)

    val presenter: BannerController
}
