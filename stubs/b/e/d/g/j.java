// Stand-in for the ironSource ad SDK, its obfuscated names kept (an outside ad service, not rebuilt here; see standin.AdNetworks): the demand-only rewarded video listener.
package b.e.d.g;

import b.e.d.d.c_2;

public interface j {
    void onRewardedVideoAdLoadSuccess(String instanceId);

    void onRewardedVideoAdLoadFailed(String instanceId, c_2 error);

    void onRewardedVideoAdOpened(String instanceId);

    void onRewardedVideoAdClosed(String instanceId);

    void onRewardedVideoAdShowFailed(String instanceId, c_2 error);

    void onRewardedVideoAdClicked(String instanceId);

    void onRewardedVideoAdRewarded(String instanceId);
}
