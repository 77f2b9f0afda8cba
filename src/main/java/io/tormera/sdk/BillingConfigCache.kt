/*
 * Holds the Play Billing country code in memory, loaded from purchase storage at construction, and
 * fetches it again from the billing client at most once per twenty minutes. refresh decides
 * whether an update is due. When nothing is cached, refresh waits for updateCache to finish.
 * Otherwise it launches updateCache on the IO dispatcher and returns at once. updateCache turns
 * the getBillingConfigAsync callback into a suspend call and, on an OK result, swaps the value
 * under the mutex and persists it. Readers go through getBillingConfig, which reads under the same
 * mutex.
 */
package io.tormera.sdk

import androidx.annotation.WorkerThread
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingConfig
import com.android.billingclient.api.GetBillingConfigParams
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.suspendCancellableCoroutine

internal class BillingConfigCache(
    private val purchaseStorage: PurchaseStorage,
    private val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher,
) {

    /**
     * Starts at -1 so the first refresh after construction always updates, even when a stored
     * config was loaded.
     */
    private var lastUpdateTime = -1L

    private val mutex = Mutex()

    private var billingConfig: CachedBillingConfig? = purchaseStorage.billingConfigPreference().get()

    @WorkerThread
    suspend fun refresh(client: BillingClientWrapper) {
        // Captured once here, so the staleness branches and the later choice between an inline and
        // a background update all use this one snapshot.
        val configIsEmpty = "refresh - billingConfig is empty = ${billingConfig == null}".also {
            logger.verbose { it }
        }.let { billingConfig == null }

        when {
            lastUpdateTime < 0L -> {
                "refresh - never updated - update now".also { logger.verbose { it } }
                lastUpdateTime = System.currentTimeMillis()
            }

            configIsEmpty -> {
                "refresh - is empty - update now".also { logger.verbose { it } }
                lastUpdateTime = System.currentTimeMillis()
            }

            else -> {
                val delta = System.currentTimeMillis() - lastUpdateTime

                when {
                    // Twenty minutes is 1,200,000 ms; a delta of 900,000 ms logs 15 minutes and
                    // returns without fetching.
                    delta < 20 * 60 * 1000 -> {
                        val sinceLastUpdate = delta / 60000
                        "refresh - $sinceLastUpdate minutes has passed since last update, config considered fresh".also { logger.debug { it } }
                        return
                    }

                    else -> {
                        val sinceLastUpdate = delta / 60000
                        "refresh - $sinceLastUpdate minutes has passed since last update, config is outdated".also {
                            logger.verbose { it }
                        }
                        // The timestamp is set before the fetch, so if the fetch fails and a
                        // config is still cached, refresh skips fetching again until the twenty
                        // minutes pass.
                        lastUpdateTime = System.currentTimeMillis()
                    }
                }
            }
        }

        when {
            // With no cached value the caller waits for the fetch; otherwise the old value keeps
            // being served while a new scope fetches in the background.
            configIsEmpty -> updateCache(client)
            else -> {
                val scope = CoroutineScope(ioDispatcher)
                "refresh - updating cache".also { logger.debug { it } }
                scope.launch { updateCache(client) }
            }
        }
    }

    suspend fun updateCache(client: BillingClientWrapper) {
        "updateCache".also { logger.debug { it } }
        // The callback resumes the continuation; when there is no billing client, it resumes with
        // a BillingException, which surfaces to the caller of updateCache.
        val func = suspendCancellableCoroutine<BillingConfigResult<BillingConfig?>> { continuation ->
            val params = GetBillingConfigParams.newBuilder().build()
            client.billingClient?.getBillingConfigAsync(
                params,
                BillingConfigCallback(continuation)
            ) ?: try {
                // The isCompleted check and the catch stop a second resume from throwing out of
                // this block.
                if (!continuation.isCompleted) {
                    continuation.resumeWith(Result.failure(BillingException("Client not initialized")))
                } else {}
            } catch (e: IllegalStateException) {
                // the continuation has already been resumed
            }
        }
        // A non-OK response or a null config leaves both the cached value and storage unchanged.
        if (func.billingResult.responseCode == BillingResponseCode.OK) {
            func.item?.let { config ->
                CachedBillingConfig(config.countryCode).let { billingConfig ->
                    mutex.withLock {
                        this.billingConfig = billingConfig
                        "config = $billingConfig".also { logger.debug { it } }
                    }
                    // Persisted outside the lock, after the in-memory value has been replaced.
                    purchaseStorage.saveBillingConfig(billingConfig)
                }
            }
        }
    }

    /**
     * load just runs refresh; get and getConfig both return what getBillingConfig returns.
     */
    suspend fun load(client: BillingClientWrapper) = refresh(client)
    suspend fun get() = getBillingConfig()
    suspend fun getConfig() = getBillingConfig()

    suspend fun getBillingConfig(): CachedBillingConfig? = mutex.withLock {
        billingConfig
    }
}
