/*
 * Groups one TormeraSdkSettings and one TormeraPrivacySettings per instance; both are created with
 * it, and the getters return those same objects, so changes made through them persist.
 */
package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class TormeraSettings {
    public static final int $stable = 8;
    private final TormeraSdkSettings sdk = new TormeraSdkSettings();
    private final TormeraPrivacySettings privacy = new TormeraPrivacySettings();

    public final TormeraPrivacySettings getPrivacy() {
        return privacy;
    }

    public final TormeraSdkSettings getSdk() {
        return sdk;
    }
}
