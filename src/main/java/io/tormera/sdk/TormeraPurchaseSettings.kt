/*
 * Holds two optional purchase identifiers, both null until a caller sets them.
 */
package io.tormera.sdk

public class TormeraPurchaseSettings {
    public var accountIdentifier: String? = null

    public var profileIdentifier: String? = null
}
