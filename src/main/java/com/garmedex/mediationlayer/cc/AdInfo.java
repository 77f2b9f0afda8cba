/*
 * Holds one ad response: the HTML, tracking pixels, video tag, end card, network type, bid, SSP id
 * and expiry, filled through the nested Builder. An ad counts as loaded only when its HTML is
 * non-null and non-empty, so the empty AdInfo that callers keep as a placeholder reports not
 * loaded. All fields but the three defaults are final and have no setters.
 */
package com.garmedex.mediationlayer.cc;

import com.garmedex.mediationlayer.MediationType;

final class AdInfo {

    private final MediationType type;
    private final String html;
    private final String[] pixels;
    private final String tag;
    private final String endCard;
    private final NetworkType networkType;
    /**
     * These initial values are always overwritten by the constructor, so an unset Builder field
     * yields bid 0 and null ssp_id and expireDate, not "0".
     */
    private float bid = 0.0f;
    private String ssp_id = "0";
    private String expireDate = "0";

    float getBid() {
        return bid;
    }

    String getEndCard() {
        return endCard;
    }

    String getExpireDate() {
        return expireDate;
    }

    String getHtml() {
        return html;
    }

    NetworkType getNetworkType() {
        return networkType;
    }

    String[] getPixels() {
        return pixels;
    }

    String getSsp_id() {
        return ssp_id;
    }

    public String getTag() {
        return tag;
    }

    MediationType getType() {
        return type;
    }

    /**
     * Null and "" both mean no ad; only the HTML is checked, never tag, pixels or expiry.
     */
    boolean isLoaded() {
        return html != null && !html.isEmpty();
    }

    private AdInfo(MediationType type, String html, String endCard, String tag, String[] pixels, NetworkType networkType, float bid, String ssp_id, String expireDate) {
        this.type = type;
        this.html = html;
        this.endCard = endCard;
        this.tag = tag;
        this.pixels = pixels;
        this.networkType = networkType;
        this.bid = bid;
        this.ssp_id = ssp_id;
        this.expireDate = expireDate;
    }

    /**
     * Each setter returns the builder for chaining; fields never set stay null (bid 0) and are
     * passed to the constructor as they are.
     */
    static final class Builder {

        private MediationType type;
        private String html;
        private String endCard;
        private String tag;
        private String[] pixels;
        private NetworkType networkType;
        private float bid;
        private String ssp_id;
        private String expireDate;

        AdInfo.Builder bid(float bid) {
            this.bid = bid;
            return this;
        }

        AdInfo build() {
            return new AdInfo(type, html, endCard, tag, pixels, networkType, bid, ssp_id, expireDate);
        }

        AdInfo.Builder endCard(String endCard) {
            this.endCard = endCard;
            return this;
        }

        AdInfo.Builder expireDate(String expireDate) {
            this.expireDate = expireDate;
            return this;
        }

        AdInfo.Builder html(String html) {
            this.html = html;
            return this;
        }

        AdInfo.Builder networkType(NetworkType networkType) {
            this.networkType = networkType;
            return this;
        }

        AdInfo.Builder pixels(String[] pixels) {
            this.pixels = pixels;
            return this;
        }

        AdInfo.Builder ssp_id(String ssp_id) {
            this.ssp_id = ssp_id;
            return this;
        }

        AdInfo.Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        AdInfo.Builder type(MediationType type) {
            this.type = type;
            return this;
        }
    }
}
