/*
 * Shared helper singleton for the cc adapters. getAdConfig turns a provider Config into the
 * AdConfig that the ad classes load. It adds the device user agent, the user id and the screen
 * orientation. createCustomAnalyticsParams derives the extra analytics pairs from that AdConfig.
 * getDefaultUserAgent picks a public, reflective or WebView-based route by SDK level.
 * hasDependencies always returns true, so getVersion always returns the version string.
 */
package com.garmedex.mediationlayer.cc.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Pair;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.cc.AdConfig;
import com.garmedex.mediationlayer.mediationadapters.interfaces.DependencyInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.VersionInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public enum NoGarmeDexMediation implements DependencyInterface, VersionInterface {
    INSTANCE;

    /**
     * Keys used both to read the provider Config and to name AdConfig pairs; getAdConfig and
     * createCustomAnalyticsParams must agree on KEY_HASH.
     */
    static final String KEY_BUNDLE = "bundle";
    static final String KEY_ECPM = "ecpm";
    static final String KEY_FILTER_UA = "filtroUA";
    static final String KEY_HASH = "hashcmpg";
    static final String KEY_ID = "hash";
    static final String KEY_ORIENTATION = "orientation";
    static final String KEY_SSP_ID = "spp_id";
    static final String KEY_USERID = "idfa";

    static final int NETWORK_CROSS = 1010;
    public static final int NETWORK_CUSTOM = 1011;
    static final int NETWORK_GENERAL = 1001;

    /**
     * Keeps only the KEY_HASH pairs from the AdConfig and appends ecpm from "ef_value". For
     * example, pairs (hashapp,a),(hashcmpg,b) with ef_value 2.5 give [(hashcmpg,b),(ecpm,"2.5")].
     */
    public List<Pair<String, String>> createCustomAnalyticsParams(AdConfig adConfig, Config config) {
        List<Pair<String, String>> pairs = new ArrayList<>();

        for (Pair<String, String> pair : adConfig.get()) {
            if (pair.first.equals(KEY_HASH)) {
                pairs.add(pair);
            }
        }

        pairs.add(new Pair<>(KEY_ECPM, config.get("ef_value").toString()));

        return pairs;
    }

    /**
     * Only NETWORK_CUSTOM builds a config; any other network value returns null. Missing config
     * keys become the string "null" through String.valueOf.
     */
    public AdConfig getAdConfig(Context context, Config config, int mobusiNetwork, MediationType mediationType, float ecpm) {
        AdConfig adConfig = null;

        switch (mobusiNetwork) {
            case NETWORK_CUSTOM:
                String id = String.valueOf(config.get(KEY_ID));
                String hashcmpg = String.valueOf(config.get(KEY_HASH));
                String ecpmString = String.valueOf(config.get(KEY_ECPM));

                // An ecpm of exactly "1" is sent as an empty string, while any other value passes
                // through. Any orientation other than portrait, including undefined, is reported
                // as "landscape".
                adConfig = new AdConfig.Builder(context, mediationType).add("hashapp", id).add("idnetwork", String.valueOf(mobusiNetwork)).add(KEY_HASH, hashcmpg)
                        .add(KEY_FILTER_UA, getDefaultUserAgent(context)).add(KEY_ECPM, ecpmString.equals("1") ? "" : ecpmString)
                        .add(KEY_USERID, Analytics.INSTANCE.getUserId())
                        .add(KEY_ORIENTATION, context.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                                "portrait" : "landscape").build();

                break;
        }

        return adConfig;
    }

    public String getDefaultUserAgent(Context context) {
        // From API 17 the public static method is used; below it, the private constructor is tried
        // with a null WebView.
        if (Build.VERSION.SDK_INT >= 17) {
            return WebSettings.getDefaultUserAgent(context);
        } else {
            try {
                Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
                constructor.setAccessible(true);
                try {
                    WebSettings settings = constructor.newInstance(context, null);
                    return settings.getUserAgentString();
                } finally {
                    // Restores accessibility whether newInstance succeeds or throws.
                    constructor.setAccessible(false);
                }
            } catch (Exception e) {
                // Any reflection failure falls back to building a real WebView just to read its
                // user agent.
                return new WebView(context).getSettings().getUserAgentString();
            }
        }
    }

    @Override
    public String getVersion(Context context) {
        // hasDependencies always returns true, so the fallback text is never returned.
        return hasDependencies() ? "2.12.4" : "Unresolved dependencies";
    }

    @Override
    public boolean hasDependencies() {
        return true;
    }
}
