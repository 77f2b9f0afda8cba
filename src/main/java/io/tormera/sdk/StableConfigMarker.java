package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;

/**
 * Carries no state; code refers to it by its type alone.
 */
@StabilityInferred
public final class StableConfigMarker {
}
