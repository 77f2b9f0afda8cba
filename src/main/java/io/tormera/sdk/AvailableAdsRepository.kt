package io.tormera.sdk

/**
 * Ad picker that drops every ad with an inAppPurchase set.
 */
class AvailableAdsRepository(
    type: AdPickerType,
    storage: AdStorage,
    factory: FileStorage2,
    repository: RepositoryProvider,
    logger: Logger2,
): AdPicker(
    type = type,
    adStorage = storage,
    fileStorage = factory,
    repositoryProvider = repository,
    filter = { ads -> ads.filter { it.inAppPurchase == null } },
    logger = logger,
)

typealias StaticAdPicker = AvailableAdsRepository
