// Stand-in for the Vungle ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): initialization's listener.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface InitCallback {
    void onSuccess();

    void onError(VungleException exception);

    void onAutoCacheAdAvailable(String placementId);
}
