/*
 * Turns the config text into a Mediations object. Along the way it pushes placements to
 * AdLocationManager, sends analytics fields to Analytics and saves user_id and the raw text in
 * shared preferences. A missing section falls back to a default: no networks, empty waterfalls and
 * placements, loops 1, false flags or empty strings.
 */
package com.garmedex.mediationlayer.network;

import android.app.Activity;

import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.adlocations.AdLocationManager;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.mediationadapters.models.Mediations;
import com.garmedex.mediationlayer.mediationadapters.models.Rnd;
import com.garmedex.mediationlayer.utils.MediationSharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Reads the backend's decrypted config:
 * <pre>
 * {"networks": {"1008": {"sdk_key": "..."}, ...},      each network's app config, by id
 *  "banner", "interstitial", "video", "rewarded_video": [{"name": "1008", "zone_id": "...", ...}, ...],
 *                                                      each format's waterfall, in order
 *  "loops": 2, "waterfalls": true, "direct_mode": false,
 *  "rnd": {"banner": false, "interstitial": false, "rewarded": false},
 *  "placements": [{"name", "active", "ad_format", "capping", "campaigns"}, ...],
 *  "waterfall_id", "panel_v", "ctm", "ip", "user_id"}
 * </pre>
 * and keeps it for the next start without network. Anything but a JSON object is an IOException.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static Mediations parseResponse(String response, Activity activity) throws IOException {
        try {
            // Text that is not a JSON object, e.g. a JSON array, throws here and is rethrown below
            // as IOException.
            JSONObject json = new JSONObject(response);
            HashMap<String, HashMap<String, Object>> networks = new HashMap<>();
            JSONObject jNetworks = json.has("networks") ? json.getJSONObject("networks") : new JSONObject();
            for (Iterator<String> ids = jNetworks.keys(); ids.hasNext(); ) {
                String id = ids.next();
                // Each network entry must itself be an object; one non-object value aborts the
                // whole parse.
                JSONObject jNetwork = jNetworks.getJSONObject(id);
                HashMap<String, Object> network = new HashMap<>();
                for (Iterator<String> keys = jNetwork.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // getString turns numbers and booleans into text, so {"sdk_key": 5} stores "5"
                    // and every map value is a String.
                    network.put(key, jNetwork.getString(key));
                }
                networks.put(id, network);
            }
            JSONObject rnd = json.has("rnd") ? json.getJSONObject("rnd") : new JSONObject();
            // optInt("loops", 1) yields 1 when loops is missing or not numeric, and optBoolean
            // yields false for a missing direct_mode, waterfalls or rnd flag.
            Mediations mediations = new Mediations(networks, list(json, "banner"), list(json, "interstitial"),
                    list(json, "video"), list(json, "rewarded_video"), json.optBoolean("direct_mode"),
                    json.optInt("loops", 1), json.optBoolean("waterfalls"),
                    new Rnd(rnd.optBoolean("banner"), rnd.optBoolean("interstitial"), rnd.optBoolean("rewarded")));

            // An absent placements key still calls setUpPlacements, with an empty array.
            AdLocationManager.INSTANCE.setUpPlacements(json.has("placements") ? json.getJSONArray("placements") : new JSONArray());
            // optString gives "" for a missing key, so each Analytics setter then receives an
            // empty string.
            Analytics.INSTANCE.setWaterfallId(json.optString("waterfall_id"));
            Analytics.INSTANCE.setPanelVersion(json.optString("panel_v"));
            Analytics.INSTANCE.setCtm(json.optString("ctm"));
            Analytics.INSTANCE.setInfoLoC(json.optString("ip"));
            // A missing user_id stores an empty string under "lmluser_id".
            MediationSharedPreferences.storeString("lmluser_id", json.optString("user_id"), activity);
            // The raw text is saved only after every earlier step succeeded, so a config that
            // throws a JSONException is never stored.
            MediationSharedPreferences.storeInfo(response, activity);
            return mediations;
        } catch (JSONException e) {
            // The cause is chained and its message kept, so this method fails with IOException
            // alone.
            throw new IOException("Bad mediation config: " + e.getMessage(), e);
        }
    }

    private static List<Config> list(JSONObject json, String key) throws JSONException {
        // An absent format key becomes an empty waterfall list; a present key that is not an array
        // throws.
        return GarmeDexMediationObject.getMediationConfigList(json.has(key) ? json.getJSONArray(key) : new JSONArray());
    }
}
