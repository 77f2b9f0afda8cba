/*
 * Immutable holder of three flags. NetworkUtils fills them from the config's "rnd" object, and
 * each is false when its key is absent.
 */
package com.garmedex.mediationlayer.mediationadapters.models;

/**
 * Whether each format's waterfall was randomized by the backend (reported with analytics).
 */
public final class Rnd {
    private final boolean bannerRnd;
    private final boolean interstitialRnd;
    private final boolean rewardedRnd;

    /**
     * All three parameters are boolean, so swapping arguments compiles and silently misassigns the
     * flags.
     */
    public Rnd(boolean bannerRnd, boolean interstitialRnd, boolean rewardedRnd) {
        this.bannerRnd = bannerRnd;
        this.interstitialRnd = interstitialRnd;
        this.rewardedRnd = rewardedRnd;
    }

    public boolean getBannerRnd() {
        return bannerRnd;
    }

    public boolean getInterstitialRnd() {
        return interstitialRnd;
    }

    public boolean getRewardedRnd() {
        return rewardedRnd;
    }
}
