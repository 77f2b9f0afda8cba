package io.tormera.sdk

/**
 * The same precedence as toPresenter applies: purchase button first, then install button if
 * targetApp is set, otherwise it throws.
 */
fun Advertising.toRenderer(): BannerController {
    return if (inAppPurchase != null) {
        BannerController.EndScreenBuyButton(this)
    } else {
        @Suppress("RemoveRedundantQualifierName")
        (targetApp?.let { BannerController.NoInternetInstallButton(this) } ?: throw IllegalStateException())
    }
}
