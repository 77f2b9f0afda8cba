/*
 * One preferences interface seen through many names. The abstract members read and write general
 * data, usage stats, purchase data, the manifest, ad-picker rounds and typed key values. The
 * default methods rename them for callers typed by the aliases below. Purchase edits load the
 * whole PurchaseStorageData, change it, and save it back.
 */
package io.tormera.sdk

/**
 * The SDK's preferences (SharedPrefsStorage). Its callers know it under several names, each
 * reading a part of it.
 */
internal interface AdStorage {
    fun clearProductsOfType(type: ProductType)
    fun getManifestStorageData(): ManifestConfig?
    fun clearBannerStorage()
    fun getGeneralStorageData(): GeneralStorageData
    fun getPurchaseStorageData(): PurchaseStorageData
    fun addProducts(type: ProductType, products: List<String>)
    fun setPicker(type: AdPickerType, usage: AdPickerUsage)
    fun saveGeneralStorageData(generalStorageData: GeneralStorageData)
    fun saveBillingConfig(billingConfig: BillingConfig)
    fun saveAdvertisedPurchaseProductIdIfMissing(productId: String, logger: Logger)
    fun addProductsMap(products: Map<ProductType, List<String>>)
    fun saveManifest(manifest: ManifestDto)
    fun savePurchaseStorageData(purchaseStorageData: PurchaseStorageData)
    fun saveProductsOfType(type: ProductType, products: List<String>)
    fun addProductIds(productIds: List<String>)
    fun saveUsageStat(usageStat: UsageStat)
    fun updateBannerAdvertised(bannerId: String, advertised: Boolean)
    fun getPicker(type: AdPickerType): AdPickerUsage
    fun getUsageStat(): UsageStat?
    fun <T> putValue(key: StorageKey, value: T)
    fun <T> getValue(key: StorageKey): T?

    // The general flags (GeneralStorage)
    fun load() = getGeneralStorageData()
    /**
     * save is overloaded by argument type: a GeneralStorageData argument goes here, and a
     * UsageStat goes to the overload below.
     */
    fun save(data: GeneralStorageData) = saveGeneralStorageData(data)

    // The usage counters (Loadable)

    fun get(): UsageStat? = getUsageStat()
    fun save(usageStat: UsageStat) = saveUsageStat(usageStat)

    // Values by key (KeyValueStorage)
    fun <T> get(key: StorageKey): T? = getValue(key)
    /**
     * set and put both call putValue, so they are the same operation.
     */
    fun <T> set(key: StorageKey, value: T) = putValue(key, value)
    fun <T> put(key: StorageKey, value: T) = putValue(key, value)


    // The stored manifest (Cacheable)
    fun cachedManifestConfig() = getManifestStorageData()

    // The purchases (PurchaseStorage)
    fun getData() = getPurchaseStorageData()
    fun savePurchaseIds(productIds: List<String>) = addProductIds(productIds)
    /**
     * A new holder is built on each call, and its get reloads the purchase data every time, so it
     * returns the billing config stored at that moment.
     */
    fun billingConfigPreference() = object : ValueHolder<BillingConfig?> {
        override fun get() = getPurchaseStorageData().billingConfig
    }
    fun getPurchaseProducts() = getPurchaseStorageData()
    /**
     * Calls addProducts once per map entry. Unlike setKnownPurchaseProducts, it never calls
     * clearProductsOfType first.
     */
    fun storeKnownPurchaseProducts(products: Map<ProductType, List<String>>) =
        products.forEach { (type, ids) -> addProducts(type, ids) }
    fun setKnownPurchaseProducts(type: ProductType, productIds: List<String>) {
        // The clear must come first; in the other order, the ids just added would be cleared.
        clearProductsOfType(type)
        addProducts(type, productIds)
    }
    fun addNonFetchedPurchaseProducts(type: ProductType, productIds: List<String>) = saveProductsOfType(type, productIds)
    /**
     * If the map has no list for the type, nothing is cleared, but the data is still written back.
     */
    fun clearNonFetchedPurchaseProducts(type: ProductType) {
        val data = getPurchaseStorageData()
        // The list is emptied in place rather than the key removed, so the type keeps an empty
        // entry.
        data.nonFetchedPurchaseProducts[type]?.clear()
        savePurchaseStorageData(data)
    }

    // The ad pickers' rounds (AdPickerStorage)

    fun getUsage(type: AdPickerType) = getPicker(type)
    fun setUsage(type: AdPickerType, usage: AdPickerUsage) = setPicker(type, usage)
}

/**
 * Each alias names this same interface and only marks which part a caller uses.
 */
internal typealias KeyValueStorage = AdStorage
internal typealias Cacheable = AdStorage
internal typealias Loadable = AdStorage
internal typealias AdPickerStorage = AdStorage
internal typealias GeneralStorage = AdStorage
internal typealias ManifestStorage = AdStorage
internal typealias BannerStorage = AdStorage
internal typealias PurchaseStorage = AdStorage
/**
 * ProductType and PurchaseType are one type, so either name works in the members above.
 */
internal typealias ProductType = PurchaseType
internal typealias ServiceContainer = ServiceLocator

/** Which ad picker's round is stored, under its storage key. */
internal enum class AdPickerType(val storageKey: StorageKey) {
    /**
     * Each picker's round is kept under its own storage key.
     */
    FULLSCREEN(StorageKey.FULLSCREEN_AD_PICKER_STORAGE_KEY),
    BANNER(StorageKey.BANNER_AD_PICKER_STORAGE_KEY),
}

internal const val TAG = "Tormera"
internal typealias AdFormat = AdPickerType
