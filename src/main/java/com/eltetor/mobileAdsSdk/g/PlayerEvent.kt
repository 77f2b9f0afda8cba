package com.eltetor.mobileAdsSdk.g

/** One callback of the ad player of session sessionId, with the data it brought, if any. */
data class PlayerEvent(val sessionId: Int, val type: PlayerEventType, val payload: String?) {
    enum class PlayerEventType {
        AD_CLICK_THRU,
        AD_ERROR,
        AD_IMPRESSION,
        AD_LOADED,
        AD_PAUSED,
        AD_PLAYING,
        AD_STARTED,
        AD_STOPPED,
        AD_VIDEO_COMPLETE,
        AD_VIDEO_FIRST_QUARTILE,
        AD_VIDEO_MIDPOINT,
        AD_VIDEO_START,
        AD_VIDEO_THIRD_QUARTILE,
        AD_VIDEO_URL,
        AD_VOLUME_CHANGE,
        ADS_MANAGER_LOADED,
        ALL_ADS_COMPLETED,
        PLAYER_USER_CLOSE,
        PLAYER_VERSION,
    }
}
