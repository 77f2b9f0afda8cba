/*
 * Collects device, app and consent values as ordered name/value pairs for server requests.
 * getDeviceParams starts from getWFParams, so the consent entries sit at the front of its list,
 * and checkInfoDeviceChanged relies on that position when it blanks user_id.
 * checkInfoDeviceChanged also compares the current consent values with the ones stored in
 * MediationSharedPreferences, adds a change marker when they differ, and stores the new values for
 * the next call.
 */
package com.garmedex.mediationlayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.analytics.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds key/value request parameters for the device, the app and the consent state. Most getters
 * read the activity from GarmeDexMediationObject rather than from the field.
 */
@SuppressWarnings("SpellCheckingInspection")
public class DeviceInfo {

    /**
     * getWFParams is the only method that reads this field.
     */
    private Activity activity;

    public DeviceInfo (Activity activity) {
        this.activity = activity;
    }

    /** Update data **/

    private String getAppVersion() {
        String appVersion = "";
        ContextWrapper context = GarmeDexMediationObject.INSTANCE.getMediationActivity();
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Formats the version as name(code), for example 2.3(23), and stays empty if the
            // package is not found.
            appVersion = info.versionName + "(" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    private String getNet() {
        String net = "";

        ConnectivityManager connectivityManager = (ConnectivityManager) GarmeDexMediationObject.INSTANCE.getMediationActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            // getActiveNetworkInfo returns null when there is no active network; the caught
            // NullPointerException then leaves net empty, and otherwise the network's type name is
            // used.
            net = connectivityManager.getActiveNetworkInfo().getTypeName();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return net;
    }

    private double getScreenSizeDiagonal() {
        DisplayMetrics dm = new DisplayMetrics();
        GarmeDexMediationObject.INSTANCE.getMediationActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Pixels divided by dots per inch give each side in inches, so the result is the diagonal
        // in inches; for 1080x1920 at 480 dpi on both axes the sides are 2.25 and 4, and
        // sqrt(5.0625 + 16) is about 4.59.
        double x = Math.pow((double) dm.widthPixels / (double) dm.xdpi, 2);
        double y = Math.pow((double) dm.heightPixels / (double) dm.ydpi, 2);
        double screenSize = Math.sqrt(x + y);

        return screenSize;
    }

    public static boolean screenIsPortrait() {
        return GarmeDexMediationObject.INSTANCE.getMediationActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** GDPR things **/

    public List<Pair<String, String>> checkInfoDeviceChanged(List<Pair<String, String>> params, Activity activity) {


        String userId = AnalyticsUtils.INSTANCE.getUserId();


        boolean infoConsent = GarmeDexMediationObject.INSTANCE.getUserConsent();
        String info_consent = infoConsent ? "1" : "0";

        // lat is "1" when internalIsPlayTrackingEnabled returns true and "0" otherwise.
        boolean infoConsentLimited = AnalyticsUtils.INSTANCE.internalIsPlayTrackingEnabled(activity);
        String lat = infoConsentLimited ? "1" : "0";


        String last_ad_id = MediationSharedPreferences.getStringValue("ad_id", activity);
        // When the current ad_id differs from the stored one, the user_id entry is blanked for
        // this request.
        if (!last_ad_id.equals(userId)) {
            // Expects the getWFParams layout at the start of params and at least 4 entries. Index
            // 3 is user_id only if a stored lmluser_id exists; otherwise it is gdpr_apply, which
            // is kept.
            if ("user_id".equals(params.get(3).first)) {
                params.set(3, new Pair<>("user_id", ""));
            }
        }
        String infoconsent = MediationSharedPreferences.getStringValue("info_consent_before", activity);
        String lat_before = MediationSharedPreferences.getStringValue("lat", activity);
        // The lat key is rewritten at the end of every call, so lat_before holds the previous
        // call's value, whereas info_consent_before is rewritten only here, when a change is
        // reported.
        if (!infoconsent.equals(info_consent) || !lat_before.equals(lat)) {
            params.add(new Pair<>("modified","1"));
            MediationSharedPreferences.storeString("info_consent_before", info_consent, activity);
        }

        // An empty ad_id is never stored, so the previous value remains the baseline for the next
        // comparison.
        if (userId.length() > 0){
            MediationSharedPreferences.storeString("ad_id", userId, activity);
        }

        MediationSharedPreferences.storeString("info_consent", info_consent, activity);
        MediationSharedPreferences.storeString("lat", lat, activity);

        return params;
    }

    /** Getters **/

    public List<Pair<String, String>> getDeviceParams() {
        List<Pair<String, String>> params = new ArrayList<>();
        // The consent entries go first so their positions stay fixed in the combined list, which
        // the index 3 check in checkInfoDeviceChanged depends on.
        params.addAll(getWFParams());

        params.add(new Pair<>("so", "ANDROID"));
        params.add(new Pair<>("os_version", Build.VERSION.RELEASE + ""));
        params.add(new Pair<>("api_level", Build.VERSION.SDK_INT + ""));
        params.add(new Pair<>("dm", Build.MODEL));
        params.add(new Pair<>("dmake", Build.MANUFACTURER));
        params.add(new Pair<>("di", System.getProperty("http.agent")));
        params.add(new Pair<>("ssd", getScreenSizeDiagonal() + ""));
        params.add(new Pair<>("dpi", GarmeDexMediationObject.INSTANCE.getMediationActivity().getResources().getDisplayMetrics().densityDpi + ""));
        params.add(new Pair<>("net", getNet()));
        params.add(new Pair<>("hl", Locale.getDefault().getDisplayLanguage()));
        params.add(new Pair<>("sdk_version", GarmeDexMediationObject.INSTANCE.getVersionCode()));
        params.add(new Pair<>("app_v", getAppVersion()));
        params.add(new Pair<>("bundle_id", GarmeDexMediationObject.INSTANCE.getMediationActivity().getPackageName()));
        params.add(new Pair<>("appHash", Analytics.INSTANCE.getAppId()));

        return params;
    }




    public String getUserId(Activity activity) {
      // Reads the same preference key that getWFParams sends as user_id.
      return MediationSharedPreferences.getStringValue("lmluser_id", activity);

    }


    public List<Pair<String, String>> getWFParams() {
        List<Pair<String, String>> params = new ArrayList<>();

        // get gdpr info
        params.add(new Pair<>("ad_id", AnalyticsUtils.INSTANCE.getUserId()));
        params.add(new Pair<>("lat", AnalyticsUtils.INSTANCE.internalIsPlayTrackingEnabled(activity) ? "1" : "0"));
        params.add(new Pair<>("gdpr_consent", GarmeDexMediationObject.INSTANCE.getUserConsent() ? "1" : "0"));
        if(!MediationSharedPreferences.getStringValue("lmluser_id", activity).isEmpty()) {
            params.add(new Pair<>("user_id", MediationSharedPreferences.getStringValue("lmluser_id", activity)));
        }

        // GDPR params
        params.add(new Pair<>("gdpr_apply", "1"));
        return params;
    }
}
