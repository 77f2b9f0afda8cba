/*
 * Contract for extracting URL macros, filtering URLs and dispatching ad events, with a default
 * method that fills placeholders into a URL.
 */
package io.tormera.sdk

import android.net.Uri
import kotlinx.coroutines.Job

internal interface UrlMacroProcessor {
    fun extractMacros(url: String): Map<String, String>

    fun isAllowedUrl(url: String): Boolean

    suspend fun dispatch(events: List<AdvertisingEvent>): Job?

    /** Replaces every placeholder in the URL, both raw and URL-encoded, with its value. */
    fun replaceMacros(url: String, placeholders: Map<String, String>): String = replaceMacrosRecursive(
        url = url,
        placeholders = placeholders.keys.toMutableList(),
        values = placeholders.values.toMutableList(),
    )

    /**
     * Each call consumes the head of both lists and recurses until they are empty. Placeholders
     * are therefore applied in map order, and a later placeholder can rewrite an earlier value.
     * For example, {"{id}" to "a b"} turns "x?{id}" into "x?a b" and "x?%7Bid%7D" into "x?a%20b".
     */
    private fun replaceMacrosRecursive(
        url: String,
        placeholders: MutableList<String>,
        values: MutableList<String>,
    ): String {
        if (placeholders.isEmpty()) {
            return url
        } else {
            // The encoded forms read index 0, so they must be computed before removeAt.
            val placeholderEncoded = Uri.encode(placeholders[0])
            val valueEncoded = Uri.encode(values[0])
            val placeholderCurrent = placeholders.removeAt(0)
            val valueCurrent = values.removeAt(0)
            val urlString = url.replace(oldValue = placeholderCurrent, newValue = valueCurrent)
            val newUrl = urlString.replace(oldValue = placeholderEncoded, newValue = valueEncoded)
            return replaceMacrosRecursive(url = newUrl, placeholders = placeholders, values = values)
        }
    }
}
