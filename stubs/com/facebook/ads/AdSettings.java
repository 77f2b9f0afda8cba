// Stand-in for the Facebook Audience Network ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): the SDK's debug settings.
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdSettings {
    public static final List<String> testDevices = new ArrayList<>();

    public static void turnOnSDKDebugger(Context context) {
    }

    public static void addTestDevice(String device) {
        testDevices.add(device);
    }
}
