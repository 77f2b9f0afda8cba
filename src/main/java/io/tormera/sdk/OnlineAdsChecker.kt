package io.tormera.sdk

/** A check run before an ad is shown: a failure carries the ShowError that stops the show. */
internal interface OnlineAdsChecker {
    fun check(type: AdType): Result<Boolean> = canShowAd(type)
    fun canShowAd(type: AdType): Result<Boolean> = check(type)
    fun validate(type: AdType) = check(type)
}
