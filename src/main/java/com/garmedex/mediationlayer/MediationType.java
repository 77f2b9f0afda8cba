package com.garmedex.mediationlayer;

/**
 * The ad formats. The declaration order is the int that crosses to Unity (ordinal), and each
 * backend format code is the ordinal plus one ("1" banner to "5" auto).
 */
public enum MediationType {
    BANNER,
    INTERSTITIAL,
    VIDEO,
    REWARDED_VIDEO,
    AUTO,
    UNKNOWN
}
