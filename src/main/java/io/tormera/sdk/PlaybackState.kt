package io.tormera.sdk

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.ImageBitmap

/** What the ad screen shows: the playing ad, or its end screen once it completed. */
internal enum class PlaybackState {
    PLAYBACK,
    ENDSCREEN,
}

internal typealias PGAdScreenState = PlaybackState

/** The playback milestones, each with the tracker event and the listener's event it reports. */
internal enum class QuartileEvent(val purchaseEventType: PurchaseEventType, val playbackEvent: PlaybackEvent) {
    START(PurchaseEventType.VIDEO_START, PlaybackEvent.START),
    FIRST_QUARTILE(PurchaseEventType.VIDEO_1ST_QUARTILE, PlaybackEvent.FIRST_QUARTILE),
    MIDPOINT(PurchaseEventType.VIDEO_MIDPOINT, PlaybackEvent.MIDPOINT),
    THIRD_QUARTILE(PurchaseEventType.VIDEO_3RD_QUARTILE, PlaybackEvent.THIRD_QUARTILE),
}

/** What a close before the end does: an interstitial skips to its end, a rewarded ad pauses and asks. */
internal enum class CloseAction {
    SKIP_TO_COMPLETION,
    PAUSE_AD,
}

internal typealias RewardedConfirmationEvent = CloseAction

/** The end screen's product: its call to action, icon and the count of unclaimed rewards. */
internal data class ProductMeta(
    val visible: State<Boolean>,
    val image: ImageBitmap?,
    val count: Int,
    val product: BannerController,
)

/** The part of the ad screen a tap falls in (AdActivity.isTouchInsideZone). */
internal enum class TouchZone {
    RIGHT_BOTTOM,
    CENTER,
}
