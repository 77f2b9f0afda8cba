/*
 * Holds the placement rules from the backend in three format lists, fills them from a JSON array
 * in setUpPlacements, and answers queries about whether a placement is active, capped or tied to
 * campaigns. Each query finds a placement by name in the list chosen by its format. A lookup that
 * finds nothing yields a new AdLocation with the empty default name, and the queries compare names
 * to tell hits from misses. All state lives in the single enum instance.
 */
package com.garmedex.mediationlayer.adlocations;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.adlocations.models.AdLocation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public enum AdLocationManager {
    INSTANCE;
    private ArrayList<AdLocation> bannerAdLocations = new ArrayList<>();
    private ArrayList<AdLocation> interstitialsAdLocations = new ArrayList<>();
    private ArrayList<AdLocation> rewardedVideoAdLocations = new ArrayList<>();

    /**
     * Any other code, such as "5", gives UNKNOWN, which setUpPlacements then leaves out of every
     * list.
     */
    private MediationType convertBackendTypeToMeditationType(String backendType) {
        switch(backendType){
            case "1":
                return MediationType.BANNER;
            case "2":
                return MediationType.INTERSTITIAL;
            case "3":
                return MediationType.VIDEO;
            case "4":
                return MediationType.REWARDED_VIDEO;
            default:
                return MediationType.UNKNOWN;
        }
    }

    /**
     * INTERSTITIAL and VIDEO share one list. UNKNOWN gets a new empty list, so lookups for it
     * never match.
     */
    private ArrayList<AdLocation> getArray(MediationType adsLocation){
        switch (adsLocation){
            case BANNER:
                return bannerAdLocations;
            case INTERSTITIAL:
            case VIDEO:
                return interstitialsAdLocations;
            case REWARDED_VIDEO:
                return rewardedVideoAdLocations;
            case UNKNOWN:
            default:
                return new ArrayList<>();
        }
    }

    /**
     * Returns the first entry with the given name, so later duplicates are never reached.
     */
    private AdLocation getPlacementWithName(String placementName, MediationType adLocation){
        ArrayList<AdLocation> adLocationsArray = getArray(adLocation);

        for (AdLocation adLocationItem : adLocationsArray) {
            if (adLocationItem.getName().equals(placementName))
                return adLocationItem;
        }

        return new AdLocation(); //Empty placement
    }

    public List<String> getPlacementCampaign(MediationType adLocation, String placementName){
        AdLocation placement = getPlacementWithName(placementName, adLocation);
        // On a miss the returned placement's name is empty, so this check fails unless the
        // requested name is itself empty.
        if (placement.getName().equals(placementName))
            return placement.getCampaigns();
        else
            return new ArrayList<>();
    }

    public boolean isPlacementActive(MediationType adLocation, String placementName) {
        AdLocation placement = getPlacementWithName(placementName, adLocation);

        // && binds tighter than ||, so this is (found and active) or the result has the empty
        // default name. A miss therefore counts as active: asking for "menu" when it was never
        // loaded returns a placement named "" and yields true.
        return placement.getName().equals(placementName) && placement.isActive() || placement.getName().equals(AdLocation.DEFAULT_PLACEMENT_NAME);
    }

    public boolean isPlacementCapped(MediationType adLocation, String placementName) {
        AdLocation placement = getPlacementWithName(placementName, adLocation);

        // A miss has capping off, so it is never capped.
        if(placement.getCapping()){
            return !placement.isActive();
        }
        else{//If capping is false return false
            return false;
        }
    }

    public boolean placementHasCampaign(MediationType adLocation, String placementName) {
        ArrayList<AdLocation> adLocationsArray = getArray(adLocation);

        for (AdLocation adLocationItem : adLocationsArray) {
            // A first campaign equal to the literal string "null" counts as no campaign:
            // ["null","x"] gives false.
            if (adLocationItem.getName().equals(placementName) && !adLocationItem.getCampaigns().isEmpty() && !adLocationItem.getCampaigns().get(0).equals("null")) {
                return true;
            }
        }
        return false;
    }

    public boolean placementHasCapping(MediationType adLocation, String placementName){
        return getPlacementWithName(placementName, adLocation).getCapping();
    }

    public void setPlacementCappingStatus(MediationType adLocation, String placementName, boolean active){
        AdLocation placement = getPlacementWithName(placementName, adLocation);

        // On a miss the default object has capping off, so nothing is stored.
        if(placement.getCapping()){
            placement.setActive(active);
        }
    }

    /**
     * Appends to the existing lists without clearing them. Any parse error, such as a missing
     * name, active or ad_format key, ends the loop, and entries added before it stay.
     */
    public void setUpPlacements(JSONArray placementsData) {
        try {
            for (int i = 0; i < placementsData.length(); i++) {
                JSONObject adObject = placementsData.getJSONObject(i);
                List<String> campaigns = new ArrayList<>();

                if (placementsData.getJSONObject(i).has("campaigns")) {
                    JSONArray campaignsData = placementsData.getJSONObject(i).getJSONArray("campaigns");
                    for (int j = 0; j < campaignsData.length(); j++) {
                        campaigns.add(campaignsData.getString(j));
                    }
                }

                boolean capping = false;
                if(placementsData.getJSONObject(i).has("capping"))
                    capping = adObject.getBoolean("capping");

                AdLocation adLocation = new AdLocation(
                        adObject.getString("name"),
                        adObject.getBoolean("active"),
                        convertBackendTypeToMeditationType(adObject.getString("ad_format")),
                        campaigns,
                        capping);

                switch (adLocation.getAssetType()) {
                    case BANNER:
                        bannerAdLocations.add(adLocation);
                        break;
                    case INTERSTITIAL:
                    case VIDEO:
                        interstitialsAdLocations.add(adLocation);
                        break;
                    case REWARDED_VIDEO:
                        rewardedVideoAdLocations.add(adLocation);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ignored) {
        }
    }
}
