/*
 * Singleton debug logger that writes to logcat under one tag, but only while its flag is on; the
 * flag is off by default.
 */
package com.garmedex.mediationlayer.cc;

/**
 * unified log to logcat
 */

public enum  AdsLogger {
    INSTANCE;

    public static final String TAG = "CustomAds";

    private boolean logging = false;

    private String makeString(Object[] strings) {
        StringBuilder builder = new StringBuilder();
        // Each argument is appended followed by a space, so d("No fill", 3) logs "No fill 3 ", and
        // a null argument appears as "null".
        for (Object s : strings) {
            builder.append(s);
            builder.append(" ");
        }
        return builder.toString();
    }

    public void d(Object ...message) {
        if (logging) {
            android.util.Log.d(TAG, makeString(message));
        }
    }

    public void setLogging(boolean logging) {
        if (logging){
             // The version line is written whenever logging is switched on, even if it was already
             // on.
             android.util.Log.d(TAG, "CustomAds version 2.12.4/212004");
        }
        this.logging = logging;
    }
}
