package io.tormera.sdk

/** Stored state of an ad's in-app product; the order is the one StorableAdvertisingDao stores by. */
enum class InAppPurchaseState {
    LOADED,
    NOT_LOADED,
    INVALID,
}
