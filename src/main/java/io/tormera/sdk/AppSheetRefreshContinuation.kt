/*
 * Refreshes one cached app sheet for a waiting caller: it initializes the sheet with the
 * controller's context and the item's store product, logs the result, then hands it to the
 * callback stored under the product's app name.
 */
package io.tormera.sdk

internal class AppSheetRefreshContinuation(
    private val refreshRequest: CacheableAppSheetDisplayController.CachedAppSheetItem,
    private val controller: CacheableAppSheetDisplayController
) {
    suspend operator fun invoke() {
        val result = refreshRequest.appSheet.initialize(
            controller.context,
            refreshRequest.storeProduct
        )
        controller.logger.d { "Issuing appSheet update for APPID: ${refreshRequest.storeProduct.appName} $result." }

        // remove takes the callback out of the map, so each registered callback gets at most one
        // result; with none registered the result is only logged.
        controller.callbacks.remove(refreshRequest.storeProduct.appName)?.invoke(result)
            ?: run {
                controller.logger.d { "No registered callback / present waiting request by for APPID: ${refreshRequest.storeProduct.appName}." }
            }
    }
}
