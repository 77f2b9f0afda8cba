package com.garmedex.mediationlayer.analytics;

/**
 * The analytics events; getType() is the code sent as "event".
 */
public enum AnalyticsEvent {
    START(1),
    INIT(2),
    REQUEST_SUCCESSFUL(3),
    REQUEST_FAILED(4),
    REQUEST_AN_FAIL(5),
    SHOW(6),
    CLICK(7),
    MONEY(8),
    ERROR(9),
    IAP(10);

    private final int type;

    AnalyticsEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
