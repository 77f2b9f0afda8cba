/*
 * Maps an advert to a banner controller: a buy button when it has an in-app purchase, otherwise an
 * install button.
 */
package io.tormera.sdk

internal fun Advertising.toRenderer(): BannerController {
    return if (inAppPurchase != null) {
        EndScreenBuyButton(this)
    } else {
        // An advert with neither an in-app purchase nor a target app throws IllegalStateException.
        @Suppress("RemoveRedundantQualifierName")
        (targetApp?.let { NoInternetInstallButton(this) } ?: throw IllegalStateException())
    }
}
