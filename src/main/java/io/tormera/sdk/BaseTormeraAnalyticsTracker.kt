package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal abstract class BaseTormeraAnalyticsTracker(
    val apiKey: String,
    val repository: AdRepository,
    val logger: Logger,
) : ListUploader {
    override suspend fun track(batch: List<AnalyticEvent>) {
        // Only events whose priority equals this tracker's batch sender are handled here. All
        // other events in the batch are ignored.
        val filtered = batch.filter { it.priority == getBatchSender() }
        val ids = filtered.joinToString { it.eventId }
        logger.v("track - ids = $ids")

        // An empty filtered list still reaches isTrackable. Nothing is sent unless the subclass
        // accepts the list.
        if (!isTrackable(filtered)) {
            return
        }

        // Any exception from processing, building or sending is logged as a warning and not
        // rethrown, so track returns normally either way.
        try {
            processEvents(filtered) { events ->
                val sentIds = events.map { it.eventId }
                val sentIdsStr = events.joinToString { it.eventId }
                logger.v("processEvents - ids = $sentIdsStr")
                // Each event name is lowercased. The stored payload string is parsed into a
                // generic tree, so it is serialized as nested JSON rather than as a quoted string.
                val payload = events.map {
                    TrackedEvent(
                        id = it.eventId,
                        eventType = it.eventName.lowercase(),
                        timestamp = it.eventTimestamp,
                        sessionId = it.sessionId,
                        cookieId = it.cookieId,
                        payload = ServiceLocator.gson.fromJson(it.eventPayload, Any::class.java)
                    )
                }
                val headers = mapOf(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "apiKey" to apiKey
                )
                logger.v("prepareRequest - endpoint = ${getEndpoint()}")

                val request = HttpRequestSpec(
                    getEndpoint(),
                    emptyMap(),
                    headers,
                    payload,
                ).build()
                send(request)

                // This runs only after send returns without throwing, so ids from a failed request
                // are never passed on.
                repository.adSession.preloadIds(sentIds)
            }
        } catch (e: Exception) {
            logger.w("track - exception = ${e.message}")
        }
    }

    /**
     * Checks whether the given events can be sent to this destination.
     * @param events List of given raw events to filter for appropriate destination.
     * @return true if is trackable destination, otherwise false.
     */
    abstract fun isTrackable(events: List<AnalyticEvent>): Boolean

    /**
     * Abstraction function of how to prepare and send API call for specific target.
     * The call execution is handled separately.
     * @param events List of given raw events to process.
     * @param block Asynchronous function to execute when calling API.
     */
    abstract suspend fun processEvents(
        events: List<AnalyticEvent>,
        block: suspend (List<AnalyticEvent>) -> Unit,
    )

    /**
     * Abstraction function for raw events priority.
     * @return Specific batch sender corresponding to analytics tracker.
     */
    open fun getBatchSender(): EventPriority = priority

    open val priority: BatchSender get() = getBatchSender()

    /**
     * Abstraction function for API destination.
     * @return Specific endpoint corresponding to analytics tracker.
     */
    open fun getEndpoint(): String = endpointUrl

    open val endpointUrl: String get() = getEndpoint()

    /**
     * Abstraction function for network calls execution.
     * @param request Pre-build network request to be sent.
     */
    @Throws(SdkException::class)
    abstract suspend fun send(request: HttpRequest): Any?

    class TrackedEvent(
        @SerializedName("id")
        private val id: String,

        @SerializedName("event_type")
        private val eventType: String,

        @SerializedName("timestamp")
        private val timestamp: String,

        @SerializedName("session_id")
        private val sessionId: String,

        @SerializedName("cookie_id")
        private val cookieId: String,

        @SerializedName("payload")
        private val payload: Any,
    )
}
