/*
 * AdPicker variant whose filter keeps ads with no in-app purchase or with purchase info in
 * LoadedState, dropping ads in any other purchase state.
 */
package io.tormera.sdk

internal class VideoAdPicker(
    type: AdPickerType,
    storage: AdStorage,
    factory: AdDirectory,
    repository: RepositoryProvider,
    logger: Logger
) : AdPicker(type, storage, factory, repository, logger, AdFilter) {


    object AdFilter : Function1<List<Ad>, List<Ad>> {
        override fun invoke(list: List<Ad>): List<Ad> {
            return list.filter { it.inAppPurchase == null || it.inAppPurchase is ProductInfo.LoadedState }
        }

    }
}

internal typealias FullscreenVideoAdPicker = AdPicker
