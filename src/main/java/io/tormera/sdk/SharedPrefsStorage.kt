/*
 * Keeps SDK state as JSON strings in SharedPreferences, one entry per StorageKey, with putValue
 * writing and getValue reading. Purchase helpers load the whole PurchaseStorageData, change one
 * part and save the whole object back. Each getValue first moves entries stored under names
 * outside StorageKey into a few current keys, then parses the requested key; absent or unparseable
 * data reads as null, and some getters swap in a default.
 */
package io.tormera.sdk

import android.content.SharedPreferences
import com.google.gson.JsonSyntaxException
import io.tormera.sdk.StorageKey.*
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashSet

internal class SharedPrefsStorage(
    private val preferences: SharedPreferences,
    private val logger: Logger
): AdStorage {


    override fun clearProductsOfType(type: ProductType) {
        var data = getPurchaseStorageData()
        // A type with no set in knownPurchaseProducts stays absent, yet the unchanged data is
        // still written back.
        data.knownPurchaseProducts[type]?.clear()
        savePurchaseStorageData(data)
    }

    override fun getManifestStorageData(): ManifestConfig? {
        return getValue(MANIFEST_STORAGE_KEY)
    }

    /**
     * Stores an empty click list instead of removing the key.
     */
    override fun clearBannerStorage() {
        putValue(
            BANNER_STORAGE_KEY,
            BannerClickUsage(
                arrayListOf()
            )
        )
    }

    override fun getGeneralStorageData(): GeneralStorageData {
        return getValue(GENERAL_STORAGE_KEY) ?: GeneralStorageData(false, null)
    }

    override fun getPurchaseStorageData(): PurchaseStorageData {
        return getValue(PURCHASE_STORAGE_KEY) ?: PurchaseStorageData()
    }

    override fun addProducts(type: ProductType, products: List<String>) {
        var data = getPurchaseStorageData()
        // Adds to knownPurchaseProducts, whereas addProductsMap and saveProductsOfType add to
        // nonFetchedPurchaseProducts; a type without an entry gains nothing.
        data.knownPurchaseProducts[type]?.addAll(products)
        savePurchaseStorageData(data)
    }

    override fun setPicker(type: AdPickerType, usage: AdPickerUsage) {
        return putValue(type.storageKey, usage)
    }

    override fun saveGeneralStorageData(generalStorageData: GeneralStorageData) {
        putValue(GENERAL_STORAGE_KEY, generalStorageData)
    }

    override fun saveBillingConfig(billingConfig: BillingConfig) {
        var data = getPurchaseStorageData()
        data.billingConfig = billingConfig
        savePurchaseStorageData(data)
    }

    override fun saveAdvertisedPurchaseProductIdIfMissing(productId: String, logger: Logger) {
        var data = getPurchaseStorageData()
        // Duplicates are skipped, and only a new id causes a log line and a write.
        if (!data.pastAdvertisedPurchaseProductIds.contains(productId)) {
            logger.d(TAG) { "saveAdvertisedPurchaseProductIdIfMissing - product id = $productId" }
            data.pastAdvertisedPurchaseProductIds.add(productId)
            savePurchaseStorageData(data)
        }
    }

    override fun addProductsMap(products: Map<ProductType, List<String>>) {
        var data = getPurchaseStorageData()

        // Ids for a type with no entry in nonFetchedPurchaseProducts are dropped.
        products.forEach {
            data.nonFetchedPurchaseProducts[it.key]?.addAll(
                it.value
            )
        }
        savePurchaseStorageData(data)
    }

    override fun saveManifest(manifest: ManifestDto) {
        val ttlSec = manifest.meta.ttl ?: 3600  // 1 hour by default
        // Expiration is absolute: with ttl 60 it is the current time plus 60000 milliseconds.
        val expiration = Date(Date().time + ttlSec * 1000) // convert to milliseconds
        putValue(MANIFEST_STORAGE_KEY, ManifestConfig(expiration, manifest))
    }

    override fun savePurchaseStorageData(purchaseStorageData: PurchaseStorageData) {
        putValue(PURCHASE_STORAGE_KEY, purchaseStorageData)
    }

    override fun saveProductsOfType(type: ProductType, products: List<String>) {
        // Appends rather than replaces: the ids join the nonFetchedPurchaseProducts entry for
        // type.
        addProductsMap(mapOf(type to products))
    }

    override fun addProductIds(productIds: List<String>) {
        var data = getPurchaseStorageData()
        // With no stored list, a new list seeded with productIds is used and the let block is
        // skipped; with a list, productIds are appended to it, so repeated ids pile up. Example:
        // [a] plus [a, b] gives [a, a, b].
        var itemsList = data.pastPurchaseProductIds ?: ArrayList(productIds)

        data.pastPurchaseProductIds?.let {
            itemsList.addAll(productIds)
        }
        data.pastPurchaseProductIds = itemsList

        savePurchaseStorageData(data)
    }

    override fun saveUsageStat(usageStat: UsageStat) {
        putValue(USAGE_STAT_STORAGE_KEY, usageStat)
    }

    override fun updateBannerAdvertised(bannerId: String, advertised: Boolean) {
        // A missing or unreadable entry starts from an empty list; add appends even an id already
        // present, and remove drops only its first occurrence.
        val bannerIds = getValue<BannerClickUsage>(BANNER_STORAGE_KEY)?.clickedOfflineBannerIdList ?: mutableListOf()

        if (advertised) {
            bannerIds.add(bannerId)
        } else {
            bannerIds.remove(bannerId)
        }

        putValue(BANNER_STORAGE_KEY, BannerClickUsage(bannerIds))
    }

    override fun getPicker(type: AdPickerType): AdPickerUsage {
        return getValue(type.storageKey) ?: AdPickerUsage(LinkedHashSet())
    }
    override fun getUsageStat(): UsageStat? {
        return getValue(USAGE_STAT_STORAGE_KEY)
    }

    override fun <T> putValue(key: StorageKey, value: T) {
        putJson(preferences, key, value)
    }

    override fun <T> getValue(key: StorageKey): T? {
        // moves values stored under old keys to the current storage keys
        val allKeys = preferences.all.keys.toList()
        val allKnownKeys = StorageKey.values().map { it.storageName }
        val unknownKeys = allKeys.filterNot { allKnownKeys.contains(it) }

        // Migration runs whenever some stored name lies outside StorageKey, on every read rather
        // than once.
        if (unknownKeys.isNotEmpty()) {
            logger.d(TAG) { "doing migration for $unknownKeys" }

            // Only these five keys can receive migrated data.
            val knownKeys = listOf(
                USAGE_STAT_STORAGE_KEY,
                FULLSCREEN_AD_PICKER_STORAGE_KEY,
                BANNER_AD_PICKER_STORAGE_KEY,
                MANIFEST_STORAGE_KEY,
                COOKIE_STORAGE_KEY,
            )

            for (knownKey in knownKeys) {
                // Re-read each pass, since an earlier pass may have added a target and removed a
                // leftover.
                val currentKeys = preferences.all.keys.toList()
                logger.d(TAG) { "migrateKeys - allKeys = $currentKeys" }
                // An existing target is never overwritten.
                if (currentKeys.contains(knownKey.storageName)) {
                    continue
                }
                // Only keys outside StorageKey count as leftovers, so current StorageKey
                // names are never moved.
                val oldKeys = currentKeys.filterNot { allKnownKeys.contains(it) }
                // With no leftovers, no later target can be filled either, so the loop stops.
                if (oldKeys.isEmpty()) {
                    break
                }
                // Leftovers are tried in order against the target's class; the first that parses
                // to non-null is written under the target and deleted, then the next target
                // begins. Example: leftovers a and b for the manifest target, a fails to parse, so
                // a stays and b moves.
                for (oldKey in oldKeys) {
                    val storageClass = knownKey.storageClass
                    val migratedValue: Any? = try {
                        // getString throws ClassCastException when the stored value is not a
                        // String, and Gson returns null for a null string.
                        ServiceContainer.gson.fromJson(preferences.getString(oldKey, null), storageClass)
                    } catch (exception: ClassCastException) {
                        logger.e("migrateKeys - deserialize - $oldKey [${storageClass.simpleName}] get class cast exception: ${exception.message}")
                        null
                    } catch (exception: JsonSyntaxException) {
                        logger.e("migrateKeys - deserialize - $oldKey [${storageClass.simpleName}]  get json syntax exception: ${exception.message}")
                        null
                    }
                    if (migratedValue == null) {
                        continue
                    }
                    putJson(preferences, knownKey, migratedValue)
                    // apply updates the in-memory map at once, so the next pass's preferences.all
                    // no longer lists this key.
                    preferences.edit().remove(oldKey).apply()
                    break
                }
            }
        }

        val serializedClass = key.storageClass
        var result: Any? = null
        try {
            // An absent key reads as null here, so the caller's default applies.
            result = ServiceContainer.gson.fromJson(preferences.getString(key.storageName, null), serializedClass)
        } catch(exception: ClassCastException) {
            logger.d(TAG) { "getValue.deserialize ${serializedClass.simpleName} get class cast exception: ${exception.message}" }
        } catch(exception: JsonSyntaxException) {
            logger.d(TAG) {"getValue.deserialize ${serializedClass.simpleName} get json syntax exception: ${exception.message}"}
        }

        @Suppress("UNCHECKED_CAST")
        return result as T?
    }
}
