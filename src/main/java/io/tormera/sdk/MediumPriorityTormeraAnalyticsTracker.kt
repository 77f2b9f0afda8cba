/*
 * A medium-priority analytics tracker that decides when a batch of events is due and sends
 * requests through the injected RequestHandler. isTrackable gates a batch by its size and by the
 * time since its last event. processEvents splits the events into chunks and runs the caller's
 * callback on each chunk concurrently.
 */
package io.tormera.sdk

import android.os.Build

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.ZonedDateTime
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class MediumPriorityTormeraAnalyticsTracker(
    apiKey: String,
    repository: AdRepository,
    private val httpClient: RequestHandler,
    private val trackerCache: ConfigSource,
    logger: Logger,
    private val ioDispatcher: CoroutineDispatcher,
) : BaseTormeraAnalyticsTracker(apiKey, repository, logger) {
    override val priority: BatchSender = BatchSender.MEDIUM
    override val endpointUrl: String = "https://api.prod.adsdk.example/api/v1/analytics/"

    override fun isTrackable(events: List<AnalyticEvent>): Boolean {
        // Falls back to a default config when the cache holds none, so a limit and a timeout are
        // always available.
        val config = trackerCache.get() ?: TrackerConfigDto(30L, 20)
        val limitReached = events.size >= config.limit
        var minutesPassed = false

        if (events.isNotEmpty()) {
            val time = config.timeout
            val eventTimeStamp = events.last().eventTimestamp
            val d = try {
                // API 26 and above parse with the shared formatter; older versions use a UTC
                // SimpleDateFormat that expects a literal Z suffix.
                if (Build.VERSION.SDK_INT >= 26) {
                    Date.from(ZonedDateTime.parse(eventTimeStamp, DateTimeUtils.formatter).toInstant())
                } else {
                    val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
                    format.timeZone = TimeZone.getTimeZone("UTC")
                    format.parse(eventTimeStamp)!!
                }
            } catch (e: IllegalArgumentException) {
                // on API 33 parsing may fail with this message; the current time is used instead
                val message = e.message
                // Any other parse failure, or this one on a different API level, propagates to the
                // caller.
                if (message == null || !message.contains("contains unsupported fields combination") ||
                    Build.VERSION.SDK_INT != 33
                ) {
                    throw e
                }
                Date()
            }

            // This is the deadline in epoch millis: a timeout of 30 adds 30 * 60 * 1000 =
            // 1,800,000 ms to the last event's time.
            val instant = d.time + time * 60 * 1000
            val calendar = Calendar.getInstance(Locale.ENGLISH)
            calendar.timeInMillis = instant

            minutesPassed = Date().after(calendar.time)
        }
        // The batch is due once the deadline has passed or the size limit is met. An empty list
        // skips the time check, so only the size decides.
        return if (!minutesPassed) {
            limitReached
        } else true
    }

    @Throws(RequestException::class)
    override suspend fun send(request: HttpRequest): HttpResponse? {
        return httpClient.sendItem(request)
    }

    override suspend fun processEvents(events: List<AnalyticEvent>, callback: suspend (List<AnalyticEvent>) -> Unit) {
        withContext(ioDispatcher) {
            // Each chunk of at most 200 events runs in its own coroutine, and joinAll waits for
            // every chunk before returning.
            events.chunked(200).map {
                launch(ioDispatcher) {
                    try {
                        callback(it)
                    } catch (e: Exception) {
                        // a failed chunk does not stop the others
                    }
                }
            }.joinAll()
        }
    }
}

internal typealias ManifestAnalyticsSender = MediumPriorityTormeraAnalyticsTracker
