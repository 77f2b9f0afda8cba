/*
 * Data class Gson fills from JSON, accepting each field's full key or its one-letter alternate
 * name.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

data class AdvertisingAuction(
  @SerializedName(value = "bidCpi", alternate = ["a"])
  val bidCpi: Double,

  @SerializedName(value = "bidCpm", alternate = ["b"])
  val bidCpm: Int,

  @SerializedName(value = "platform", alternate = ["c"])
  val platform: String,
) {
  companion object;
}
