package io.tormera.sdk;

/**
 * Single-method conversion that produces an ActionWrapper2.
 */
public interface Mapper {
    public io.tormera.sdk.ActionWrapper2 map(final M1.a_2 src);
}
