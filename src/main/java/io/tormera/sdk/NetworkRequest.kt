/*
 * A GET or POST request: its URL, its headers and, for a POST, its JSON body.
 */
package io.tormera.sdk

import java.net.URL

sealed class NetworkRequest(val url: URL, val headers: Map<String, String>) {
    class GetRequest(url: URL, headers: Map<String, String>): NetworkRequest(url, headers)
    /**
     * ApiClient sends bodyJson as the body, with the application/json media type.
     */
    class PostRequest(url: URL, headers: Map<String, String>, val bodyJson: String): NetworkRequest(url, headers)
}
