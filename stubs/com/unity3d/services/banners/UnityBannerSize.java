// Stand-in for the Unity Ads SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): a banner size.
package com.unity3d.services.banners;

import android.content.Context;

public class UnityBannerSize {
    public final int width;
    public final int height;

    public UnityBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static UnityBannerSize getDynamicSize(Context context) {
        return new UnityBannerSize(320, 50);
    }
}
