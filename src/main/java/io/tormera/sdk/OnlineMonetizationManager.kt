package io.tormera.sdk

import android.app.Activity

/**
 * The online call to action of a shown ad: the store page of its app (AdAppStoreManager) or the
 * purchase of its product (AdInAppPurchaseManager). The impression and the first click are tracked.
 */
internal interface OnlineMonetizationManager {
    fun trackImpression()

    fun openOnlineAppStore(activity: Activity, action: AdAction, placement: AdPlacement?, completion: (MonetizationResult) -> Unit)

    /** Whether the action can run now; opening a store needs nothing loaded first. */
    val isReady: Boolean get() = true

    /** Told when the ad starts online (the behaviours' reset): the impression, tracked once. */
    fun reset() = trackImpression()
}
