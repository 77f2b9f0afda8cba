/*
 * Repository for the ads' tracker events: events are saved per event type and ad, listed with
 * events, and removed by string id. Six default members just forward to saveAdEvent, events or
 * deleteEvents under other names. subscribe forwards to map.
 */
package io.tormera.sdk

/** The ads' tracker events (StorableAdvertisingEvent rows) waiting to be sent. */
internal interface AdShowController : SdkComponent, Mapper {

    /**
     * Removes tracked events by their string ids.
     */
    suspend fun deleteEvents(ids: List<String>)

    fun saveAdEvent(event: PurchaseEventType, ad: AdImpl, extras: EventExtras? = null, placement: AdListener? = null)

    fun save(event: PurchaseEventType, adType: AdType, advertising: Advertising, objectId: String, extras: EventExtras? = null, placement: AdListener? = null)

    suspend fun events(): List<AdvertisingEvent>

    fun track(event: PurchaseEventType, ad: AdImpl, extras: EventExtras? = null, placement: AdListener? = null) =
        saveAdEvent(event, ad, extras, placement)

    suspend fun getAdvertisingEvents() = events()
    suspend fun loadPending() = events()
    /**
     * Marking events as sent and dispatching them are both plain deletes of the rows with those
     * ids.
     */
    suspend fun markSent(ids: List<String>) = deleteEvents(ids)
    suspend fun deleteByIds(ids: List<String>) = deleteEvents(ids)
    suspend fun dispatch(ids: List<String>) = deleteEvents(ids)

    fun subscribe(changed: () -> Unit) = map(changed)


}

internal typealias AdEventRepository = AdShowController
