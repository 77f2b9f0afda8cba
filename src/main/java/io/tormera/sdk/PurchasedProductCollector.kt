package io.tormera.sdk

internal class PurchasedProductCollector(private val viewModel: ClaimRewardViewModel) : ((AdContent, String?, String?) -> Unit) {
    override fun invoke(
        product: AdContent,
        orderId: String?,
        purchaseToken: String?,
    ) {
        // Only BaseProduct content is recorded, with its adId (the product id) used as the id. Any
        // other content is ignored.
        if (product is BaseProduct) {
            viewModel.purchasedProducts.add(
                TormeraPurchasedProduct(
                    id = product.adId,
                    orderId = orderId,
                    purchaseToken = purchaseToken.orEmpty(),
                    quantity = 1,
                ),
            )
        }
    }
}
