/*
 * Holds one ad network's test state for the adapter's rows. The numeric id, display name, version
 * and availability are fixed at construction; the flags for dashboard info, premium, the formats
 * the network offers and the ads that are loaded can change later. The constructor is
 * package-private and takes every flag, so code outside this package builds items through
 * ItemTestBuilder, which always passes init as false. Items sort by display name.
 */
package com.garmedex.mediationlayer.test.models;

public class ItemTest implements Comparable<ItemTest> {
    /**
     * Numeric network id, not text; the adapter switches on it to choose a logo drawable and
     * leaves the logo as it was for ids it has no case for.
     */
    private final int name;
    private final String humanReadableName;
    private final String version;
    private final boolean available;
    private boolean hasDashboardInfo;
    private boolean premium;
    private boolean hasBanner;
    private boolean hasInterstitial;
    private boolean hasVideo;
    private boolean hasRewarded;
    private boolean loadedBanner;
    private boolean loadedInterstitial;
    private boolean loadedVideo;
    private boolean loadedRewarded;

    /**
     * Starts true and is not set by the constructor, so every new item's fetch button is enabled;
     * the adapter's setItemFetcheable changes it for all rows at once.
     */
    private boolean fetching = true;
    /**
     * The adapter shows the dashboard icon only once this is true and clears it otherwise;
     * ItemTestBuilder always passes false, so setInit(true) is needed before the icon appears.
     */
    private boolean init = false;


    ItemTest(boolean init,
             int name,
             String humanReadableName,
             String version,
             boolean available,
             boolean hasDashboardInfo,
             boolean premium,
             boolean hasBanner,
             boolean hasInterstitial,
             boolean hasVideo,
             boolean hasRewarded,
             boolean loadedBanner,
             boolean loadedInterstitial,
             boolean loadedVideo,
             boolean loadedRewarded) {

        this.init = init;
        this.name = name;
        this.humanReadableName = humanReadableName;
        this.version = version;
        this.available = available;
        this.hasDashboardInfo = hasDashboardInfo;
        this.premium = premium;
        this.hasBanner = hasBanner;
        this.hasInterstitial = hasInterstitial;
        this.hasVideo = hasVideo;
        this.hasRewarded = hasRewarded;
        this.loadedBanner = loadedBanner;
        this.loadedInterstitial = loadedInterstitial;
        this.loadedVideo = loadedVideo;
        this.loadedRewarded = loadedRewarded;
    }

    public String getHumanReadableName() {
        return humanReadableName;
    }

    public int getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isFetching() {
        return fetching;
    }

    public boolean isHasBanner() {
        return hasBanner;
    }

    public boolean isHasDashboardInfo() {
        return hasDashboardInfo;
    }

    public boolean isHasInterstitial() {
        return hasInterstitial;
    }

    public boolean isHasRewarded() {
        return hasRewarded;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public boolean isInit() {
        return init;
    }

    public boolean isLoadedBanner() {
        return loadedBanner;
    }

    public boolean isLoadedInterstitial() {
        return loadedInterstitial;
    }

    public boolean isLoadedRewarded() {
        return loadedRewarded;
    }

    public boolean isLoadedVideo() {
        return loadedVideo;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setFetching(boolean fetching) {
        this.fetching = fetching;
    }

    public void setHasBanner(boolean hasBanner) {
        this.hasBanner = hasBanner;
    }

    public void setHasDashboardInfo(boolean hasDashboardInfo) {
        this.hasDashboardInfo = hasDashboardInfo;
    }

    public void setHasInterstitial(boolean hasInterstitial) {
        this.hasInterstitial = hasInterstitial;
    }

    public void setHasRewarded(boolean hasRewarded) {
        this.hasRewarded = hasRewarded;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public void setLoadedBanner(boolean loadedBanner) {
        this.loadedBanner = loadedBanner;
    }

    public void setLoadedInterstitial(boolean loadedInterstitial) {
        this.loadedInterstitial = loadedInterstitial;
    }

    public void setLoadedRewarded(boolean loadedRewarded) {
        this.loadedRewarded = loadedRewarded;
    }

    public void setLoadedVideo(boolean loadedVideo) {
        this.loadedVideo = loadedVideo;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    /**
     * Orders by String.compareTo on humanReadableName, which is case-sensitive and compares UTF-16
     * code units, so "b" sorts after "Z". A null name on either side throws NullPointerException;
     * ItemTestBuilder rejects names that PreConditions.isEmptyOrNull flags.
     */
    @Override
    public int compareTo(ItemTest o) {
        return this.humanReadableName.compareTo(o.humanReadableName);
    }
}
