package io.tormera.sdk;

import java.util.List;

public interface AdShowController extends AdShowComponent, Mapper {

    /* Applies the default arguments of the tracking calls; bits of i mark the defaulted parameters. */
    final class AdShowDefaults {
        public static void trackAdvertisingEventDefault(AdShowController adShowController, PurchaseEventType purchaseEventType, AdType adType, Advertising advertising, String downloadPackage, EventExtras extras, AdListener placement, int i, Object obj) {
            // Bit 16 marks extras as defaulted, so it falls back to null before forwarding.
            if ((i & 16) != 0) {
                extras = null;
            }
            adShowController.trackAdvertisingEvent(purchaseEventType, adType, advertising, downloadPackage, extras, null);
        }

        public static void trackEventDefault(AdShowController adShowController, PurchaseEventType purchaseEventType, TormeraAdImpl tormeraAdImpl, EventExtras eventExtras, AdListener adListener, int i, Object obj) {
            eventExtras = null;
            adListener = null;
            adShowController.trackEvent(purchaseEventType, tormeraAdImpl, eventExtras, adListener);
        }
    }

    /**
     * Removes tracked events by their string ids.
     */
    Object deleteEvents(List<String> list, D1.e_2 continuation);

    void trackEvent(PurchaseEventType purchaseEventType, TormeraAdImpl adImpl, EventExtras extras, AdListener placement);

    void trackAdvertisingEvent(PurchaseEventType purchaseEventType, AdType adType, Advertising advertising, String downloadPackage, EventExtras extras, AdListener placement);

    Object flushEvents(D1.e_2 continuation);
}
