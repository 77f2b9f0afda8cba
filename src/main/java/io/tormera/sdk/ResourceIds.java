/*
 * Holds integer ids for an Android resource set, with one nested class per resource type, shaped
 * like a generated R class. Every field is public, static and not final, so readers see whatever
 * value is current. Lookups that pass these ints get whichever resource carries that number, so
 * editing a value redirects or breaks them. Values rise strictly in declaration order within and
 * across the nested classes, so no two fields share an id.
 */
package io.tormera.sdk;

public final class ResourceIds {
    private ResourceIds() {}

    /**
     * Four color ids for the banner, in background/on-background and primary/on-primary pairs; as
     * plain ints, nothing at compile time stops one reaching a non-color lookup.
     */
    public static final class color {

        public static int pg_banner_background_color = 2131034329;

        public static int pg_banner_on_background_color = 2131034330;

        public static int pg_banner_on_primary_color = 2131034331;

        public static int pg_banner_primary_color = 2131034332;

        /**
         * Private constructor stops instantiation; this class and its siblings only carry static
         * fields.
         */
        private color() {}
    }

    /**
     * Dimension ids for banner height, width, margins, corner radius, icon size and text sizes;
     * the lookup call chosen decides how each value is read.
     */
    public static final class dimen {

        public static int banner_ad_height = 2131099737;

        public static int banner_ad_view_get_text_size = 2131099738;

        public static int banner_ad_view_get_vertical_margin = 2131099739;

        public static int banner_ad_view_icon_size = 2131099740;

        public static int banner_ad_view_margin = 2131099741;

        public static int banner_ad_view_rounded_corners = 2131099742;

        public static int banner_ad_view_text_size = 2131099743;

        public static int banner_ad_width = 2131099744;

        private dimen() {}
    }

    /**
     * Fifteen drawable ids; close and baseline_close, like sound and sound_off, are distinct
     * entries, so swapping one for the other changes the image used.
     */
    public static final class drawable {

        public static int baseline_chevron_left = 2131165335;

        public static int baseline_close = 2131165336;

        public static int baseline_notification = 2131165337;

        public static int close = 2131165351;

        public static int info = 2131165408;

        public static int next_reward = 2131165568;

        public static int no_connection = 2131165569;

        public static int tormera_ad_rounded = 2131165584;

        public static int reward = 2131165586;

        public static int reward_circle = 2131165587;

        public static int round_button_bg = 2131165588;

        public static int rounded_outline = 2131165589;

        public static int skip = 2131165590;

        public static int sound = 2131165591;

        public static int sound_off = 2131165592;

        private drawable() {}
    }

    /**
     * Ids of the Android id resource type, which views in layouts carry and which view lookups
     * take as keys.
     */
    public static final class id {

        public static int app_icon_tv = 2131230809;

        public static int app_name_tv = 2131230810;

        public static int get_fl = 2131230948;

        public static int get_iv = 2131230949;

        public static int get_tv = 2131230950;

        public static int pg_banner_root_view = 2131231245;

        private id() {}
    }

    /**
     * The only layout id here; passing it to a layout inflater builds that layout's view tree.
     */
    public static final class layout {

        public static int tormera_ad_view = 2131427471;

        private layout() {}
    }

    /**
     * Plural string ids; resolving one takes a quantity, so the same id yields different text for,
     * say, 1 and 3 rewards.
     */
    public static final class plurals {

        public static int claim_rewards = 2131623936;

        public static int claim_rewards_earned = 2131623937;

        private plurals() {}
    }

    /**
     * Raw resource ids, which Android opens as unprocessed byte streams; confetti has a separate
     * landscape entry.
     */
    public static final class raw {

        public static int confetti = 2131689476;

        public static int confetti_landscape = 2131689477;

        public static int htmljsbridge = 2131689480;

        private raw() {}
    }

    /**
     * String ids, resolved against the device locale; the entries fall into groups by name prefix
     * as marked below.
     */
    public static final class string {

        public static int browser_no_connection = 2131755056;

        public static int buy = 2131755061;

        public static int buy_for = 2131755062;

        public static int claim_reward_online = 2131755075;

        public static int claim_reward_unavailable_message = 2131755076;

        public static int claim_reward_unavailable_title = 2131755077;

        /**
         * Seven claim_rewards_error ids, one per claim failure kind; several share suffixes with
         * show_error entries yet have separate ids, so editing one text leaves the other as is.
         */
        public static int claim_rewards_error_ad_showing = 2131755078;

        public static int claim_rewards_error_force_closed_by_application = 2131755079;

        public static int claim_rewards_error_force_closed_by_system = 2131755080;

        public static int claim_rewards_error_internal_error = 2131755081;

        public static int claim_rewards_error_no_connection = 2131755082;

        public static int claim_rewards_error_no_unclaimed_rewards = 2131755083;

        public static int claim_rewards_error_not_initialized = 2131755084;

        public static int close_and_lose_reward = 2131755085;

        public static int continue_watching = 2131755108;

        public static int device_type = 2131755116;

        /**
         * Five init_error ids, one per initialization failure kind, covering internal error,
         * invalid ads, both API key cases and invalid response.
         */
        public static int init_error_internal_error = 2131755154;

        public static int init_error_invalid_ads = 2131755155;

        public static int init_error_invalid_api_key_for_bundle_id = 2131755156;

        public static int init_error_invalid_api_key_format = 2131755157;

        public static int init_error_invalid_response = 2131755158;

        public static int install = 2131755159;

        public static int lose_reward = 2131755160;

        public static int no_thank_you = 2131755216;

        public static int ok = 2131755231;

        public static int privacy_first = 2131755239;

        public static int privacy_last = 2131755240;

        public static int privacy_policy = 2131755241;

        public static int privacy_policy_link = 2131755242;

        public static int purchase_after_claim = 2131755244;

        /**
         * Four ids for the purchase no-internet dialog: cancel button, message, positive button
         * and title; the user_acquisition group below has the same four parts with its own ids.
         */
        public static int purchase_no_internet_connection_dialog_cancel_button = 2131755245;

        public static int purchase_no_internet_connection_dialog_message = 2131755246;

        public static int purchase_no_internet_connection_dialog_positive_button = 2131755247;

        public static int purchase_no_internet_connection_dialog_title = 2131755248;

        public static int reward_granted = 2131755249;

        /**
         * Thirteen show_error ids, one per named show failure, from already_showing through
         * skipped.
         */
        public static int show_error_already_showing = 2131755259;

        public static int show_error_claim_reward_screen_showing = 2131755260;

        public static int show_error_error_while_showing = 2131755261;

        public static int show_error_force_closed_by_application = 2131755262;

        public static int show_error_force_closed_by_system = 2131755263;

        public static int show_error_internal_error = 2131755264;

        public static int show_error_media_file_not_found = 2131755265;

        public static int show_error_media_player_error = 2131755266;

        public static int show_error_no_ad_available = 2131755267;

        public static int show_error_not_initialized = 2131755268;

        public static int show_error_offline_ads_disabled = 2131755269;

        public static int show_error_online_ads_disabled = 2131755270;

        public static int show_error_skipped = 2131755271;

        public static int user_acquisition_no_internet_connection_dialog_cancel_button = 2131755404;

        public static int user_acquisition_no_internet_connection_dialog_message = 2131755405;

        public static int user_acquisition_no_internet_connection_dialog_positive_button = 2131755406;

        public static int user_acquisition_no_internet_connection_dialog_title = 2131755407;

        public static int watch_to_end = 2131755410;

        public static int welcome_back_online = 2131755412;

        private string() {}
    }
}
