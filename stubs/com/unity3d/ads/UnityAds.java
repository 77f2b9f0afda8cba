// Stand-in for the Unity Ads SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): the SDK's entry; a game id is needed to load.
package com.unity3d.ads;

import android.app.Activity;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdNetworks;

/**
 * Holds the listeners, the placements loaded but not yet shown, and the game id; loads answer
 * through AdNetworks, and every show finishes COMPLETED, where the real SDK also reports skips and
 * errors.
 */
public class UnityAds {
    public enum PlacementState {
        READY,
        NOT_AVAILABLE,
        DISABLED,
        WAITING,
        NO_FILL
    }

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INVALID_ARGUMENT
    }

    private static final List<IUnityAdsListener> listeners = new CopyOnWriteArrayList<>();
    private static final Set<String> ready = ConcurrentHashMap.newKeySet();
    private static volatile String gameId;

    /**
     * Only records the id; testMode and loadEnabled are ignored here.
     */
    public static void initialize(Activity activity, String id, boolean testMode, boolean loadEnabled) {
        gameId = id;
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void load(final String placementId) {
        if (gameId == null || gameId.isEmpty()) {
            AdNetworks.post(0, () -> {
                for (IUnityAdsListener l : listeners) l.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "Unity Ads is not initialized: no game id");
            });
            return;
        }
        AdNetworks.load("unityads", placementId, () -> {
            ready.add(placementId);
            changed(placementId, PlacementState.READY);
            for (IUnityAdsListener l : listeners) l.onUnityAdsReady(placementId);
        }, () -> changed(placementId, PlacementState.NO_FILL));
    }

    private static void changed(String placementId, PlacementState state) {
        for (IUnityAdsListener l : listeners) {
            if (l instanceof IUnityAdsExtendedListener) {
                ((IUnityAdsExtendedListener) l).onUnityAdsPlacementStateChanged(placementId, PlacementState.WAITING, state);
            }
        }
    }

    public static void show(Activity activity, final String placementId) {
        ready.remove(placementId);
        AdNetworks.show("unityads", placementId, () -> {
            for (IUnityAdsListener l : listeners) l.onUnityAdsStart(placementId);
        }, null, () -> {
            for (IUnityAdsListener l : listeners) l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }
}
