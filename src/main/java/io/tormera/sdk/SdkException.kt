/*
 * Defines the SDK's exception type, which carries only a message string.
 */
package io.tormera.sdk

class SdkException(message: String) : Exception(message)
