/*
 * Saves ad tracking events to a database and reads them back as AdvertisingEvent objects. save
 * asks TypeListSelector for tracker types, drops those the filter rejects, then on the IO
 * dispatcher writes one row per remaining tracker. All rows from one save share a timestamp, a
 * session id, a cookie id and a JSON payload built from fixed defaults plus enricher output. save
 * and clear start coroutines and return at once, so callers cannot wait for the write or the wipe;
 * events and deleteEvents suspend until the database call returns.
 */
package io.tormera.sdk

import android.content.Context
import io.tormera.sdk.internal.storage.database.StorableAdvertisingEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Date
import java.util.UUID

internal class AdEventRepositoryImpl(
    private val context: Context,
    private val database: GenericDaoBase<StorableAdvertisingEvent>,
    private val idProvider: SdkComponents,
    private val enricher: ThirdPartyAdPayloadEnricher,
    private val filter: AdTrackerFilter,
    private val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher,
) : AdEventRepository {
    override fun saveAdEvent(
        event: PurchaseEventType,
        ad: AdImpl,
        extras: EventExtras?,
        placement: AdListener?,
    ) {
        save(event, ad.type, ad.advertising, ad.objectId, extras, placement)
    }

    override fun clear() {
        logger.dbg { "clear" }

        // A new scope is made on each call and nothing keeps a reference to it, so clear returns
        // before any rows are deleted and the work cannot be cancelled from here.
        CoroutineScope(ioDispatcher).launch {
            logger.dbg { "clear - clearing db" }
            database.clearAll()
        }
    }

    override suspend fun events(): List<AdvertisingEvent> {
        logger.dbg { "events - observe db action" }
        val list = database.fetch()

        // Rows whose stored eventType string matches no PurchaseEventType's lowerCaseName are
        // silently dropped rather than failing the whole read.
        return list.mapNotNull { storableEvent ->
            PurchaseEventType.values()
                .firstOrNull { value -> value.lowerCaseName() == storableEvent.eventType }
                ?.let {
                    AdvertisingEvent(
                        id = storableEvent.id,
                        adId = storableEvent.adId,
                        timestamp = DateFormatUtils.formatIso8601(Date(storableEvent.timestamp)),
                        eventType = it,
                        tracker = storableEvent.tracker,
                        payload = storableEvent.payload,
                        sessionId = storableEvent.sessionId,
                        cookieId = storableEvent.cookieId,
                    )
                }
        }
    }

    override fun save(
        event: PurchaseEventType,
        adType: AdType,
        advertising: Advertising,
        objectId: String,
        extras: EventExtras?,
        placement: AdListener?,
    ) {
        logger.dbg { "save - eventType = $event, advertising = ${advertising.adId}" }

        // Captured on the caller's thread before the launch, so the time reflects the call and not
        // when the coroutine runs; the same value goes to the enricher and to every row.
        val timeStamp = Date()

        val typeList = TypeListSelector.mapTypeToList(
            advertising,
            event,
        ).filter {
            filter.isAllowed(it)
        }

        // Returning here skips launching a coroutine and running enrichment when no tracker passed
        // the filter.
        if (typeList.isEmpty()) {
            logger.dbg { "save - skipped all events by filter trackers for event type = $event" }

            return
        }

        CoroutineScope(ioDispatcher).launch {
            val sessionId = idProvider.session.id
            val cookieId = idProvider.cookie.id

            val baseEnrichment = mapOf(
                "tracker_type" to event.lowerCaseName(),
                "app_version" to "None",
                "isp" to "None",
                "city" to "None",
            )

            val timeStampString = DateFormatUtils.formatIso8601(timeStamp)

            val enrichments = enricher.enrich(
                context,
                adType,
                advertising,
                objectId,
                extras,
                placement,
                timeStampString,
            )

            // With map plus, keys on the right win, so any enricher value for tracker_type,
            // app_version, isp or city replaces the default.
            val finalAdditionalData = baseEnrichment + enrichments

            // One stored event per tracker that passed the filter
            val storableList = typeList.map { trackerType ->
                StorableAdvertisingEvent(
                    UUID.randomUUID().toString(),
                    advertising.adId,
                    timeStamp.time,
                    event.lowerCaseName(),
                    trackerType,
                    gson.toJson(finalAdditionalData),
                    sessionId,
                    cookieId,
                )
            }

            logger.dbg { "save - event = $event" }

            // All rows for this event are written in one insert call.
            database.insert(*storableList.toTypedArray())
        }
    }

    override suspend fun deleteEvents(ids: List<String>) {
        logger.dbg { "deleteEvents - ids = $ids" }
        database.deleteByIds(ids)
    }

    /**
     * Registers the changed callback through the database's observe for StorableAdvertisingEvent
     * and hands back the wrapper it returns.
     */
    override fun map(changed: () -> Unit): ActionWrapper {
        logger.dbg { "map - observe db action" }
        return database.observe(StorableAdvertisingEvent::class.java, changed)
    }
}
