// Stand-in for the Vungle ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): a play's settings.
package com.vungle.warren;

public class AdConfig {
}
