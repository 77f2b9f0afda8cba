// Stand-in for the myTarget ad SDK, its obfuscated names kept (an outside ad service, not rebuilt here; see standin.AdNetworks): a full-screen ad (interstitial or rewarded, by slot).
package com.my.target.ads;

import android.content.Context;

import standin.AdNetworks;

public class c_2 {
    /** The ad's listener. */
    public interface a_2 {
        void onLoad(c_2 ad);

        void onNoAd(String reason, c_2 ad);

        void onDisplay(c_2 ad);

        void onDismiss(c_2 ad);

        void onVideoCompleted(c_2 ad);

        void onClick(c_2 ad);
    }

    private final int slotId;
    private a_2 listener;

    public c_2(int slotId, Context context) {
        this.slotId = slotId;
    }

    /** Sets the listener. */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Loads. */
    public void e() {
        AdNetworks.load("mytarget", "slot " + slotId, () -> listener.onLoad(this), () -> listener.onNoAd("No ad", this));
    }

    /** Shows: the video plays to its end. */
    public void f() {
        AdNetworks.show("mytarget", "slot " + slotId, () -> listener.onDisplay(this), () -> listener.onVideoCompleted(this),
                () -> listener.onDismiss(this));
    }
}
