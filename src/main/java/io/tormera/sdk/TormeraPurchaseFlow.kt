/*
 * Runs a rewarded ad whose action is an in-app purchase. It saves the advertised product id when
 * the overlay is set, then opens the store through the purchase manager. It keeps any successful
 * purchase and reports it to the listener when the error dialog is shown. Readiness and reset go
 * to the purchase manager.
 */
package io.tormera.sdk

import android.app.Activity

internal class TormeraPurchaseFlow(
    private val inAppPurchaseManager: AdInAppPurchaseManager,
    private val storage: PurchaseStorage,
    context: AdShowBehaviour,
    logger: Logger
) : RewardedAdController(context, logger) {

    /**
     * Set only after a successful store result; while null, nothing is reported.
     */
    private var purchasedProduct: TormeraPurchasedProduct? = null

    override fun setOverlay(completion: (Boolean, ShowError?) -> Unit) {
        // The ad's product id is saved before the parent sets up the overlay.
        ad.advertising.inAppPurchase?.productId?.let { storage.saveAdvertisedPurchaseProductIdIfMissing(it, logger) }

        super.setOverlay(completion)
    }

    override fun performAction(activity: Activity, action: AdAction, completion: (MonetizationResult) -> Unit) {
        inAppPurchaseManager.openOnlineAppStore(activity, action, clickSource) { result ->
            "onOnlineMonetizationClick - result = $result".also { msg ->
                logger.log(msg)
            }
            if (result is MonetizationResult.Success) {
                // Product id falls back to an empty string without a purchase, and quantity is
                // fixed at one.
                purchasedProduct = TormeraPurchasedProduct(
                    id = ad.advertising.inAppPurchase?.productId.orEmpty(),
                    orderId = result.monetizationId,
                    purchaseToken = result.monetizationToken.orEmpty(),
                    quantity = 1,
                )
            }

            // Runs for every result, after any success has been stored.
            completion.invoke(result)
        }
    }

    override fun showErrorDialog(e: ShowError?) {
        super.showErrorDialog(e)

        purchasedProduct?.let {
            listener.onUserPurchasedProducts(listOf(it))
        }
    }

    override fun reset() {
        inAppPurchaseManager.reset()
    }

    override fun isReady() = inAppPurchaseManager.isReady
}
