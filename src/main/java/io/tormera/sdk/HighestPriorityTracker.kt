/*
 * Sends MMP analytics events to a fixed endpoint and accepts every batch as trackable. strategy
 * gives onSend one single-event list at a time, in order, on the IO dispatcher. The first failure
 * is logged and rethrown, which stops the events after it. send wraps each HTTP request in an
 * extra exponential retry.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class HighestPriorityTracker(
    apiKey: String,
    repository: AdRepository,
    private val httpClient: RequestHandler,
    logger: Logger,
    private val ioDispatcher: CoroutineDispatcher,
): MmpAnalyticsTrackerBase(
    apiKey = apiKey,
    repository = repository,
    logger = logger
) {
    /**
     * Returns true for any list, including an empty one.
     */
    override fun isTrackable(events: List<AnalyticEvent>): Boolean = true
    override val request: BatchSender = BatchSender.HIGHEST
    override val endpointUrl: String = "https://api.prod.tracker.example/api/v1/analytics/mmp-trackers/"

    // Up to 3 attempts, backing off from 1 s to at most 32 s
    @Throws(NetworkException::class)
    override suspend fun send(batch: NetworkRequest) =
        httpClient.withAdditionalExponentialRetry(logger, 3, 1000L, 32000L) { httpClient.sendItem(batch) }

    /**
     * Events go out one after another, not in parallel. A failure on event n leaves events n+1
     * onward unsent.
     */
    override suspend fun strategy(batch: List<AnalyticEvent>, onSend: CompletionCallback) {
        withContext(ioDispatcher) {
            batch.forEach {
                try {
                    onSend(listOf(it))
                } catch (e: Exception) {
                    logger.log("eventParalelisationStrategy - failure id = ${it.eventId}, type = ${it.eventName}, message = ${e.message}")
                    throw e
                }
            }
        }
    }
}

/**
 * The alias is another name for the same class, not a separate type.
 */
internal typealias AnalyticsSender = HighestPriorityTracker
