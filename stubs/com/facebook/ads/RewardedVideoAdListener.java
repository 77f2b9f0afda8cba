// Stand-in for the Facebook Audience Network ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): a rewarded video's listener.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
