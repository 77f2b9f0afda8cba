package io.tormera.sdk

import androidx.annotation.Keep

/**
 * Represents various capabilities or states related to the Tormera SDK.
 *
 * @property isTormeraControlledSegment Indicates whether the current segment is Tormera-controlled.
 * @property segmentControlState The current state of segment control.
 * @property isNoFillHandlingEnabled Indicates whether NoFill handling is enabled.
 */
@Keep
public data class TormeraCapabilities internal constructor(
    public val isTormeraControlledSegment: Boolean,
    public val segmentControlState: String,
    public val isNoFillHandlingEnabled: Boolean,
)
