/*
 * Purchase kinds with store value strings; analyticsName is the lowercased constant name, such as
 * "auto_renewable".
 */
package io.tormera.sdk

enum class PurchaseType(
    val value: String,
) {
    CONSUMABLE("inapp"),
    AUTO_RENEWABLE("subs");

    val lowercaseName = name.lowercase()
    val analyticsName get() = lowercaseName

    companion object
}
