package com.garmedex.mediationlayer.delegates;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.mediationadapters.models.Info;

/**
 * The host app's callbacks; a listener overrides only the ones it needs. They may come from any
 * thread.
 */
public interface GarmeDexMediationListener {
    default void onInit(boolean success) {
    }

    default void onShow(MediationType type, String adProvider, String adLocation, Info info) {
    }

    default void onClick(MediationType type, String adProvider, String adLocation) {
    }

    default void onClose(MediationType type, String adProvider, String adLocation) {
    }

    default void onReward(MediationType type, String adProvider, String adLocation) {
    }

    default void onError(String description, MediationType type, String adLocation) {
    }

    default void onMediationTypeLoad(MediationType type) {
    }
}
