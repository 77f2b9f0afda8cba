/*
 * AdPicker whose filter drops every ad with a non-null inAppPurchase and keeps the rest.
 * StaticAdPicker is an alias for the same class.
 */
package io.tormera.sdk

internal class AvailableAdsRepository(
    type: AdPickerType,
    storage: AdStorage,
    factory: AdDirectory,
    repository: RepositoryProvider,
    logger: Logger,
): AdPicker(
    adSource = type,
    storage = storage,
    urlFactory = factory,
    adProvider = repository,
    adFilter = { ads -> ads.filter { it.inAppPurchase == null } },
    logger = logger,
)

internal typealias StaticAdPicker = AvailableAdsRepository
