/*
 * Maps each storage area to a storage name string and the class of the data kept under it. All ten
 * names differ, but FULLSCREEN_AD_PICKER_STORAGE_KEY and BANNER_AD_PICKER_STORAGE_KEY both use
 * AdPickerUsage, so storageClass alone cannot identify a key.
 */
package io.tormera.sdk;

public enum StorageKey {
    MANIFEST_STORAGE_KEY("ManifestStorage", ManifestConfig.class),
    COOKIE_STORAGE_KEY("CookieStorage", CookieId.class),
    ADJUST_STORAGE_KEY("AdjStorage", AdjustId.class),
    APPSFLYER_STORAGE_KEY("ApfStorage", AppsFlyerId.class),
    FULLSCREEN_AD_PICKER_STORAGE_KEY("AdPickerStorage", AdPickerUsage.class),
    BANNER_AD_PICKER_STORAGE_KEY("BannerAdPickerStorage", AdPickerUsage.class),
    USAGE_STAT_STORAGE_KEY("UsageStatStorage", UsageStat.class),
    BANNER_STORAGE_KEY("BannerStorage", BannerClickUsage.class),
    GENERAL_STORAGE_KEY("GeneralStorage", GeneralStorageData.class),
    PURCHASE_STORAGE_KEY("PurchaseStorage", PurchaseStorageData.class);
    
    public final String storageName;
    public final Class<?> storageClass;

    /**
     * Both fields are final and set only here, so a key's name and class never change at runtime.
     */
    private StorageKey(String str, Class<?> cls) {
        storageName = str;
        storageClass = cls;
    }
}
