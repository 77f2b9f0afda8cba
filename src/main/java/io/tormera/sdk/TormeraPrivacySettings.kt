package io.tormera.sdk

/**
 * Defaults assume the user consents and has not opted out of sale.
 */
public class TormeraPrivacySettings {
    /**
     * Defines if a user gave consent to data processing
     */
    public var hasUserConsent: Boolean = true

    /**
     * Defines if a user has opted out of the sale of their personal data
     */
    public var doNotSell: Boolean = false
}
