/*
 * Sizes and builds banner ad views. getBanner returns the inherited empty-ad view unless the
 * AdInfo is loaded. For a loaded ad, webBanner derives a layout height from the reference banner
 * size in Utils and the device's display metrics. It then passes centered, width-wrapping params
 * to the inherited createView.
 */
package com.garmedex.mediationlayer.cc;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Factory for Banner
 */

final class BannerFactory extends AdsFactory {
    private BannerFactory() {
    }

    static final private int BANNER_MAX_HEIGHT_PX = 90;

    private static int calculateBannerWidth() {
        return FrameLayout.LayoutParams.WRAP_CONTENT;
    }



    /**
     * Scales the reference banner to the screen width while keeping its aspect ratio, capped at
     * the reference height converted from dp. With integer math, a 1080 px wide screen at density
     * 3 and a 320x50 reference gives 1080*50/320 = 168, which is capped to 50 dp = 150 px.
     */
    private static int calculateBannerHeight(Context context, int width, int height) {
        // Non-positive sizes give a height of 0 instead of dividing by zero.
        if (width <= 0 || height <= 0) {
            return 0;
        }

        Resources resources = context.getResources();
        int maxHeightFromAdServer = height;

        // Reference heights above 90 are clamped to 90 before they are used for both the ratio and
        // the cap.
        if (maxHeightFromAdServer > BANNER_MAX_HEIGHT_PX) {
            maxHeightFromAdServer = BANNER_MAX_HEIGHT_PX;
        }

       final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        int screenWidth = displayMetrics.widthPixels;

        float screenHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                maxHeightFromAdServer,
                resources.getDisplayMetrics());

        // Multiplies before dividing, so integer division truncates only once, at the end.
        height = (int) (screenWidth * maxHeightFromAdServer / width);

        if (height > screenHeight) {
            height = (int) screenHeight;
        }
        return height;
    }

    static View getBanner(Context context, AdInfo ad, AdsListener listener) {
        if (ad.isLoaded()) {
            return webBanner(context, ad, listener);
        } else {
            return emptyAd(context);
        }
    }

    private static View webBanner(Context context, AdInfo ad, AdsListener listener) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
               calculateBannerWidth(),
                calculateBannerHeight(context,
                        Utils.getScreenOrientatedWidth(),
                        Utils.getScreenOrientatedHeight()));
        params.gravity = Gravity.CENTER;

        return createView(context, ad, params, listener);
    }

}
