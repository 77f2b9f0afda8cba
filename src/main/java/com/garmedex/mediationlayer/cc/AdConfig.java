package com.garmedex.mediationlayer.cc;

import android.content.Context;
import android.os.Build;
import android.util.Pair;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garmedex.mediationlayer.MediationType;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public final class AdConfig {

    public static final String KEY_CAMPAIGN = "hashcmpg";
    public static final String KEY_HASHAPP = "hashapp";
    public static final String KEY_NETWORK = "idnetwork";
    private static final String KEY_SO = "so";
    private static final String KEY_FORMAT = "format";
    private static final String KEY_BUNDLE = "bundle";
    private static final String KEY_FILTER_UA = "filtroUA";
    private static final String KEY_SO_ANDROID = "2";

    private final MediationType adType;
    private final List<Pair<String, String>> pairs = new ArrayList<>();

    /**
     * This factory creates an Ad Config for MediationType.BANNER
     *
     * @param context context for getting User Agent
     * @return An Ad Config
     */
    static AdConfig createBanner(Context context) {
        return new AdConfig(context, MediationType.BANNER);
    }

    /**
     * This factory creates an Ad Config for MediationType.INTERSTITIAL
     *
     * @param context context for getting User Agent
     * @return An Ad Config
     */
    static AdConfig createInterstitial(Context context) {
        return new AdConfig(context, MediationType.INTERSTITIAL);
    }

    /**
     * This factory creates an Ad Config for MediationType.REWARDED_VIDEO
     *
     * @param context context for getting User Agent
     * @return An Ad Config
     */
    static AdConfig createRewarded(Context context) {
        return new AdConfig(context, MediationType.REWARDED_VIDEO);
    }

    /**
     * This factory creates an Ad Config for MediationType.VIDEO
     *
     * @param context context for getting User Agent
     * @return An Ad Config
     */
    static AdConfig createVideo(Context context) {
        return new AdConfig(context, MediationType.VIDEO);
    }

    /**
     * This factory creates an Ad Config for MediationType.BANNER
     *
     * @return An Ad Config
     */
    @Deprecated
    static AdConfig createBanner() {
        return new AdConfig(MediationType.BANNER);
    }

    /**
     * This factory creates an Ad Config for MediationType.INTERSTITIAL
     *
     * @return An Ad Config
     */
    @Deprecated
    static AdConfig createInterstitial() {
        return new AdConfig(MediationType.INTERSTITIAL);
    }

    /**
     * This factory creates an Ad Config for MediationType.VIDEO
     *
     * @return An Ad Config
     */
    @Deprecated
    static AdConfig createVideo() {
        return new AdConfig(MediationType.VIDEO);
    }

    private AdConfig(Context context, MediationType adType) {
        this.adType = adType;
        pairs.clear();
        pairs.add(new Pair<>(KEY_SO, KEY_SO_ANDROID));
        pairs.add(new Pair<>(KEY_FORMAT, convertAdTypeToBackendType(adType)));
        addUserAgent(context);
    }

    @Deprecated
    private AdConfig(MediationType adType) {
        this.adType = adType;
        pairs.clear();
        pairs.add(new Pair<>(KEY_SO, KEY_SO_ANDROID));
        pairs.add(new Pair<>(KEY_FORMAT, convertAdTypeToBackendType(adType)));
    }

    public AdConfig(Context context, MediationType adType, String bundle) {
        this(context, adType);
        pairs.add(new Pair<>(KEY_BUNDLE, bundle));
    }

    /**
     * This Constructor is for advanced usage. Use this
     * constructor only if you know what you are doing.
     *
     * @param adType type of ad
     * @param pairs  optional external pairs
     */
    public AdConfig(Context context, MediationType adType, List<Pair<String, String>> pairs) {
        this(context, adType);
        this.pairs.addAll(pairs);
    }

    @Deprecated
    public AdConfig(MediationType adType, String bundle) {
        this(adType);
        pairs.add(new Pair<>(KEY_BUNDLE, bundle));
    }

    @Deprecated
    public AdConfig(MediationType adType, List<Pair<String, String>> pairs) {
        this(adType);
        this.pairs.addAll(pairs);
    }

    static String convertAdTypeToBackendType(MediationType type) {
        switch (type) {
            case BANNER:
                return "1";
            case INTERSTITIAL:
                return "2";
            case VIDEO:
                return "3";
            case REWARDED_VIDEO:
                return "4";
            case AUTO:
                return "5";
            default:
                return "-1";
        }
    }

    public void add(String key, Object parameter) {
        for (Pair<String, String> pair : pairs) {
            if (pair.first.equals(key)) {
                pairs.remove(pair);
                break;
            }
        }
        pairs.add(new Pair<>(key, String.valueOf(parameter)));
    }

    @Deprecated
    public void addUserAgent(Context context) {
        if (!PreConditions.checkContext(context))
            return;
        String userAgent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } else {
            try {
                Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
                constructor.setAccessible(true);
                try {
                    WebSettings settings = constructor.newInstance(context, null);
                    userAgent = settings.getUserAgentString();
                } finally {
                    constructor.setAccessible(false);
                }
            } catch (Exception e) {
                userAgent = new WebView(context).getSettings().getUserAgentString();
            }
        }
        add(KEY_FILTER_UA, userAgent);
    }

    public List<Pair<String, String>> get() {
        return pairs;
    }

    public NetworkType getNetwork() {
        for (Pair<String, String> pair : pairs) {
            if (KEY_NETWORK.equals(pair.first)) {
                try {
                    if (String.valueOf(NetworkType.CROSS.getType()).equals(pair.second))
                        return NetworkType.CROSS;
                    if (String.valueOf(NetworkType.CUSTOM.getType()).equals(pair.second))
                        return NetworkType.CUSTOM;
                } catch (Exception ignored) {
                }
            }
        }
        return NetworkType.GENERAL;
    }

    public MediationType getType() {
        return adType;
    }

    public static final class Builder {

        private final MediationType adType;
        private final List<Pair<String, String>> pairs = new ArrayList<>();
        private final Context context;

        @Deprecated
        public Builder(MediationType adType) {
            this.context = null;
            this.adType = adType;
        }

        public Builder(Context context, MediationType adType) {
            this.context = context;
            this.adType = adType;
        }

        public Builder add(String key, String parameter) {
            pairs.add(new Pair<>(key, parameter));
            return this;
        }

        public AdConfig build() {
            if (context != null)
                return new AdConfig(context, adType, pairs);
            else
                return new AdConfig(adType, pairs);
        }
    }
}
