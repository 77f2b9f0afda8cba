// Stand-in for the Unity Ads SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): a banner view: a solid strip once loaded.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import standin.AdNetworks;

/**
 * Loads through AdNetworks and turns dark grey on fill; the size only sets its minimum width and
 * height.
 */
public class BannerView extends FrameLayout {
    public interface Listener {
        void onBannerLoaded(BannerView view);

        void onBannerClick(BannerView view);

        void onBannerFailedToLoad(BannerView view, BannerErrorInfo info);

        void onBannerLeftApplication(BannerView view);
    }

    private final String placementId;
    private Listener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        setMinimumWidth(size.width);
        setMinimumHeight(size.height);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        setOnClickListener(v -> this.listener.onBannerClick(this));
    }

    public void load() {
        AdNetworks.load("unityads", placementId, () -> {
            setBackgroundColor(Color.rgb(0x21, 0x21, 0x21));
            listener.onBannerLoaded(this);
        }, () -> listener.onBannerFailedToLoad(this, new BannerErrorInfo("No fill: the banner failed to fill")));
    }
}
