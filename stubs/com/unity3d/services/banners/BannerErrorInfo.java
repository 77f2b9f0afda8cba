// Stand-in for the Unity Ads SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): a banner's load error.
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public String errorMessage;

    public BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
