/*
 * Holds a single id constant, a, inside a nested id class.
 */
package androidx.lifecycle.runtime;

public final class R_2 {
    public static final class id {
        public static int a = 2131231396;
    }
}
