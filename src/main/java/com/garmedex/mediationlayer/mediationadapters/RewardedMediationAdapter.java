/*
 * Ties MediationAdapter to RewardedProvider. Providers are built through the base
 * internalGetMediation with a new ReflectionMediationAdapter, and show passes REWARDED_VIDEO to
 * internalShow.
 */
package com.garmedex.mediationlayer.mediationadapters;

import android.app.Activity;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.mediationadapters.base.MediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.base.ReflectionMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.RewardedProvider;

import java.util.List;

public final class RewardedMediationAdapter extends MediationAdapter<RewardedProvider> {

  public List<RewardedProvider> internalGetMediation(String[] names, List<Config> list) {
    // A fresh ReflectionMediationAdapter per call, so nothing is kept here between calls.
    return internalGetMediation(new ReflectionMediationAdapter(), names, list);
  }

  public void show(Activity activity, String adLocation) {
    internalShow(activity, adLocation, MediationType.REWARDED_VIDEO);
  }
}
