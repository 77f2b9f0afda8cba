package io.tormera.sdk

public interface ShowListener {

    /** Gets triggered when user has just got a reward */
    public fun onUserEarnedReward(reward: TormeraReward)

    /**
     * Gets triggered when the user has been presented with the ad
     */
    public fun onShowImpression(impressionId: String)

    /** Gets triggered when an ad has failed to show */
    public fun onShowFailed(error: ShowError)

    /** Gets triggered when an ad has been closed */
    public fun onShowCompleted()

    /**
     * Default no-op bodies make this and onShowPlaybackEvent optional to override. The four
     * callbacks above must be implemented.
     */
    public fun onShowAction(adInfo: TormeraAdInfo) = Unit

    /**
     * Gets triggered on an ad [PlaybackEvent]
     */
    public fun onShowPlaybackEvent(event: PlaybackEvent) = Unit

    /** Told the products the user bought during the ad. */
    public fun onUserPurchasedProducts(products: List<TormeraPurchasedProduct>) = Unit
}
