/*
 * Ad implementation pairing an ad type and object ID with its advertising data.
 */
package io.tormera.sdk

open class TormeraAdImpl(
    val type: AdType,
    override val objectId: String,
     val advertising: Advertising,
) : TormeraAd
