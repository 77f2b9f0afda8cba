/*
 * Exposes an ad's loaded in-app purchase as ad content. Title, description, image and ad id are
 * read from the product. Two label functions turn a Context into buy-button text, and the price
 * goes into the text when one is known.
 */
package io.tormera.sdk

import android.content.Context

/** The product of an ad's in-app purchase: the buy buttons and the reward screen's purchase rewards. */
internal open class BaseProduct(ad: Advertising) : AdContent {
    /**
     * The cast throws ClassCastException unless the ad's purchase is already in the loaded state,
     * so this class can only be built after loading.
     */
    private val product = ad.inAppPurchase as ProductInfo.LoadedState
    private val appId: String = product.productId
    private val name: String = product.name
    private val iconUrl: String? = product.iconUrl
    /**
     * The description is dropped when it is null, blank or equal to the name; a description
     * identical to the name gives a null subtitle.
     */
    private val subtitle: String? = product.description.takeIf { !it.isNullOrBlank() && it != product.name }
    private val icon: PurchaseType = product.type
    private val price: String? = product.price
    private val priceAmount: Long? = product.priceMicros
    private val currencyCode: String? = product.currencyCode
    private val productType: String? = product.formattedPrice

    override val title: String get() = name

    override val description: String? get() = subtitle

    override val imageUrl: String? get() = iconUrl

    override val adId: String get() = appId

    /**
     * With a null price this yields the plain buy label; defaultBuyLabel is read when the lambda
     * runs, after construction, not when it is created.
     */
    private val buyForLabel: (Context) -> String = { context ->
        val callToActionLabel = if (price == null) null else context.getString(R.string.buy_for, price)
        callToActionLabel ?: defaultBuyLabel(context)
    }

    private val defaultBuyLabel: (Context) -> String = DefaultBuyLabel

    override val onClick: (Context) -> String get() = defaultBuyLabel

    override val onDismiss: (Context) -> String get() = buyForLabel

    fun getProduct(): ProductInfo.LoadedState = product

    object DefaultBuyLabel : (Context) -> String {
        override fun invoke(context: Context): String {
            return context.getString(R.string.buy)
        }
    }
}
