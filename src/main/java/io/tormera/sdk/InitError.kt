/*
 * An exception that carries an init failure kind. Each kind maps to a string resource, and that
 * resource is turned into readable text only when a Context is supplied.
 */
package io.tormera.sdk

import android.content.Context
import androidx.annotation.Keep

@Keep
class InitError(val type: Type, message: String? = null) : Exception(message) {
    @Keep
    enum class Type(
        private val descriptionId: Int,
    ) {
        INVALID_API_KEY(R.string.init_error_invalid_api_key_format),
        INVALID_API_KEY_FOR_BUNDLE_ID(R.string.init_error_invalid_api_key_for_bundle_id),
        NO_ADS_AVAILABLE(R.string.init_error_invalid_ads),
        INVALID_RESPONSE(R.string.init_error_invalid_response),
        INTERNAL_ERROR(R.string.init_error_internal_error),
        ;

        internal val nameBeautified = beautify(name)

        /**
         * The resource is read through the given context, so the text follows that context's
         * resources, including its locale.
         */
        fun description(context: Context): String = context.resources.getString(descriptionId)
    }
}
