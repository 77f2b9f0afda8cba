/*
 * Holds a single mutable user identifier, null until set; the setter stores any value, including
 * null, without checks.
 */
package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class TormeraSdkSettings {
    public static final int $stable = 8;
    private String userIdentifier;

    public final String getUserIdentifier() {
        return this.userIdentifier;
    }

    public final void setUserIdentifier(String value) {
        this.userIdentifier = value;
    }
}
