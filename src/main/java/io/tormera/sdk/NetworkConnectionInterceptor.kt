/*
 * OkHttp interceptor that throws SdkException.MessageSdkException before sending whenever the
 * network monitor reports no connection, otherwise forwarding the request unchanged.
 */
package io.tormera.sdk

import okhttp3.Interceptor
import okhttp3.Response

internal class NetworkConnectionInterceptor(private val networkMonitor: NetworkMonitor) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        if (!networkMonitor.state.isConnected) {
            throw SdkException.MessageSdkException("No internet connection")
        }

        return chain.proceed(request)
    }
}
