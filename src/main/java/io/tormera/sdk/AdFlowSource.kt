package io.tormera.sdk

import androidx.room.TypeConverter

/** The flow a reward came from (StorableReward); schema 6 has no column for it. */
enum class AdFlowSource

class AdFlowSourceConverter {
    @TypeConverter
    fun fromName(name: String?): AdFlowSource? = name?.let { AdFlowSource.valueOf(it) }

    @TypeConverter
    fun toName(source: AdFlowSource?): String? = source?.name
}

/** Stores a reward's ad as JSON, as RewardDaoImpl does. */
class AdvertisingConverter {
    @TypeConverter
    fun fromJson(json: String): Advertising = GsonProvider().gson.fromJson(json, Advertising::class.java)

    @TypeConverter
    fun toJson(advertising: Advertising): String = GsonProvider().gson.toJson(advertising)
}
