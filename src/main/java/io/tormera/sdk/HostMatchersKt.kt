/*
 * String helpers that pass the string and a fixed host name to UrlHostChecker.isHostMatching;
 * isTormeraHost reuses the SDK host check.
 */
package io.tormera.sdk

internal fun String.isAdjustHost() = UrlHostChecker.isHostMatching(this, "adjust")
internal fun String.isAppsFlyerHost() = UrlHostChecker.isHostMatching(this, "appsflyer")
internal fun String.isSdkHost() = UrlHostChecker.isHostMatching(this, "adsdk.example")
internal fun String.isTormeraHost() = isSdkHost()
/**
 * The extension above compiles to the same static isAdjustHost(String) signature, so this function
 * needs a different JVM name.
 */
@JvmName("isAdjustHostUrl")
internal fun isAdjustHost(url: String) = url.isAdjustHost()
internal fun isAppsflyerUrl(url: String) = url.isAppsFlyerHost()
