/*
 * Posts provider events to the backend on a background thread. Each event carries the stored panel
 * version, waterfall id, waterfall timestamp, location info, impression count and device
 * parameters. The setters and public fields are filled by other code, and send does nothing until
 * init has set a non-empty app id. The shorter send overloads pass on an empty ad location and a
 * new empty parameter list.
 */
package com.garmedex.mediationlayer.analytics;

import android.content.Context;
import android.util.Pair;

import com.garmedex.mediationlayer.network.Request;
import com.garmedex.mediationlayer.providers.base.Provider;
import com.garmedex.mediationlayer.utils.PreConditions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public enum Analytics {
    INSTANCE;

    private static final String DEFAULT_ADLOCATION = "";
    private String infoLoC = "";
    public long DEFAULT_MEDIATION_TIMEOUT = TimeUnit.SECONDS.toMillis(10);
    private String appId = "";
    private String panelVersion = "";
    private String ctm = "";
    private String waterfallId = "";
    public int countImp = 0;
    public boolean bannerRnd;
    public boolean interRnd;
    public boolean rewardedRnd;

    public String getAppId() {
        return appId;
    }

    public String getMediationUserId() {
        return AnalyticsUtils.INSTANCE.getMediationUserId();
    }

    public String getUserId() {
        return AnalyticsUtils.INSTANCE.getUserId();
    }

    public void init(Context context, String adId) {
        appId = adId;
    }

    public void send(final Provider provider, AnalyticsEvent event) {
        send(provider, event, DEFAULT_ADLOCATION);
    }

    public void setCtm (String ctm) {
        this.ctm = ctm;
    }

    public void setInfoLoC(String info) {
        infoLoC = info;
    }

    public void setPanelVersion(String panelVersion) {
        this.panelVersion = panelVersion;
    }

    public void setWaterfallId(String waterfallId) {
        this.waterfallId = waterfallId;
    }

    public void send(final Provider provider, final AnalyticsEvent event, final String adLocation) {
        send(provider, event, adLocation, new ArrayList<Pair<String, String>>());
    }

    public void send(final Provider provider, final AnalyticsEvent event, final String adLocation, final List<Pair<String, String>> customParams) {
        // With an empty or null app id the event is dropped, not queued.
        if (!PreConditions.isEmptyOrNull(appId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Parameters are added inside the thread, so infoLoC, ctm and countImp are
                    // read when the thread runs, not when send is called. The caller's list is
                    // modified in place. The ecpm and aUId config entries are turned into strings
                    // with toString, so they must be non-null or the thread throws before posting.
                    customParams.add(new Pair<>("ecpm", provider.getConfig().get("ecpm").toString()));
                    customParams.add(new Pair<>("ip", infoLoC));
                    customParams.add(new Pair<>("wf_timestamp", ctm));
                    customParams.add(new Pair<>("num_imp", "" + countImp));
                    customParams.add(new Pair<>("rnd", provider.isRandom() + ""));

                    // The impression uuid is attached only to SHOW and CLICK events.
                    if (event == AnalyticsEvent.SHOW || event == AnalyticsEvent.CLICK) {
                        customParams.add(new Pair<>("idi", provider.getImpressionUuid()));
                    }

                    customParams.addAll(AnalyticsUtils.INSTANCE.getDeviceParams());

                    // ad_uid is sent only when the value is non-empty and not equal to "1".
                    if (!"1".equals(provider.getConfig().get("aUId")) && provider.getConfig().get("aUId").toString().length() > 0) {
                        customParams.add(new Pair<>("ad_uid", provider.getConfig().get("aUId").toString()));
                    }

                    // Provider id 1011 also reports its campaign hash
                    if (provider.getName() == 1011) {
                        customParams.add(new Pair<>("hashcmpg", provider.getConfig().get("hashcmpg").toString()));
                    }

                    int typeId = provider.getName();
                    // Events are compared by their type value. A REQUEST_AN_FAIL event reports -1
                    // in place of the provider id.
                    if (event.getType() == AnalyticsEvent.REQUEST_AN_FAIL.getType()) {
                        typeId = -1;
                    }

                    Request.postEvent(
                            provider.getType(),
                            typeId,
                            event,
                            panelVersion,
                            waterfallId,
                            adLocation,
                            customParams);
                }
            }).start();
        }
    }
}
