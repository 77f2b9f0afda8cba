package io.tormera.sdk

import androidx.annotation.Keep
import java.util.Locale

/**
 * beautified() uses Locale.ROOT, so NOT_NEEDED always becomes not_needed.
 */
@Keep
public enum class SegmentControlState {
    NOT_READY,

    APPLIED,

    EXECUTED,

    /**
     * Nothing to apply/execute
     */
    NOT_NEEDED;

    /** Lower-case form of the state name */
    public fun beautified(): String = name.lowercase(Locale.ROOT)
}
