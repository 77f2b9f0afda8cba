package com.garmedex.mediationlayer.cc;

import com.garmedex.mediationlayer.MediationType;

/**
 * Callbacks of the ads of this package; a listener overrides only the ones it needs.
 */
public interface AdsListener {
    default void onShow(MediationType type) {
    }

    default void onLoad(MediationType type, boolean loaded) {
    }

    default void onClick(MediationType type) {
    }

    default void onClose(MediationType type) {
    }

    default void onReward(MediationType type) {
    }
}
