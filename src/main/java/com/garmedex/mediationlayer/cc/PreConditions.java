/*
 * Guards the public load and show entry points. Each check writes a debug line and returns false
 * when its argument is unusable. The lines go straight to android.util.Log under AdsLogger.TAG, so
 * they appear even while AdsLogger's own flag is off.
 */
package com.garmedex.mediationlayer.cc;

import android.app.Activity;
import android.content.Context;

import com.garmedex.mediationlayer.MediationType;

/**
 * Check for input parameters.
 */

final class PreConditions {

    static boolean checkContext(Context context) {
        if (context == null) {
            android.util.Log.d(AdsLogger.TAG ,"Context must be NOT null");
            return false;
        }
        return true;
    }

    static boolean checkActivity(Activity activity) {
        if (activity == null) {
            android.util.Log.d(AdsLogger.TAG ,"Context must be NOT null");
            return false;
        }
        return true;
    }


    static boolean checkAdConfig(AdConfig adConfig, MediationType type) {
        if (adConfig == null) {
            android.util.Log.d(AdsLogger.TAG ,"One or more arguments are NULL");
            return false;
        }
        // The type must match exactly, so, for example, an interstitial config passed to a video
        // ad's load is refused.
        if (adConfig.getType() != type) {
            android.util.Log.d(AdsLogger.TAG ,"AdConfig has wrong AdType");
            return false;
        }
        return true;
    }
}
