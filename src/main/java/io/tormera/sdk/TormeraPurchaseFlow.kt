package io.tormera.sdk

import android.app.Activity

internal class TormeraPurchaseFlow(
    private val inAppPurchaseManager: AdInAppPurchaseManager,
    private val storage: PurchaseStorage,
    context: AdShowBehaviour,
    logger: Logger2
) : RewardedAdController(context, logger) {

    private var purchasedProduct: TormeraPurchasedProduct? = null

    override fun setOverlay(completion: ComposableOverlay) {
        // The ad id is saved before the parent sets up the overlay.
        storage.save(adId = adInfo.getId(), logger = logger)

        super.setOverlay(completion)
    }

    override fun performAction(activity: Activity, action: AdAction, completion: (MonetizationResult) -> Unit) {
        inAppPurchaseManager.performAction(activity, action, source) { result ->
            "onOnlineMonetizationClick - result = $result".also { msg ->
                logger.log(msg)
            }
            // Only a successful result stores the product. Any other result leaves an earlier
            // stored one unchanged.
            if (result is MonetizationResult.Success) {
                purchasedProduct = TormeraPurchasedProduct(
                    advertisingId = adInfo.getId(),
                    monetizationId = result.monetizationId,
                    monetizationToken = result.monetizationToken
                )
            }

            completion.invoke(result)
        }
    }

    override fun showErrorDialog(e: ShowError) {
        super.showErrorDialog(e)

        // The purchase callback runs after the parent handles the error, and only when a purchase
        // has succeeded.
        purchasedProduct?.let {
            purchaseCallbacks.onUserPurchasedProducts(listOf(it))
        }
    }

    override fun reset() {
        inAppPurchaseManager.reset()
    }

    override val isReady get() = inAppPurchaseManager.isReady
}
