package com.garmedex.mediationlayer.providers.base;

/**
 * Banner sizes; Unity passes the ordinal. SMART_BANNER spans the screen's width.
 */
public enum BannerSize {
    SMART_BANNER,
    BANNER
}
