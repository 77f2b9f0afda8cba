/*
 * Full-screen activity used by the video and rewarded ads. start launches it through
 * AbsActivity.start with the current orientation. onCreate inflates the shared layout, wires the
 * close button to finish, builds the ad view with InterstitialFactory from AbsActivity's static
 * AdInfo and listener, and inserts that view beneath the layout's existing children.
 */
package com.garmedex.mediationlayer.cc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.garmedex.mediationlayer.R;

public final class AdsVideoActivity extends AbsActivity {

    public static void start(Context context, AdInfo adInfo, AdsListener listener) {
        start(context, AdsVideoActivity.class, getOrientation(context), adInfo, listener);
    }

    @SuppressLint({"SetJavaScriptEnabled", " FAddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_ads_video);
        cover = ((FrameLayout) this.findViewById(R.id.cover));
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        this.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsVideoActivity.this.finish();
            }
        });

        View inter = InterstitialFactory.getInterstitial(this, AbsActivity.adInfo, AbsActivity.listener);
        FrameLayout root = (FrameLayout) this.findViewById(R.id.root);
        // Index 0 puts the ad at the bottom of the FrameLayout, so children already in the root
        // layout are drawn above it.
        root.addView(inter, 0);

        // The factory result must be a WebView here; any other view type throws
        // ClassCastException.
        setVideoInterface((WebView) inter);
    }
}
