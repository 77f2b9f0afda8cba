package io.tormera.sdk;

import java.util.List;

public interface AdSession extends SdkComponent, Mapper {

    Object preload(D1.e_2 continuation);

    Object preloadIds(List<String> list, D1.e_2 continuation);

    void release();

    void showAd(AnalyticEventMeta analyticEventMeta, TormeraAdImpl tormeraAdImpl, EventExtras eventExtras, AdListener adListener, EventPriority eventPriority);

    void showWithOptions(AnalyticEventMeta analyticEventMeta, AdType adType, EventExtras eventExtras, EventPriority eventPriority);

    void showWithSession(AnalyticEventMeta analyticEventMeta, AdType adType, Advertising advertising, String str, EventExtras eventExtras, AdListener adListener, EventPriority eventPriority);

    /**
     * attach and detach are called per AdType.
     */
    void attach(AdType adType);

    void detach(AdType adType);

    void flush();

    // Default-argument helpers; the bits of i select which arguments take their defaults
    public final class AdSessionDefaults {

        public static void showAd(AdSession adSession, AnalyticEventMeta analyticEventMeta, TormeraAdImpl tormeraAdImpl, EventExtras eventExtras, AdListener adListener, EventPriority eventPriority, int i, Object obj) {
            // Bit 16 of i selects EventPriority.MEDIUM.
            adSession.showAd(analyticEventMeta, tormeraAdImpl, null, null, (i & 16) != 0 ? EventPriority.MEDIUM : null);
        }

        public static void showWithOptions(AdSession adSession, AnalyticEventMeta analyticEventMeta, AdType adType, EventExtras eventExtras, EventPriority eventPriority, int i, Object obj) {
            // Bit 2 clears adType, bit 4 clears eventExtras, and bit 8 selects
            // EventPriority.MEDIUM; for example, i = 6 passes null for both adType and
            // eventExtras.
            adSession.showWithOptions(analyticEventMeta, (i & 2) != 0 ? null : adType, (i & 4) != 0 ? null : eventExtras, (i & 8) != 0 ? EventPriority.MEDIUM : null);
        }
    }
}
