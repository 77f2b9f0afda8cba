/*
 * Bridges callbacks from an ad player's JavaScript: a WebView calls the @JavascriptInterface
 * methods, each of which logs the call and, apart from latencyLog, posts a PlayerEvent tagged with
 * this instance's sessionId to EventDispatcher.getInstance(). Callbacks without a payload post a
 * null message, while click-through, error, video URL, volume and player version pass a string.
 * Every method catches Exception and only logs it, so a failure in logging or dispatch does not
 * reach the JavaScript side. The only state is sessionId, and nothing here enforces an order among
 * callbacks, which the WebView invokes off the UI thread.
 */
package com.eltetor.mobileAdsSdk.player

import android.webkit.JavascriptInterface
import com.eltetor.mobileAdsSdk.g.EventDispatcher
import com.eltetor.mobileAdsSdk.g.PlayerEvent
import com.eltetor.mobileAdsSdk.g.PlayerEvent.PlayerEventType
import com.eltetor.mobileAdsSdk.h.Logger

/**
 * Base tag: methods append ":HTTP" or ":PlayerEvents" for normal lines, while error lines use the
 * bare tag.
 */
private const val LOG_TAG = "BMAS"

/**
 * Receives events from the ad player running in a WebView and posts each one to the shared
 * event dispatcher.
 */
class PlayerJSInterface(val sessionId: Int) {
    /**
     * Runs once per instance, so each new interface object leaves exactly one line in the log.
     */
    init {
        Logger.log(LOG_TAG, "Initialize ad Player JS Interface. Listening for Player Events")
    }

    /**
     * Logs the latency of an HTTP request together with its URL.
     *
     * @param latencyMilliseconds How long the request took, in milliseconds.
     * @param message             Message to go with the latency.
     * @param url                 The URL of the request.
     */
    @JavascriptInterface
    fun latencyLog(latencyMilliseconds: Long, message: String, url: String) {
        // The try also covers the formatting, so a failure while building the string is logged
        // instead of being thrown back into JavaScript.
        try {
            // only the leading padding spaces are turned into dashes
            val latencyStr = String.format("%5d ms", latencyMilliseconds).replace(Regex("\\G "), "-")
            // Example: 42 formats with %5d as "   42 ms", and \G matches only the three spaces
            // joined to the start, giving "---42 ms". 123456 needs no padding and stays "123456
            // ms".
            Logger.log("$LOG_TAG:HTTP", "$latencyStr $message; Url: $url", "HTTP Logging"
            )
        } catch (error: Exception) {
            Logger.logError(LOG_TAG, "latencyLog error", throwable = error)
        }
    }

    /**
     * message may be null. It is passed to PlayerEvent unchanged and shows up as the text "null"
     * in the log line.
     */
    @JavascriptInterface
    fun onAdClickThru(message: String?) {
        try {
            Logger.log("$LOG_TAG:PlayerEvents", "AdClickThru($message)", "Player Events")
            // getInstance() is called on every callback rather than kept in a field, so each post
            // goes to whatever instance it returns at that moment.
            EventDispatcher.getInstance().post(PlayerEvent(sessionId, PlayerEventType.AD_CLICK_THRU, message))
        } catch (error: Exception) {
            Logger.logError(LOG_TAG, "onAdClickThru", throwable = error)
        }
    }

    /**
     * Only message reaches the dispatcher. stackTrace is written to the log alone, so listeners of
     * AD_ERROR never see the trace.
     */
    @JavascriptInterface
    fun onAdError(message: String, stackTrace: String) {
        try {
            Logger.log("$LOG_TAG:PlayerEvents", "AdError: $message; StackTrace:\n $stackTrace", "Player Events")
            EventDispatcher.getInstance().post(PlayerEvent(sessionId, PlayerEventType.AD_ERROR, message))
        } catch (error: Exception) {
            Logger.logError(LOG_TAG, "onAdError", throwable = error)
        }
    }

    @JavascriptInterface
    fun onAdImpression() {
        try {
            Logger.log("$LOG_TAG:PlayerEvents", "AdImpression", "Player Events")
            EventDispatcher.getInstance().post(PlayerEvent(sessionId, PlayerEventType.AD_IMPRESSION, null))
        } catch (error: Exception) {
            Logger.logError(LOG_TAG, "onAdImpression", throwable = error)
        }
    }

    @JavascriptInterface
    fun onAdLoaded() {
        try {
            Logger.log("$LOG_TAG:PlayerEvents", "AdLoaded", "Player Events")
            EventDispatcher.getInstance().post(PlayerEvent(sessionId, PlayerEventType.AD_LOADED, null))
        } catch (error: Exception) {
            Logger.logError(LOG_TAG, "onAdLoaded", throwable = error)
        }
    }

    @JavascriptInterface
    fun onAdPaused() {
        try {
            // Unlike most handlers, the log text keeps the "on" prefix here and in onAdPlaying.
            // The posted event type is not affected.
            Logger.log("$LOG_TAG:PlayerEvents", "onAdPaused", "Player Events")
            EventDispatcher.getInstance().post(PlayerEvent(sessionId, PlayerEventType.AD_PAUSED, null))
        } catch (error: Exception) {
            Logger.logError(LOG_TAG, "onAdPaused", throwable = error)
        }
    }

    @JavascriptInterface
    fun onAdPlaying() {
        try {
            Logger.log("$LOG_TAG:PlayerEvents", "onAdPlaying", "Player Events")
            EventDispatcher.getInstance().post(PlayerEvent(sessionId, PlayerEventType.AD_PLAYING, null))
        } catch (error: Exception) {
            Logger.logError(LOG_TAG, "onAdPlaying", throwable = error)
        }
    }

    @JavascriptInterface
    fun onAdStarted() {
        try {
            Logger.log("$LOG_TAG:PlayerEvents", "AdStarted", "Player Events")
            EventDispatcher.getInstance().post(PlayerEvent(sessionId, PlayerEventType.AD_STARTED, null))
        } catch (error: Exception) {
            Logger.logError(LOG_TAG, "onAdStarted", throwable = error)
        }
    }

    @JavascriptInterface
    fun onAdStopped() {
        try {
            Logger.log("$LOG_TAG:PlayerEvents", "AdStopped", "Player Events")
            EventDispatcher.getInstance().post(PlayerEvent(sessionId, PlayerEventType.AD_STOPPED, null))
        } catch (error: Exception) {
            Logger.logError(LOG_TAG, "onAdStopped", throwable = error)
        }
    }

    @JavascriptInterface
    fun onAdVideoComplete() {
        try {
            Logger.log("$LOG_TAG:PlayerEvents", "AdVideoComplete", "Player Events")
            EventDispatcher.getInstance().post(PlayerEvent(sessionId, PlayerEventType.AD_VIDEO_COMPLETE, null))
        } catch (error: Exception) {
            Logger.logError(LOG_TAG, "onAdVideoComplete", throwable = error)
        }
    }

    /**
     * The progress callbacks (start, first quartile, midpoint, third quartile, complete) each map
     * to their own PlayerEventType. Nothing here checks that they arrive in sequence or only once.
     */
    @JavascriptInterface
    fun onAdVideoFirstQuartile() {
        try {
            Logger.log("$LOG_TAG:PlayerEvents", "AdVideoFirstQuartile", "Player Events")
            EventDispatcher.getInstance().post(PlayerEvent(sessionId, PlayerEventType.AD_VIDEO_FIRST_QUARTILE, null))
        } catch (error: Exception) {
            Logger.logError(LOG_TAG, "onAdVideoFirstQuartile", throwable = error)
        }
    }

    @JavascriptInterface
    fun onAdVideoMidpoint() {
        try {
            Logger.log("$LOG_TAG:PlayerEvents", "AdVideoMidpoint", "Player Events")
            EventDispatcher.getInstance().post(PlayerEvent(sessionId, PlayerEventType.AD_VIDEO_MIDPOINT, null))
        } catch (error: Exception) {
            Logger.logError(LOG_TAG, "onAdVideoMidpoint", throwable = error)
        }
    }

    @JavascriptInterface
    fun onAdVideoStart() {
        try {
            Logger.log("$LOG_TAG:PlayerEvents", "AdVideoStart", "Player Events")
            EventDispatcher.getInstance().post(PlayerEvent(sessionId, PlayerEventType.AD_VIDEO_START, null))
        } catch (error: Exception) {
            Logger.logError(LOG_TAG, "onAdVideoStart", throwable = error)
        }
    }

    @JavascriptInterface
    fun onAdVideoThirdQuartile() {
        try {
            Logger.log("$LOG_TAG:PlayerEvents", "AdVideoThirdQuartile", "Player Events")
            EventDispatcher.getInstance().post(PlayerEvent(sessionId, PlayerEventType.AD_VIDEO_THIRD_QUARTILE, null))
        } catch (error: Exception) {
            Logger.logError(LOG_TAG, "onAdVideoThirdQuartile", throwable = error)
        }
    }

    /**
     * The URL is forwarded unchanged as the event message and is also logged in full.
     */
    @JavascriptInterface
    fun onAdVideoUrl(videoUrl: String) {
        try {
            Logger.log("$LOG_TAG:PlayerEvents", "onAdVideoUrl: $videoUrl", "Player Events")
            EventDispatcher.getInstance().post(PlayerEvent(sessionId, PlayerEventType.AD_VIDEO_URL, videoUrl))
        } catch (error: Exception) {
            Logger.logError(LOG_TAG, "onAdVideoUrl error", throwable = error)
        }
    }

    @JavascriptInterface
    fun onAdVolumeChange(volume: Int) {
        try {
            Logger.log("$LOG_TAG:PlayerEvents", "onAdVolumeChange volume: $volume", "Player Events")
            // The Int is sent as its decimal string, for example 75 becomes "75", so listeners
            // must parse the message back into a number.
            EventDispatcher.getInstance().post(PlayerEvent(sessionId, PlayerEventType.AD_VOLUME_CHANGE, volume.toString()))
        } catch (error: Exception) {
            Logger.logError(LOG_TAG, "onAdVolumeChange", throwable = error)
        }
    }

    @JavascriptInterface
    fun onAdsManagerLoaded() {
        try {
            Logger.log("$LOG_TAG:PlayerEvents", "AdsManagerLoaded", "Player Events")
            EventDispatcher.getInstance().post(PlayerEvent(sessionId, PlayerEventType.ADS_MANAGER_LOADED, null))
        } catch (error: Exception) {
            Logger.logError(LOG_TAG, "onAdsManagerLoaded", throwable = error)
        }
    }

    @JavascriptInterface
    fun onAllAdsCompleted() {
        try {
            Logger.log("$LOG_TAG:PlayerEvents", "AllAdsCompleted", "Player Events")
            EventDispatcher.getInstance().post(PlayerEvent(sessionId, PlayerEventType.ALL_ADS_COMPLETED, null))
        } catch (error: Exception) {
            Logger.logError(LOG_TAG, "onAllAdsCompleted", throwable = error)
        }
    }

    /**
     * Posts PLAYER_USER_CLOSE only. This class takes no action on the WebView or player itself.
     */
    @JavascriptInterface
    fun onPlayerUserClose() {
        try {
            Logger.log("$LOG_TAG:PlayerEvents", "PlayerUserClose", "Player Events")
            EventDispatcher.getInstance().post(PlayerEvent(sessionId, PlayerEventType.PLAYER_USER_CLOSE, null))
        } catch (error: Exception) {
            Logger.logError(LOG_TAG, "onPlayerUserClose", throwable = error)
        }
    }

    /**
     * The version text becomes the message of a PLAYER_VERSION event. Failures are logged with an
     * "error" suffix, as in onAdVideoUrl and latencyLog.
     */
    @JavascriptInterface
    fun onPlayerVersion(version: String) {
        try {
            Logger.log("$LOG_TAG:PlayerEvents", "onPlayerVersion: $version", "Player Events")
            EventDispatcher.getInstance().post(PlayerEvent(sessionId, PlayerEventType.PLAYER_VERSION, version))
        } catch (error: Exception) {
            Logger.logError(LOG_TAG, "onPlayerVersion error", throwable = error)
        }
    }
}
