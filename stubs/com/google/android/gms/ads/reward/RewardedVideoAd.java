// Stand-in for the Google Mobile Ads SDK (AdMob; an outside ad service, not rebuilt here; see standin.AdNetworks): a rewarded video ad.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

import standin.AdNetworks;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private String unit;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String unitId, AdRequest request) {
        unit = unitId;
        AdNetworks.load("admob", unitId, () -> listener.onRewardedVideoAdLoaded(),
                () -> listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
    }

    public void show() {
        AdNetworks.show("admob", unit, () -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
        }, () -> {
            listener.onRewardedVideoCompleted();
            listener.onRewarded(new RewardItem(1));
        }, () -> listener.onRewardedVideoAdClosed());
    }
}
