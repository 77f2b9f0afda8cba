/*
 * Base product holding an id and purchase type, which toString renders as JSON.
 */
package io.tormera.sdk

open class Product(
    val id: String,
    val type: PurchaseType,
) {
    override fun toString() = "{\"id\":\"${id}\",\"type\":\"${type}\"}"
}
