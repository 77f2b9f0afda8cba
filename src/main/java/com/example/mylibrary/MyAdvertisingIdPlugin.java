package com.example.mylibrary;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class MyAdvertisingIdPlugin {

    private static final String TAG = "MyAdvertisingIdPlugin";

    /**
     * Returns the Advertising ID (GAID) or an error string.
     *
     * @param context Application or Activity context
     * @return GAID as String or error message
     */
    public static String getAdvertisingId(Context context) {
        Log.d(TAG, "Start Function...");

        try {
            Log.d(TAG, "Start Receiving Advertising Id...");
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            Log.d(TAG, "Advertiser Info = " + adInfo);
            return adInfo.getId();
        } catch (Exception e) {
            Log.e(TAG, "Error = " + e);
            return e.toString();
        }
    }
}
