/*
 * Empty final class whose only content is a Compose stability annotation.
 */
package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class StableSessionMarker {
}
