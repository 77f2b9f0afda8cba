/*
 * Converts ProductInfo to and from a flat Gson JSON object and accepts only the LoadedState
 * variant. Each field is stored under its own property name, with the type enum written by name
 * and read back by matching that name. Failures in either direction surface as
 * IllegalStateException.
 */
package io.tormera.sdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class RewardPurchaseJsonAdapter: JsonDeserializer<ProductInfo>, JsonSerializer<ProductInfo> {
    override fun deserialize(
        json: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): ProductInfo {
        // A null element fails this assertion outside the try, so it is thrown as a
        // NullPointerException rather than the IllegalStateException below.
        val content = json!!.asJsonObject

        // A missing required key, a type name that matches no PurchaseType, or a value of the
        // wrong JSON type all end in the catch. The original exception is dropped there.
        try {
            return ProductInfo.LoadedState(
                productId = content["productId"].asString,
                type = content["type"].asString.let { value -> PurchaseType.values().first { it.name == value } },
                iconUrl = content["iconUrl"].asString,
                name = content["name"].asString,
                price = content["price"]?.asString,
                description = content["description"]?.asString,
                priceMicros = content["priceMicros"]?.asLong,
                currencyCode = content["currencyCode"]?.asString,
                offerToken = content["offerToken"]?.asString
            )
        } catch (e: Exception) {
            throw IllegalStateException("deserialize - Reward InAppPurchase should always be Loaded")
        }
    }

    override fun serialize(
        src: ProductInfo?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // Null and every variant other than LoadedState are rejected before anything is written.
        if (src !is ProductInfo.LoadedState) throw IllegalStateException("serialize - Reward InAppPurchase should always be Loaded")

        return JsonObject().apply {
            addProperty("productId", src.productId)
            addProperty("type", src.type.name)
            addProperty("iconUrl", src.iconUrl)
            addProperty("name", src.name)
            // Gson's addProperty writes a JSON null for a null value, so the nullable fields keep
            // their keys and are not omitted.
            addProperty("price", src.price)
            addProperty("description", src.description)
            addProperty("priceMicros", src.priceMicros)
            addProperty("currencyCode", src.currencyCode)
            addProperty("offerToken", src.offerToken)
        }
    }
}
