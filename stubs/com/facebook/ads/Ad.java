// Stand-in for the Facebook Audience Network ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): an ad.
package com.facebook.ads;

public interface Ad {
}
