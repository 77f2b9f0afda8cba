/*
 * Tells whether a banner id is in the stored list of banners clicked offline, answering false when
 * nothing is stored.
 */
package io.tormera.sdk

internal interface BannerSource : AdStorage {

    fun isBannerCached(bannerId: String): Boolean {
        val storage = (this as SharedPrefsStorage).getValue<BannerStorageEntry>(StorageKey.BANNER_STORAGE_KEY)
        return storage?.clickedOfflineBannerIdList?.contains(bannerId) ?: false
    }
}
