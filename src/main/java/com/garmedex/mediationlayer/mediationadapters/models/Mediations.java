/*
 * Groups the mediation setup: per-format config lists for banners, interstitials, videos and
 * rewarded videos, a raw map, the flags directMode and waterFalls, a loop count and an Rnd value.
 * The getters return the internal collections themselves rather than copies.
 */
package com.garmedex.mediationlayer.mediationadapters.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "unused"})
public final class Mediations {
    private boolean directMode = false;
    private boolean waterFalls = false;
    // Defaults to 1 when the no-argument constructor is used.
    private int loops = 1;

    private final Map mediations = new HashMap<>();
    private final List<Config> mediationBanners = new ArrayList<>();
    private final List<Config> mediationInterstitials = new ArrayList<>();
    private final List<Config> mediationVideos = new ArrayList<>();
    private final List<Config> mediationRewardedVideos = new ArrayList<>();

    // Stays null under the no-argument constructor.
    private Rnd rnd;

    public Mediations() {
    }

    public int getLoops() {
        return loops;
    }

    public List<Config> getMediationBanners() {
        return mediationBanners;
    }

    public List<Config> getMediationInterstitials() {
        return mediationInterstitials;
    }

    public List<Config> getMediationRewardedVideos() {
        return mediationRewardedVideos;
    }

    public List<Config> getMediationVideos() {
        return mediationVideos;
    }

    public Map getMediations() {
        return mediations;
    }

	public boolean getWaterFalls() {
		return waterFalls;
	}

    public boolean isDirectMode() {
        return directMode;
    }

    // Returns the Rnd object, not a boolean, despite the "is" prefix.
    public Rnd isRnd() {
        return rnd;
    }

    // Copies the contents of the given map and lists, so later changes to the arguments do not
    // reach this object. A null map or list throws a NullPointerException from putAll or addAll.
    public Mediations(final Map mediations, final List<Config> mediationBanners, final List<Config> mediationInterstitials, final List<Config> mediationVideos, final List<Config> mediationRewardedVideos, final boolean directMode, final int loops, final boolean waterFalls, final Rnd rnd) {
        this.directMode = directMode;
        this.waterFalls = waterFalls;
        this.loops = loops;
        this.rnd = rnd;

        this.mediations.putAll(mediations);
        this.mediationBanners.addAll(mediationBanners);
        this.mediationInterstitials.addAll(mediationInterstitials);
        this.mediationVideos.addAll(mediationVideos);
        this.mediationRewardedVideos.addAll(mediationRewardedVideos);
    }
}
