/*
 * Holds the SDK's identifier providers: four required ones that must be assigned before any read,
 * else Kotlin throws UninitializedPropertyAccessException, and three optional ones left null until
 * set.
 */
package io.tormera.sdk

internal class SdkComponents {
    lateinit var cookie: CookieProvider
    lateinit var session: SessionIdProvider
    lateinit var advertising: GoogleAdvertisingIdProvider
    lateinit var android: DeviceIdProvider

   /**
    * Optional providers, so every caller must handle null.
    */
   var network: AppSetIdProvider? = null
   var storage: AdjustIntegration? = null
   var appInfo: AppInfoProvider? = null
}

internal typealias IdProvider = SdkComponents
internal typealias CookieProvider = SessionIdHolder
internal typealias SessionIdProvider = SessionIdentifier
internal typealias GoogleAdvertisingIdProvider = AdvertisingIdProvider
internal typealias AppInfoProvider = AppsFlyerIdProvider

internal fun SdkComponents.getSession() = session
internal fun SdkComponents.getCookie() = cookie

internal fun SdkComponents.getIdentity() = cookie
