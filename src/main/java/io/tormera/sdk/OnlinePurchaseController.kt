/*
 * Show behaviour for in-app purchase ads that hands readiness, reset and opening the store to
 * AdInAppPurchaseManager. Before the overlay is set, it saves the advertised product id to storage
 * if none is stored. A successful purchase is kept as a product record. The record reaches the
 * listener only when showErrorDialog runs afterwards.
 */
package io.tormera.sdk

import android.app.Activity

internal class OnlinePurchaseController(
    private val purchaseManager: AdInAppPurchaseManager,
    private val storage: PurchaseStorage,
    context: AdShowBehaviour,
    logger: Logger,
) : AdShowActivityBase(context, logger = logger) {

    private var purchasedProduct: TormeraPurchasedProduct? = null

    override fun setOverlay(completion: (Boolean, ShowError?) -> Unit) {
        ad.advertising.inAppPurchase?.productId?.let { storage.saveAdvertisedPurchaseProductIdIfMissing(it, logger) }
        super.setOverlay(completion)
    }

    override fun reset() {
        purchaseManager.reset()
    }

    override fun isReady(): Boolean = purchaseManager.isReady

    override fun performAction(activity: Activity, action: AdAction, completion: (MonetizationResult) -> Unit) {
        purchaseManager.openOnlineAppStore(activity, action, clickSource) { result ->
            "onOnlineMonetizationClick - result = $result".also { logger.debug { it } }
            if (result is MonetizationResult.Success) {
                // Product id and token fall back to empty strings; the quantity is always 1.
                purchasedProduct = TormeraPurchasedProduct(
                    ad.advertising.inAppPurchase?.productId.orEmpty(),
                    result.monetizationId,
                    result.monetizationToken.orEmpty(),
                    1,
                )
            }
            completion(result)
        }
    }

    override fun showErrorDialog(e: ShowError?) {
        super.showErrorDialog(e)
        // Only set after a Success result, so the listener hears of a purchase only through this
        // path.
        purchasedProduct?.let {
            listener.onUserPurchasedProducts(listOf(it))
        }
    }
}
