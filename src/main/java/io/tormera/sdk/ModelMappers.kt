package io.tormera.sdk

/**
 * An in-app purchase takes precedence. Otherwise targetApp is required, and having neither throws
 * IllegalStateException.
 */
fun Reward.toPresenter(): CtaButtonState {
    return if (advertising.inAppPurchase != null) {
        CtaButtonState.InAppPurchaseButton(advertising)
    } else {
        @Suppress("RemoveRedundantQualifierName")
        (advertising.targetApp?.let { targetApp -> CtaButtonState.RewardAd(id, advertising) } ?: throw IllegalStateException())
    }
}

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
