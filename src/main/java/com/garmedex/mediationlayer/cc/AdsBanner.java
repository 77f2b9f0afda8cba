/*
 * A FrameLayout that fetches a banner on a worker thread and, when one arrives, swaps a newly
 * built banner view into itself on the UI thread. load(AdConfig) checks the config is for banners,
 * calls Network.getAds, calls show() on success and reports the load result to the listener.
 * show() finds the hosting Activity by unwrapping ContextWrappers, rebuilds the view from the
 * current adInfo and listener, then sends the show callback and pixels.
 */
package com.garmedex.mediationlayer.cc;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.garmedex.mediationlayer.MediationType;

import java.io.IOException;

public final class AdsBanner extends FrameLayout implements MobusiAds {

    private View banner;
    private AdsListener listener;
    /**
     * The no-context factory adds no user-agent pair to the request.
     */
    private AdConfig config = AdConfig.createBanner();
    private AdInfo adInfo = new AdInfo.Builder().build();

    public AdsBanner(Context context) {
        this(context, null);
    }

    public AdsBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Runs in the constructor, before any listener is set; this view is never added, only
        // replaced in show().
        banner = BannerFactory.getBanner(getContext(), adInfo, listener);
    }

    /**
     * Walks base contexts until an Activity, e.g. a theme wrapper around an Activity yields it;
     * null when the chain ends elsewhere.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void show() {
        final Activity activity = findActivity(getContext());
        if (activity != null && PreConditions.checkActivity(activity)) {
            // show() is called from the load thread, so view changes are moved to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        removeView(banner);
                        banner = BannerFactory.getBanner(getContext(), adInfo, listener);
                        addView(banner);
                        banner.setVisibility(View.VISIBLE);
                        AdsLogger.INSTANCE.d("Show:", adInfo.getType());
                        DelegateManager.INSTANCE.notifyOnShow(listener, adInfo.getType());
                        new Thread(new Runnable() {
                            public void run() {
                                Utils.sendPixels(adInfo);
                            }
                        }).start();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @Override
    public boolean isLoaded() {
        return adInfo.isLoaded();
    }

    @Override
    public void load(final AdConfig config) {
        // A config failing the check is dropped with no load callback.
        if (PreConditions.checkAdConfig(config, MediationType.BANNER)) {
            this.config = config;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Written on the worker thread and read later by the posted show() task.
                        adInfo = Network.getAds(config);
                        if (adInfo.isLoaded())
                            show();
                    } catch (IllegalArgumentException | IOException ignored) {
                        // Only these two exception types reset the ad to empty; others are not
                        // caught here.
                        adInfo = new AdInfo.Builder().build();
                    }
                    AdsLogger.INSTANCE.d("Load:", config.getType(), adInfo.isLoaded());
                    // show() was only posted, so the listener can hear of the load before the
                    // banner is on screen.
                    DelegateManager.INSTANCE.notifyOnLoad(listener, config.getType(), adInfo.isLoaded());
                }
            }).start();
        }
    }

    @Override
    public void load() {
        load(this.config);
    }

    @Override
    public void setAdConfig(AdConfig config) {
        this.config = config;
    }

    @Override
    public void setListener(AdsListener listener) {
        this.listener = listener;
    }
}
