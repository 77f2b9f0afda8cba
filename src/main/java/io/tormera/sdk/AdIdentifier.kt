package io.tormera.sdk

internal fun Advertising.resolveAdId(): String? {
    // The product's icon URL is preferred, then the target app icon URL. If both are missing the
    // result is null.
    return this.inAppPurchase?.iconUrl ?: this.targetApp?.iconUrl
}
