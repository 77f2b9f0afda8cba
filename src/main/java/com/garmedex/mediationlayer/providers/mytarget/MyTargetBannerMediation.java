/*
 * Adapts a myTarget banner view to the mediation layer's banner provider. setUp reads the numeric
 * slot from config and binds the shared MyTargetMediation manager. Each load then builds a new
 * MyTargetView, attaches a listener and starts it. The listener turns SDK callbacks into mediation
 * events and keeps the loaded flag and view reference in step, and isLoaded and getViewAd read
 * these back. setUp must run before load, because load relies on slot_id.
 */
package com.garmedex.mediationlayer.providers.mytarget;

import android.app.Activity;
import android.util.Pair;
import android.view.ViewGroup;

import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.BannerInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.BannerProvider;
import com.my.target.ads.MyTargetView;

import java.util.ArrayList;
import java.util.List;

public class MyTargetBannerMediation extends BannerProvider implements BannerInterface {
    private boolean loaded = false;
    private MyTargetView bannerView = null;
    private int slot_id;

    /**
     * Every BANNER_SIZE value reaches the BANNER branch, because default sits above it with no
     * return of its own and falls through.
     */
    private int getBannerType(Activity activity) {
        switch (GarmeDexMediationObject.BANNER_SIZE) {
            default:
            case BANNER:
                // ad size code: 2 on tablets, 0 otherwise
                return isTablet(activity) ? 2 : 0;
        }
    }

    @Override
    public int getName() {
        return 1024;
    }

    @Override
    protected List<Pair<String, String>> getCustomAnalyticsParams() {
        return new ArrayList<Pair<String, String>>();
    }

    @Override
    protected ViewGroup getViewAd() {
        return bannerView;
    }

    @Override
    public boolean hasDependencies() {
        return MyTargetMediation.getInstance().hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        return loaded && bannerView != null;
    }

    @Override
    public void load(Activity activity) {
        super.load(activity);

        // The flag is cleared before the new view exists, so isLoaded stays false until this
        // view's onLoad fires, even if an earlier load succeeded.
        loaded = false;
        bannerView = new MyTargetView(activity);

        bannerView.setListener(new MyTargetView.a_2() {
            @Override
            public void onLoad(MyTargetView myTargetView) {
                sendAdEvent("Loaded");
                loaded = true;
            }

            @Override
            public void onNoAd(String s, MyTargetView myTargetView) {
                loaded = false;
                // Dropping the view also makes getViewAd return null after a failed fill.
                bannerView = null;
                sendAdEvent("Error", s);
            }

            @Override
            public void onShow(MyTargetView myTargetView) {

            }

            @Override
            public void onClick(MyTargetView myTargetView) {
                sendAdEvent("Clicked");
            }
        });

        bannerView.a(slot_id, getBannerType(activity));
        bannerView.b();
    }

    @Override
    public void setUp(Config config, boolean userConsent,
                      MediationEventsHandler handler) {
        providerManager = MyTargetMediation.getInstance();

        // String.valueOf accepts a number or a string, so 1234 and "1234" both give 1234; a
        // missing or non-numeric entry throws NumberFormatException before the base setUp runs.
        slot_id = Integer.valueOf(String.valueOf(config.get(MyTargetMediation.SLOT_ID)));

        super.setUp(config, userConsent, handler);
    }
}
