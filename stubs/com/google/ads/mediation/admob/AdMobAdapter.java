// Stand-in for the Google Mobile Ads SDK's AdMob adapter (an outside ad service, not rebuilt here): the class that a request's network extras are keyed by.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
