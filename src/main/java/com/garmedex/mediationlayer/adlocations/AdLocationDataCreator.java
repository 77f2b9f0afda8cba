/*
 * Collects the placement names the app declares for banner, interstitial and rewarded formats and
 * posts them to the backend as one JSON object on a background thread. Each setter replaces a
 * whole list.
 */
package com.garmedex.mediationlayer.adlocations;

import com.garmedex.mediationlayer.network.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLocationDataCreator {
    private ArrayList<String> bannerPlacements = new ArrayList<>();
    private ArrayList<String> interstitialsPlacements = new ArrayList<>();
    private ArrayList<String> rewardedPlacements = new ArrayList<>();

    /**
     * Each key holds a JSON array of the current names. On a JSONException it logs the error and
     * returns whatever keys were already put.
     */
    private JSONObject getPlacementJSON() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("banner", new JSONArray(bannerPlacements));
            jsonObject.put("interstitial", new JSONArray(interstitialsPlacements));
            jsonObject.put("rewardedVideo", new JSONArray(rewardedPlacements));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void sendPlacements(final String appId, final String sdkVersion) {
        // Nothing is posted when all three lists are empty. If any one list has a name, all three
        // keys are sent, with empty ones as empty arrays.
        if (!bannerPlacements.isEmpty() || !interstitialsPlacements.isEmpty() || !rewardedPlacements.isEmpty())
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The JSON is built inside the thread, so it reflects the lists as they are
                    // when the thread runs.
                    Request.postPlacements(appId, getPlacementJSON().toString(), sdkVersion);
                }
            }).start();
    }

    public void setBannerAdPlacements(ArrayList<String> bannerPlacements) {
        this.bannerPlacements = bannerPlacements;
    }

    public void setInterstitialAdPlacements(ArrayList<String> interstitialPlacements) {
        this.interstitialsPlacements = interstitialPlacements;
    }

    public void setRewardedAdPlacements(ArrayList<String> rewardedAdPlacements) {
        this.rewardedPlacements = rewardedAdPlacements;
    }
}
