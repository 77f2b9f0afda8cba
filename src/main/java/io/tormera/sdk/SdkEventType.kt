/*
 * Event kinds whose value is the lowercase enum name, for example app_state_change.
 */
package io.tormera.sdk

enum class SdkEventType {
    APP_STATE_CHANGE,
    NETWORK_STATE_CHANGE,
    SYNCHRONOUS_INITIALISATION,
    ASYNCHRONOUS_INITIALISATION,
    ;

    val lowercaseName = name.lowercase()
    val value get() = lowercaseName
}
