// Stand-in for the Vungle ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): the SDK's entry. Every play is watched to its end and rewarded.
package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.error.VungleException;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.AdNetworks;

/**
 * Init always succeeds after one main-thread post, whatever the app id, where the real SDK can
 * report failure; each play starts, is rewarded and ends completed.
 */
public class Vungle {
    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }

    private static final Set<String> cached = ConcurrentHashMap.newKeySet();
    private static volatile boolean initialized;
    public static volatile Consent consent;

    public static void init(String appId, Context context, final InitCallback callback) {
        AdNetworks.post(0, () -> {
            initialized = true;
            callback.onSuccess();
        });
    }

    public static void updateConsentStatus(Consent status, String version) {
        consent = status;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean canPlayAd(String placementId) {
        return cached.contains(placementId);
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        AdNetworks.load("vungle", placementId, () -> {
            cached.add(placementId);
            callback.onAdLoad(placementId);
        }, () -> callback.onError(placementId, new VungleException(VungleException.NO_SERVE, "No ad to serve")));
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        cached.remove(placementId);
        AdNetworks.show("vungle", placementId, () -> callback.onAdStart(placementId), () -> callback.onAdRewarded(placementId),
                () -> callback.onAdEnd(placementId, true, false));
    }
}
