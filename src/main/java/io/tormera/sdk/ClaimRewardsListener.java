package io.tormera.sdk;

import java.util.List;

/**
 * These callbacks pass information about the state of the reward screen throughout its lifecycle.
 */
public interface ClaimRewardsListener {
    /**
     * Called if the reward screen failed to load.
     *
     * @param error describes why the reward screen failed to load.
     */
    void onRewardScreenFailed(ClaimRewardError error);

    /**
     * The reward screen is being shown to the user.
     */
    void onRewardScreenShown();

    /**
     * The reward screen is closed and not visible anymore.
     */
    void onRewardScreenClosed();

    /**
     * Invoked when the player has chosen one or more rewards.
     *
     * @param claimedRewards A list of rewards claimed by the user.
     */
    void onUserClaimedRewards(List<TormeraReward> claimedRewards);

    /**
     * Invoked when the player has purchased one or more offers from the reward screen.
     *
     * @param purchasedProducts A list of products purchased through the screen.
     */
    void onUserPurchasedProducts(List<TormeraPurchasedProduct> purchasedProducts);
}
