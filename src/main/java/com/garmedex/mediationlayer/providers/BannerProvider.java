/*
 * Display runs through three statics shared by every banner provider: the pending target that show
 * sets (activity or banner view) and onScreen, the view last attached. When the provider is Ready,
 * show attaches at once; otherwise it loads, and sendAdEvent attaches on any provider's Loaded
 * while a target is pending. attach removes the previous banner first, so one is on screen at a
 * time.
 */
package com.garmedex.mediationlayer.providers;

import android.app.Activity;
import android.util.Pair;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garmedex.mediationlayer.GarmeDexMediationBannerView;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.providers.base.BannerPosition;
import com.garmedex.mediationlayer.providers.base.BannerSize;
import com.garmedex.mediationlayer.providers.base.LMLProviderStatus;
import com.garmedex.mediationlayer.providers.base.Provider;

import java.util.List;

/**
 * A banner: show puts the network's view (getViewAd) into the activity, at BANNER_POSITION, or
 * into the given banner view. A banner not yet loaded is loaded first, and the banner that loads
 * next, this one or the next of the waterfall, goes where the last show asked.
 */
public abstract class BannerProvider extends Provider {
    /**
     * Static, so a show made on one provider can be fulfilled by another provider's Loaded event.
     */
    private static Activity targetActivity;
    private static GarmeDexMediationBannerView targetView;
    /**
     * The view last attached by any provider; the next attach or a hide detaches it.
     */
    private static ViewGroup onScreen;

    /**
     * Set only when attaching into a banner view, and cleared by hide with a banner view.
     */
    public GarmeDexMediationBannerView currentBannerView;
    /** The network reported its banner shown itself (the layer's own network does) since the last load. */
    private boolean showReported;

    protected abstract List<Pair<String, String>> getCustomAnalyticsParams();

    protected abstract ViewGroup getViewAd();

    @Override
    public MediationType getType() {
        return MediationType.BANNER;
    }

    @Override
    public boolean isRandom() {
        return Analytics.INSTANCE.bannerRnd;
    }

    /**
     * A failure while the banner is on screen is one of its refreshes.
     */
    public boolean isAdRefresh() {
        return getProviderStatus() == LMLProviderStatus.Playing;
    }

    @Override
    public void show(Activity activity, String adLocation) {
        show(activity, null, adLocation);
    }

    public void show(GarmeDexMediationBannerView view, String adLocation) {
        show(null, view, adLocation);
    }

    private void show(Activity activity, GarmeDexMediationBannerView view, String adLocation) {
        setAdLocation(adLocation);
        // The public overloads set one target and pass null for the other; both stay until attach
        // places the banner or hide clears them.
        targetActivity = activity;
        targetView = view;
        if (getProviderStatus() == LMLProviderStatus.Ready) {
            attach();
        } else {
            // A banner-view show has no activity, so the layer's stored activity is used for
            // loading.
            load(activity != null ? activity : GarmeDexMediationObject.INSTANCE.getMediationActivity());
        }
    }

    @Override
    public void load(Activity activity) {
        // Reset before super.load, so a Showed from the previous load can't suppress the one
        // attach sends for this load.
        showReported = false;
        super.load(activity);
    }

    @Override
    protected void sendAdEvent(String event, String data) {
        // Recorded before super.sendAdEvent; once true it stays true until the next load.
        showReported |= "Showed".equals(event);
        super.sendAdEvent(event, data);
        // Listeners hear Loaded before the view is placed, and a banner loaded with no show
        // pending is not attached.
        if ("Loaded".equals(event) && (targetActivity != null || targetView != null)) {
            attach();
        }
    }

    private void attach() {
        ViewGroup ad = getViewAd();
        // A network with no view yet leaves the targets set, so a later Loaded can still attach.
        if (ad == null) {
            return;
        }
        // The ad is detached from any old parent because adding a view that already has a parent
        // throws IllegalStateException.
        remove(onScreen);
        remove(ad);
        // Width fills the parent only for SMART_BANNER, and height always wraps. Any position but
        // TOP gives Gravity.BOTTOM | CENTER_HORIZONTAL.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                GarmeDexMediationObject.BANNER_SIZE == BannerSize.SMART_BANNER ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (GarmeDexMediationObject.BANNER_POSITION == BannerPosition.TOP ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL);
        // A banner view takes precedence; the activity is used only when no view was given.
        if (targetView != null) {
            currentBannerView = targetView;
            targetView.clear();
            targetView.add(ad, params);
        } else {
            targetActivity.addContentView(ad, params);
        }
        onScreen = ad;
        // Clearing the targets makes each show one-shot, so later Loaded events don't move the
        // banner.
        targetActivity = null;
        targetView = null;
        // Networks that did not report Showed since the last load get one here.
        if (!showReported) {
            sendAdEvent("Showed");
        }
    }

    private static void remove(ViewGroup ad) {
        // Skips views never attached or already detached.
        if (ad != null && ad.getParent() != null) {
            ((ViewGroup) ad.getParent()).removeView(ad);
        }
    }

    public void hide(Activity activity) {
        // Clearing the targets also cancels a show still waiting for Loaded.
        targetActivity = null;
        targetView = null;
        remove(onScreen);
        onScreen = null;
    }

    public void hide(GarmeDexMediationBannerView view) {
        // The cast selects the Activity overload, which never uses its argument.
        hide((Activity) null);
        // The given view is cleared even if the banner was attached elsewhere.
        view.clear();
        currentBannerView = null;
    }
}
