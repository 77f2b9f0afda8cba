/*
 * Groups the SDK, privacy and purchase settings; each group object is fixed, and only its fields
 * change.
 */
package io.tormera.sdk

public class TormeraSettings {
    public val sdk: TormeraSdkSettings = TormeraSdkSettings()

    public val privacy: TormeraPrivacySettings = TormeraPrivacySettings()

    public val purchase: TormeraPurchaseSettings = TormeraPurchaseSettings()
}
