/*
 * Holds an optional user identifier, which stays null until a caller assigns it.
 */
package io.tormera.sdk

public class TormeraSdkSettings {
    public var userIdentifier: String? = null
}
