// Stand-in for the Google Mobile Ads SDK (AdMob; an outside ad service, not rebuilt here; see standin.AdNetworks): a reward.
package com.google.android.gms.ads.reward;

public class RewardItem {
    public final int amount;

    public RewardItem(int amount) {
        this.amount = amount;
    }
}
