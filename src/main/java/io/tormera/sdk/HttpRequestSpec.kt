/*
 * Describes an HTTP call and turns it into a NetworkRequest: build merges parameters into the URL
 * when any are given, then makes a POST whose body ServiceLocator.jsonSerializer turns into JSON,
 * or a GET when body is null.
 */
package io.tormera.sdk

import android.net.Uri
import java.net.MalformedURLException
import java.net.URL

internal class HttpRequestSpec @JvmOverloads constructor(
    val url: String,
    val parameters: Map<String, String> = mapOf(),
    val headers: Map<String, String> = mapOf(),
    val body: Any? = null
) {
    @Throws(MalformedURLException::class)
    fun build(): NetworkRequest {
        try {
            val requestUrl = URL(if (parameters.isNotEmpty()) buildUrl() else url)

            return if (body != null) {
                NetworkRequest.PostRequest(
                    url = requestUrl,
                    headers = headers,
                    bodyJson = ServiceLocator.jsonSerializer.toJson(body)
                )
            } else {
                NetworkRequest.GetRequest(
                    url = requestUrl,
                    headers = headers
                )
            }
        } catch (e: UnsupportedOperationException) {
            // Opaque URIs make the Uri query calls throw this.
            throw MalformedURLException("Unsupported: ${e.message}")
        }
    }

    /**
     * Given parameters override same-named query keys in url, and other existing keys keep their
     * first value and come first, so ?a=1&b=2 plus b=3 gives ?a=1&b=3.
     */
    fun buildUrl(): String {
        val uri = Uri.parse(url)
        val builder = uri.buildUpon().clearQuery()

        (uri.queryParameterNames
            ?.filterNot { parameters.containsKey(it) }
            ?.associateWith { uri.getQueryParameter(it) }
            ?: mapOf())
            .plus(parameters)
            .forEach { (k, v) -> builder.appendQueryParameter(k, v) }

        return builder.build().toString()
    }
}
