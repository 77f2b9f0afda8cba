/*
 * Collects ItemTest fields through chained setters, each of which returns this, and creates the
 * item in createItemTest. Every flag defaults to false, and the created item always starts with
 * init false and fetching true, whatever else was set.
 */
package com.garmedex.mediationlayer.test.models;

import com.garmedex.mediationlayer.utils.PreConditions;

public class ItemTestBuilder {
    private int name;
    private String humanReadableName;
    private String version;

    /**
     * Unset flags stay false, so a network built without any format setters gets the "no ..."
     * label and disabled style on all three buttons.
     */
    private boolean available = false;
    private boolean hasDashboardInfo = false;
    private boolean premium = false;
    private boolean hasBanner = false;
    private boolean hasInterstitial = false;
    private boolean hasVideo = false;
    private boolean hasRewarded = false;
    private boolean loadedBanner = false;
    private boolean loadedInterstitial = false;
    private boolean loadedVideo = false;
    private boolean loadedRewarded = false;

    /**
     * Requires a non-zero name and a humanReadableName that PreConditions.isEmptyOrNull does not
     * flag, and otherwise throws IllegalArgumentException with no message; for example,
     * setName(1002) without setHumanReadableName throws. version is not checked and may stay null,
     * in which case the adapter hides it. The builder keeps its values, so calling this again
     * creates another item with the same fields.
     */
    public ItemTest createItemTest() {
        if (name == 0 || PreConditions.isEmptyOrNull(humanReadableName)) {
            throw new IllegalArgumentException();
        }

        // Arguments must follow the constructor's order exactly, init first and then name; two
        // swapped booleans here would still compile but would mix up the flags.
        return new ItemTest(
                false,
                name,
                humanReadableName,
                version,
                available,
                hasDashboardInfo,
                premium,
                hasBanner,
                hasInterstitial,
                hasVideo,
                hasRewarded,
                loadedBanner,
                loadedInterstitial,
                loadedVideo,
                loadedRewarded
        );
    }

    public ItemTestBuilder setAvailable(boolean available) {
        this.available = available;
        return this;
    }

    public ItemTestBuilder setHasBanner(boolean hasBanner) {
        this.hasBanner = hasBanner;
        return this;
    }

    public ItemTestBuilder setHasDashboardInfo(boolean hasDashboardInfo) {
        this.hasDashboardInfo = hasDashboardInfo;
        return this;
    }

    public ItemTestBuilder setHasInterstitial(boolean hasInterstitial) {
        this.hasInterstitial = hasInterstitial;
        return this;
    }

    public ItemTestBuilder setHasRewarded(boolean hasRewarded) {
        this.hasRewarded = hasRewarded;
        return this;
    }

    public ItemTestBuilder setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
        return this;
    }

    public ItemTestBuilder setHumanReadableName(String humanReadableName) {
        this.humanReadableName = humanReadableName;
        return this;
    }

    public ItemTestBuilder setLoadedBanner(boolean loadedBanner) {
        this.loadedBanner = loadedBanner;
        return this;
    }

    public ItemTestBuilder setLoadedInterstitial(boolean loadedInterstitial) {
        this.loadedInterstitial = loadedInterstitial;
        return this;
    }

    public ItemTestBuilder setLoadedRewarded(boolean loadedRewarded) {
        this.loadedRewarded = loadedRewarded;
        return this;
    }

    public ItemTestBuilder setLoadedVideo(boolean loadedVideo) {
        this.loadedVideo = loadedVideo;
        return this;
    }

    public ItemTestBuilder setName(int name) {
        this.name = name;
        return this;
    }

    public ItemTestBuilder setPremium(boolean premium) {
        this.premium = premium;
        return this;
    }

    public ItemTestBuilder setVersion(String version) {
        this.version = version;
        return this;
    }
}
