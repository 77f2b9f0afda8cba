package com.garmedex.mediationlayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.garmedex.mediationlayer.adlocations.AdLocationDataCreator;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.analytics.AnalyticsEvent;
import com.garmedex.mediationlayer.analytics.AnalyticsUtils;
import com.garmedex.mediationlayer.config.AdConfigParams;
import com.garmedex.mediationlayer.delegates.GarmeDexMediationListener;
import com.garmedex.mediationlayer.delegates.base.DelegateManager;
import com.garmedex.mediationlayer.mediationadapters.BannerMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.InterstitialMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.RewardedMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.base.MediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.mediationadapters.models.Mediations;
import com.garmedex.mediationlayer.mediationadapters.models.Rnd;
import com.garmedex.mediationlayer.network.Request;
import com.garmedex.mediationlayer.providers.base.BannerPosition;
import com.garmedex.mediationlayer.providers.base.BannerSize;
import com.garmedex.mediationlayer.providers.base.ClazzesMediation;
import com.garmedex.mediationlayer.providers.base.ProviderManager;
import com.garmedex.mediationlayer.providers.base.utils.ReflectionMediation;
import com.garmedex.mediationlayer.providers.extras.InterstitialProviderNoOp;
import com.garmedex.mediationlayer.test.views.GarmeDexMediationTestActivityView;
import com.garmedex.mediationlayer.utils.Logger;
import com.garmedex.mediationlayer.utils.MediationSharedPreferences;
import com.garmedex.mediationlayer.utils.PreConditions;
import com.garmedex.mediationlayer.utils.UserConsent;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Enum singleton: INSTANCE holds all mediation state for the process. It keeps an Activity
 * reference for its whole lifetime, which is why the static-field-leak lint warning is suppressed.
 */
public enum  GarmeDexMediationObject {
    @SuppressLint("StaticFieldLeak")
    INSTANCE;

    private static final String VERSION = "v2.12.4";
    private static final String VERSIONCODE = String.valueOf(212004);
    private static final boolean DEFAULT_AUTOFETCH = true;
    public static BannerSize BANNER_SIZE = BannerSize.SMART_BANNER;
    public static BannerPosition BANNER_POSITION = BannerPosition.BOTTOM;
    private static final int UNDEFINED = -1;
    public static AdConfigParams adConfigParams = new AdConfigParams.AdConfigParamsBuilder().build();

    private Activity activity;
    private boolean gdprApply = true;
    private volatile Mediations remoteMediations = new Mediations();
    private final BannerMediationAdapter bannerMediationAdapter = new BannerMediationAdapter();
    private final InterstitialMediationAdapter interstitialMediationAdapter = new InterstitialMediationAdapter();
    private final RewardedMediationAdapter rewardedMediationAdapter = new RewardedMediationAdapter();
    private final AdLocationDataCreator placementsData = new AdLocationDataCreator();
    private final MediationAdapter[] mediationAdapters =
            {bannerMediationAdapter, interstitialMediationAdapter, rewardedMediationAdapter};
    private MediationEventsHandler mediationEventsHandler;
    private volatile boolean initialized = false;
    private boolean autoFetch = DEFAULT_AUTOFETCH;
    private UserConsent userConsentObj= new UserConsent();


    /**
     * Retrieves the mediations data on a background thread and sets up the requested ad-units.
     * If the request fails, the stored mediations data is used instead.
     * @param activity
     * @param appId
     */
    private void getRemoteMediations(final Activity activity, final String appId, final GarmeDexMediation.AD_FORMAT... formats) {
        // The request runs on a new thread because Android does not allow network access on the
        // main thread. Listeners are therefore notified from this background thread, not the UI
        // thread.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            remoteMediations = Request.getMediations(appId, "", activity);
                            // Adapters are set up before initialized becomes true, so the public
                            // calls gated on initialized never see an adapter that has not been
                            // set up. The adapters' init calls are only posted to the main looper,
                            // so they may still be pending when initialized turns true.
                            setUpMediationAdapters(formats);
                            initialized = true;

                        } catch (IOException e) {
                            // If the live request fails, the error is reported and the stored
                            // mediations are loaded.
                            try {
                                Logger.INSTANCE.debug("Waterfall error");
                                Request.postError(appId, VERSION, Build.VERSION.SDK_INT + "");
                                remoteMediations = Request.getMediationsStored(activity);
                                setUpMediationAdapters(formats);
                                initialized = true;

                            } catch (IOException ex) {
                                // Initialization is reported as failed only when both the live and
                                // the stored request throw.
                                initialized = false;
                                ex.printStackTrace();
                            }
                        }
                        Logger.INSTANCE.D("Init:", initialized);
                        // Runs exactly once per request, whether it succeeded or failed.
                        DelegateManager.INSTANCE.notifyOnInit(initialized);
                    }
                }).start();
    }

    /**
     * This method is going to set all the data depending on the
     * format and initialize the required ad-units.
     *
     * @param formats for setting all the data to the required ad-units.
     */
    private synchronized void setUpMediationAdapters(GarmeDexMediation.AD_FORMAT... formats) {
        int loops = remoteMediations.getLoops();
        boolean waterFalls = remoteMediations.getWaterFalls();
        Rnd rnd = remoteMediations.isRnd();
        Map<String, HashMap<String, Object>> mediations = remoteMediations.getMediations();
        Logger.INSTANCE.debug("Mediation initiated");

        // This happens only on the first setup. One events handler is created and shared by all
        // three adapters, and later calls from init or requestWf reuse it. START is sent only at
        // this point.
        if (mediationEventsHandler == null) {
            Analytics.INSTANCE.send(new InterstitialProviderNoOp(), AnalyticsEvent.START);
            // INIT is sent only when the stored "executed" value equals 3, and the value is then
            // stored as 1.
            if (MediationSharedPreferences.getIntValue("executed", GarmeDexMediationObject.INSTANCE.getMediationActivity()) == 3) {
                Analytics.INSTANCE.send(new InterstitialProviderNoOp(), AnalyticsEvent.INIT);
                MediationSharedPreferences.storeInt("executed", 1, GarmeDexMediationObject.INSTANCE.getMediationActivity());
            }
            mediationEventsHandler = new MediationEventsHandler(bannerMediationAdapter, interstitialMediationAdapter, rewardedMediationAdapter);
        }
        // Each provider class is loaded by name and its singleton is fetched through its static
        // getInstance. The provider's "name" field, read from its superclass, is the key into the
        // remote mediations map. A provider with no entry gets a null config. Any exception skips
        // only that provider.
        for (String item : ClazzesMediation.getMediationsClazzes()) {
            try {
                Class clazz = Class.forName(item);
                Method m = clazz.getMethod("getInstance");
                final Object r = m.invoke(null);
                String name = (String) ReflectionMediation.getImp(r, r.getClass().getSuperclass(), "name");
                HashMap<String, Object> config = mediations.get(name);
                ((ProviderManager) r).config = config;

            } catch (Exception e) {
                //Providers that are not bundled with the app are skipped.
            }
        }

        // Each format is set up at most once, because the adapter's own initialized flag guards
        // repeated calls from init and requestWf.
        if (Arrays.asList(formats).contains(GarmeDexMediation.AD_FORMAT.INTERSTITIAL)) {
            if (!interstitialMediationAdapter.initialized) {
                interstitialMediationAdapter.setUp(
                        ClazzesMediation.getInterVideoClazzes(),
                        remoteMediations.getMediationInterstitials(),
                        rnd.getInterstitialRnd(),
                        loops, waterFalls, mediationEventsHandler);

                // setUp runs on the request thread, but init receives the Activity, so it is
                // posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        interstitialMediationAdapter.init(activity);
                        Logger.INSTANCE.debug("Interstitial initiated");
                    }
                });
            }
        }

        if (Arrays.asList(formats).contains(GarmeDexMediation.AD_FORMAT.REWARDED_VIDEO)) {
            if (!rewardedMediationAdapter.initialized) {
                rewardedMediationAdapter.setUp(
                        ClazzesMediation.getRewardedClazzes(),
                        remoteMediations.getMediationRewardedVideos(),
                        rnd.getRewardedRnd(),
                        loops, waterFalls, mediationEventsHandler);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        rewardedMediationAdapter.init(activity);
                        Logger.INSTANCE.debug("Rewarded initiated");
                    }
                });
            }
        }

        // Banners are only set up here; unlike the other two formats, no init is posted for them.
        if (Arrays.asList(formats).contains(GarmeDexMediation.AD_FORMAT.BANNER)) {
            if (!bannerMediationAdapter.initialized) {
                bannerMediationAdapter.setUp(
                        ClazzesMediation.getBannerClazzes(),
                        remoteMediations.getMediationBanners(),
                        rnd.getBannerRnd(),
                        loops, waterFalls, mediationEventsHandler);

                Logger.INSTANCE.debug("Banner initiated");
            }
        }
    }

    /**
     * Parses the given ad-units into a list of {@link Config} for the Mediation providers.
     */
    public static List<Config> getMediationConfigList(JSONArray adUnits) {
        List<Config> result = new ArrayList<>();
        for (int i = 0; i < adUnits.length(); i++) {
            try {
                JSONObject current = adUnits.getJSONObject(i);
                Iterator<String> iter = current.keys();
                HashMap<String, Object> params = new HashMap<>();
                int name = -1;
                while (iter.hasNext()) {
                    String key = iter.next();
                    String value = current.getString(key);
                    if ("name".equals(key)) {
                        name = Integer.parseInt(value);
                    } else {
                        params.put(key, value);
                    }
                }
                if (name != -1) {
                    result.add(new Config(name, params));
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * This method is going to be called internally depending on the ad format passed.
     * @param adapter
     * @param type
     * @param activity
     */
    private void internalFetch(MediationAdapter adapter, MediationType type, Activity activity) {
        // A fetch re-runs the adapter's init with the given activity.
        Logger.INSTANCE.d("Fetching " + type);
        adapter.init(activity);
    }

    /**
     * @param name delegate to add {@link GarmeDexMediationListener}
     */
    public void addListener(GarmeDexMediationListener name) {
        DelegateManager.INSTANCE.addListener(name);
    }

    public void clearListener() {
        DelegateManager.INSTANCE.clearListener();
    }

    /**
     * @return a reference of the {@link Activity}
     */
    public Activity getMediationActivity() {
        return activity;
    }

    /**
     * @return the user consent
     */
    public boolean getUserConsent() {
        return userConsentObj.isUserConsent();
    }

    /**
     * @return the SDK Version Code.
     */
    public String getVersionCode() {
        return VERSIONCODE;
    }

    /**
     * Hide a given {@link GarmeDexMediationBannerView}
     *
     * @param garmeDexMediationBannerView the banner to be hidden
     */
    public void hideBanner(final GarmeDexMediationBannerView garmeDexMediationBannerView) {
        // Before initialization this call does nothing beyond the precondition check. View.post
        // runs the hide on the UI thread.
        boolean result = initialized;
        PreConditions.checkInitialized(result);
        if (result) {
            PreConditions.check(garmeDexMediationBannerView);
            garmeDexMediationBannerView.post(new Runnable() {
                @Override
                public void run() {
                    bannerMediationAdapter.hide(garmeDexMediationBannerView);
                }
            });
        }
    }

    /**
     * This method is going to initialize the analytics and placements,
     * and retrieve the mediations data once the user consent has been set.
     * If already initialized, it sets up the given ad-units.
     * @param activity1 to init all the singles.
     * @param AppID to retrieve all the app params.
     * @param format required for inflate all the singles
     */
    public void init(final Activity activity1, final String AppID, final GarmeDexMediation.AD_FORMAT... format) {

            // Only the first call does the setup. Mediations are not requested here; the request
            // starts when the consent delegate fires. Until that request finishes, initialized
            // stays false, so a second call repeats this block and replaces the delegate. Once
            // initialized, a call only sets up the formats it is given.
            if (!INSTANCE.initialized) {
                PreConditions.check(activity1);
                // The activity is stored before the checks and analytics that follow. Later
                // fetches, setup and requestWf all use this stored activity.
                activity = activity1;

                PreConditions.checkAppId(AppID);
                Analytics.INSTANCE.init(activity1.getApplicationContext(), AppID);
                AnalyticsUtils.INSTANCE.init(activity1, this, format);

                // Placements are sent here, at the start of init.
                placementsData.sendPlacements(AppID, VERSION);
                if (userConsentObj==null){
                    userConsentObj=new UserConsent(new UserConsent.ConsentDelegate(){

                        @Override
                        public void consentSetted(Boolean aBoolean) {
                            getRemoteMediations(activity1, AppID, format);
                        }

                    });
                }else
                    userConsentObj.setDelegate(new UserConsent.ConsentDelegate(){

                        @Override
                        public void consentSetted(Boolean aBoolean) {
                            getRemoteMediations(activity1, AppID, format);
                        }
                    });


            }else
            setUpMediationAdapters(format);
    }

    /**
     * Method to start the test mode view
     *
     * @param activity        to start it from
     * @param AppID           passed to the test mode view
     */
    public void initTest(Activity activity, String AppID){
        GarmeDexMediationTestActivityView.start(activity,AppID,true,false,remoteMediations,bannerMediationAdapter,interstitialMediationAdapter,rewardedMediationAdapter);
    }

    /**
     * @param location The Ad location to check.
     * @param type     For checking the Ad Order,Rules and Limit for the current Ad Location.
     * @return if the current ad location is capped.
     */
    public boolean isAdLocationCapped(String location, MediationType type) {
        // Returns false, meaning not capped, both before initialization and for a type not listed
        // in the switch.
        boolean result=initialized;
        PreConditions.checkInitialized(initialized);
        if(result) {
            switch (type) {
                case BANNER:
                    return bannerMediationAdapter.isAdLocationCapped(location);
                case INTERSTITIAL:
                    return interstitialMediationAdapter.isAdLocationCapped(location);
                case REWARDED_VIDEO:
                    return rewardedMediationAdapter.isAdLocationCapped(location);
            }
        }else{
            return false;
        }
        return false;
    }

    /**
     * @param adType The Ad Type whose is going to be checked.
     * @return true if already there is an Ad loaded in the current MediationAdapter that internally
     * points the Ad that has being checked.
     */
    public boolean isAdTypeLoaded(MediationType adType) {
        // Banners always report loaded. For the other two types, when the ad is neither loaded,
        // fetching nor playing, a fetch is started as a side effect. The return value is the state
        // before that fetch, so the first call reports false.
        Boolean loaded = false;
        Boolean isFetching = false;
        Boolean isPlaying = false;
        boolean result = initialized;

        PreConditions.checkInitialized(result);
        if (result) {
            switch (adType) {
                case BANNER:
                    return true ;
                case INTERSTITIAL:
                    loaded = interstitialMediationAdapter.isLoaded();
                    isFetching = interstitialMediationAdapter.isFetching();
                    isPlaying = interstitialMediationAdapter.isPlaying();
                    break;
                case REWARDED_VIDEO:
                    loaded = rewardedMediationAdapter.isLoaded();
                    isFetching = rewardedMediationAdapter.isFetching();
                    isPlaying = rewardedMediationAdapter.isPlaying();
                    break;

            }

            if (!loaded && !isFetching && !isPlaying) {
                fetch(getMediationActivity(), adType);
            }
        }

        return loaded;
    }

    /**
     * @return whether GDPR applies
     */
    public boolean isGdprApply() {
        return gdprApply;
    }

    /**
     * @return whether the mediation has been initialized
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Method to call {@link MediationAdapter#pause()}
     */
    public void pause() {
        // Applies to all three adapters, whether or not their format was set up.
        for (MediationAdapter adapter : mediationAdapters) {
            adapter.pause();
        }
    }

    /**
     * @param revenue
     * @param currency
     * @param product_id
     * @param quantity
     * @param order_id
     */
    public void purchaseEvent (Float revenue, String currency, String product_id, Integer quantity, String order_id )
    {
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        // revenue and quantity must be non-null, since toString on null throws
        // NullPointerException. The other values are passed through as given.
        params.add(new Pair<String, String>("revenue", revenue.toString()));
        params.add(new Pair<String, String>("currency", currency));
        params.add(new Pair<String, String>("product_id", product_id));
        params.add(new Pair<String, String>("quantity", quantity.toString()));
        params.add(new Pair<String, String>("order_id", order_id));
        // The no-op interstitial provider is passed as the sender, the same way as for the START
        // and INIT events.
        Analytics.INSTANCE.send(new InterstitialProviderNoOp(),AnalyticsEvent.IAP,"",params);

    }

    /**
     * @param name
     */
    public void removeListener(GarmeDexMediationListener name) {
        DelegateManager.INSTANCE.removeListener(name);
    }

    public void requestWf(GarmeDexMediation.AD_FORMAT... format) {
        // The consent dialog is shown only when consent is not yet set and the stored
        // "info_consent" value equals "3". Otherwise consent is marked as set, granted only when
        // the stored value equals "1", and mediations are requested with the app id kept by
        // Analytics. It relies on an activity already stored by init or setUserConsent.
        if (!userConsentObj.isConsentSetted() && MediationSharedPreferences.getStringValue("info_consent",activity).equals("3")){
            userConsentObj.showDialogUserConsent(activity);
        }else {
            userConsentObj.setConsentSetted(true);
            userConsentObj.setUserConsent(MediationSharedPreferences.getStringValue("info_consent",activity).equals("1"), activity);
            getRemoteMediations(activity,Analytics.INSTANCE.getAppId(), format);
        }
    }

    /**
     * Method to call {@link MediationAdapter#resume()}
     */
    public void resume() {
        for (MediationAdapter adapter : mediationAdapters) {
            adapter.resume();
        }
    }

    /**
     * Stores the user preference for auto fetching.
     * @param autofetch
     */
    public void setAutoFetch(boolean autofetch) {
        this.autoFetch = autofetch;
    }

    /**
     * @param bannersAdData to be set for a better mediation adaption
     */
    public void setBannerAdPlacements(ArrayList<String> bannersAdData) {
        // Placements are accepted only while initialized is false; after that they are only
        // logged.
        if (!initialized)
            placementsData.setBannerAdPlacements(bannersAdData);
        else
            Logger.INSTANCE.D("GarmeDexMediation is already initialized, add the placements before");
    }

    /**
     * @param gdprApply
     */
    public void setGdprApply(boolean gdprApply) {
        this.gdprApply = gdprApply;
    }

    /**
     * @param interstitialAdData to be set for a better mediation adaption
     */
    public void setInterstitialAdPlacements(ArrayList<String> interstitialAdData) {
        if (!initialized)
            placementsData.setInterstitialAdPlacements(interstitialAdData);
        else
            Logger.INSTANCE.D("GarmeDexMediation is already initialized, add the placements before");
    }

    /**
     *
     * Method to set the LogCat tracer Mode
     *
     * @param flag to enable or disable the Logcat tracer
     */
    public void setLogging(boolean flag) {
        Logger.INSTANCE.setLogging(flag);
    }

    /**
     * @param rewardedAdData to be set for a better mediation adaption
     */
    public void setRewardedAdPlacements(ArrayList<String> rewardedAdData) {
        if (!initialized)
            placementsData.setRewardedAdPlacements(rewardedAdData);
        else
            Logger.INSTANCE.D("GarmeDexMediation is already initialized, add the placements before");
    }

    /**
     * @param userConsent
     */
    public void setUserConsent(boolean userConsent) {
        // Uses the activity stored by init or by an earlier setUserConsent call.
        setUserConsent(activity,userConsent);
    }

    /**
     * This method is going to store the given user consent
     * and send it to all the adnetworks.
     *
     * @param activity to store the consent
     */

    public void setUserConsent(Activity activity, boolean userConsent) {
        if (userConsentObj==null)
            userConsentObj=new UserConsent();

        // Replaces the stored activity that later setup, fetches and requestWf use.
        this.activity=activity;
        userConsentObj.setConsentSetted(true);
        userConsentObj.setUserConsent(userConsent,activity);

        // The consent is pushed to every provider class that is bundled. Providers that cannot be
        // accessed or instantiated are skipped silently, the same as missing ones.
        for (String item : ClazzesMediation.getMediationsClazzes()) {
            ProviderManager r = null;
            try {
                r = (ProviderManager)ReflectionMediation.getClass(item);
                r.setUserConsent(userConsent);
            } catch (ClassNotFoundException e) {
                //Adnetworks that are not bundled with the app are skipped.
            } catch (IllegalAccessException e) {
            } catch (InstantiationException e) {
            }
        }
    }

    /**
     * Method to hide the banner shown in the given activity.
     */
    public void hideBanner(final Activity activity) {
        boolean result = initialized;
        PreConditions.checkInitialized(result);
        if (result) {
            PreConditions.check(activity);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerMediationAdapter.hide(activity);
                }
            });
        }
    }

    /**
     * Show a banner in a given {@link GarmeDexMediationBannerView}
     *
     * @param garmeDexMediationBannerView the view to show the banner in
     * @param extra the Ad location
     */
    public void showBanner(final GarmeDexMediationBannerView garmeDexMediationBannerView, final String extra) {
        boolean result = initialized;
        PreConditions.checkInitialized(result);
        if (result) {
            PreConditions.check(garmeDexMediationBannerView);
            garmeDexMediationBannerView.post(new Runnable() {
                @Override
                public void run() {
                    // The ad location is resolved inside the posted runnable, on the UI thread,
                    // just before showing.
                    String adLocation = PreConditions.checkAdLocation(extra);
                    bannerMediationAdapter.show(garmeDexMediationBannerView, adLocation);
                }
            });
        }
    }

    /**
     * Method to show a banner in the given activity.
     * @param activity2
     * @param extra
     */
    public void showBanner(final Activity activity2, final String extra) {
        boolean result = initialized;
        PreConditions.checkInitialized(result);
        if (result) {
            PreConditions.check(activity2);
            // runOnUiThread runs the show at once when already on the UI thread, and posts it
            // otherwise.
            activity2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String adLocation = PreConditions.checkAdLocation(extra);
                    bannerMediationAdapter.show(activity2, adLocation);
                }
            });
        }
    }

    /**
     * @param activity1 for the MediationAdapter show
     * @param location for the Ad Order and Ad Rules.
     */
    public void showInterstitial(Activity activity1, String location) {
        boolean result = initialized;
        PreConditions.checkInitialized(result);
        if (result) {
            PreConditions.check(activity1);
            String adLocation = PreConditions.checkAdLocation(location);
            // Unlike banners, interstitials are shown on the caller's thread, without posting.
            interstitialMediationAdapter.show(activity1, adLocation);
        }
    }

    /**
     * @param activity1 for the MediationAdapter show
     * @param location for the Ad Order and Ad Rules.
     */
    public void showRewardedVideo(Activity activity1, String location) {
        boolean result = initialized;
        PreConditions.checkInitialized(result);
        if (result) {
            PreConditions.check(activity1);
            String adLocation = PreConditions.checkAdLocation(location);
            rewardedMediationAdapter.show(activity1,adLocation);
        }
    }

    /**
     * Method to retrieve the GarmeDex SDK version.
     *
     * @return the SDK version
     */
    public String getVersion(){
        return  VERSION;
    }

    /**
     * Method to fetch the required Ad format depending on {@link MediationType}
     * @param activity1
     * @param type
     */
    private void fetch(Activity activity1, MediationType type) {

        // Repeats the initialized check because isAdTypeLoaded can reach this path.
        boolean result = initialized;
        PreConditions.checkInitialized(result);
        if (result) {
            switch (type) {
                case BANNER:
                    internalFetch(bannerMediationAdapter, MediationType.BANNER, activity1);
                    break;
                case INTERSTITIAL:
                    internalFetch(interstitialMediationAdapter, MediationType.INTERSTITIAL, activity1);
                    break;
                case REWARDED_VIDEO:
                    internalFetch(rewardedMediationAdapter, MediationType.REWARDED_VIDEO, activity1);
                    break;
            }
        }
    }
}
