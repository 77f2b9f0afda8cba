/*
 * Data holder for one placement: its name, active flag, format, campaign ids and capping switch.
 * The no-argument constructor gives the value returned by lookups that find nothing: empty name,
 * active, UNKNOWN format, no campaigns and capping off.
 */
package com.garmedex.mediationlayer.adlocations.models;

import com.garmedex.mediationlayer.MediationType;

import java.util.ArrayList;
import java.util.List;

public class AdLocation {
    public static final String DEFAULT_PLACEMENT_NAME = "";

    private String name = DEFAULT_PLACEMENT_NAME;
    private boolean active = true;
    private MediationType assetType = MediationType.UNKNOWN;
    private List<String> campaigns = new ArrayList<>();
    private boolean capping = false;

    public AdLocation() {
    }

    public MediationType getAssetType() {
        return assetType;
    }

    public List<String> getCampaigns() {
        return campaigns;
    }

    public boolean getCapping() {
        return capping;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public AdLocation(String name, boolean active, MediationType assetType, List<String> campaigns, boolean capping) {
        this.name = name;
        this.active = active;
        this.assetType = assetType;
        // The list is kept as passed, so later changes to the caller's list show here.
        this.campaigns = campaigns;
        this.capping = capping;
    }
}
