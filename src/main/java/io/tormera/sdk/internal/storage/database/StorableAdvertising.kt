/*
 * Room entity for one stored ad, keyed by id. It holds scalar columns and seven nullable objects
 * that are flattened into this table through @Embedded. equals, hashCode and toString are written
 * by hand over all thirteen constructor properties, so two instances compare equal exactly when
 * every stored column matches.
 */
package io.tormera.sdk.internal.storage.database

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import io.tormera.sdk.StorableAdAsset as AdAsset
import io.tormera.sdk.StorableAdAuction as AdAuction
import io.tormera.sdk.StorableAdConfig as AdConfig
import io.tormera.sdk.StorableAdSource as AdSource
import io.tormera.sdk.StorableAdTracker as AdTracker
import io.tormera.sdk.StorableInAppPurchase as InAppPurchase
import io.tormera.sdk.StorableTargetApp as TargetApp

@Entity
internal class StorableAdvertising(
    @PrimaryKey
    @ColumnInfo(name = "id")
    @JvmField
    val id: String,
    @ColumnInfo(name = "type")
    @JvmField
    val type: String,
    @ColumnInfo(name = "contentType")
    @JvmField
    val contentType: String,
    @ColumnInfo(name = "duration")
    @JvmField
    val duration: Int,
    @Embedded(prefix = "source")
    @JvmField
    val source: AdSource?,
    @Embedded(prefix = "tracker")
    @JvmField
    val tracker: AdTracker?,
    @Embedded(prefix = "config")
    @JvmField
    val config: AdConfig?,
    @Embedded(prefix = "auction")
    @JvmField
    val auction: AdAuction?,
    @Embedded(prefix = "targetApp")
    @JvmField
    val targetApp: TargetApp?,
    @Embedded(prefix = "inAppPurchase")
    @JvmField
    val inAppPurchase: InAppPurchase?,
    @Embedded(prefix = "asset")
    @JvmField
    val asset: AdAsset?,
    @ColumnInfo(name = "campaignId")
    @JvmField
    val campaignId: String?,
    @ColumnInfo(name = "isOutdated")
    @JvmField
    val isOutdated: Boolean
) {
    /**
     * Checks the properties in declaration order and returns false at the first mismatch. Nullable
     * embedded objects compare through their own equals, and two nulls count as equal.
     */
    override fun equals(other: Any?) =
        if (other === this) {
            true
        } else if (other !is StorableAdvertising) {
            false
        } else if (id != other.id) {
            false
        } else if (type != other.type) {
            false
        } else if (contentType != other.contentType) {
            false
        } else if (duration != other.duration) {
            false
        } else if (source != other.source) {
            false
        } else if (tracker != other.tracker) {
            false
        } else if (config != other.config) {
            false
        } else if (auction != other.auction) {
            false
        } else if (targetApp != other.targetApp) {
            false
        } else if (inAppPurchase != other.inAppPurchase) {
            false
        } else if (asset != other.asset) {
            false
        } else if (campaignId != other.campaignId) {
            false
        } else {
            isOutdated == other.isOutdated
        }

    /**
     * Folds each property in as result * 31 + h, with 0 for a null object and 1 or 0 for the
     * boolean. duration is added as its raw Int value, and any overflow wraps around silently.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + type.hashCode()
        result = result * 31 + contentType.hashCode()
        result = result * 31 + duration
        result = result * 31 + (source?.hashCode() ?: 0)
        result = result * 31 + (tracker?.hashCode() ?: 0)
        result = result * 31 + (config?.hashCode() ?: 0)
        result = result * 31 + (auction?.hashCode() ?: 0)
        result = result * 31 + (targetApp?.hashCode() ?: 0)
        result = result * 31 + (inAppPurchase?.hashCode() ?: 0)
        result = result * 31 + (asset?.hashCode() ?: 0)
        result = result * 31 + (campaignId?.hashCode() ?: 0)
        result = result * 31 + if (isOutdated) 1 else 0
        return result
    }

    override fun toString() =
        "StorableAdvertising(id=$id, type=$type, contentType=$contentType, duration=$duration, " +
                "source=$source, tracker=$tracker, config=$config, auction=$auction, " +
                "targetApp=$targetApp, inAppPurchase=$inAppPurchase, asset=$asset, " +
                "campaignId=$campaignId, isOutdated=$isOutdated)"
}
