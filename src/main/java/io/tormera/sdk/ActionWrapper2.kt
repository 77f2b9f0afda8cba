/*
 * Holds a no-argument action in a mutable property so callers can swap it later.
 */
package io.tormera.sdk

class ActionWrapper2(var block: () -> Unit)
