/*
 * Keeps six int counters in mutable fields that Gson maps to JSON keys. Each counter is read and
 * written through its own getter and setter, and equality, hashing and the text form cover all
 * six. New instances start at zero through the no-argument constructor, or take given values that
 * a bit mask can zero.
 */
package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class UsageStat {
    /**
     * Gson writes the value name and also accepts the alternate on read, so {"initialize_attempt":
     * 3} and {"a": 3} both set this counter to 3.
     */
    @com.google.gson.annotations.SerializedName(alternate = "a", value = "initialize_attempt")
    private int initializeAttempt;
    /**
     * On read, the keys show_attempt_rewarded, c and show_attempt all set this counter.
     */
    @com.google.gson.annotations.SerializedName(alternate = {"c", "show_attempt"}, value = "show_attempt_rewarded")
    private int showRewardedAttempt;
    /**
     * Only this single key is accepted; there is no alternate.
     */
    @com.google.gson.annotations.SerializedName("show_attempt_interstitial")
    private int showInterstitialAttempt;
    @com.google.gson.annotations.SerializedName("show_attempt_banner")
    private int showBannerAttempt;
    @com.google.gson.annotations.SerializedName("hide_attempt_banner")
    private int hideBannerAttempt;
    /**
     * On read, either claim_reward_attempt or d sets this counter.
     */
    @com.google.gson.annotations.SerializedName(alternate = "d", value = "claim_reward_attempt")
    private int claimRewardAttempt;

    /**
     * Mask 63 is binary 111111, so all six bits are set and every counter starts at 0. Gson can
     * build through this constructor, which leaves any counter missing from the JSON at 0.
     */
    public UsageStat() {
        this(0, 0, 0, 0, 0, 0, 63);
    }

    public UsageStat(int initializeAttempt, int showRewardedAttempt, int showInterstitialAttempt, int showBannerAttempt, int hideBannerAttempt, int claimRewardAttempt) {
        this.initializeAttempt = initializeAttempt;
        this.showRewardedAttempt = showRewardedAttempt;
        this.showInterstitialAttempt = showInterstitialAttempt;
        this.showBannerAttempt = showBannerAttempt;
        this.hideBannerAttempt = hideBannerAttempt;
        this.claimRewardAttempt = claimRewardAttempt;
    }

    // Each set bit of mask replaces the matching argument with 0.
    public UsageStat(int initializeAttempt, int showRewardedAttempt, int showInterstitialAttempt, int showBannerAttempt, int hideBannerAttempt, int claimRewardAttempt, int mask) {
        // Bit values follow argument order, from 1 for the first argument up to 32 for the sixth.
        // For example, mask 5 sets bits 1 and 4, which zeroes initializeAttempt and
        // showInterstitialAttempt and keeps the other four values.
        this((mask & 1) != 0 ? 0 : initializeAttempt, (mask & 2) != 0 ? 0 : showRewardedAttempt, (mask & 4) != 0 ? 0 : showInterstitialAttempt, (mask & 8) != 0 ? 0 : showBannerAttempt, (mask & 16) != 0 ? 0 : hideBannerAttempt, (mask & 32) != 0 ? 0 : claimRewardAttempt);
    }

    public final int getClaimRewardAttempt() {
        return this.claimRewardAttempt;
    }

    public final int getHideBannerAttempt() {
        return this.hideBannerAttempt;
    }

    public final int getInitializeAttempt() {
        return this.initializeAttempt;
    }

    public final int getShowBannerAttempt() {
        return this.showBannerAttempt;
    }

    public final int getShowInterstitialAttempt() {
        return this.showInterstitialAttempt;
    }

    public final int getShowRewardedAttempt() {
        return this.showRewardedAttempt;
    }

    /**
     * Setters change fields that equals and hashCode read, so an instance changed while stored in
     * a hash-based set, or used as a map key, can no longer be found there.
     */
    public final void setClaimRewardAttempt(int claimRewardAttempt) {
        this.claimRewardAttempt = claimRewardAttempt;
    }

    public final void setHideBannerAttempt(int hideBannerAttempt) {
        this.hideBannerAttempt = hideBannerAttempt;
    }

    public final void setInitializeAttempt(int initializeAttempt) {
        this.initializeAttempt = initializeAttempt;
    }

    public final void setShowBannerAttempt(int showBannerAttempt) {
        this.showBannerAttempt = showBannerAttempt;
    }

    public final void setShowInterstitialAttempt(int showInterstitialAttempt) {
        this.showInterstitialAttempt = showInterstitialAttempt;
    }

    public final void setShowRewardedAttempt(int showRewardedAttempt) {
        this.showRewardedAttempt = showRewardedAttempt;
    }

    /**
     * Compares all six counters; any other type, including null, is unequal.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UsageStat)) {
            return false;
        }
        UsageStat usageStat = (UsageStat) obj;
        if (this.initializeAttempt != usageStat.initializeAttempt) {
            return false;
        }
        if (this.showRewardedAttempt != usageStat.showRewardedAttempt) {
            return false;
        }
        if (this.showInterstitialAttempt != usageStat.showInterstitialAttempt) {
            return false;
        }
        if (this.showBannerAttempt != usageStat.showBannerAttempt) {
            return false;
        }
        if (this.hideBannerAttempt != usageStat.hideBannerAttempt) {
            return false;
        }
        if (this.claimRewardAttempt != usageStat.claimRewardAttempt) {
            return false;
        }
        return true;
    }

    /**
     * Folds the counters in field order with multiplier 31: initializeAttempt at 1 with all others
     * 0 gives 31 to the fifth power, 28629151, while claimRewardAttempt alone at 1 gives 1. Large
     * counts wrap in int arithmetic.
     */
    public int hashCode() {
        return ((((this.initializeAttempt * 31 + this.showRewardedAttempt) * 31 + this.showInterstitialAttempt) * 31 + this.showBannerAttempt) * 31 + this.hideBannerAttempt) * 31 + this.claimRewardAttempt;
    }

    /**
     * Lists the six counters by field name in declaration order, after the prefix passed to
     * StringBuilderFactory.
     */
    public String toString() {
        StringBuilder builder = StringBuilderFactory.create("UsageStat(initializeAttempt=");
        builder.append(this.initializeAttempt);
        builder.append(", showRewardedAttempt=");
        builder.append(this.showRewardedAttempt);
        builder.append(", showInterstitialAttempt=");
        builder.append(this.showInterstitialAttempt);
        builder.append(", showBannerAttempt=");
        builder.append(this.showBannerAttempt);
        builder.append(", hideBannerAttempt=");
        builder.append(this.hideBannerAttempt);
        builder.append(", claimRewardAttempt=");
        builder.append(this.claimRewardAttempt);
        builder.append(')');
        return builder.toString();
    }
}
