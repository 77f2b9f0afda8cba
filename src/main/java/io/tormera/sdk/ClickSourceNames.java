/*
 * Maps click source codes to names: 1 gives "iap", 2 gives "install", and any other value throws
 * NullPointerException.
 */
package io.tormera.sdk;

public final class ClickSourceNames {
    public static String nameOf(int clickSource) {
        if (clickSource == 1) {
            return "iap";
        }
        if (clickSource != 2) {
            throw null;
        }
        return "install";
    }
}
