package io.tormera.sdk

import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Sends the SDK's HTTP requests. */
internal interface RequestHandler {
    /** Sends the request and returns the response's body; a failure is a NetworkException. */
    suspend fun sendItem(request: NetworkRequest): String

    /** Fetches the body of a GET as a stream (assets, images). */
    suspend fun fetchItem(request: NetworkRequest): InputStream
}

internal typealias HttpClient = RequestHandler
internal typealias HttpRequest = NetworkRequest
internal typealias HttpResponse = String
internal typealias RequestException = NetworkException

/** Why a request failed: no connection, a body that could not be read, or an HTTP status. */
internal sealed class NetworkException(val detail: String?) : SdkException(detail ?: "") {
    class Connection(detail: String?) : NetworkException(detail)
    class Serialization(detail: String?) : NetworkException(detail)
    class HttpStatus(detail: String?) : NetworkException(detail)
}

/** The RequestHandler over OkHttp. */
internal class ApiClient(
    private val networkMonitor: NetworkMonitor,
    private val logger: Logger,
    private val client: OkHttpClient,
) : RequestHandler {

    override suspend fun sendItem(request: NetworkRequest): String =
        execute(request) { it.string() }

    override suspend fun fetchItem(request: NetworkRequest): InputStream =
        execute(request) { it.bytes().inputStream() }

    private suspend fun <T> execute(request: NetworkRequest, read: (okhttp3.ResponseBody) -> T): T =
        withContext(Dispatchers.IO) {
            val builder = Request.Builder().url(serverUrl(request.url))
            request.headers.forEach { (name, value) -> builder.header(name, value) }
            if (request is NetworkRequest.PostRequest) {
                builder.post(request.bodyJson.toRequestBody("application/json".toMediaType()))
            }
            logger.d { "${if (request is NetworkRequest.PostRequest) "POST" else "GET"} ${request.url}" }
            val response = try {
                client.newCall(builder.build()).execute()
            } catch (e: IOException) {
                throw NetworkException.Connection(e.message)
            } catch (e: SdkException.MessageSdkException) {
                throw NetworkException.Connection(e.message)
            }
            response.use {
                if (!it.isSuccessful) throw NetworkException.HttpStatus(it.code.toString())
                try {
                    read(it.body!!)
                } catch (e: IOException) {
                    throw NetworkException.Serialization(e.message)
                }
            }
        }
}

/** The maker's hosts (the manifest, analytics and tracker servers) as the code names them. */
private val serverHosts = listOf("api.prod.adsdk.example", "api.prod.tracker.example")

/** The URL to reach: on the maker's hosts, ServiceLocator.serverAddress when one is set. */
internal fun serverUrl(url: java.net.URL): String {
    val address = ServiceLocator.serverAddress ?: return url.toString()
    if (url.host !in serverHosts) return url.toString()
    return address.trimEnd('/') + url.file
}

internal typealias NetworkStateInterceptor = NetworkConnectionInterceptor


internal suspend fun <T> RequestHandler.withAdditionalExponentialRetry(
    logger: Logger, retries: Int, initialDelayMillis: Long, maxDelayMillis: Long, block: suspend RequestHandler.() -> T?,
) = retryWithExponentialBackoff(logger, retries, initialDelayMillis, maxDelayMillis, block)

/** Uploads a batch of analytics events. */
internal interface ListUploader {
    suspend fun track(batch: List<AnalyticEvent>)

    suspend fun uploadBatch(batch: List<AnalyticEvent>) = track(batch)
}

internal typealias CompletionCallback = suspend (List<AnalyticEvent>) -> Unit

/** A tracker that sends each batch its own way (strategy) to one endpoint. */
internal abstract class MmpAnalyticsTrackerBase(
    apiKey: String,
    repository: AdRepository,
    logger: Logger,
) : BaseTormeraAnalyticsTracker(apiKey, repository, logger) {
    abstract val request: BatchSender

    override fun getBatchSender() = request


    abstract suspend fun strategy(batch: List<AnalyticEvent>, onSend: CompletionCallback)

    override suspend fun processEvents(events: List<AnalyticEvent>, block: suspend (List<AnalyticEvent>) -> Unit) =
        strategy(events, block)
}
