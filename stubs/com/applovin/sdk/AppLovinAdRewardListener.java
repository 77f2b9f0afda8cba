// Stand-in for the AppLovin ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): a listener.
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad, Map response);
    void userOverQuota(AppLovinAd ad, Map response);
    void userRewardRejected(AppLovinAd ad, Map response);
    void validationRequestFailed(AppLovinAd ad, int errorCode);
}
