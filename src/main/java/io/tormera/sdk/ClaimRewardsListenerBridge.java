package io.tormera.sdk;

/**
 * Receives the reward screen callbacks with their data in serialized string form.
 */
interface ClaimRewardsListenerBridge {
    /**
     * Callback for when rewards are successfully claimed.
     *
     * @param claimedRewards Array of claimed rewards
     */
    void onUserClaimedRewards(String[] claimedRewards);

    /**
     * Callback for when products were successfully purchased.
     *
     * @param purchasedProducts Purchased products in serialized form
     */
    void onUserPurchasedProducts(String purchasedProducts);

    /**
     * Unlike the other callbacks here, it takes no serialized data, matching
     * ClaimRewardsListener's parameterless onRewardScreenClosed.
     */
    void onRewardScreenClosed();
    /**
     * Also parameterless; the reward screen is being shown to the user.
     */
    void onRewardScreenShown();

    /**
     * Callback for when the reward screen failed.
     *
     * @param jsonError Description of the error
     */
    void onRewardScreenFailed(String jsonError);
}
