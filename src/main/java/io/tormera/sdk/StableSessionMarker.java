package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;

/**
 * No fields; it is used by its type alone.
 */
@StabilityInferred
public final class StableSessionMarker {
}
