/*
 * Sends the mediation layer's backend calls: fetching and decrypting the mediation configuration,
 * asking about and reporting impression capping, and posting errors, placements and analytics
 * events. The sending methods build lists of name/value pairs, some carrying the Authorization
 * value and some carrying parameters or headers, and pass them to Network. Replies are turned into
 * a boolean or handed to NetworkUtils for parsing. AUTH is shared by every call that
 * authenticates, and it is also the AES key for the configuration. Most senders catch IOException,
 * so callers get a default result rather than an exception.
 */
package com.garmedex.mediationlayer.network;

import android.app.Activity;
import android.util.Base64;
import android.util.Pair;

import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.analytics.AnalyticsEvent;
import com.garmedex.mediationlayer.analytics.AnalyticsUtils;
import com.garmedex.mediationlayer.mediationadapters.models.Mediations;
import com.garmedex.mediationlayer.utils.AesCipher;
import com.garmedex.mediationlayer.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final public class Request {

    // Used both as the Authorization header value and as the AES key for the mediation config
    private static final String AUTH = "YOUR_API_AUTH_TOKEN";
    private static final String URL_BASE = "https://prod.adbackend.example/api";

    /**
     * These initializers call getUrlBase() while the class is being initialized; this works
     * because URL_BASE is a compile-time constant and is already set.
     */
    private static final String URL_SERVICE = getUrlBase() + "/cmediation";
    private static final String URL_CAPPING = getUrlBase() + "/mediation/allow-imp";
    private static final String URL_SEND_CAPPING = getUrlBase() + "/mediation/events";
    /**
     * This endpoint and URL_PLACEMENTS are absolute, so changing URL_BASE does not move them.
     */
    private static final String URL_ANALYTICS_AWS = "https://firehose.eu-west-1.amazonaws.com/";
    private static final String URL_ANALYTICS = getUrlBase() + "/app-event";
    private static final String URL_ERROR = getUrlBase() + "/waterfall-error-event";
    private static final String URL_PLACEMENTS = "https://panel.adbackend.example/api/app-ad-placements";


    private Request() {
        //no instance
    }

    /**
     * Maps a MediationType to the code string the backend expects, for example INTERSTITIAL
     * becomes "2". Any other type falls back to the string form of MediationType.UNKNOWN rather
     * than a digit.
     */
    private static String convertMeditationTypeToBackendType(MediationType mediationType) {
        switch (mediationType) {
            case BANNER:
                return "1";
            case INTERSTITIAL:
                return "2";
            case VIDEO:
                return "3";
            case REWARDED_VIDEO:
                return "4";
            default:
                return String.valueOf(MediationType.UNKNOWN);
        }
    }

    /**
     * Asks whether an impression is allowed for this app, format, location and analytics user id.
     * Boolean.valueOf accepts only a case-insensitive "true". A failed request leaves the response
     * as "", which yields false.
     */
    public static boolean getCapping(String apphash, MediationType meditationType, String adLocation) {
        List<Pair<String, String>> parameters = new ArrayList<>();
        List<Pair<String, String>> body = new ArrayList<>();

        body.add(new Pair<>("Authorization", AUTH));
        parameters.add(new Pair<>("apphash", apphash));
        parameters.add(new Pair<>("format", convertMeditationTypeToBackendType(meditationType)));
        parameters.add(new Pair<>("ad_location", adLocation));
        parameters.add(new Pair<>("user_id", Analytics.INSTANCE.getUserId()));
        String response = "";
        try {
            response = Network.doPostRequest(URL_CAPPING, body, parameters);
        } catch (IOException e) {
        }
        return Boolean.valueOf(response);
    }

    /**
     * When host is non-empty it is parsed directly as the configuration text and no request is
     * made. Otherwise the configuration is fetched and decrypted with AUTH. IOException, including
     * one from the UTF-8 encoding, propagates to the caller.
     */
    public static Mediations getMediations(String apphash, String host, Activity activity) throws IOException {
        List<Pair<String, String>> body = new ArrayList<>();

        // The apphash is encrypted with AUTH as the key, and its UTF-8 bytes are then
        // Base64-encoded with NO_WRAP so the value stays on a single line.
        String encryptedAuth = Base64.encodeToString(AesCipher.encrypt(apphash, AUTH).getBytes("UTF-8"), Base64.NO_WRAP);

        body.add(new Pair<>("Authorization", "mazinga " + encryptedAuth));
        body.add(new Pair<>("SDK-version", GarmeDexMediationObject.INSTANCE.getVersionCode()));
        body.add(new Pair<>("code-version", GarmeDexMediationObject.INSTANCE.getVersionCode()));
        body.addAll(AnalyticsUtils.INSTANCE.getDeviceRequestParams());

        String response = host.isEmpty() ? AesCipher.decrypt(AUTH, Network.doGetRequest(getUrlBase() + "/cmediation", apphash, body)) : host;
        return NetworkUtils.parseResponse(response, activity);
    }

    /**
     * Parses the configuration returned by Network.getStoredInfo instead of fetching it.
     */
    public static Mediations getMediationsStored(Activity activity) throws IOException {
        String response = Network.getStoredInfo(activity);
        return NetworkUtils.parseResponse(response, activity);
    }

    /**
     * jsonObject is the payload. The platform, the SDK version and the OS version prefixed with
     * "AND-" go in as headers, and a failed request is ignored.
     */
    public static void postError(String jsonObject, String version, String osVersion) {

        List<Pair<String, String>> body = new ArrayList<>();
        body.add(new Pair<>("Authorization", AUTH));

        List<Pair<String, String>> headers = new ArrayList<>();
        headers.add(new Pair<>("so", "ANDROID"));
        headers.add(new Pair<>("SDK-version", version));
        headers.add(new Pair<>("OS-version", "AND-" + osVersion));

        try {
            Network.doPostRequest(URL_ERROR, jsonObject, body, headers);
        } catch (IOException e) {
        }
    }

    /**
     * Every field travels as a parameter, with the fixed ones first and the caller's params after
     * them. params must not be null, because ArrayList.addAll throws on a null collection.
     */
    public static void postEvent(final MediationType meditationType, final int provider, final AnalyticsEvent event, final String version, final String waterfallUid, String tag, final List<Pair<String, String>> params) {

        List<Pair<String, String>> parameters = new ArrayList<>();
        parameters.add(new Pair<>("waterfall_uid", waterfallUid));
        parameters.add(new Pair<>("panel_v", version));
        parameters.add(new Pair<>("type", convertMeditationTypeToBackendType(meditationType)));
        parameters.add(new Pair<>("provider", String.valueOf(provider)));
        parameters.add(new Pair<>("event", String.valueOf(event.getType())));
        parameters.add(new Pair<>("tag", tag));
        parameters.addAll(params);
        try {
            Network.doPostAWS(URL_ANALYTICS_AWS, parameters);
        } catch (IOException e) {
        }
    }

    /**
     * placementsJson travels as the ad_placements header, while jsonObject is the request payload.
     */
    public static void postPlacements(String jsonObject, String placementsJson, String version) {
        List<Pair<String, String>> body = new ArrayList<>();
        body.add(new Pair<>("Authorization", AUTH));

        List<Pair<String, String>> headers = new ArrayList<>();
        headers.add(new Pair<>("so", "ANDROID"));
        headers.add(new Pair<>("SDK-version", version));
        headers.add(new Pair<>("ad_placements", placementsJson));

        try {
            Network.doPostRequest(URL_PLACEMENTS, jsonObject, body, headers);
        } catch (IOException e) {
        }
    }

    /**
     * Reports an impression using the mediation user id, unlike getCapping, which sends the
     * analytics user id. Boolean.parseBoolean returns true only for a case-insensitive "true", but
     * an IOException makes the result true.
     */
    public static boolean sendCapping(String apphash, MediationType meditationType, String adLocation) {
        List<Pair<String, String>> parameters = new ArrayList<>();
        List<Pair<String, String>> body = new ArrayList<>();
        boolean response;
        body.add(new Pair<>("Authorization", AUTH));
        parameters.add(new Pair<>("apphash", apphash));
        parameters.add(new Pair<>("format", convertMeditationTypeToBackendType(meditationType)));
        parameters.add(new Pair<>("ad_location", adLocation));
        parameters.add(new Pair<>("user_id", Analytics.INSTANCE.getMediationUserId()));
        try {
            String responseL =  Network.doPostRequestEvent(URL_SEND_CAPPING, body, parameters);
            Logger.INSTANCE.debug("Reached capping for  " + adLocation + " of type  "  + meditationType+" "+ responseL);
            response = Boolean.parseBoolean(responseL);

        } catch (IOException e) {
            response = true;
        }

        return response;
    }

    /**
     * Base for the relative endpoint fields and for the configuration fetch in getMediations.
     */
    public static String getUrlBase() {
        return URL_BASE;
    }
}
