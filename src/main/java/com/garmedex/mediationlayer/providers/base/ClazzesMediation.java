/*
 * Holds fully qualified class names of ad adapters, grouped by ad format (banner, interstitial
 * plus video, rewarded), and one list of per-network base mediation classes, all handed out
 * through static getters. Entries are plain strings, so nothing here loads or checks a class; a
 * name that fails to resolve only shows up where a caller looks it up. Names come from two package
 * roots: the providers package and the cc.adapters package held in PACKAGE_MEDIATION_SDK.
 */
package com.garmedex.mediationlayer.providers.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ClazzesMediation {
    /**
     * Only the providers adapters start with this prefix. The GarmeDex entries sit under
     * PACKAGE_MEDIATION_SDK, so a test on this prefix alone matches none of them.
     */
    public static final String PACKAGE_MEDIATION_PREFIX = "com.garmedex.mediationlayer.providers";

    /**
     * The MAIN_ constants are package-private, so only classes in this package can read them. Each
     * one repeats a string that also appears in MEDIATIONS, so renaming an adapter class means
     * editing both places.
     */
    static final String MAIN_FACEBOOK = "com.garmedex.mediationlayer.providers.facebook.FacebookMediation";
    static final String MAIN_ADMOB = "com.garmedex.mediationlayer.providers.admob.AdmobMediation";
    static final String MAIN_UNITYADS = "com.garmedex.mediationlayer.providers.unityads.UnityAdsMediation";
    static final String MAIN_CHARTBOOST = "com.garmedex.mediationlayer.providers.chartboost.ChartboostMediation";
    static final String MAIN_ADCOLONY = "com.garmedex.mediationlayer.providers.adcolony.AdColonyMediation";
    static final String MAIN_APPLOVIN = "com.garmedex.mediationlayer.providers.applovin.ApplovinMediation";
    static final String MAIN_VUNGLE = "com.garmedex.mediationlayer.providers.vungle.VungleMediation";
    static final String MAIN_AMAZONADS = "com.garmedex.mediationlayer.providers.amazonads.AmazonAdsMediation";
    static final String MAIN_FYBER = "com.garmedex.mediationlayer.providers.fyber.FyberMediation";
    static final String MAIN_MINTEGRAL = "com.garmedex.mediationlayer.providers.mintegral.MintegralMediation";
    static final String MAIN_SMART = "com.garmedex.mediationlayer.providers.smartad.SmartAdMediation";
    static final String MAIN_SPOTX = "com.garmedex.mediationlayer.providers.spotx.SpotxMediation";
    static final String MAIN_IRONSOURCE = "com.garmedex.mediationlayer.providers.ironsource.IronsourceMediation";
    static final String MAIN_PANGLE = "com.garmedex.mediationlayer.providers.pangle.PangleMediation";
    static final String MAIN_MYTARGET = "com.garmedex.mediationlayer.providers.mytarget.MyTargetMediation";
    static final String MAIN_TAPJOY = "com.garmedex.mediationlayer.providers.tapjoy.TapJoyMediation";
    static final String MAIN_HUAWEI = "com.garmedex.mediationlayer.providers.huawei.HuaweiMediation";
    /**
     * This is the only MAIN_ name outside the providers package: it starts with
     * PACKAGE_MEDIATION_SDK, so a PACKAGE_MEDIATION_PREFIX test rejects it.
     */
    static final String MAIN_GARMEDEX = "com.garmedex.mediationlayer.cc.adapters.NoGarmeDexMediation";

    /**
     * Neither this prefix nor PACKAGE_MEDIATION_PREFIX starts with the other, so testing a name
     * against both tells the two adapter groups apart without overlap.
     */
    public static final String PACKAGE_MEDIATION_SDK = "com.garmedex.mediationlayer.cc.adapters";

    /**
     * Fourteen banner adapters, three of them from the cc.adapters package. A network with no
     * entry here gets no banner adapter from this table.
     */
    private static final String[] BANNER = new String[]{
            "com.garmedex.mediationlayer.providers.admob.AdmobBannerMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexGeneralBannerMediation",
            "com.garmedex.mediationlayer.providers.facebook.FacebookBannerMediation",
            "com.garmedex.mediationlayer.providers.unityads.UnityAdsBannerMediation",
            "com.garmedex.mediationlayer.providers.applovin.ApplovinBannerMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexCrossBannerMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexCustomBannerMediation",
            "com.garmedex.mediationlayer.providers.amazonads.AmazonAdsBannerMediation",
            "com.garmedex.mediationlayer.providers.fyber.FyberBannerMediation",
            "com.garmedex.mediationlayer.providers.mintegral.MintegralBannerMediation",
            "com.garmedex.mediationlayer.providers.smartad.SmartAdBannerMediation",
            "com.garmedex.mediationlayer.providers.adcolony.AdColonyBannerMediation",
            "com.garmedex.mediationlayer.providers.mytarget.MyTargetBannerMediation",
            "com.garmedex.mediationlayer.providers.huawei.HuaweiBannerMediation"
    };

    /**
     * Twenty-two entries that mix interstitial and video adapters in one table. Its only outlet is
     * getInterVideoClazzes, which copies it.
     */
    private static final String[] INTERSTITIAL = new String[]{
            "com.garmedex.mediationlayer.providers.admob.AdmobInterstitialMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexGeneralInterstitialMediation",
            "com.garmedex.mediationlayer.providers.facebook.FacebookInterstitialMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexCrossInterstitialMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexCustomInterstitialMediation",
            "com.garmedex.mediationlayer.providers.ironsource.IronsourceInterstitialMediation",

            "com.garmedex.mediationlayer.providers.adcolony.AdColonyVideoMediation",
            "com.garmedex.mediationlayer.providers.unityads.UnityAdsVideoMediation",
            "com.garmedex.mediationlayer.providers.vungle.VungleVideoMediation",
            "com.garmedex.mediationlayer.providers.chartboost.ChartboostVideoMediation",
            "com.garmedex.mediationlayer.providers.applovin.ApplovinVideoMediation",
            "com.garmedex.mediationlayer.providers.amazonads.AmazonAdsInterstitialMediation",
            "com.garmedex.mediationlayer.providers.fyber.FyberInterstitialMediation",
            "com.garmedex.mediationlayer.providers.mintegral.MintegralInterstitialMediation",
            "com.garmedex.mediationlayer.providers.smartad.SmartAdInterstitialMediation",
            "com.garmedex.mediationlayer.providers.spotx.SpotxInterstitialMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexCrossVideoMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexCustomVideoMediation",
            "com.garmedex.mediationlayer.providers.pangle.PangleInterstitialMediation",
            "com.garmedex.mediationlayer.providers.mytarget.MyTargetInterstitialMediation",
            "com.garmedex.mediationlayer.providers.tapjoy.TapJoyInterstitialMediation",
            "com.garmedex.mediationlayer.providers.huawei.HuaweiInterstitialMediation"
    };

    /**
     * Rewarded adapters. AmazonAds, SmartAd and SpotX have no entry, and there is no
     * GarmeDexGeneral rewarded class.
     */
    private static final String[] REWARDED = new String[]{
            "com.garmedex.mediationlayer.providers.admob.AdmobRewardedMediation",
            "com.garmedex.mediationlayer.providers.adcolony.AdColonyRewardedMediation",
            "com.garmedex.mediationlayer.providers.unityads.UnityAdsRewardedMediation",
            "com.garmedex.mediationlayer.providers.vungle.VungleRewardedMediation",
            "com.garmedex.mediationlayer.providers.facebook.FacebookRewardedMediation",
            "com.garmedex.mediationlayer.providers.chartboost.ChartboostRewardedMediation",
            "com.garmedex.mediationlayer.providers.applovin.ApplovinRewardedMediation",
            "com.garmedex.mediationlayer.providers.ironsource.IronsourceRewardedMediation",
            "com.garmedex.mediationlayer.providers.fyber.FyberRewardedMediation",
            "com.garmedex.mediationlayer.providers.mintegral.MintegralRewardedMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexCrossRewardedMediation",
            "com.garmedex.mediationlayer.cc.adapters.GarmeDexCustomRewardedMediation",
            "com.garmedex.mediationlayer.providers.pangle.PangleRewardedMediation",
            "com.garmedex.mediationlayer.providers.mytarget.MyTargetRewardedMediation",
            "com.garmedex.mediationlayer.providers.tapjoy.TapJoyRewardedMediation",
            "com.garmedex.mediationlayer.providers.huawei.HuaweiRewardedMediation"
    };

    /**
     * Eighteen base mediation classes, the same set as the eighteen MAIN_ constants but in a
     * different order.
     */
    private static final String[] MEDIATIONS = new String[]{
            "com.garmedex.mediationlayer.providers.admob.AdmobMediation",
            "com.garmedex.mediationlayer.cc.adapters.NoGarmeDexMediation",
            "com.garmedex.mediationlayer.providers.adcolony.AdColonyMediation",
            "com.garmedex.mediationlayer.providers.unityads.UnityAdsMediation",
            "com.garmedex.mediationlayer.providers.vungle.VungleMediation",
            "com.garmedex.mediationlayer.providers.applovin.ApplovinMediation",
            "com.garmedex.mediationlayer.providers.chartboost.ChartboostMediation",
            "com.garmedex.mediationlayer.providers.facebook.FacebookMediation",
            "com.garmedex.mediationlayer.providers.ironsource.IronsourceMediation",
            "com.garmedex.mediationlayer.providers.amazonads.AmazonAdsMediation",
            "com.garmedex.mediationlayer.providers.fyber.FyberMediation",
            "com.garmedex.mediationlayer.providers.mintegral.MintegralMediation",
            "com.garmedex.mediationlayer.providers.smartad.SmartAdMediation",
            "com.garmedex.mediationlayer.providers.spotx.SpotxMediation",
            "com.garmedex.mediationlayer.providers.pangle.PangleMediation",
            "com.garmedex.mediationlayer.providers.mytarget.MyTargetMediation",
            "com.garmedex.mediationlayer.providers.tapjoy.TapJoyMediation",
            "com.garmedex.mediationlayer.providers.huawei.HuaweiMediation"
    };

    /**
     * Returns the private array itself, not a copy, so a caller that writes an element changes the
     * table for every later caller.
     */
    public static String[] getBannerClazzes() {
        return BANNER;
    }

    /**
     * Hands out the shared array directly, like getBannerClazzes.
     */
    public static String[] getMediationsClazzes() {
        return MEDIATIONS;
    }

    /**
     * Hands out the shared array directly, like getBannerClazzes.
     */
    public static String[] getRewardedClazzes() {
        return REWARDED;
    }

    /**
     * Unlike the other getters, this returns a fresh array: addAll copies the references into a
     * new list and toArray copies them again, so a caller may change the result without touching
     * INTERSTITIAL.
     */
    public static String[] getInterVideoClazzes() {
        List<String> interVideoClazzes = new ArrayList<>();
        Collections.addAll(interVideoClazzes, INTERSTITIAL);
        // Because the array passed to toArray has exactly the list's size, toArray fills and
        // returns that array. The result therefore has INTERSTITIAL's length, 22.
        return interVideoClazzes.toArray(new String[interVideoClazzes.size()]);
    }
}
