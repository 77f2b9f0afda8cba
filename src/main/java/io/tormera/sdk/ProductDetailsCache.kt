/*
 * Caches Play Billing product details per purchase type behind a mutex, fetching missing entries
 * through the client and recording in storage which product ids are known and which could not yet
 * be fetched. Lookups copy the cache under the lock, split the requested ids per type into cached
 * details and unknown ids, and query the client only for the unknown ones. New results are merged
 * into the cache and their ids are persisted. A full refresh re-queries every stored known or
 * pending id and swaps in the whole map. The network calls run outside the lock; the mutex is held
 * only to copy or replace the map.
 */
package io.tormera.sdk

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class ProductDetailsCache(
    val storage: PurchaseStorage,
    val client: InAppPurchaseClient,
    val logger: Logger,
) {
    private val mutex = Mutex()

    /**
     * Starts with an empty set for both types; a full refresh replaces the map with only the types
     * present in storage, so lookups read it with a fallback to an empty set.
     */
    private var productDetailsByType: Map<PurchaseType, Set<ProductDetails>> = mapOf(
        PurchaseType.CONSUMABLE to setOf(),
        PurchaseType.AUTO_RENEWABLE to setOf(),
    )

    private var lastUpdateTime: Long = -1
    /**
     * Only exposes lastUpdateTime, which stays -1 until something sets it through this setter.
     */
    var lastFetchTime: Long
        get() = lastUpdateTime
        set(value) {
            lastUpdateTime = value
        }

    suspend fun fetchProductDetails() = updateProductDetails()
    suspend fun getProductDetailsForProducts(productIds: List<TypedId>) = getProductDetails(productIds)
    suspend fun getProductDetailsForProduct(productId: String) = getProductDetails(productId)

    /**
     * Tries the id as consumable first and then as auto-renewable, so an uncached id can cost two
     * client queries. If the consumable query fails or is retryable, the id is also recorded as
     * not fetched for the consumable type.
     */
    suspend fun getProductDetails(productId: String): ProductDetails? {
        val typedId = TypedId(productId, PurchaseType.CONSUMABLE)
        val details = getProductDetails(typedId)
        if (details != null) return details
        val typedId2 = TypedId(productId, PurchaseType.AUTO_RENEWABLE)
        return getProductDetails(typedId2)
    }

    suspend fun getProductDetails(productIds: List<TypedId>): List<ProductDetails> {
        val t0 = ElapsedTimer()
        val typedIdsDesc = productIds.joinToString { "${it.type}[${it.id}]" }
        t0.startTime = System.currentTimeMillis()
        // Copies the map so the mutex is not held during client calls.
        val productDetailsByTypeCopy =
            mutex.withLock { productDetailsByType.toMutableMap() }
        // Has an entry for every PurchaseType value, which is why the later `!!` lookups cannot
        // fail.
        val updatedProductDetailsByType: Map<PurchaseType, MutableSet<ProductDetails>> =
            PurchaseType.values().associateWith { mutableSetOf<ProductDetails>() }
        val results: MutableList<ProductDetails> = mutableListOf()
        var updated = false
        // Results come grouped by type, in order of each type's first appearance rather than input
        // order. A repeated cached id is returned once per request.
        val distinctTypes = productIds.map { it.type }.toSet()
        for (type in distinctTypes) {
            val tType = ElapsedTimer()
            tType.startTime = System.currentTimeMillis()
            val typedIds = productIds.filter { it.type == type }
            val productDetails = productDetailsByTypeCopy[type] ?: setOf()
            updatedProductDetailsByType[type]!!.addAll(productDetails)
            // split the requested ids into already cached details and ids still to fetch
            val unknownIds: MutableList<TypedId> = mutableListOf()
            val cachedProductDetails: MutableList<ProductDetails> = mutableListOf()
            for (typedId in typedIds) {
                val details = productDetails.find { typedId.id == it.productId }
                if (details != null) {
                    cachedProductDetails.add(details)
                } else {
                    unknownIds.add(typedId)
                }
            }
            if (unknownIds.isNotEmpty()) {
                val unknownIdsDesc = unknownIds.joinToString { it.id }
                // A null here means the query threw or got a retryable response; those ids are
                // then pending in storage and are left out of the results.
                val newProductDetails = fetchNewProductDetailsPerType(type, unknownIds)
                if (newProductDetails != null) {
                    if (newProductDetails.isNotEmpty()) {
                        tType.stop()
                        val mDesc = newProductDetails.joinToString { it.productId }
                        updated = true
                        updatedProductDetailsByType[type]!!
                            .addAll(newProductDetails)
                        cachedProductDetails.addAll(newProductDetails)
                    }
                }
            }
            results.addAll(cachedProductDetails)
        }
        t0.stop()
        if (updated) {
            // Persists only when new details arrived, passing cached plus new details for every
            // type.
            updateLocalCache(updatedProductDetailsByType)
        }
        t0.stop()
        return results
    }

    suspend fun getProductDetails(typedId: TypedId): ProductDetails? {
        return getProductDetails(listOf(typedId)).firstOrNull()
    }

    /**
     * Any exception becomes null, which callers treat the same as a retryable billing result.
     */
    suspend fun fetchProductDetailsPerType(typedIds: List<TypedId>): IapQueryInfo<ProductDetails>? {
        try {
            val ret = client.fetchProductDetails(typedIds)
            return ret
        } catch (e: Exception) {
            return null
        }
    }

    suspend fun fetchNewProductDetailsPerType(
        type: PurchaseType,
        typedIds: List<TypedId>,
    ): List<ProductDetails>? {
        val queryInfo = fetchProductDetailsPerType(typedIds)
        // A non-retryable error result is not treated as a failure; its items are returned as they
        // are.
        if (queryInfo == null || queryInfo.billingResult.isRetryableResponse()) {
            val ids = typedIds.map { it.id }
            storage.addNonFetchedPurchaseProducts(type, ids)
            return null
        }
        return queryInfo.items
    }

    /**
     * Merging is a per-type union, so details cached since the caller's copy are kept. All ids in
     * pd are then stored as known.
     */
    suspend fun updateLocalCache(pd: Map<PurchaseType, Set<ProductDetails>>) {
        pd.forEach { (type, details) ->
            val detailsDesc = details.joinToString { it.productId }
        }
        mutex.withLock {
            productDetailsByType = mergeProductDetails(productDetailsByType.toMutableMap(), pd)
            productDetailsByType.forEach { (type, details) ->
                val detailsDesc = details.joinToString { it.productId }
            }
        }
        val similar = pd
            .mapValues {
                it.value.map { value -> value.productId }
            }
        storage.storeKnownPurchaseProducts(similar)
    }

    suspend fun updateProductDetails() {
        val t0 = ElapsedTimer()
        t0.startTime = System.currentTimeMillis()
        try {
            val productDetailsByTypeCopy =
                mutex.withLock { productDetailsByType.toMutableMap() }
            val purchaseData = storage.getPurchaseProducts()
            // Per-type union of known and pending ids, so one query covers refreshing old products
            // and retrying failed ones.
            val merged =
                mergeProductDetails(purchaseData.knownPurchaseProducts, purchaseData.nonFetchedPurchaseProducts)
            val newProductDetails = merged
                .mapValues {
                    val type = it.key
                    if (it.value.isNotEmpty()) {
                        // update existing, plus the not yet fetched ones
                        val typedIds = it.value.map { TypedId(it, type) }
                        val typedIdsDesc = typedIds.toString()
                        val queryInfo = fetchProductDetailsPerType(typedIds)
                        // Pending ids are cleared once the reply is final, even when it is empty
                        // or an error.
                        if (queryInfo != null && !queryInfo.billingResult.isRetryableResponse()) {
                            // erase nonFetched once the details are definitely known (one way or another)
                            storage.clearNonFetchedPurchaseProducts(type)
                        }

                        val productDetailsItems = queryInfo?.items
                        // An empty or failed reply keeps this type's previous details instead of
                        // wiping them.
                        if (productDetailsItems != null && productDetailsItems.isNotEmpty()) {
                            val replyIds = productDetailsItems.map { it.productId }
                            storage.setKnownPurchaseProducts(type, replyIds)
                            productDetailsItems.toSet()
                        } else {
                            // use the old ones
                            productDetailsByTypeCopy[type] ?: setOf()
                        }
                    } else {
                        // do not update
                        setOf<ProductDetails>()
                    }
                }
            mutex.withLock {
                // Replaces the whole map. Types absent from storage disappear, and types with no
                // stored ids become empty.
                productDetailsByType = newProductDetails
            }
        } catch (e: Exception) {
            // on failure the previous cache is kept
        } finally {
            t0.stop()
        }
    }

    /**
     * Unions the sets per type over both key sets, e.g. {CONSUMABLE: {a}} and {CONSUMABLE: {b},
     * AUTO_RENEWABLE: {c}} give {CONSUMABLE: {a, b}, AUTO_RENEWABLE: {c}}.
     */
    fun <T> mergeProductDetails(
        left: Map<PurchaseType, Set<T>>,
        right: Map<PurchaseType, Set<T>>
    ): Map<PurchaseType, Set<T>> {
        val types = left.keys + right.keys
        return types.associateWith { type ->
            (left[type] ?: setOf()) + (right[type] ?: setOf())
        }
    }
}
