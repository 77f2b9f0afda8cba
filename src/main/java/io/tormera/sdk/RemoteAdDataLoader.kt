/*
 * Fills ads with in-app purchase product data: syncItems gathers product IDs not yet in the loaded
 * state, fetches them in one batch on the given dispatcher, and swaps each matching product into
 * its ad. Ads come back in input order, unchanged when no product matched.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class RemoteAdDataLoader(
    private val inAppPurchaseProductLoader: ItemProcessor<Product>,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
) : ItemSynchronizer<Advertising> {
    private suspend fun loadProducts(ads: List<ProductInfo>): List<Product> =
        inAppPurchaseProductLoader.processItems(ads.map { Product(it.productId, it.type) })

    override suspend fun syncItems(ads: List<Advertising>): List<Advertising> =
        withContext(dispatcher) {
            // Duplicates are dropped, so two ads sharing product p1 cause only one load for p1.
            val adsToLoad = ads
                .mapNotNull { it.inAppPurchase }
                .filter { it !is ProductInfo.LoadedState }
                .distinctBy { it.productId }

            if (adsToLoad.isEmpty()) {
                return@withContext ads
            }

            logger.log("load - loading = ${adsToLoad.map { it.productId }}")

            val loadedItems = loadProducts(adsToLoad)

            return@withContext ads.map { ad ->
                val loadedProduct = loadedItems.find { it.id == ad.inAppPurchase?.productId }
                loadedProduct?.let {
                    ad.withProduct(it)
                } ?: ad
            }
        }
}

internal typealias DataLoader = RemoteAdDataLoader
