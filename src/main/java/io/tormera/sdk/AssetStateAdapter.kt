/*
 * Converts Advertising.Asset values to and from a JSON object tagged by a "type" string, so Gson
 * can round-trip the Local, Empty and Failed cases. The serialize and deserialize methods must
 * agree on the tag strings and field names.
 */
package io.tormera.sdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class AssetStateAdapter : JsonSerializer<Advertising.Asset>, JsonDeserializer<Advertising.Asset> {

    override fun serialize(
        src: Advertising.Asset?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement = JsonObject().apply {
        // A null or any other subtype yields an empty object with no "type", which deserialize
        // cannot turn back into an asset.
        when (src) {
            is Advertising.Asset.Local -> {
                // Local is stored under the tag "Fetched" and Empty under "Missing"; deserialize
                // matches these tags, not the class names.
                addProperty("type", "Fetched")
                addProperty("assetPath", src.assetPath)
            }
            is Advertising.Asset.Empty -> {
                addProperty("type", "Missing")
            }
            is Advertising.Asset.Failed -> {
                addProperty("type", "Failed")
                addProperty("error", src.errorMessage)
            }
            else -> {}
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): Advertising.Asset = with(json!!.asJsonObject) {
        // The tag picks the case: for example {"type":"Failed","error":"timeout"} becomes
        // Failed("timeout"). Any unrecognised tag raises JsonParseException.
        when (get("type").asString) {
            "Fetched" -> Advertising.Asset.Local(get("assetPath").asString)
            "Missing" -> Advertising.Asset.Empty
            "Failed" -> Advertising.Asset.Failed(get("error").asString)
            else -> throw JsonParseException("Unknown asset type")
        }
    }
}
