// Stand-in for the myTarget ad SDK, its obfuscated names kept (an outside ad service, not rebuilt here; see standin.AdNetworks): a banner view: a solid strip once loaded.
package com.my.target.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import standin.AdNetworks;

public class MyTargetView extends FrameLayout {
    /** The banner's listener. */
    public interface a_2 {
        void onLoad(MyTargetView view);

        void onNoAd(String reason, MyTargetView view);

        void onShow(MyTargetView view);

        void onClick(MyTargetView view);
    }

    private a_2 listener;
    private int slotId;

    public MyTargetView(Context context) {
        super(context);
    }

    public void setListener(a_2 listener) {
        this.listener = listener;
        setOnClickListener(v -> this.listener.onClick(this));
    }

    /** Sets the slot and the size (0: 320x50, 2: 728x90). */
    public void a(int slotId, int size) {
        this.slotId = slotId;
        setMinimumWidth(size == 2 ? 728 : 320);
        setMinimumHeight(size == 2 ? 90 : 50);
    }

    /** Loads. */
    public void b() {
        AdNetworks.load("mytarget", "slot " + slotId, () -> {
            setBackgroundColor(Color.rgb(0xD8, 0x43, 0x15));
            listener.onLoad(this);
        }, () -> listener.onNoAd("No ad", this));
    }
}
