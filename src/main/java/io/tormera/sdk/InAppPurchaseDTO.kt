/*
 * Gson data holder for an in-app purchase's product id, type and icon URL; the setters are
 * private, so the values come from deserialization, and equality covers all three fields.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

class InAppPurchaseDTO {
    @SerializedName("product_id")
    var productId: String? = null
        private set

    @SerializedName("product_type")
    var productType: String? = null
        private set

    @SerializedName("icon")
    var iconUrl: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InAppPurchaseDTO) return false
        if (productId != other.productId) return false
        if (productType != other.productType) return false
        if (iconUrl != other.iconUrl) return false
        return true
    }

    override fun hashCode(): Int {
        // productId and productType must be set: hashCode throws NullPointerException on a null in
        // either, while equals accepts nulls and a null iconUrl hashes as 0.
        var result = productId!!.hashCode()
        result = 31 * result + productType!!.hashCode()
        result = 31 * result + (iconUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "InAppPurchaseDTO(productId=$productId, productType=$productType, iconUrl=$iconUrl)"
}
