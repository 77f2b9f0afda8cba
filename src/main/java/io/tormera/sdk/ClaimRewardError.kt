package io.tormera.sdk

import android.content.Context

import androidx.annotation.Keep

@Keep
class ClaimRewardError(
    val type: Type,
    message: String? = null
) : Exception(message) {

    /**
     * Kept from shrinking so constant names, which feed nameBeautified, survive minification.
     */
    @Keep
    enum class Type(private val descriptionId: Int) {
        /**
         * Tormera SDK is not initialized.
         */
        NOT_INITIALIZED(R.string.claim_rewards_error_not_initialized),

        /**
         * There is no unclaimed reward for the current user.
         */
        NO_UNCLAIMED_REWARDS(R.string.claim_rewards_error_no_unclaimed_rewards),

        /**
         * The reward is not claimable because the current device has no Internet connection.
         */
        NO_CONNECTION(R.string.claim_rewards_error_no_connection),

        /**
         * Once an ad becomes displayed, the Tormera SDK can not process the claim rewards request.
         */
        AD_SHOWING(R.string.claim_rewards_error_ad_showing),

        /**
         * An internal Tormera error.
         */
        INTERNAL_ERROR(R.string.claim_rewards_error_internal_error),

        /**
         * The activity got dismissed by the system.
         */
        FORCE_CLOSED_BY_SYSTEM(R.string.claim_rewards_error_force_closed_by_system),

        /**
         * The activity got dismissed by the application.
         */
        FORCE_CLOSED_BY_APPLICATION(R.string.claim_rewards_error_force_closed_by_application);

        /**
         * Computed once per constant from its declared name, so renaming a constant changes this
         * value.
         */
        internal val nameBeautified: String = name.beautify()

        /**
         * Looked up on every call through the given context, so the text follows that context's
         * locale.
         */
        fun description(context: Context): String = context.resources.getString(descriptionId)
    }
}
