/*
 * An exception that carries a Type saying why an ad could not be shown; the optional message
 * becomes the standard exception message. Only code in this module can construct it, and listeners
 * receive it through ShowListener.onShowFailed. Each Type keeps only a string resource id and
 * turns it into text when description is given a Context, so no Context is needed to create or
 * compare errors.
 */
package io.tormera.sdk

import android.content.Context
import androidx.annotation.Keep

/**
 * Keep tells shrinking tools not to remove or rename the class, so its name stays stable.
 */
@Keep
public class ShowError internal constructor(

    public val type: Type,

    message: String? = null,

) : Exception(message) {

    @Keep
    public enum class Type(
        private val descriptionId: Int,
    ) {
        NOT_INITIALIZED(descriptionId = R.string.show_error_not_initialized),
        NO_AD_AVAILABLE(descriptionId = R.string.show_error_no_ad_available),
        NO_AD_DATA_LOADED(descriptionId = R.string.show_error_no_ad_data_loaded),
        NO_AD_ASSETS_LOADED(descriptionId = R.string.show_error_no_ad_assets_loaded),
        NO_AD_CACHED(descriptionId = R.string.show_error_no_ad_cached),
        ONLINE_ADS_DISABLED(descriptionId = R.string.show_error_online_ads_disabled),
        OFFLINE_ADS_DISABLED(descriptionId = R.string.show_error_offline_ads_disabled),
        MEDIA_FILE_NOT_FOUND(descriptionId = R.string.show_error_media_file_not_found),
        MEDIA_PLAYER_ERROR(descriptionId = R.string.show_error_media_player_error),
        ERROR_WHILE_SHOWING(descriptionId = R.string.show_error_error_while_showing),
        FORCE_CLOSED_BY_SYSTEM(descriptionId = R.string.show_error_force_closed_by_system),
        FORCE_CLOSED_BY_APPLICATION(descriptionId = R.string.show_error_force_closed_by_application),
        ALREADY_SHOWING(descriptionId = R.string.show_error_already_showing),
        CLAIM_REWARDS_SCREEN_SHOWING(descriptionId = R.string.show_error_claim_reward_screen_showing),
        SKIPPED(descriptionId = R.string.show_error_skipped),
        INTERNAL_ERROR(descriptionId = R.string.show_error_internal_error);

        /**
         * Built once per constant when the enum is first used, by passing the constant's name to
         * Beautifier.
         */
        internal val nameBeautified: String = Beautifier.beautify(name)

        public fun description(context: Context): String {
            // The text is looked up on each call, so it follows the given context's current
            // locale; an unknown id would throw Resources.NotFoundException.
            return context.resources.getString(descriptionId)
        }
    }
}
