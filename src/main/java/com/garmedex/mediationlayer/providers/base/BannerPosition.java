package com.garmedex.mediationlayer.providers.base;

/**
 * Banner positions; Unity passes the ordinal.
 */
public enum BannerPosition {
    BOTTOM,
    TOP
}
