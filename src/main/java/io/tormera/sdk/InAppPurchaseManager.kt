/*
 * Wraps the Play Billing client for the SDK: it connects, picks a purchase-history fetcher, loads
 * product details for requested ids, turns purchase callbacks into MonetizationResult values and
 * analytics events, and backfills restored purchases once. initialize must run before anything
 * else, because it builds the BillingClient and hands it to InAppPurchaseClient.
 * InAppPurchaseClient sends purchase callbacks back here through the PurchaseHandler role. Each
 * ON_CONNECTED event refreshes the ProductDetailsCache and syncs purchase history. A purchase flow
 * leaves its continuation in purchaseResultSink and its product in pendingProduct, and
 * onPurchaseResult resumes that continuation and clears it.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import io.tormera.sdk.AnalyticEventMeta.PurchaseEvent
import io.tormera.sdk.AnalyticEventMeta.PurchaseEvent.PurchaseAnalyticData
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Acts as both the billing listener (PurchaseHandler) and the product loader
 * (ItemProcessor<TypedId>). The collaborators are shared across calls, so storage reads reflect
 * whatever earlier purchases saved.
 */
internal class InAppPurchaseManager(
    context: Context,
    breathMonitor: BreathMonitor,
    private val billingConfigCache: BillingConfigCache,
    private val storage: PurchaseStorage,
    private val analytics: AdSession,
    internal val logger: Logger,
    val ioDispatcher: CoroutineDispatcher
) : PurchaseHandler, ItemProcessor<TypedId> {

    /**
     * Built eagerly with this manager as its listener, but it has no BillingClient until
     * initialize assigns one, so billing calls made earlier have nothing to run on.
     */
    val billingConnector = InAppPurchaseClient(
        context = context,
        breathMonitor = breathMonitor,
        listener = this,
        analytics = analytics,
        logger = TagLogger(ClassNames.simpleNameOf<InAppPurchaseClient>())
    )

    /**
     * Product details are fetched through billingConnector and kept in storage; every product
     * lookup in this class goes through this cache.
     */
    internal val purchaseRepository = ProductDetailsCache(
        storage = storage,
        client = billingConnector,
        logger = TagLogger(ClassNames.simpleNameOf<ProductDetailsCache>())
    )

    /**
     * Read by createPurchaseData for every analytics payload; nothing in this class sets it.
     */
    val connected = AtomicBoolean(false)
    /**
     * Stays true until initialize has finished its first connection, so connection events during
     * startup skip the config load that initialize does itself.
     */
    private val initializing = AtomicBoolean(true)

    /**
     * Product of the purchase in flight; used to attribute a failure when the callback carries no
     * purchases.
     */
    var pendingProduct: LoadedProduct? = null
    var eventListener: ((AnalyticEventMeta) -> Unit)? = null
    /**
     * Continuation of the caller waiting on a purchase; onPurchaseResult resumes it at most once
     * per callback and then sets it to null.
     */
    var purchaseResultSink: CancellableContinuation<MonetizationResult>? = null

    /** Buys the product through billing, one purchase at a time (InAppPurchaseCoroutine). */
    suspend fun purchase(product: LoadedProduct, onPurchaseComplete: (AnalyticEventMeta) -> Unit, activity: Activity) =
        InAppPurchaseCoroutine(this, product, onPurchaseComplete, activity).run()

    /**
     * Builds the analytics flags for an id and type pair, for example TypedId("coins",
     * CONSUMABLE).
     */
    fun createPurchaseDataForItem(item: TypedId) =
        createPurchaseData(item.id, item.type)

    /**
     * Maps billing response codes to the snake_case reason strings sent as the "reason" extra; any
     * code not listed becomes "unknown".
     */
    private fun describeResponseCode(code: Int): String {
        return when (code) {
            BillingClient.BillingResponseCode.OK -> "ok"
            BillingClient.BillingResponseCode.USER_CANCELED -> "user_canceled"
            BillingClient.BillingResponseCode.NETWORK_ERROR -> "network_error"
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "developer_error"
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "billing_unavailable"
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "item_unavailable"
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "service_unavailable"
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "item_already_owned"
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "item_not_owned"
            BillingClient.BillingResponseCode.ERROR -> "error"
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "service_disconnected"
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "feature_not_supported"
            -36 -> "feature_deprecated"
            else -> "unknown"
        }
    }

    /**
     * Backfills analytics for purchases made before storage held any purchase ids, then saves
     * those ids.
     */
    private suspend fun syncPurchases() {
        val data = storage.getData()

        // A stored id list, even an empty one, means history was already synced, so the billing
        // queries are skipped.
        if (data.getPastPurchaseProductIds() != null) return

        // The two queries run in order, and a retryable failure in either throws out of this block
        // before any ids are saved.
        try {
            val consumable = queryPastPurchasesForType(PurchaseType.CONSUMABLE)
            val nonConsumable = queryPastPurchasesForType(PurchaseType.AUTO_RENEWABLE)
            val synced = consumable + nonConsumable

            // One restored-purchase event is sent per unit: a PastPurchase with quantity 3 yields
            // three purchaseSucceeded events with isRestoredPurchase true.
            synced.forEach { purchase ->
                repeat(purchase.quantity) {
                    val data = PurchaseAnalyticData(
                        entityId = purchase.productId,
                        entityType = purchase.productType,
                        wasOfferedPreviously = false,
                        isRepeatedPurchase = false,
                        isFirstPurchaseTransaction = false,
                        isRestoredPurchase = true
                    )
                    analytics.flushEvent(
                        PurchaseEvent.factory.purchaseSucceeded(
                            data = data,
                            token = purchase.purchaseToken,
                            state = describePurchaseState(purchase.purchaseStatus),
                            purchaseTime = purchase.purchaseTime,
                            localizedPrice = purchase.price,
                            price = purchase.formattedPrice,
                            currencyCode = purchase.priceCurrencyCode,
                            microsPrice = purchase.priceAmountMicros
                        )
                    )
                }
            }

            // When both queries returned empty lists, an empty list is still saved, which makes
            // the early-return guard above apply on later connections.
            storage.savePurchaseIds(synced.map {
                it.productId
            })

        } catch (e: Exception) {
            // Covers the retryable "Retry when possible" throw as well as product-detail failures;
            // nothing is saved, so a later connection tries the sync again.
            logger.e("Failed to sync past purchases", e)
        }
    }

    /**
     * Connects billing and suspends until the first connection response arrives. The same handler
     * serves this first response and later reconnections.
     */
    suspend fun initialize() {
        val onConnectionEvent: suspend (ConnectionEvent) -> Unit = { event ->
            if (event.status == ConnectionState.ON_CONNECTED) {
                // Skipped during startup because initialize loads the config itself after
                // awaitConnection returns.
                if (initializing.get().not()) {
                    billingConfigCache.load(billingConnector)
                }
                productDetailsCacheUpdate()
                syncPurchases()
            }
        }

        val client = BillingClient.newBuilder(billingConnector.context)
            .setListener(billingConnector)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
            )
            .build()
        // Purchase history is only queried through queryPurchaseHistoryAsync when the billing library still has it
        billingConnector.historyFetcher = try {
            // Only checks for the method; a NoSuchMethodException from this lookup selects the
            // fetcher that works from active purchases.
            client.javaClass.getMethod(
                "queryPurchaseHistoryAsync",
                String::class.java,
                PurchaseHistoryResponseListener::class.java
            )
            // The fetcher is chosen before billingClient is assigned and before any connection, so
            // history queries always have a fetcher.
            LegacyPurchaseHistoryFetcher(client, TagLogger(LegacyPurchaseHistoryFetcher::class.simpleName!!))
        } catch (e: NoSuchMethodException) {
            ActivePurchasesHistoryFetcher(client, TagLogger(ClassNames.simpleNameOf<ActivePurchasesHistoryFetcher>()))
        }
        // Both fields must be set before subscribing and connecting, because the connection
        // handler immediately queries products and history through billingConnector.
        billingConnector.billingClient = client
        billingConnector.breathSubscription =
            billingConnector.breathMonitor.subscribe(ConnectionStateListener(billingConnector, onConnectionEvent))

        // Runs onConnectionEvent for this first response as well, so the cache refresh and history
        // sync happen before this line returns.
        val firstResponse = billingConnector.awaitConnection(onConnectionEvent)

        // The config is loaded only when the first attempt connected; a later connection loads it
        // through the handler once initializing is false.
        if (firstResponse.status == ConnectionState.ON_CONNECTED) {
            billingConfigCache.load(billingConnector)
        }

        // From here on, every ON_CONNECTED event also reloads the billing config.
        initializing.set(false)
    }

    /**
     * Refreshes the product details cache when a fetch is due.
     */
    private suspend fun productDetailsCacheUpdate() {
        // Refetch right away while requested product ids are pending, otherwise at most every 20 minutes
        val fetchDue = purchaseRepository.lastFetchTime < 0L ||
            storage.getData().getProductIdsByType().any { it.value.isNotEmpty() } ||
            System.currentTimeMillis() - purchaseRepository.lastFetchTime >= 1_200_000L
        // lastFetchTime is set before fetching, so a failed fetch still restarts the 20-minute
        // window. Example: with the last fetch 900_000 ms ago and no pending ids, fetchDue is
        // false and nothing is fetched.
        if (fetchDue) {
            purchaseRepository.lastFetchTime = System.currentTimeMillis()
            purchaseRepository.fetchProductDetails()
        }
    }

    /**
     * Resolves requested ids to LoadedProduct values on ioDispatcher, and returns every id that
     * was requested.
     */
    override suspend fun load(productIds: List<TypedId>): List<TypedId> = withContext(ioDispatcher) {
        logger.i("load - productIds = $productIds")
        // An empty request returns at once, with no cache lookup and no analytics.
        if (productIds.isEmpty()) return@withContext emptyList()

        try {
            val loaded = purchaseRepository.getProductDetailsForProducts(productIds)
                .map { details ->
                    val type = PurchaseType.values().first { it.value == details.productType }
                    val pricing = PurchaseMapper.toProductPricing(details)
                    // A product without an offer token is still returned, but a fetch_failed event
                    // with reason "unknown_price" is sent for it.
                    if (pricing.offerToken == null) {
                        analytics.flushEvent(
                            AnalyticEventMeta(
                                name = "purchase_product_fetch_failed",
                                extras = mapOf(
                                    "product" to details.productId,
                                    "type" to type.analyticsName,
                                    "reason" to "unknown_price"
                                )
                            )
                        )
                    }
                    LoadedProduct(
                        details.productId,
                        details.name,
                        pricing.price,
                        details.description,
                        pricing.priceAmountMicros,
                        pricing.priceCurrencyCode,
                        pricing.offerToken,
                        type
                    )
                }

            val loadedIds = loaded.map { it.id }
            logger.i("load - loaded ids = $loadedIds")

            // Ids are compared by string only. Example: request [a, b] with details only for a
            // gives invalidProducts [b].
            val invalidProducts = productIds.filter { !loadedIds.contains(it.id) }
            logger.i("load - invalidProducts ids = ${invalidProducts.joinToString { it.id }}")

            // The reason is decided once for the whole batch: "unknown_product" if the client is
            // ready, otherwise "billing_not_ready".
            val reason = if (billingConnector.billingClient?.isReady == true) {
                "unknown_product"
            } else {
                "billing_not_ready"
            }
            invalidProducts.forEach { product ->
                analytics.flushEvent(
                    AnalyticEventMeta(
                        name = "purchase_product_fetch_failed",
                        extras = mapOf(
                            "product" to product.id,
                            "type" to product.type.analyticsName,
                            "reason" to reason
                        )
                    )
                )
            }

            // Loaded products come first and unresolved ids are appended as plain TypedId values;
            // with [a, b] above the result is [LoadedProduct a, TypedId b].
            loaded + invalidProducts
        } catch (e: ProductDetailsException) {
            // Only ProductDetailsException is caught here, and it turns the whole request into an
            // empty list.
            logger.e("Failed to load products", e)
            emptyList()
        }
    }

    /**
     * Billing callback for a finished purchase flow. It records every purchase or failure it
     * receives, but passes only one outcome to the waiting caller.
     */
    override suspend fun onPurchaseResult(
        result: BillingResult,
        list: List<Purchase>?
    ) {
        logger.i("onPurchaseResult - result = $result, products = ${list?.flatMap { it.products }}")

        // Success requires both an OK code and at least one purchase; an OK code with a null or
        // empty list takes the failure path below.
        if (result.responseCode == BillingClient.BillingResponseCode.OK && !list.isNullOrEmpty()) {
            list.forEachIndexed { index, p ->
                val purchaseResult = handlePurchase(p)
                // Every purchase is handled and saved, but only the first one's result resumes the
                // waiting purchase call.
                if (index == 0) {
                    purchaseResultSink?.let { it.resumeSafely(purchaseResult) }
                }
            }
        } else {
            logger.w("Billing flow failed with code : ${result.responseCode}")
            // Each product id in a failed callback gets its own cancel or failure event, typed
            // with pendingProduct's type, and only the first resumes the caller.
            if (!list.isNullOrEmpty()) {
                list.flatMap { it.products }.forEachIndexed { index, productId ->
                    val failure = handlePurchaseState(result, productId, pendingProduct?.type)
                    if (index == 0) {
                        purchaseResultSink?.let { it.resumeSafely(failure) }
                    }
                }
            } else {
                // With no purchases at all, the failure is attributed to pendingProduct, or to
                // "unknown" when no product is pending.
                val product = pendingProduct
                val failure = handlePurchaseState(result, product?.id ?: "unknown", product?.type)
                purchaseResultSink?.let { it.resumeSafely(failure) }
            }
        }

        // Cleared even when it was never resumed, so a later callback cannot resume a stale
        // continuation.
        purchaseResultSink = null
    }

    /**
     * Records a Purchase as pending or succeeded and saves its product ids only on success.
     */
    suspend fun handlePurchase(purchase: Purchase): MonetizationResult {
        // A purchase with no products is reported under the id "unknown" so its events are still
        // sent.
        val allfilled = purchase.products.ifEmpty { listOf("unknown") }
        logger.i("handlePurchase - purchase = $purchase, products = $allfilled")

        // Any state other than PURCHASED (pending or unspecified) sends one purchase_pending event
        // per product and returns Unavailable.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            logger.w("handlePurchase - not purchased, state = ${purchase.purchaseState}")
            return allfilled.map { productId ->
                val details = getPurchaseData(purchase, productId)
                val data = createPurchaseData(productId, details?.productType)
                trackEvent(
                    AnalyticEventMeta(
                        name = "purchase_pending",
                        extras = data.toAnalyticsMap() + mapOf(
                            "order_id" to purchase.orderId,
                            "purchase_token" to purchase.purchaseToken,
                            "purchase_timestamp" to purchase.purchaseTime.toString(),
                            "state" to describePurchaseState(purchase.purchaseState),
                            "price" to details?.price,
                            "formatted_price" to "%.2f".format(Locale.ENGLISH, details?.formattedPrice),
                            "currency_code" to details?.priceCurrencyCode,
                            "price_amount_micros" to details?.priceAmountMicros.toString()
                        )
                    )
                )
            }.let {
                MonetizationResult.Unavailable
            }
        }

        // The outer loop repeats per unit and the inner loop per product: quantity 2 with products
        // [x, y] sends four purchase_succeeded events.
        repeat(purchase.quantity) {
            allfilled.forEach { productId ->
                val details = getPurchaseData(purchase, productId)
                val data = createPurchaseData(productId, details?.productType)
                trackEvent(
                    AnalyticEventMeta(
                        name = "purchase_succeeded",
                        extras = data.toAnalyticsMap() + mapOf(
                            "order_id" to purchase.orderId,
                            "purchase_token" to purchase.purchaseToken,
                            "purchase_timestamp" to purchase.purchaseTime.toString(),
                            "state" to describePurchaseState(purchase.purchaseState),
                            "price" to details?.price,
                            "formatted_price" to "%.2f".format(Locale.ENGLISH, details?.formattedPrice),
                            "currency_code" to details?.priceCurrencyCode,
                            "price_amount_micros" to details?.priceAmountMicros.toString()
                        )
                    )
                )
            }
        }

        // The placeholder "unknown" is not saved as a purchased id.
        if (allfilled.firstOrNull() != "unknown") {
            storage.savePurchaseIds(allfilled)
        }

        // The result carries the order id and purchase token, whatever the purchase's quantity or
        // number of products.
        return MonetizationResult.Success(
            monetizationId = purchase.orderId,
            monetizationToken = purchase.purchaseToken
        )
    }

    /**
     * Turns a failed billing result into a Cancelled or Error outcome and sends the matching
     * event.
     */
    fun handlePurchaseState(result: BillingResult, productId: String, type: PurchaseType?): MonetizationResult {
        val responseCode = result.responseCode
        val message = result.debugMessage

        val data = createPurchaseData(productId, type)

        // Only USER_CANCELED counts as a cancellation; every other code, OK included, gives
        // purchase_failed and Error carrying the debug message.
        return when (responseCode) {
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                logger.w("handlePurchaseState - user canceled - productId = $productId")
                trackEvent(
                    AnalyticEventMeta(
                        name = "purchase_cancelled",
                        extras = data.toAnalyticsMap()
                    )
                )
                MonetizationResult.Cancelled
            }

            else -> {
                val reason = describeResponseCode(responseCode)
                logger.e("Purchase failed: $reason | $message")
                trackEvent(
                    AnalyticEventMeta(
                        name = "purchase_failed",
                        extras = data.toAnalyticsMap() + mapOf(
                            "reason" to reason,
                            "detailed_reason" to message
                        )
                    )
                )
                MonetizationResult.Error(message)
            }
        }
    }

    /**
     * Fills the PurchaseAnalyticData flags from stored purchase history and the connected flag.
     */
    internal fun createPurchaseData(productId: String, type: PurchaseType?): PurchaseAnalyticData {
        val data = storage.getData()

        // True when no purchase ids are stored yet or the stored list is empty.
        val isFirstPurchaseTransaction = data
            .getPastPurchaseProductIds()
            .isNullOrEmpty()

        val wasOfferedPreviously = data
            .getPastAdvertisedPurchaseProductIds()
            .contains(productId)

        val connected = this.connected.get()

        return PurchaseAnalyticData(
            entityId = productId,
            entityType = type,
            wasOfferedPreviously = connected,
            isRepeatedPurchase = wasOfferedPreviously,
            isFirstPurchaseTransaction = isFirstPurchaseTransaction,
            isRestoredPurchase = false
        )
    }

    /**
     * Each event goes to exactly one place: the eventListener when one is set, otherwise straight
     * to analytics.
     */
    internal fun trackEvent(event: AnalyticEventMeta) {
        val listener = eventListener
        if (listener != null) {
            listener.invoke(event)
        } else {
            analytics.flushEvent(event)
        }
    }

    /**
     * Names used for the "state" extra; any value outside the three known states becomes
     * "unknown".
     */
    fun describePurchaseState(i: Int): String {
        return when (i) {
            Purchase.PurchaseState.PURCHASED -> "purchased"
            Purchase.PurchaseState.PENDING -> "pending"
            Purchase.PurchaseState.UNSPECIFIED_STATE -> "unspecified_state"
            else -> "unknown"
        }
    }

    /**
     * Queries history for one product type and turns it into PastPurchase entries priced from
     * product details.
     */
    @Throws(ProductDetailsException::class)
    private suspend fun queryPastPurchasesForType(type: PurchaseType): List<PastPurchase> {
        logger.i("queryPastPurchasesForType - type = $type")
        val historyResult: IapQueryInfo<PurchaseHistoryRecord> = billingConnector.queryPurchaseHistory(type)

        // Non-OK results either throw, when retryable, or are reported and treated as having no
        // history.
        if (historyResult.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            logger.w("queryPastPurchasesForType - failed - response = ${historyResult.billingResult}")

            // The throw leaves the caller's loop, so syncPurchases stops without saving anything.
            if (isRetryableResponse(historyResult.billingResult)) {
                throw Exception("Retry when possible")
            }

            val failureReason = describeResponseCode(historyResult.billingResult.responseCode)

            analytics.flushEvent(
                AnalyticEventMeta(
                    name = "purchase_client_failed",
                    extras = mapOf(
                        "reason" to failureReason,
                        "detailed_reason" to historyResult.billingResult.debugMessage
                    ) + mapOf(
                        "product" to "unknown",
                        "type" to type.analyticsName,
                        "first_time" to false.toString(),
                        "during_ad" to false.toString(),
                        "was_advertised" to false.toString(),
                        "historical_purchase" to true.toString()
                    )
                )
            )
            // A failure that cannot be retried yields an empty list, so syncPurchases still
            // queries the other type and saves ids.
            return emptyList()
        }

        val historyList = historyResult.items
        logger.i("queryPastPurchasesForType - purchaseHistoryList = $historyList")

        // An empty history skips the product details lookup.
        val purchaseHistoryData = if (historyList.isEmpty()) {
            emptyList()
        } else {
            processHistoricalPurchases(type, historyList)
        }
        logger.i("queryPastPurchasesForType - purchaseHistoryData = $purchaseHistoryData")

        return purchaseHistoryData
    }

    /**
     * Joins history records with cached product details to build PastPurchase entries.
     */
    private suspend fun processHistoricalPurchases(
        type: PurchaseType,
        list: List<PurchaseHistoryRecord>
    ): List<PastPurchase> {
        logger.i("processHistoricalPurchases - type = $type")
        // Records without products are dropped, and all remaining ids are resolved in a single
        // details lookup.
        return list
            .filter { iter ->
                iter.products.isNotEmpty()
            }
            .flatMap { iter ->
                iter.products.map { productId -> TypedId(productId, type) }
            }
            .let { ids ->
                purchaseRepository.getProductDetailsForProducts(ids)
            }
            .let { productDetails ->
                list
                    .filter { iter ->
                        iter.products.isNotEmpty()
                    }
                    .map { historicalQuery ->
                        historicalQuery.products.mapNotNull { productId ->
                            productDetails
                                .find { iter ->
                                    iter.productId == productId
                                }
                                ?.let { iatProduct ->
                                    val pricing = PurchaseMapper.toProductPricing(iatProduct)

                                    // Each product of a record becomes its own entry sharing the
                                    // record's token, time and quantity, with its state set to
                                    // PURCHASED. A product without details is dropped: a record
                                    // with [x, y] where only x has details yields one entry.
                                    PastPurchase(
                                        purchaseToken = historicalQuery.purchaseToken,
                                        productId = productId,
                                        purchaseTime = historicalQuery.purchaseTime,
                                        purchaseStatus = Purchase.PurchaseState.PURCHASED,
                                        quantity = historicalQuery.quantity,
                                        price = pricing.price,
                                        priceAmountMicros = pricing.priceAmountMicros,
                                        priceCurrencyCode = pricing.priceCurrencyCode,
                                        formattedPrice = pricing.formattedPrice,
                                        productType = pricing.type
                                    )
                                }
                        }
                    }
                    .flatten()
            }
    }

    /**
     * Looks up price details for one product of a live purchase.
     */
    private suspend fun getPurchaseData(
        purchase: Purchase,
        productId: String
    ): PastPurchase? {
        // Any exception gives null, so the purchase's events are still sent, with null price
        // fields.
        return try {
            val productDetails = purchaseRepository.getProductDetailsForProduct(productId)
            productDetails?.let {
                PurchaseMapper.toPurchaseDetails(purchase, it)
            }
        } catch (e: Exception) {
            logger.e("getPurchaseDetails - productId = $productId", e)
            null
        }
    }
}
