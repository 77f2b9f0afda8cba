package io.tormera.sdk

interface BannerSource :
    Cacheable, Loadable, AdPickerStorage, KeyValueStorage, BannerStorage, GeneralStorage, PurchaseStorage {

    fun isBannerCached(bannerId: String): Boolean {
        // Requires the implementor to be a SharedPrefsStorage, or the cast throws. With no stored
        // entry or list the result is false.
        val storage = (this as SharedPrefsStorage).getValue(StorageKey.BANNER_STORAGE_KEY) as BannerStorageEntry?
        return storage?.clickedOfflineBannerIdList?.contains(bannerId) ?: false
    }
}
