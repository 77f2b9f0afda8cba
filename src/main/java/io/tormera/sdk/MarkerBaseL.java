/*
 * Empty abstract class with no fields, methods or behavior of its own.
 */
package io.tormera.sdk;

public abstract class MarkerBaseL {}
