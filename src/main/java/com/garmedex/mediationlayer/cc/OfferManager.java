/*
 * Holds a process-wide list of AdInfo offers in descending bid order. It returns the best
 * unexpired offer for a given ad type and network type. addOffer re-sorts after each insertion, so
 * getCurrentOffer can stop at the first match. When none fits, getCurrentOffer returns a
 * placeholder AdInfo of type UNKNOWN with empty html.
 */
package com.garmedex.mediationlayer.cc;

import com.garmedex.mediationlayer.MediationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * keeps offers sorted by bid, highest first
 */

public enum  OfferManager {
    INSTANCE;

    private List<AdInfo> offers = new ArrayList<>();

    private  boolean isOfferExpired(AdInfo adInfo) {
        long now = System.currentTimeMillis() ;
        // expire date is read as epoch millis
        return Long.valueOf(adInfo.getExpireDate())  < now;
    }

    private void sortOffers() {
        Collections.sort(offers, new Comparator<AdInfo>() {
            @Override
            public int compare(AdInfo lhs, AdInfo rhs) {
                // The arguments are reversed for descending order: bids 1.5 and 2.0 give
                // Float.compare(2.0, 1.5) = 1, placing 2.0 first. Collections.sort is stable, so
                // equal bids keep their insertion order.
                return Float.compare(rhs.getBid(), lhs.getBid());
            }
        });
    }

    public void addOffer(AdInfo adInfo) {
        // Offers with null html are dropped; adding the same AdInfo twice stores it twice.
        if (adInfo.getHtml() != null) {
            offers.add(adInfo);
            sortOffers();
        }
    }

    public AdInfo getCurrentOffer(MediationType adType, NetworkType networkType) {

        AdInfo adInfo;

        for (AdInfo offer : offers) {
            // Network types are compared by reference, so a null network type matches only offers
            // whose network type is also null.
            if (offer.getType() == adType && networkType == offer.getNetworkType()) {
                // The expire date must parse as a decimal long; otherwise Long.valueOf throws
                // NumberFormatException out of getCurrentOffer.
                if (isOfferExpired(offer)) {
                    continue;
                }
                adInfo = offer;
                return adInfo;
            }
        }

        return new AdInfo.Builder().type(MediationType.UNKNOWN).html("").networkType(NetworkType.GENERAL).build();
    }
}
