/*
 * Shows one full-screen ad in an activity; start() passes the ad data and listener through static
 * fields just before launching it. onStart sends the show callback and the tracking pixels. A
 * subclass hands its WebView to setVideoInterface, which attaches a JavaScript bridge whose post()
 * reacts to page events. Back presses are ignored until the ad becomes skippable: at once for
 * interstitials, otherwise when the page reports completion. onDestroy sends the reward (completed
 * rewarded videos only) and then the close callback.
 */
package com.garmedex.mediationlayer.cc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.R;

import java.util.concurrent.TimeUnit;

@SuppressLint("Registered")
public class AbsActivity extends Activity {

    /**
     * Static so start() can hand the ad to the new instance without an Intent extra; a later
     * start() replaces what an earlier instance still reads.
     */
    static AdInfo adInfo = new AdInfo.Builder().build();
    static AdsListener listener;
    private final static String BRIDGE = "AndroidBridge";
    /**
     * Set by start() and applied in onCreate.
     */
    private static int orientation;
    /**
     * Limits the click callback to once per instance, however many click events the page posts.
     */
    private boolean clickNotifiy = false;
    private boolean skippable = false;
    /**
     * Written on the JavaScript bridge thread and read in onDestroy on the main thread.
     */
    private volatile boolean completed = false;
    public FrameLayout cover;
    public ProgressBar progressBar;
    private WebView webView;

    /**
     * Locks to the current axis but lets the sensor flip it, e.g. a portrait device gives
     * SENSOR_PORTRAIT; any non-portrait value, undefined included, gives landscape.
     */
    static int getOrientation(Context activity) {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        else
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }


    /**
     * Uses R.id.close from the subclass layout and touches views, so it must run on the UI thread.
     */
    private void setSkippableMode() {
        findViewById(R.id.close).setVisibility(View.VISIBLE);
        this.skippable = true;
    }

    static void start(Context activity, Class classToStart, int orientation, AdInfo adInfo, AdsListener listener) {
        AbsActivity.orientation = orientation;
        AbsActivity.adInfo = adInfo;
        AbsActivity.listener = listener;
        Intent i = new Intent(activity, classToStart);
        // NO_HISTORY keeps the ad off the back stack, so leaving it finishes the activity and
        // reaches onDestroy.
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        activity.startActivity(i);
    }

    @Override
    public void onBackPressed() {
        if(skippable) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content exists, hence before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(orientation);
        // With no ad, finish at once; onDestroy checks the same null and sends no callbacks.
        if (adInfo == null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adInfo == null) {
            return;
        }
        // The reward goes first: the mediation layer rewards on close only what was rewarded
        // before it.
        if (adInfo.getType() == MediationType.REWARDED_VIDEO && completed) {
            AdsLogger.INSTANCE.d("Reward:", adInfo.getType());
            DelegateManager.INSTANCE.notifyOnReward(listener, adInfo.getType());
        }
        AdsLogger.INSTANCE.d("Close:", adInfo.getType());
        DelegateManager.INSTANCE.notifyOnClose(listener, adInfo.getType());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the show callback and pixels can fire
        // more than once.
        new Thread(new Runnable() {
            public void run() {
                Utils.sendPixels(adInfo);
            }
        }).start();
        AdsLogger.INSTANCE.d("Show:", adInfo.getType());
        DelegateManager.INSTANCE.notifyOnShow(listener, adInfo.getType());
        // Interstitials can be closed at once; video formats wait for the "completed" event.
        if(adInfo.getType() == MediationType.INTERSTITIAL) {
            setSkippableMode();
        }
    }

    public void setVideoInterface(WebView webView) {
        this.webView = webView;
        // An empty tag means static content with nothing to buffer, so the loading cover is
        // dropped.
        if (adInfo.getTag().length() == 0) {
            cover.setVisibility(View.GONE);
        }
        // @JavascriptInterface methods are exposed only from API 17, so older devices end the ad,
        // as page events could not arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new WebViewJavaScriptInterface(), BRIDGE);
        } else {
            finish();
        }
    }

    /**
     * Its method runs on a WebView background thread, so each view change is posted to the UI
     * thread.
     */
    public class WebViewJavaScriptInterface {
        WebViewJavaScriptInterface() {
        }

        @JavascriptInterface
        public void post(String event) {
            // Checks use contains in this order, so the first keyword found wins, e.g.
            // "onload_click" is handled as load.
            if (event.contains("load")) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:startAdPlayer();");
                    }
                });
            } else if (event.contains("oncanplaythrough")) {
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        cover.setVisibility(View.GONE);
                    }
                });
            } else if (event.contains("click")) {
                if (!clickNotifiy) {
                    clickNotifiy = true;
                    AdsLogger.INSTANCE.d("Click:", adInfo.getType());
                    DelegateManager.INSTANCE.notifyOnClick(listener, adInfo.getType());
                }
            } else if (event.contains("completed")) {
                // Set before finishing so onDestroy can pay the reward.
                completed = true;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        setSkippableMode();
                    }
                });
                // An end card containing "http" replaces the page after clearing cache and
                // history; one without it leaves the page shown.
                if (adInfo.getEndCard().length() > 0) {
                    if (adInfo.getEndCard().contains("http")) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                webView.clearCache(true);
                                webView.clearHistory();
                                webView.loadDataWithBaseURL("https://mediation.adnetwork.example", adInfo.getEndCard(), "text/html", "UTF-8", "");
                                setSkippableMode();
                            }
                        }, TimeUnit.SECONDS.toMillis(0));
                    }
                } else {
                    // No end card: finishing runs onDestroy, which sends reward then close.
                    finish();
                }
            } else if (event.contains("empty")) {
                // No ad to play: hide the view and finish, which still sends the close callback.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.setVisibility(View.INVISIBLE);
                    }
                });
                finish();
            }
        }
    }
}
