/*
 * Builds the view for a full-screen ad. A loaded AdInfo goes to the inherited createView with
 * wrap-content, centered layout params; anything else gets the inherited empty-ad view. Both ad
 * activities call getInterstitial and place the result at the bottom of their root layout.
 */
package com.garmedex.mediationlayer.cc;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Factory for Interstitial
 */

final class InterstitialFactory extends AdsFactory {
    private InterstitialFactory() {
    }




    static View getInterstitial(Context context, AdInfo ad, AdsListener listener) {
        if (ad.isLoaded()) {
            return webInterstitial(context, ad, listener);
        } else {
            return emptyAd(context);
        }

    }

    /**
     * Both dimensions wrap content, so the ad view's own measurement decides its size inside the
     * centered frame.
     */
    private static View webInterstitial(Context context, AdInfo ad, AdsListener listener) {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        return createView(context, ad, params, listener);
    }
}
