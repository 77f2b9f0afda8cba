/*
 * Each notify method walks a copy-on-write list, so a listener may add or remove listeners during
 * a callback and the loop still sees the list as it stood when it began. The notify methods take
 * more than the listener interface carries. Only notifyOnShow passes premium on, inside an Info,
 * and rewarded and event never reach a listener.
 */
package com.garmedex.mediationlayer.delegates.base;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.delegates.GarmeDexMediationListener;
import com.garmedex.mediationlayer.mediationadapters.models.Info;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the layer's events to every listener added by the host app, on the caller's thread.
 */
public enum DelegateManager {
    INSTANCE;

    /**
     * Duplicates are kept: a listener added twice gets every event twice, and one remove drops
     * only its first occurrence.
     */
    private final List<GarmeDexMediationListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(GarmeDexMediationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GarmeDexMediationListener listener) {
        listeners.remove(listener);
    }

    public void clearListener() {
        listeners.clear();
    }

    public void notifyOnInit(boolean success) {
        for (GarmeDexMediationListener listener : listeners) listener.onInit(success);
    }

    public void notifyOnLoad(MediationType type, String name, boolean premium, String adLocation) {
        // Only the type reaches listeners, through onMediationTypeLoad.
        for (GarmeDexMediationListener listener : listeners) listener.onMediationTypeLoad(type);
    }

    public void notifyOnShow(MediationType type, String name, boolean premium, String adLocation) {
        // One map is built per call, and every listener's Info is built over that same map, e.g.
        // {premium=true}.
        HashMap<String, Object> info = new HashMap<>();
        info.put("premium", premium);
        for (GarmeDexMediationListener listener : listeners) listener.onShow(type, name, adLocation, new Info(info));
    }

    public void notifyOnClick(MediationType type, String name, boolean premium, String adLocation) {
        for (GarmeDexMediationListener listener : listeners) listener.onClick(type, name, adLocation);
    }

    public void notifyOnClose(MediationType type, String name, boolean premium, String adLocation, boolean rewarded) {
        for (GarmeDexMediationListener listener : listeners) listener.onClose(type, name, adLocation);
    }

    public void notifyOnReward(MediationType type, String name, boolean premium, String adLocation) {
        for (GarmeDexMediationListener listener : listeners) listener.onReward(type, name, adLocation);
    }

    public void notifyOnError(String name, String event, MediationType type, String message) {
        // Listeners get name and message joined by a space, e.g. "1008" and "timeout" give "1008
        // timeout", with an empty ad location.
        for (GarmeDexMediationListener listener : listeners) listener.onError(name + " " + message, type, "");
    }
}
