// Stand-in for the AppLovin ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): a banner view: a solid strip once loaded.
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

import standin.AdNetworks;

public class AppLovinAdView extends FrameLayout {
    private final String zone;
    private final AppLovinAdSize size;
    private AppLovinAdLoadListener loadListener;
    /**
     * This listener is stored but never called, so no adDisplayed or adHidden is reported for
     * banners, unlike AppLovin's view.
     */
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, String zone, Context context) {
        super(context);
        this.zone = zone;
        this.size = size;
    }

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, Context context) {
        this(sdk, size, size.toString(), context);
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
        setOnClickListener(v -> clickListener.adClicked(new AppLovinAd(zone)));
    }

    public void b() {
        AdNetworks.load("applovin", zone, () -> {
            setMinimumWidth(size.width);
            setMinimumHeight(size.height);
            setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
            loadListener.adReceived(new AppLovinAd(zone));
        }, () -> loadListener.failedToReceiveAd(204));
    }
}
