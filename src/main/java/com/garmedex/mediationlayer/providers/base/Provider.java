/*
 * Base for ad network adapters that tracks one ad's lifecycle as an LMLProviderStatus and forwards
 * events to a MediationEventsHandler. providerManager must already be assigned when setUp runs,
 * and setUp or setMediationListener must run before any event, because manageEvent calls the
 * handler directly. setUp also stores the Config that checkAttempts, hasCampaign and isPremium
 * read. load moves the status to Fetching and arms a timeout; subclasses then report progress
 * through sendAdEvent, which cancels the timeout, updates the status and passes the event on
 * unless the status is Error.
 */
package com.garmedex.mediationlayer.providers.base;

import android.app.Activity;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.DependencyInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.utils.PreConditions;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class Provider implements DependencyInterface {
    private static final String KEY_PREMIUM = "premium_format";

    /**
     * The value is read as a String and parsed with Integer.valueOf, so a non-numeric value makes
     * checkAttempts throw NumberFormatException.
     */
    private static final String KEY_ATTEMPTS = "max_attempts";
    private static final String DEFAULT_IMPRESSION = "";
    private static final String KEY_IMPRESSION = "imp";

    public boolean userRewarded = false;
    /**
     * checkAttempts compares this against max_attempts; nothing in this class increments it.
     */
    public int currentAttempt = 0;
    protected ProviderManager providerManager;
    private Config config = new Config();
    private MediationEventsHandler mediationEventsHandler;
    /**
     * Starts as null, so a new provider is neither Fetching nor Ready and its first load proceeds.
     */
    private LMLProviderStatus providerStatus;
    private String adLocation = "";
    private String impressionUuid = DEFAULT_IMPRESSION;
    /**
     * Non-null only while a timeout is pending; destroyHandler clears it.
     */
    private Handler handlerTimeout;
    private Runnable runTimeout;

    protected void sendAdEvent(String event) {
        sendAdEvent(event, "");
    }

    protected void sendAdEvent(String event, String data) {
        if (data == null) {
            data = "";
        }

        // The timeout is cancelled before the switch, so any event, even Clicked, stops it.
        destroyHandler();
        switch (event) {
            case "Timeout": {
                // Error-type events are delivered here while the old status still lets them
                // through. The status then becomes Error, which suppresses the manageEvent after
                // the switch, so the handler sees the event once. For example, Fetching plus NoAd
                // gives one NoAd delivery and then Error. If the status was already Error, neither
                // call goes through.
                manageEvent(event, data);
                providerStatus = LMLProviderStatus.Error;
                break;
            }
            case "Error": {
                manageEvent(event, data);
                providerStatus = LMLProviderStatus.Error;
                break;
            }
            case "Loaded": {
                // Ready is set before the final manageEvent, so the Loaded event is delivered with
                // the new status.
                providerStatus = LMLProviderStatus.Ready;
                break;
            }
            case "NoAd": {
                manageEvent(event, data);
                providerStatus = LMLProviderStatus.Error;
                break;
            }
            case "NoSdk": {
                manageEvent(event, data);
                providerStatus = LMLProviderStatus.Error;
                break;
            }
            case "Connection Error": {
                manageEvent(event, data);
                providerStatus = LMLProviderStatus.Error;
                break;
            }
            case "Invalid Request": {
                manageEvent(event, data);
                providerStatus = LMLProviderStatus.Error;
                break;
            }
            case "Finished":
            case "Aborted": {
                // A Ready ad stays Ready. Any other status, including null or Playing, becomes
                // NotReady, which lets load fetch again.
                if (providerStatus != LMLProviderStatus.Ready) {
                    providerStatus = LMLProviderStatus.NotReady;
                }
                break;
            }
            case "Showed":
            case "Started": {
                providerStatus = LMLProviderStatus.Playing;
                break;
            }
            case "Closed":
            case "Reward": {
                if (providerStatus != LMLProviderStatus.Ready) {
                    providerStatus = LMLProviderStatus.NotReady;
                }
                break;
            }
            case "LeftApplication":
            case "Clicked": {
                // These events leave the status unchanged and are delivered only by the call after
                // the switch. Unknown event strings take the same path.
                break;
            }
        }

        manageEvent(event, data);
    }

    private void destroyHandler() {
        if (handlerTimeout != null) {
            handlerTimeout.removeCallbacks(runTimeout);
            handlerTimeout = null;
        }
    }

    public LMLProviderStatus getProviderStatus() {
        return providerStatus;
    }

    public void setProviderStatus(LMLProviderStatus providerStatus) {
        this.providerStatus = providerStatus;
    }

    /**
     * This is the single gate for every outgoing event: nothing reaches the handler while the
     * status is Error.
     */
    protected void manageEvent(String event, String info) {
        if (providerStatus != LMLProviderStatus.Error) {
            mediationEventsHandler.manageEvent(event, this, info);
        }
    }

    protected boolean isTablet(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The pixel count is an int and dpi is a float, so this is float division. At 1080x1920 px
        // and 480 dpi, the sides are 2.25 and 4 inches and the diagonal is about 4.59 inches,
        // which returns false.
        float widthInches = dm.widthPixels / dm.xdpi;
        float heightInches = dm.heightPixels / dm.ydpi;
        double diagonalInches = Math.sqrt(
                (widthInches * widthInches) + (heightInches * heightInches));
        if (diagonalInches >= 7) {
            return true;
        } else {
            return false;
        }
    }

    public void load(Activity activity) {
        // A second load while Fetching or Ready returns before arming another timer, so at most
        // one timeout from load is pending.
        if (providerStatus == LMLProviderStatus.Fetching ||
                providerStatus == LMLProviderStatus.Ready) {
            return;
        }

        if (checkAttempts()) {
            // new Handler() binds to the calling thread's Looper, so load must run on a thread
            // that has one, and the Runnable later runs on that thread.
            handlerTimeout = new Handler();
            runTimeout = new Runnable() {
                @Override
                public void run() {
                    sendAdEvent("Timeout");
                    destroyHandler();
                }
            };
            // The status becomes Fetching before the timer starts. If no Loaded or error event
            // arrives in time, the Runnable sends Timeout and the status becomes Error.
            // DEFAULT_MEDIATION_TIMEOUT is already in milliseconds (10000 ms).
            providerStatus = LMLProviderStatus.Fetching;
            handlerTimeout.postDelayed(runTimeout, Analytics.INSTANCE.DEFAULT_MEDIATION_TIMEOUT);
        } else {
            // With attempts used up, no timer is armed; this Error is delivered once unless the
            // status is already Error.
            sendAdEvent("Error", "No more attempts");
        }
    }

    public boolean checkAttempts() {
        // A missing key or a value of 0 means there is no limit. With max_attempts "3",
        // currentAttempt 2 returns true and currentAttempt 3 returns false.
        return !getConfig().getConfig().containsKey(KEY_ATTEMPTS) ||
                Integer.valueOf((String) getConfig().get(KEY_ATTEMPTS)) == 0 ||
                (currentAttempt < Integer.valueOf((String) getConfig().get(KEY_ATTEMPTS)));
    }

    public abstract void show(final Activity activity, final String placementName);

    public abstract boolean isLoaded();

    public abstract boolean isRandom();

    protected Provider getMediation() {
        return this;
    }

    public abstract MediationType getType();

    public abstract int getName();

    public String getHumanReadableName() {
        return MediationNames.convertMediationIntToStringName(getName());
    }

    /**
     * On any failure, this prints the stack trace and returns a new Object rather than null, so
     * callers cannot tell a failure by a null check. A field that holds null still returns null.
     */
    protected Object getImp(Object instance, Class clazz, String name) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(instance);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new Object();
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * Unlike the Class overload, a missing field and other exceptions are silent; only
     * ClassNotFoundException and IllegalAccessException print a trace. Failure still yields a new
     * Object.
     */
    protected Object getImp(Object instance, String clazz, String name) {
        try {
            Field field = Class.forName(clazz).getDeclaredField(name);
            field.setAccessible(true);
            return field.get(instance);
        } catch (NoSuchFieldException e) {
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        return new Object();
    }

    protected void setMediationListener(MediationEventsHandler mediationEventsHandler) {
        this.mediationEventsHandler = mediationEventsHandler;
    }

    public void setUp(Config config, boolean userConsent, final MediationEventsHandler mediationEventsHandler) {
        this.config = config;
        this.mediationEventsHandler = mediationEventsHandler;
        // This throws NullPointerException if providerManager has not been assigned yet.
        providerManager.setUserConsent(userConsent);
    }

    public void addProviderToMediation() {
    }

    // Only the first campaign in the list is compared against the configured hash.
    public boolean hasCampaign(List<String> campaigns) {
        boolean hasCampaign = false;
        Iterator<String> iterator = campaigns.iterator();
        if (iterator.hasNext()) {
            String campaign = iterator.next();
            // The part after the first underscore is compared, so "abc_123" is checked against
            // hashcmpg "123", and "a_b_c" yields "b". An empty list returns false.
            if (campaign.contains("_") && config.getConfig().containsKey("hashcmpg")
                    && config.get("hashcmpg").equals(campaign.split("_")[1])) {
                hasCampaign = true;
            }
        }
        return hasCampaign;
    }

    public void loadAdFromMediation() {
    }

    public ProviderManager getProviderManager() {
        return providerManager;
    }

    public void removeProviderFromMediation() {
        try {
            // Every exception is swallowed here, including one from a null providerManager.
            providerManager.providers.remove(this);
        } catch (Exception e) {
        }
    }

    public String getImpressionUuid() {
        return impressionUuid;
    }

    public void setImpressionUuid(String impressionUuid) {
        try {
            // Base64.DEFAULT inserts line breaks into long output, and these are stripped here to
            // keep the value on one line; "abc" becomes "YWJj". A null argument throws
            // NullPointerException from getBytes.
            this.impressionUuid = Base64.encodeToString(impressionUuid.getBytes("UTF-8"), Base64.DEFAULT)
                    .replace("\n", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getAdLocation() {
        // Null or empty locations are both returned as an empty string, so callers never receive
        // null.
        return PreConditions.isEmptyOrNull(adLocation) ? "" : adLocation;
    }

    public void setAdLocation(String location) {
        adLocation = location;
    }

    public Config getConfig() {
        return config;
    }

    public boolean isPremium() {
        // The value matches if its string form contains "true" anywhere, so Boolean.TRUE and
        // "true" both count, while a missing key or a null value gives false.
        return (config.getConfig().containsKey(KEY_PREMIUM) && config.getConfig().get(KEY_PREMIUM) != null) &&
                String.valueOf(config.get(KEY_PREMIUM)).contains("true");
    }
}
