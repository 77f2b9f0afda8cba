package io.tormera.sdk

/**
 * The SDK's analytics events: stored in Room (EventRepository) until an upload sends them.
 */
internal interface AdSession : SdkComponent, Mapper {

    suspend fun preload(): List<AnalyticEvent>

    suspend fun preloadIds(ids: List<String>)

    fun trackClaimRewardAttempt()

    fun showAd(
        analyticEvent: AnalyticEventMeta,
        ad: TormeraAdImpl? = null,
        connectionType: ConnectionType? = null,
        location: EventLocation? = null,
        priority: EventPriority = EventPriority.MEDIUM,
    )

    fun showWithOptions(
        analyticEvent: AnalyticEventMeta,
        adType: AdType? = null,
        connectionType: ConnectionType? = null,
        priority: EventPriority = EventPriority.MEDIUM,
    )

    fun showWithSession(
        analyticEvent: AnalyticEventMeta,
        adType: AdType?,
        advertising: Advertising?,
        objectId: String?,
        connectionType: ConnectionType?,
        location: EventLocation?,
        priority: EventPriority,
    )

    /**
     * attach and detach are called per AdType.
     */
    fun attach(adType: AdType)

    fun detach(adType: AdType)

    /** Observes the stored events: observer runs after each insert. */
    fun attach(observer: () -> Unit) = map(observer)


    fun trackInitializeAttempt()

    /** Stores an event of the SDK's own, with no ad. */
    fun log(event: AnalyticEventMeta) = showWithOptions(event)
    fun track(event: AnalyticEventMeta) = showWithOptions(event)
    fun flushEvent(event: AnalyticEventMeta) = showWithOptions(event)
    fun track(event: AnalyticEventMeta, adType: AdType) = showWithOptions(event, adType)
    fun track(event: AnalyticEventMeta, rewardSource: ConnectionType) = showWithOptions(event, connectionType = rewardSource)



}
