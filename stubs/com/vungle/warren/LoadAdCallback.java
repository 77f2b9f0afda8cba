// Stand-in for the Vungle ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): a load's listener.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, VungleException exception);
}
