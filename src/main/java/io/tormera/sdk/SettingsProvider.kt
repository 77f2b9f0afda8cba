package io.tormera.sdk

/**
 * The repository hub (AdServiceHub): the ads, their tracker events, the rewards and the SDK's
 * analytics events. Its callers reach each store under several names.
 */
internal interface SettingsProvider {
    fun getSettings(): AdStore
    fun getAnalytics(): AdSession
    fun startServices()
    fun getRepository(): ItemRepository
    fun getEvent(): AdShowController

    // The analytics events
    fun getSession() = getAnalytics()
    fun session() = getAnalytics()
    fun analytics() = getAnalytics()
    fun analyticsTracker() = getAnalytics()
    fun eventTracker() = getAnalytics()
    val eventTracker: AdSession get() = getAnalytics()
    val adSession: AdSession get() = getAnalytics()

    // The ads' tracker events
    fun getEventRepository() = getEvent()
    fun getEventStore() = getEvent()
    fun showController() = getEvent()
    fun eventDao() = getEvent()
    val showController: AdShowController get() = getEvent()
    val adShowController: AdShowController get() = getEvent()

    // The rewards
    fun getAdStore() = getSettings()
    fun rewardDao() = getSettings()

    // The ads
    fun getAssetStore() = getRepository()
    val adDao: ItemRepository get() = getRepository()

    /** Empties every store. */
    fun clear() = listOf(getRepository(), getEvent(), getSettings(), getAnalytics()).forEach { it.clear() }
}

internal typealias AdRepository = SettingsProvider
internal typealias RepositoryProvider = SettingsProvider

/** The stored ads. */
internal interface ItemRepository : SdkComponent {
    suspend fun saveItems(items: List<Advertising>)
    suspend fun ads(): List<Advertising>
    suspend fun outdatedAds(): List<Advertising>
    suspend fun markItems(items: List<Advertising>)
    suspend fun nonOutdatedAds(): List<Advertising>

    suspend fun getAllAds() = ads()
    suspend fun saveAds(items: List<Advertising>) = saveItems(items)
    suspend fun getOutdatedAds() = outdatedAds()
    suspend fun deleteAds(items: List<Advertising>) = markItems(items)
    suspend fun getNonOutdatedAds() = nonOutdatedAds()
}
