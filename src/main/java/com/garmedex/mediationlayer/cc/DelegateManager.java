/*
 * Forwards ad lifecycle events (show, load, click, close, reward) to an optional AdsListener.
 * Every method skips a null listener and otherwise calls it synchronously on the caller's thread.
 * Callbacks from the Ads* load methods therefore run on their worker thread.
 */
package com.garmedex.mediationlayer.cc;

import com.garmedex.mediationlayer.MediationType;

/**
 * monitoring ads and call to listener * if there is one *
 */

enum  DelegateManager {
    INSTANCE;

    public void notifyOnShow(AdsListener listener, MediationType type) {
        if (listener != null) {
            listener.onShow(type);
        }
    }

    public void notifyOnLoad(AdsListener listener, MediationType type, boolean result) {
        if (listener != null) {
            listener.onLoad(type, result);
        }
    }

    public void notifyOnClick(AdsListener listener, MediationType type) {
        if (listener != null) {
            listener.onClick(type);
        }
    }

    public void notifyOnClose(AdsListener listener, MediationType type) {
          if (listener != null) {
            listener.onClose(type);
        }
    }

    public void notifyOnReward(AdsListener listener, MediationType type) {
        if (listener != null) {
            listener.onReward(type);
        }
    }

}
