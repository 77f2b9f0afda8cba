/*
 * Function object mapping a cached app sheet item to its store product's config.
 */
package io.tormera.sdk

object ReturnFieldSelector : Function1<CacheableAppSheetDisplayController.CachedAppSheetItem, io.tormera.sdk.internal.models.AppSheetConfig> {
    override fun invoke(item: CacheableAppSheetDisplayController.CachedAppSheetItem) = item.storeProduct.config
}
