/*
 * Builds the View that shows an AdInfo: createView picks a static WebView when the video tag is
 * empty, a video WebView otherwise, and both fall back to an empty ImageView if anything throws.
 * Static ads load their HTML as base64 data, and interstitials are scaled from a 320x480
 * reference. Video ads load the HTML with an https base URL, call loadAdPlayer with the tag when a
 * page finishes, and open pop-up windows in a Dialog. In both, each navigation goes through
 * Utils.makeClick.
 */
package com.garmedex.mediationlayer.cc;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garmedex.mediationlayer.MediationType;

class AdsFactory {

    /**
     * Base64 spares the raw HTML from loadData's handling of characters such as '#' and '%'.
     */
    private static View createStaticAd(final Context context, final AdInfo adInfo, final FrameLayout.LayoutParams params, final AdsListener listener) {
        try {
            WebView webView = new WebView(context);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setLoadWithOverviewMode(false);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setSupportZoom(false);
            webView.loadData(Base64.encodeToString(adInfo.getHtml().getBytes("UTF-8"), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
            // Custom-network interstitials only get the initial scale; general-network ones also
            // get the centred 2:3 box from getparams; every other case uses the caller's params.
            if (adInfo.getType() == MediationType.INTERSTITIAL && adInfo.getNetworkType() == NetworkType.CUSTOM) {
                webView.setInitialScale(getScale(context));
            } else if (adInfo.getType() == MediationType.INTERSTITIAL && adInfo.getNetworkType() == NetworkType.GENERAL) {
                webView.setLayoutParams(getparams(context));
                webView.setInitialScale(getScale(context));
            } else {
                webView.setLayoutParams(params);
            }
            webView.setWebViewClient(new WebViewClient() {
                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return shouldOverrideUrlLoading(url);
                }
                @TargetApi(Build.VERSION_CODES.N)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return shouldOverrideUrlLoading(request.getUrl().toString());
                }
                // Only banners send the click callback here. URLs containing "https" are kept out
                // of this WebView; others, such as plain http, load inside it.
                private boolean shouldOverrideUrlLoading(String url) {
                    if (adInfo.getType() == MediationType.BANNER) {
                        AdsLogger.INSTANCE.d("Click:", adInfo.getType());
                        DelegateManager.INSTANCE.notifyOnClick(listener, adInfo.getType());
                    }
                    Utils.makeClick(context, adInfo, url, listener);
                    if (url.contains("https"))
                        return true;
                    else {
                        return false;
                    }
                }
            });
            return webView;
        } catch (Exception e) {
            Log.v("ERROR", e.getMessage());
            // Any failure still yields a view, a blank ImageView, so callers never get null.
            return emptyAd(context);
        }
    }

    private static View createVideoAd(final Context context, final AdInfo adInfo, final FrameLayout.LayoutParams params, final AdsListener listener) {
        try {
            final WebView webView = new WebView(context);
            webView.clearCache(true);
            webView.clearHistory();
            WebSettings webSettings = webView.getSettings();
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setSupportMultipleWindows(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            // With multiple windows and JavaScript pop-ups enabled, a new window becomes a WebView
            // in a Dialog, handed over through WebViewTransport; closing it from the page
            // dismisses the Dialog.
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                    WebView newWebView = new WebView(context);
                    newWebView.getSettings().setJavaScriptEnabled(true);
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(newWebView);
                    dialog.show();
                    newWebView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onCloseWindow(WebView window) {
                            dialog.dismiss();
                        }
                    });
                    ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
                    resultMsg.sendToTarget();
                    return true;
                }
            });
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Fires after every finished load on this WebView, including a later end card,
                    // so loadAdPlayer is called again then; the tag is put inside the quoted
                    // argument as it is.
                    view.loadUrl("javascript:loadAdPlayer(\"" + adInfo.getTag() + "\");");
                }

                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return shouldOverrideUrlLoading(url);
                }

                @TargetApi(Build.VERSION_CODES.N)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return shouldOverrideUrlLoading(request.getUrl().toString());
                }

                private boolean shouldOverrideUrlLoading(String url) {
                    if (adInfo.getType() == MediationType.BANNER) {
                        AdsLogger.INSTANCE.d("Click:", adInfo.getType());
                        DelegateManager.INSTANCE.notifyOnClick(listener, adInfo.getType());
                    }
                    Utils.makeClick(context, adInfo, url, listener);
                    if (url.contains("https"))
                        return true;
                    else {
                        return false;
                    }
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            }
            // The base URL gives the HTML an https origin for its relative links and scripts.
            webView.loadDataWithBaseURL("https://mediation.adnetwork.example", adInfo.getHtml(), "text/html", "UTF-8", "");
            webView.setBackgroundColor(Color.BLACK);
            return webView;
        } catch (Exception e) {
            Log.v("ERROR", e.getMessage());
            return emptyAd(context);
        }
    }

    static View createView(final Context context, final AdInfo adInfo, final FrameLayout.LayoutParams params, final AdsListener listener) {
        // The tag decides the kind of ad: "" means static HTML, anything else a video player tag.
        if (adInfo.getTag().length() == 0) {
            return createStaticAd(context, adInfo, params, listener);
        } else {
            return createVideoAd(context, adInfo, params, listener);
        }
    }

    static View emptyAd(final Context context) {
        return new ImageView(context);
    }

    /**
     * Returns the percentage for setInitialScale: display size over the reference width times 100,
     * e.g. portrait 1080 / 320 = 3.375, so 337, and landscape height 1080 / 480 = 2.25, so 225.
     * Undefined orientation gives 0, which WebView reads as its default scale; with no
     * WindowManager the result is 1.
     */
    private static int getScale(Context context) {
        if (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)) != null) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int width;
            int height;
            int orientation = context.getResources().getConfiguration().orientation;
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    width = 320;
                    height = display.getWidth();
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    width = 480;
                    height = display.getHeight();
                    break;
                default:
                    width = 320;
                    height = 0;
            }
            double resc = new Double(height) / new Double(width);
            resc = resc * 100;
            return Double.valueOf(resc).intValue();
        }
        return 1;
    }

    private static FrameLayout.LayoutParams getparams(Context context) {
        FrameLayout.LayoutParams params;
        if (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)) != null) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int width;
            int height;
            int orientation = context.getResources().getConfiguration().orientation;
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    width = 320;
                    height = 480;
                    // Full width, height kept at 2:3: a 1080 px wide screen gives 480 * 1080 / 320
                    // = 1620 px.
                    int h = display.getWidth(), w = height * h / width;
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, w);
                    params.gravity = Gravity.CENTER;
                    return params;
                case Configuration.ORIENTATION_LANDSCAPE:
                    width = 320;
                    height = 480;
                    // Full height, width scaled the same way: a 1080 px tall screen gives 1080 *
                    // 480 / 320 = 1620 px.
                    int w2 = display.getHeight(), h2 = w2 * height / width;
                    params = new FrameLayout.LayoutParams(h2, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    return params;
                default:
                    // An undefined orientation gets no box, just wrap_content.
                    return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
