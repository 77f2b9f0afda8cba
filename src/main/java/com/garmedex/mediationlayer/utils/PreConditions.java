/*
 * Static argument guards. The check methods throw IllegalArgumentException on null or empty input.
 * checkInitialized only logs and returns its flag, and checkAdLocation maps null or empty to "".
 */
package com.garmedex.mediationlayer.utils;

import android.app.Activity;

import com.garmedex.mediationlayer.GarmeDexMediationBannerView;

public final class PreConditions {
    public static void check(Activity context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must be NOT null");
        }
    }

    public static void check(GarmeDexMediationBannerView bannerView) {
        if (bannerView == null) {
            throw new IllegalArgumentException("One or more arguments are NULL");
        }
    }

    public static boolean isEmptyOrNull(String someString) {
        return someString == null || someString.length() == 0;
    }

    public static void checkAppId(String id) {
        if (isEmptyOrNull(id)) {
            throw new IllegalArgumentException("id cannot be empty");
        }
    }

    /**
     * Never throws, so callers must test the returned flag themselves to stop work before
     * initialization.
     */
    public static boolean checkInitialized(boolean isInitialized) {
        if (!isInitialized) {
            Logger.INSTANCE.D("GarmeDexMediation hasn't been initialized yet");
        }
        return isInitialized;
    }

    public static String checkAdLocation(String adLocation) {
        return isEmptyOrNull(adLocation) ? "" : adLocation;
    }
}
