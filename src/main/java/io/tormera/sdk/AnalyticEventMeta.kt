/*
 * Describes an analytics event as a name, a map of nullable string values and a map of string
 * lists. Nested factory objects build the events for initialization, show completion, claim-reward
 * and purchase flows. Equality, hashing and printing cover all three fields, so two events match
 * only when the name and both maps are equal. The typealiases let the same type be used under
 * other names.
 */
package io.tormera.sdk

import java.util.Locale

internal data class AnalyticEventMeta(
    val name: String,
    val payload: Map<String, String?> = mapOf(),
    val stringListPayload: Map<String, List<String>> = mapOf(),
) {
    val listOfStringPayload get() = stringListPayload

    /**
     * Lets callers pass only a string payload while the list payload stays empty.
     */
    constructor(name: String, extras: Map<String, String?>) : this(name, extras, mapOf())

    object InitializeEvent {

        val factory = InitializeEventFactory()

        internal class InitializeEventFactory
        var initializeSuccess = AnalyticEventMeta("initialize_success")
    }

    object ShowCompleteEvent {
        val factory = ShowCompleteEventFactory()

        class ShowCompleteEventFactory {
            // A null reason still puts the key reason in the payload, mapped to null, so this map
            // differs from one that has no key at all.
            fun showComplete(
                reason: String? = null
            ) = AnalyticEventMeta(
                "show_complete",
                mapOf("reason" to reason),
            )
        }
    }

    object ClaimRewardEvent {
        val factory = ClaimRewardEventFactory()

        class ClaimRewardEventFactory {
            // The reason is the error type's nameBeautified, and the error's message goes under
            // detailed_reason.
            fun claimRewardFailed(
                error: ClaimRewardError
            ) = AnalyticEventMeta(
                "cr_failed",
                mapOf(
                    "reason" to error.type.nameBeautified,
                    "detailed_reason" to error.message
                ),
            )

            // The ids go in the list payload only when there are any. With ["a","b"] the event
            // carries event_object_ids = [a, b]; with an empty list it carries just the action,
            // and the two compare unequal.
            fun claimClicked(
                action: AdAction,
                combinedAdIds: List<String>,
            ) = if (combinedAdIds.isNotEmpty()) {
                AnalyticEventMeta(
                    "cr_click",
                    mapOf("action" to action.value),
                    mapOf("event_object_ids" to combinedAdIds),
                )
            } else AnalyticEventMeta("cr_click", mapOf("action" to action.value))
        }

        var crSuccess = AnalyticEventMeta("cr_success")
    }

    object PurchaseEvent {
        val factory = PurchaseEventFactory()

        class PurchaseEventFactory {
            // The billing fields are added after data's map, so on a duplicate key they win. A
            // price of 4.5 gives assumed_formatted_price "4.50", with Locale.ENGLISH keeping the
            // dot as separator. A null price or microsPrice is written as the string "null".
            fun purchaseSucceeded(
                data: PurchaseAnalyticData,
                token: String,
                state: String,
                purchaseTime: Long,
                localizedPrice: String?,
                price: Double?,
                currencyCode: String?,
                microsPrice: Long?,
            ) = AnalyticEventMeta(
                "purchase_succeeded", data.toAnalyticsMap()
                        + mapOf(
                    "purchase_token" to token,
                    "purchase_timestamp" to purchaseTime.toString(),
                    "state" to state,
                    "currency_code" to currencyCode,
                    "assumed_price" to localizedPrice,
                    "assumed_formatted_price" to String.format(Locale.ENGLISH, "%.2f", price),
                    "assumed_price_amount_micros" to microsPrice.toString()
                )
            )
        }

        /**
         * The top-level function of the same name fills these fields by position, in declaration
         * order.
         */
        internal data class PurchaseAnalyticData(
            val productId: String,
            val type: PurchaseType?,
            val isDuringAd: Boolean,
            val wasAdvertised: Boolean?,
            val isFirstTime: Boolean,
            val isHistoric: Boolean,
        ) {
            /**
             * A null type becomes "unknown" and a null wasAdvertised becomes an empty string, so
             * every value in the returned map is non-null.
             */
            fun toAnalyticsMap(): Map<String, String> = mapOf(
                "product" to productId,
                "type" to (type?.lowercaseName ?: "unknown"),
                "first_time" to isFirstTime.toString(),
                "during_ad" to isDuringAd.toString(),
                "was_advertised" to (wasAdvertised ?: "").toString(),
                "historical_purchase" to isHistoric.toString(),
            )
        }
    }

    /**
     * Compares the same three fields a data class would. Keep it, hashCode and toString in step
     * when adding a field.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnalyticEventMeta) return false
        if (name != other.name) return false
        if (payload != other.payload) return false
        if (stringListPayload != other.stringListPayload) return false
        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + payload.hashCode()
        result = 31 * result + stringListPayload.hashCode()
        return result
    }

    override fun toString(): String {
        return "AnalyticEventMeta(" +
                "name=" + name +
                ", payload=" + payload +
                ", stringListPayload=" + stringListPayload +
                ')'
    }
}
internal typealias AnalyticsEvent = AnalyticEventMeta

/** A purchase's analytics data, under the names the billing code gives its fields. */
internal fun PurchaseAnalyticData(
    entityId: String,
    entityType: PurchaseType?,
    wasOfferedPreviously: Boolean,
    isRepeatedPurchase: Boolean?,
    isFirstPurchaseTransaction: Boolean,
    isRestoredPurchase: Boolean,
) = AnalyticEventMeta.PurchaseEvent.PurchaseAnalyticData(
    entityId, entityType, wasOfferedPreviously, isRepeatedPurchase, isFirstPurchaseTransaction, isRestoredPurchase,
)
internal typealias TrackingEvent = AnalyticEventMeta
