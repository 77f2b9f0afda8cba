/*
 * Stores analytics events in a local database and reads them back. Each tracking call ends in
 * showWithSession, which merges several payload sources, drops entries matched by the filters,
 * serializes the result to JSON and inserts a row from a coroutine on the given dispatcher. The
 * counter methods share one pattern: read a UsageStat from storage (or a new one), bump one
 * counter, emit an event carrying the new count, then save the stat. preload turns stored rows
 * back into AnalyticEvent objects, while preloadIds and clear delete rows.
 */
package io.tormera.sdk

import android.content.Context
import android.os.SystemClock
import io.tormera.sdk.internal.storage.database.StorableAnalyticEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Date
import java.util.UUID

internal class EventRepository(
    private val baseElapsedRealtime: Long,
    private val context: Context,
    private val database: GenericDaoBase<StorableAnalyticEvent>,
    private val idProvider: IdProvider,
    private val payloadFieldFilterer: ExtraCheckFactory,
    private val payloadEnricher: ThirdPartyAdPayloadEnricher,
    private val storage: Loadable,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher
) : AdSession {
    /**
     * Returns this same instance typed as AdSession.
     */
    val adSession: AdSession get() = this

    /**
     * Registers the callback with the database as an observer of StorableAnalyticEvent rows and
     * returns whatever EventResult the observe call gives back.
     */
    override fun map(changed: () -> Unit): EventResult {
        return database.observe(StorableAnalyticEvent::class.java, changed)
    }

    override suspend fun preload(): List<AnalyticEvent> {
        // A failed read yields no events; mapping happens outside the guarded block
        val events = try {
            database
                .getAll()
        } catch (e: Exception) {
            emptyList()
        }
        return events
            .map {
                // Stored timestamps are epoch milliseconds and are turned into ISO-8601 strings
                // here, so the caller never sees the raw number.
                AnalyticEvent(
                    id = it.id,
                    name = it.name,
                    timestamp = DateFormatUtils.formatIso8601(Date(it.timestamp)),
                    payload = it.payload,
                    sessionId = it.sessionId,
                    cookieId = it.cookieId,
                    priority = it.priority
                )
            }
    }

    /**
     * Removes the stored rows whose ids are listed, after logging the ids.
     */
    override suspend fun preloadIds(ids: List<String>) {
        "deleteEvents - ids = $ids".logDebug(logger)

        database
            .deleteByIds(ids)
    }

    override fun trackClaimRewardAttempt() {
        // If storage holds no stat yet, a fresh UsageStat is used and saved at the end.
        val usageStat = storage
            .get()
            ?: UsageStat()

        // The count is incremented before the event is built, so the event carries the new value:
        // a stored value of 3 yields "count" = "4", and 4 is saved.
        usageStat.claimRewardAttempt++
        this.showWithOptions(
            analyticEvent = AnalyticEventMeta(
                "cr_attempt",
                mapOf("count" to usageStat.claimRewardAttempt.toString())
            ),
            connectionType = ConnectionType.OFFLINE
        )

        // The save happens after showWithOptions returns, but the insert itself may still be
        // pending on the dispatcher.
        storage.save(usageStat)
    }

    override fun showAd(
        analyticEvent: AnalyticEventMeta,
        ad: TormeraAdImpl?,
        connectionType: ConnectionType?,
        location: EventLocation?,
        priority: EventPriority
    ) {
        // A null ad leaves adType, advertising and objectId null, and the event is still recorded.
        this.showWithSession(
            analyticEvent = analyticEvent,
            adType = ad?.type,
            advertising = ad?.advertising,
            objectId = ad?.objectId,
            connectionType = connectionType,
            location = location,
            priority = priority
        )
    }

    override fun showWithOptions(
        analyticEvent: AnalyticEventMeta,
        adType: AdType?,
        connectionType: ConnectionType?,
        priority: EventPriority
    ) {
        this.showWithSession(
            analyticEvent = analyticEvent,
            adType = adType,
            advertising = null,
            objectId = null,
            connectionType = connectionType,
            location = null,
            priority = priority
        )
    }

    /**
     * Funnel for every event: the other show and track methods all end here.
     */
    override fun showWithSession(
        analyticEvent: AnalyticEventMeta,
        adType: AdType?,
        advertising: Advertising?,
        objectId: String?,
        connectionType: ConnectionType?,
        location: EventLocation?,
        priority: EventPriority
    ) {
        "${analyticEvent.name} saved into database".logDebug(logger)
        "$analyticEvent $adType".logDebug(logger)
        // Wall-clock time is captured before launching, so the stored timestamp is the time of the
        // call and not when the coroutine runs.
        val currentTime = Date()
        // Uses the monotonic clock, so device clock changes do not affect it; with a base of 1000
        // and a current value of 6500 the payload gets "5500" ms.
        val timeAfterInit = SystemClock.elapsedRealtime() - baseElapsedRealtime
        // Each call starts its own scope and returns at once, so callers never wait for the
        // insert.
        CoroutineScope(dispatcher).launch {
            val sessionId = idProvider
                .getSession()
                .sessionId
            val cookieId = idProvider
                .getCookie()
                .cookieId
            val payload =
                hashMapOf(
                    "time_since_init" to timeAfterInit.toString()
                )
            val basePayload = payloadEnricher
                .enrich(
                    context = context,
                    adType = adType,
                    ad = advertising,
                    eventObjectId = objectId,
                    connectionType = connectionType,
                    placement = location,
                    timestamp = DateFormatUtils.formatIso8601(currentTime)
                )
            val idsPayload =
                if (priority == EventPriority.HIGHEST)
                    getHighestPriorityPayload()
                else
                    emptyMap()
            // On duplicate keys the later map wins, so the caller's payload overrides enriched and
            // id fields, and time_since_init overrides everything.
            val rawPayload = basePayload + idsPayload + analyticEvent.payload + payload
            // Entries matched by any field filter are dropped
            val fieldFilters = payloadFieldFilterer.filters()
            val filteredRawPayload =
                rawPayload
                    .filterNot { (key, value) ->
                        fieldFilters.any { it.matches(key, value) }
                    }
            // The filters are fetched again and applied to the list payload the same way as above.
            val listFilters = payloadFieldFilterer.filters()
            val filteredListPayload =
                analyticEvent.listOfStringPayload
                    .filterNot { (key, value) ->
                        listFilters.any { it.matches(key, value) }
                    }
            // Surviving list entries are appended last and replace any raw entry with the same
            // key.
            val filteredPayload = filteredRawPayload + filteredListPayload
            // Each event gets a new random UUID as its id, and its payload is stored as one JSON
            // string built by the shared gson instance.
            val entity = StorableAnalyticEvent(
                id = UUID.randomUUID().toString(),
                name = analyticEvent.name,
                timestamp = currentTime.time,
                sessionId = sessionId,
                cookieId = cookieId,
                payload = ComponentProvider.gson
                    .toJson(filteredPayload),
                priority = priority
            )

            "$analyticEvent".logDebug(logger)

            database
                .insert(entity)
        }
    }

    // Device identifiers attached only to highest-priority events
    private fun getHighestPriorityPayload(): Map<String, String> {
        // gaid and android_id are always put in the map; the other three ids are added only when
        // non-null, so with no app set id the key app_set_id is simply absent.
        val deviceIds = payloadEnricher.idProvider
        val gaid = deviceIds.advertising.getName()
        val androidId = deviceIds.android.getAndroidId()
        val appSetId = deviceIds.network?.appSetId
        val adjustId = deviceIds.storage?.id
        val appsflyerId = deviceIds.appInfo?.id

        val ids = mutableMapOf<String, String>()
        ids["gaid"] = gaid
        ids["android_id"] = androidId
        if (appSetId != null) {
            ids["app_set_id"] = appSetId
        }
        if (adjustId != null) {
            ids["adjust_id"] = adjustId
        }
        if (appsflyerId != null) {
            ids["appsflyer_id"] = appsflyerId
        }
        return ids
    }

    override fun attach(adType: AdType) {
        val usageStat = storage
            .get()
            ?: UsageStat()

        // Only BANNER produces an event. The other two types throw before anything is emitted or
        // saved, so their stored counters stay unchanged.
        val analyticEvent = when (adType) {
            AdType.REWARDED -> throw IllegalStateException("Cannot hide rewarded ad")

            AdType.INTERSTITIAL -> throw IllegalStateException("Cannot hide interstitial ad")

            AdType.BANNER -> {
                usageStat.hideBannerAttempt++
                AnalyticEventMeta(
                    "hide_attempt",
                    mapOf("count" to usageStat.hideBannerAttempt.toString())
                )
            }
        }

        this.showWithOptions(
            analyticEvent = analyticEvent,
            adType = adType
        )

        storage.save(usageStat)
    }

    override fun detach(adType: AdType) {
        val usageStat = storage
            .get()
            ?: UsageStat()

        // Each ad type increments its own show counter, and the new value becomes the event's
        // count.
        val attemptCount = when (adType) {
            AdType.REWARDED -> {
                usageStat.showRewardedAttempt++
                usageStat.showRewardedAttempt
            }

            AdType.INTERSTITIAL -> {
                usageStat.showInterstitialAttempt++
                usageStat.showInterstitialAttempt
            }

            AdType.BANNER -> {
                usageStat.showBannerAttempt++
                usageStat.showBannerAttempt
            }
        }

        this.showWithOptions(
            analyticEvent = AnalyticEventMeta(
                "show_attempt",
                mapOf("count" to attemptCount.toString())
            ),
            adType = adType
        )

        storage.save(usageStat)
    }

    override fun clear() {
        // Deletes every stored event asynchronously; the method returns before the deletion
        // finishes.
        CoroutineScope(dispatcher).launch {
            database
                .clearAll()
        }
    }

    override fun trackInitializeAttempt() {
        val usageStat = storage
            .get()
            ?: UsageStat()

        // Same read, increment, emit, save order as the other counters, using the initialize
        // counter.
        usageStat.initializeAttempt++
        this.showWithOptions(
            analyticEvent = AnalyticEventMeta(
                "initialize_attempt",
                mapOf("count" to usageStat.initializeAttempt.toString())
            )
        )

        storage.save(usageStat)
    }

}
internal typealias AdSessionImpl = EventRepository
internal typealias EventRepository2 = EventRepository
