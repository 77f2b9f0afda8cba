/*
 * Checks whether a URL's host contains a given fragment, ignoring everything after '?'; the object
 * just forwards to the function.
 */
package io.tormera.sdk

import java.net.URI

internal fun isHostMatching(url: String, hostNamePart: String): Boolean {
    val cleanUrl = url.split("?").firstOrNull() ?: url
    val uri = URI.create(cleanUrl)
    val host = uri.host ?: return false
    return host.contains(hostNamePart)
}

internal object UrlHostChecker {
    fun isHostMatching(url: String, hostNamePart: String) = io.tormera.sdk.isHostMatching(url, hostNamePart)
}
