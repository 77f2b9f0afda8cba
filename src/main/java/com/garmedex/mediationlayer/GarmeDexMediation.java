package com.garmedex.mediationlayer;

import android.app.Activity;

import com.garmedex.mediationlayer.config.AdConfigParams;
import com.garmedex.mediationlayer.delegates.GarmeDexMediationListener;
import com.garmedex.mediationlayer.providers.base.BannerPosition;
import com.garmedex.mediationlayer.providers.base.BannerSize;

import java.util.ArrayList;

/**
 * Static facade: every call forwards to the shared GarmeDexMediationObject.INSTANCE, so all callers
 * in the process share one state.
 */
public class GarmeDexMediation {

	// Default banner size and position
	public static BannerSize BANNER_SIZE = BannerSize.SMART_BANNER;
	/**
	 * These public, mutable defaults are copied into GarmeDexMediationObject only by the
	 * two-argument showBanner overloads, so reassigning them affects later calls of those
	 * overloads alone.
	 */
	public static BannerPosition BANNER_POSITION = BannerPosition.BOTTOM;
	
	/**
	 * toString returns the lower-case wire value ("rewardedVideo", "interstitial", "banner")
	 * rather than the constant name, so renaming a constant does not change it but editing the
	 * string does.
	 */
	public enum AD_FORMAT {
		
		REWARDED_VIDEO ("rewardedVideo"),
		INTERSTITIAL ("interstitial"),
		BANNER ("banner");
		
		private String mValue;
		AD_FORMAT(String value) {
			mValue = value;
		}

		@Override
		public String toString() {
			return mValue;
		}
	}

	// MARK: LIFECYCLE METHODS
	public static void pause(){
		GarmeDexMediationObject.INSTANCE.pause();
	}

	public static void resume(){
		GarmeDexMediationObject.INSTANCE.resume();
	}

	// MARK: FOR PRE-CACHING COMPARISION: BANNER,REWARDVIDEO,INTERSTITIAL

	/**
	 * Pass the ad type you want to check and it will inform you if it is loaded with the current provider.
	 *
	 * @param adType Type of ad referenced by MediationType enum.
	 * @return true if the ads of the provided type are loaded, false otherwise.
	 * */
	public static boolean isAdTypeLoaded(MediationType adType) {
		return GarmeDexMediationObject.INSTANCE.isAdTypeLoaded(adType);
	}

	// MARK: INIT

	/** Init function. Please call it in the first activity of your application.
	 * @param activity: The activity from where the method is called.
	 * @param appKey: The Garmedex App Key.
	 */
	public static void init(final Activity activity, final String appKey) {
		// Same as the varargs init with all three formats requested.
		GarmeDexMediationObject.INSTANCE.init(activity, appKey, AD_FORMAT.BANNER, AD_FORMAT.INTERSTITIAL, AD_FORMAT.REWARDED_VIDEO);
	}

	/**
	 * The custom version of init, if you only need banner or interstitial or rewarded video
	 *
	 * @param activity Activity needed by Garmedex to display the ad to the user.
	 * @param appId    The Cave App ID
	 * @param adFormat Define the ad format you need
	 */
	public static void init (Activity activity, final String appId, AD_FORMAT... adFormat) {
		// The format array goes through as given; an empty or null array is not checked here.
		GarmeDexMediationObject.INSTANCE.init(activity, appId, adFormat);
	}

	/**
	 * Initializes GarmeDexMediation SDK in test mode.
	 *
	 * @param activity Activity needed by Garmedex to display the ad to the user.
	 * @param appKey AppKey for Garmedex Mediation Layer
	 */
	public static void initTest(final Activity activity, final String appKey) {
		GarmeDexMediationObject.INSTANCE.initTest(activity, appKey);
	}

	// MARK : SHOW ADS

	/**
	 * Show an Interstitial ad.
	 * @param activity Activity needed by Garmedex to display the ad to the user.
	 * @param placementID Optional parameter. Used to display ads from a certain placement.
	 */
	public static void showInterstitial(final Activity activity, final String placementID){
		GarmeDexMediationObject.INSTANCE.showInterstitial(activity, placementID);
	}

	/**
	 * Attempt to show rewarded video.
	 * To know when the rewarded video has been completed, register as a listener for GarmeDexMediationListener.
	 *
	 * @param activity Activity needed by Garmedex to display the ad to the user.
	 *
	 * @param placementID Optional parameter. Used to display ads from a certain placement.
	 */
	public static void showRewardedVideo(final Activity activity, final String placementID) {
		GarmeDexMediationObject.INSTANCE.showRewardedVideo(activity, placementID);
	}

	/**
	 * Show a Banner Ad.
	 * GarmeDexMediationBannerView view, String placementID, BannerPosition position, BannerSize size
	 * @param view GarmeDexMediationBannerView to contain the banner ad. Ads will be added and removed from this view.
	 * @param placementID Optional parameter. Used to display ads from a certain placement.
	 * @param position Optional BannerPosition parameter. @see BannerPosition for available values.
	 * @param size Optional BannerSize parameter. @see BannerSize for available values.
	 */
	public static void showBanner(final GarmeDexMediationBannerView view, String placementID, BannerPosition position, BannerSize size) {
		// Size and position are written into shared static fields before the call and stay there
		// afterwards, so they carry over into later overloads that set only one of them.
		GarmeDexMediationObject.BANNER_SIZE = size;
		GarmeDexMediationObject.BANNER_POSITION = position;
		GarmeDexMediationObject.INSTANCE.showBanner(view, placementID);
	}

	/**
	 * Show a Banner Ad.
	 *
	 * @param activity Activity needed by Garmedex to display the ad to the user.
	 * @param placementID Optional parameter. Used to display ads from a certain placement.
	 * @param position Optional BannerPosition parameter. @see BannerPosition for available values.
	 * @param size Optional BannerSize parameter. @see BannerSize for available values.
	 */
	public static void showBanner(final Activity activity, String placementID, BannerPosition position, BannerSize size) {
		GarmeDexMediationObject.BANNER_SIZE = size;
		GarmeDexMediationObject.BANNER_POSITION = position;
		GarmeDexMediationObject.INSTANCE.showBanner(activity, placementID);
	}


	/**
	 * Show a Banner Ad.
	 * GarmeDexMediationBannerView view, String placementID, BannerSize size
	 * @param view GarmeDexMediationBannerView to contain the banner ad. Ads will be added and removed from this view.
	 * @param placementID Optional parameter. Used to display ads from a certain placement.
	 * @param size Optional BannerSize parameter. @see BannerSize for available values.
	 */
	public static void showBanner(GarmeDexMediationBannerView view, String placementID, BannerSize size) {
		// Only the size is set; the position remains whatever the last showBanner call stored, not
		// necessarily BANNER_POSITION.
		GarmeDexMediationObject.BANNER_SIZE = size;
		GarmeDexMediationObject.INSTANCE.showBanner(view, placementID);
	}

	/**
	 * Show a Banner Ad.
	 *
	 * @param activity Activity needed by Garmedex to display the ad to the user.
	 * @param placementID Optional parameter. Used to display ads from a certain placement.
	 * @param size Optional BannerSize parameter. @see BannerSize for available values.
	 */
	public static void showBanner(final Activity activity, String placementID, BannerSize size) {
		// Position is left as the last call stored it, as in the view overload above.
		GarmeDexMediationObject.BANNER_SIZE = size;
		GarmeDexMediationObject.INSTANCE.showBanner(activity, placementID);
	}

	/**
	 * Show a Banner Ad.
	 * GarmeDexMediationBannerView view, String placementID, BannerPosition position
	 * @param view GarmeDexMediationBannerView to contain the banner ad. Ads will be added and removed from this view.
	 * @param placementID Optional parameter. Used to display ads from a certain placement.
	 * @param position Optional BannerPosition parameter. @see BannerPosition for available values.
	 */
	public static void showBanner(final GarmeDexMediationBannerView view, String placementID, BannerPosition position) {
		// Only the position is set; the size remains whatever the last showBanner call stored, not
		// necessarily BANNER_SIZE.
		GarmeDexMediationObject.BANNER_POSITION = position;
		GarmeDexMediationObject.INSTANCE.showBanner(view, placementID);
	}

	/**
	 * Show a Banner Ad.
	 *
	 * @param activity Activity needed by Garmedex to display the ad to the user.
	 * @param placementID Optional parameter. Used to display ads from a certain placement.
	 * @param position Optional BannerPosition parameter. @see BannerPosition for available values.
	 */
	public static void showBanner(final Activity activity, String placementID, BannerPosition position) {
		GarmeDexMediationObject.BANNER_POSITION = position;
		GarmeDexMediationObject.INSTANCE.showBanner(activity, placementID);
	}

	/**
	 * Show a Banner Ad using the default size and position.
	 * GarmeDexMediationBannerView view, String placementID
	 * @param view GarmeDexMediationBannerView to contain the banner ad. Ads will be added and removed from this view.
	 * @param placementID Optional parameter. Used to display ads from a certain placement.
	 */
	public static void showBanner(final GarmeDexMediationBannerView view, String placementID) {
		// Resets both values to this class's defaults, discarding any size or position an earlier
		// overload left behind.
		GarmeDexMediationObject.BANNER_SIZE = BANNER_SIZE;
		GarmeDexMediationObject.BANNER_POSITION = BANNER_POSITION;
		GarmeDexMediationObject.INSTANCE.showBanner(view, placementID);
	}

	/**
	 * Show a Banner Ad using the default size and position.
	 *
	 * @param activity Activity needed by Garmedex to display the ad to the user.
	 * @param placementID Optional parameter. Used to display ads from a certain placement.
	 */
	public static void showBanner(final Activity activity, String placementID) {
		// Resets both stored values to the defaults, as in the view overload above.
		GarmeDexMediationObject.BANNER_SIZE = BANNER_SIZE;
		GarmeDexMediationObject.BANNER_POSITION = BANNER_POSITION;
		GarmeDexMediationObject.INSTANCE.showBanner(activity, placementID);
	}

	// Hide



	/**
	 * Hide a Banner Ad.
	 *
	 * @param activity Activity needed by Garmedex to display the ad to the user.
	 */
	public static void hideBanner(Activity activity) {
		GarmeDexMediationObject.INSTANCE.hideBanner(activity);
	}

	/**
	 * Hide a Banner Ad.
	 *
	 * @param view GarmeDexMediationBannerView to contain the banner ad. Ads will be added and removed from this view.
	 */
	public static void hideBanner(GarmeDexMediationBannerView view) {
		GarmeDexMediationObject.INSTANCE.hideBanner(view);
	}

	/**
	 * Returns whether the SDK has been initialized.
	 */
	public static boolean isInitialized() {
		return GarmeDexMediationObject.INSTANCE.isInitialized();
	}

	/**
	 * Gets user consent for GDPR compliance.
	 *
	 * @return the current user consent status.
	 */
	public static boolean getUserConsent() {
		return GarmeDexMediationObject.INSTANCE.getUserConsent();
	}



	/**
	 * Sets user consent for GDPR compliance.
	 *
	 * @param userGaveConsent previously collected by a Consent Management Platform.
	 */
	public static void setUserConsent(final Activity activity, final boolean userGaveConsent) {
			GarmeDexMediationObject.INSTANCE.setUserConsent(activity, userGaveConsent);
	}

	/**
	 * Reports purchase event currently to Garmedex SDK
	 * @param price Price of the purchased item
	 * @param currency Three letter ISO 4217-Compliant currency code
	 * @param product Product ID, product category (ie, gems), or other product reference string
	 * @param transactionIdentifier Optional transaction identifier
	 */
	public static void purchaseEvent(Float price, String currency, String product, String transactionIdentifier) {

		// Quantity defaults to 1 for this overload.
		purchaseEvent(price, currency, product, 1, transactionIdentifier);
	}

	/**
	 * Reports purchase event currently to Garmedex SDK
	 * @param price Price of the purchased item
	 * @param currency Three letter ISO 4217-Compliant currency code
	 * @param product Product ID, product category (ie, gems), or other product reference string
	 * @param quantity Optional quantity of product purchased
	 * @param transactionIdentifier Optional transaction ID string
	 */
	public static void purchaseEvent(Float price, String currency, String product, Integer quantity, String transactionIdentifier){
		// Boxed Float and Integer arguments go through unchanged, so a null price or quantity is
		// not replaced with a default here.
		GarmeDexMediationObject.INSTANCE.purchaseEvent(price, currency, product, quantity, transactionIdentifier);
	}

	/**
	 * Adds a GarmeDexMediationListener to listen
	 * @param listener GarmeDexMediationListener to be added
	 */
	public static void addListener(GarmeDexMediationListener listener) {
		GarmeDexMediationObject.INSTANCE.addListener(listener);
	}

	/**
	 * Removes a GarmeDexMediationListener so it is no longer registered
	 * @param listener GarmeDexMediationListener to be removed
	 */
	public static void removeListener(GarmeDexMediationListener listener) {
		GarmeDexMediationObject.INSTANCE.removeListener(listener);
	}

	/**
	 * Remove all listeners currently added
	 */
	public static void clearListener() {
		GarmeDexMediationObject.INSTANCE.clearListener();
	}

	/**
	 * Set logging is turned on/off
	 *
	 * @param isEnabled true/false
	 */
	public static void setLogging(final boolean isEnabled) {
		GarmeDexMediationObject.INSTANCE.setLogging(isEnabled);
	}

	/**
	 * Set Autofetch
	 *
	 * @param isAutoCycle true/false
	 */
	public static void setAutoFetch(boolean isAutoCycle) {
		GarmeDexMediationObject.INSTANCE.setAutoFetch(isAutoCycle);
	}

	/**
	 * Get the Garmedex Mediation version
	 * @return The semantic version string.
	 */
	public static String getVersion() {
		return GarmeDexMediationObject.INSTANCE.getVersion();
	}

	public static String getVersionCode() {
		// Fixed literal, not read from GarmeDexMediationObject as getVersion() is, so changing the
		// released version means editing this number as well.
		return String.valueOf(212004);
	}

	/**
	 * Set Configs for Ad Placements
	 * @param rewardedVideoAdMap placements for rewarded video ads
	 */
	public static void setRewardedAdPlacements(ArrayList<String> rewardedVideoAdMap) {
		GarmeDexMediationObject.INSTANCE.setRewardedAdPlacements(rewardedVideoAdMap);
	}

	public static void setInterstitialAdPlacements(ArrayList<String> interstitialVideoAdMap) {
		GarmeDexMediationObject.INSTANCE.setInterstitialAdPlacements(interstitialVideoAdMap);
	}

	public static void setBannerAdPlacements(ArrayList<String> bannerAdMap) {
		GarmeDexMediationObject.INSTANCE.setBannerAdPlacements(bannerAdMap);
	}

	/**
	 * Sets the ad config params
	 * @param adConfigParams ad configuration to use
	 */
	public static void setAdConfigParams(AdConfigParams adConfigParams) {
		// Assigns the static field directly instead of going through INSTANCE; there is no null
		// check, and the new params apply to whatever reads the field next.
		GarmeDexMediationObject.adConfigParams = adConfigParams;
	}

	/**
	 * This method returns the boolean status whether the ad location provided is capped or not.
	 * @param location to check whether it is capped or not.
	 * @param adType to verify the location like interstitial
	 * @return capping status for the ad location.
	 */
	public static boolean isAdLocationCapped(String location, MediationType adType) {
		return GarmeDexMediationObject.INSTANCE.isAdLocationCapped(location, adType);
	}
}
