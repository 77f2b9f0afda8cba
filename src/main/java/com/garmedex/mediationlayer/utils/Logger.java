/*
 * A single enum instance writes log lines to Logcat and to an optional listener. D always logs, d
 * logs only while logging is enabled, and debug logs only when the host package name contains one
 * of the fixed substrings, at info level under a separate tag.
 */
package com.garmedex.mediationlayer.utils;

import android.util.Log;

import com.garmedex.mediationlayer.GarmeDexMediationObject;

public enum Logger {

    INSTANCE;

    private static final String TAG = "GarmeDexMediation";
    private static final String TAGDEBUG = "GarmeDexMediationDebug";

    private LoggerDelegate listener;
    private boolean logging = false;

    private String makeString(Object[] value) {
        StringBuilder logString = new StringBuilder();
        for (Object item : value) {
            // A space follows each item that is neither null nor blank; for the items a, null and
            // b the builder holds "a nullb " and the trimmed result is "a nullb".
            logString.append(item).append(item == null || item.toString().trim().isEmpty() ? "" : " ");
        }
        return logString.toString().trim();
    }

    public void D(Object... value) {
        String stringToLog = makeString(value);
        Log.d(TAG, stringToLog);
        // Copying the field into a local means a clearListener call between the null check and the
        // call cannot make this throw.
        LoggerDelegate listener = this.listener;
        if (listener != null) {
            listener.d(stringToLog);
        }
    }

    public void clearListener() {
        listener = null;
    }

    public void d(Object... value) {
        if (logging) {
            String stringToLog = makeString(value);
            Log.d(TAG, stringToLog);
            LoggerDelegate listener = this.listener;
            if (listener != null) {
                listener.d(stringToLog);
            }
        }
    }

    public void debug(Object... value) {
        if(  GarmeDexMediationObject.INSTANCE.getMediationActivity().getPackageName().contains("garmedex.mediationunity") || GarmeDexMediationObject.INSTANCE.getMediationActivity().getPackageName().contains("garmedex.mediation") || GarmeDexMediationObject.INSTANCE.getMediationActivity().getPackageName().contains("aceblocksuperbikes") ) {
                String stringToLog = makeString(value);
                Log.i(TAGDEBUG, stringToLog);
                LoggerDelegate listener = this.listener;
                if (listener != null) {
                    listener.d(stringToLog);
                }
        }
    }

    public boolean isLogging() {
        return logging;
    }

    public void setListener(LoggerDelegate listener) {
        this.listener = listener;
    }

    public void setLogging(boolean logging) {
        if (logging) {
            // The version banner is printed only when logging is being turned on.
            Log.d(TAG, "GarmeDexMediation version " + "2.12.4" + "/" + "212004");
        }
        this.logging = logging;
    }

    public interface LoggerDelegate {
        void d(String value);
    }
}
