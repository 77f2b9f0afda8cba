/*
 * Helpers shared by the ad views and the network code. They pick reference banner sizes from the
 * screen width in dp and read JSON fields with a default for absent keys. They also open landing
 * URLs and fire an ad's tracking pixels one after another through Network.sendPixel.
 */
package com.garmedex.mediationlayer.cc;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Set of auxiliary methods
 */

final class Utils {

    private static final int BANNER_WIDTH_NORMAL = 320;
    private static final int BANNER_HEIGHT_NORMAL = 50;
    private static final int BANNER_HEIGHT_LARGE = 90;
    private static final int BANNER_WIDTH_LARGE = 728;

    private Utils() {
    }

    /**
     * Uses the system display metrics, converting the width to dp before comparing against 728.
     */
    private static boolean isScreenWidthLarge() {
        // For example, 1080 px at density 3.0 is 360 dp, below 728, so the normal size applies;
        // 2048 px at density 2.0 is 1024 dp and selects the large size.
        return Resources.getSystem().getDisplayMetrics().widthPixels / Resources.getSystem().getDisplayMetrics().density >= BANNER_WIDTH_LARGE;
    }

    /**
     * Width and height always come as a pair: 728x90 when the screen is at least 728 dp wide,
     * 320x50 otherwise.
     */
    static int getScreenOrientatedWidth() {
        return isScreenWidthLarge() ? BANNER_WIDTH_LARGE : BANNER_WIDTH_NORMAL;
    }

    static int getScreenOrientatedHeight() {
        return isScreenWidthLarge() ? BANNER_HEIGHT_LARGE : BANNER_HEIGHT_NORMAL;
    }



    static Float getJSONFloatValue(JSONObject json, String key) throws JSONException {
        // The value is read as a string and parsed, so both 1.5 and "1.5" work through Android's
        // coercing getString. An absent key gives -1, and a non-numeric value throws
        // NumberFormatException.
        return json.has(key) ? Float.parseFloat(json.getString(key)) : -1;
    }


    static String getJSONStringValue(JSONObject json, String key) throws JSONException {
        return json.has(key) ? json.getString(key) : "";
    }

    static int getJSONIntValue(JSONObject json, String key) throws JSONException {
        // An absent key gives -1; a present value that cannot be coerced to a number makes getInt
        // throw JSONException.
        return json.has(key) ? json.getInt(key) : -1;
    }


    static void makeClick(final Context context, final AdInfo adInfo, final String landingUrl, AdsListener listener) {
        // A null or empty URL does nothing.
        if (!TextUtils.isEmpty(landingUrl)) {
            // Any other exception, including ActivityNotFoundException from the second attempt, is
            // swallowed silently.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl));
                // NEW_TASK lets the intent be started from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The stock browser package is tried first; if it is missing, the package is
                // cleared so that any app that handles the URL can open it.
                intent.setPackage("com.android.browser");
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    intent.setPackage(null);
                    context.startActivity(intent);
                }
            } catch (Exception ignore) {
            }
        }
    }

    static void sendPixels(AdInfo adInfo) {

        // A null AdInfo or an empty pixel array sends nothing.
        if ((adInfo == null) || (adInfo.getPixels().length <= 0)) {
            return;
        }

        for (String pixel : adInfo.getPixels()) {
            // Each pixel is requested in turn, and each request blocks the calling thread until
            // its status is read.
            Network.sendPixel(pixel);
        }
    }
}
