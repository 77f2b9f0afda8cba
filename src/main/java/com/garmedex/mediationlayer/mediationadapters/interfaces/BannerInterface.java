package com.garmedex.mediationlayer.mediationadapters.interfaces;

/**
 * Marks the banner adapters.
 */
public interface BannerInterface {
}
