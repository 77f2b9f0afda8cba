/*
 * Room entity for a granted reward, keyed by id. It records whether the reward was claimed and two
 * install-tracking flags, and it stores the full Advertising in one column through
 * AdvertisingConverter. The secondary constructor takes eight values, passes clickSource through
 * as installClickSource and leaves adFlowSource and segmentControlState null. clickSource is a
 * second field set from installClickSource at construction; equals and hashCode use only
 * installClickSource.
 */
package io.tormera.sdk.internal.storage.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import io.tormera.sdk.AdClickSource
import io.tormera.sdk.AdFlowSource
import io.tormera.sdk.AdFlowSourceConverter
import io.tormera.sdk.Advertising
import io.tormera.sdk.AdvertisingConverter
import io.tormera.sdk.SegmentControlState

@Entity
internal class StorableReward(
    @PrimaryKey
    @ColumnInfo(name = "id")
    @JvmField
    val id: String,
    @ColumnInfo(name = "adType")
    @JvmField
    val adType: String,
    @ColumnInfo(name = "claimed")
    @JvmField
    val claimed: Boolean,
    @ColumnInfo(name = "timestamp")
    @JvmField
    val timestamp: Long,
    @ColumnInfo(name = "adFlowSource")
    @TypeConverters(AdFlowSourceConverter::class)
    @JvmField
    val adFlowSource: AdFlowSource?,
    @ColumnInfo(name = "segmentControlState")
    @JvmField
    val segmentControlState: SegmentControlState?,
    @ColumnInfo(name = "installClickSource")
    @JvmField
    val installClickSource: AdClickSource?,
    @ColumnInfo(name = "wasInstallOpportunityTracked")
    @JvmField
    val wasInstallOpportunityTracked: Boolean,
    @ColumnInfo(name = "wasInstallClickTracked")
    @JvmField
    val wasInstallClickTracked: Boolean,
    @ColumnInfo(name = "advertising")
    @TypeConverters(value = [AdvertisingConverter::class])
    @JvmField
    val advertising: Advertising
) {
    /** The eight columns of schema 6, as RewardDaoImpl reads them. */
    constructor(
        id: String, adType: String, claimed: Boolean, timestamp: Long, clickSource: AdClickSource?,
        wasInstallOpportunityTracked: Boolean, wasInstallClickTracked: Boolean, advertising: Advertising,
    ) : this(id, adType, claimed, timestamp, null, null, clickSource, wasInstallOpportunityTracked, wasInstallClickTracked, advertising)

    /**
     * It is set once from installClickSource and never reassigned, so both names always hold the
     * same value.
     */
    @JvmField
    val clickSource: AdClickSource? = installClickSource

    /**
     * Ten properties are compared in declaration order, and clickSource is left out because it
     * mirrors installClickSource.
     */
    override fun equals(other: Any?) =
        if (other === this) {
            true
        } else if (other !is StorableReward) {
            false
        } else if (id != other.id) {
            false
        } else if (adType != other.adType) {
            false
        } else if (claimed != other.claimed) {
            false
        } else if (timestamp != other.timestamp) {
            false
        } else if (adFlowSource != other.adFlowSource) {
            false
        } else if (segmentControlState != other.segmentControlState) {
            false
        } else if (installClickSource != other.installClickSource) {
            false
        } else if (wasInstallOpportunityTracked != other.wasInstallOpportunityTracked) {
            false
        } else if (wasInstallClickTracked != other.wasInstallClickTracked) {
            false
        } else {
            advertising == other.advertising
        }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + adType.hashCode()
        result = result * 31 + if (claimed) 1 else 0
        result = result * 31 + timestamp.hashCode()
        // The call is on a nullable value; Kotlin's Any?.hashCode() gives 0 for null, which
        // matches the ?: 0 used for the other nullable fields.
        result = result * 31 + adFlowSource.hashCode()
        result = result * 31 + (segmentControlState?.hashCode() ?: 0)
        result = result * 31 + (installClickSource?.hashCode() ?: 0)
        // Each boolean adds 1 or 0, so the two install flags shift the hash even when every other
        // field is equal.
        result = result * 31 + if (wasInstallOpportunityTracked) 1 else 0
        result = result * 31 + if (wasInstallClickTracked) 1 else 0
        result = result * 31 + advertising.hashCode()
        return result
    }

    /**
     * installClickSource is printed under the label clickSource.
     */
    override fun toString() =
        "StorableReward(id=$id, adType=$adType, claimed=$claimed, timestamp=$timestamp, " +
                "adFlowSource=$adFlowSource, segmentControlState=$segmentControlState, " +
                "clickSource=$installClickSource, " +
                "wasInstallOpportunityTracked=$wasInstallOpportunityTracked, " +
                "wasInstallClickTracked=$wasInstallClickTracked, advertising=$advertising)"
}
