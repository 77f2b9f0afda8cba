/*
 * Kinds of network connection; lowerName gives "wifi" for WIFI.
 */
package io.tormera.sdk

enum class NetworkType {
    ETHERNET,

    WIFI,

    CELLULAR,

    UNKNOWN;

    val lowerName = name.lowercase()
}
