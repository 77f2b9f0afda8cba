// Stand-in for the logger of the SafeDK SDK (an outside SDK, not rebuilt here) that the SDK writes
// its activity starts to: Android's log.
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
