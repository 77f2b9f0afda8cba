package io.tormera.sdk

internal fun Advertising.resolveAdId(): String? {
    // The offer token is preferred, then the target app icon URL. If both are missing the result
    // is null.
    return this.inAppPurchase?.offerToken ?: this.targetApp?.iconUrl
}
