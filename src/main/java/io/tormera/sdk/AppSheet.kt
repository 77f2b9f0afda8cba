package io.tormera.sdk

/** Preloads the app sheets of the ads and rewards that will show them. */
internal interface AppSheet {
    fun onAdvertisingsLoaded(ads: List<Advertising>)
    fun onAdvertisingsDismissed(ads: List<Advertising>)
    fun onRewardsLoaded(rewards: List<Reward>)
    fun onRewardsDismissed(rewards: List<Reward>)

    fun preload(ads: List<Advertising>) = onAdvertisingsLoaded(ads)
}

/** The cached app sheets, counted and removed by id. */
internal interface AppSheetRepository {
    fun getCachedCount(): Int
    fun removeOutdatedApps(outdatedAppIds: List<String>)

    fun count() = getCachedCount()
    fun delete(ids: List<String>) = removeOutdatedApps(ids)
}

