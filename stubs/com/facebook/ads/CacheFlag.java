// Stand-in for the Facebook Audience Network ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): what a load caches.
package com.facebook.ads;

public enum CacheFlag {
    NONE,
    VIDEO
}
