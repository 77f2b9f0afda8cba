/*
 * Turns an Ad that has target-app info into display content. The title and adId come from the
 * target app's store name and id, imageUrl comes from its iconUrl, and the click label comes from
 * the install string resource. Construction fails with an error when the ad has no target app.
 */
package io.tormera.sdk

import android.content.Context

internal sealed class BaseAd(private val adAsset: Ad) : AdContent {
    val appName: String

    val appId: String

    private val appVersion: String?

    init {
        val targetApp = adAsset.targetApp ?: error("Target app info missing")
        appName = targetApp.storeName
        appId = targetApp.storeId
        // appVersion holds the target app's icon URL, and imageUrl exposes that value.
        appVersion = targetApp.iconUrl
    }

    /**
     * Runs during construction after the init block: picks the first REWARD_CLICK URL not on a
     * Tormera host, or null.
     */
    private val actionLabel: String? = resolveActionLabel()

    fun resolveActionLabel(): String? =
        TypeListSelector.mapTypeToList(adAsset, PurchaseEventType.REWARD_CLICK)
            .firstOrNull { url -> !url.isTormeraHost() }

    val trackingUrl: String? get() = actionLabel

    override val title: String get() = appName

    override val description: String? get() = null

    override val adId: String get() = appId

    override val imageUrl: String? get() = appVersion

    /**
     * onClick and onDismiss both yield the same localized install label, because onDismiss just
     * calls onClick with its context.
     */
    override val onClick: (Context) -> String = DefaultLabelProvider.Default

    override val onDismiss: (Context) -> String? = { context ->
        onClick(context)
    }

    /**
     * Stateless label provider whose private constructor leaves Default as the only instance.
     */
    class DefaultLabelProvider private constructor() : (Context) -> String {
        override fun invoke(context: Context): String =
            context.getString(R.string.install)

        companion object {
            val Default = DefaultLabelProvider()
        }
    }
}
