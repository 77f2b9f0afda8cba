package com.garmedex.mediationlayer.cc;

/**
 * @desc Public API of ads
 */

public interface MobusiAds {
    /**
     * The same version string is logged in AdsLogger.setLogging. Change both together.
     */
    String VERSION = "2.12.4";

    /**
     * Load ad by sending request to bid server
     * @param config AdConfig
     */

    @SuppressWarnings("unused")
    void load(AdConfig config);

    /**
     * update adconfig for correct view ads in placement
     * @param config AdConfig
     */

    @SuppressWarnings("unused")
    void setAdConfig(AdConfig config);

    /**
     * @return true if an ad is loaded
     */

    @SuppressWarnings("unused")
    boolean isLoaded();

    /**
     * Load ad with the current config
     */

    @SuppressWarnings("unused")
    void load();


    /**
     * add listener to see behavior on ads
     * @param listener AdsListener
     */
    @SuppressWarnings("unused")
    void setListener(AdsListener listener);


}
