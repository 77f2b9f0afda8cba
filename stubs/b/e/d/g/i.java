// Stand-in for the ironSource ad SDK, its obfuscated names kept (an outside ad service, not rebuilt here; see standin.AdNetworks): the demand-only interstitial listener.
package b.e.d.g;

import b.e.d.d.c_2;

public interface i {
    void onInterstitialAdReady(String instanceId);

    void onInterstitialAdLoadFailed(String instanceId, c_2 error);

    void onInterstitialAdOpened(String instanceId);

    void onInterstitialAdClosed(String instanceId);

    void onInterstitialAdShowFailed(String instanceId, c_2 error);

    void onInterstitialAdClicked(String instanceId);
}
