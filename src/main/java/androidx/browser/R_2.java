/*
 * Holds int constants in nested classes named after Android resource kinds: two dimen, two id, one
 * layout and one string, while color and xml are empty.
 */
package androidx.browser;

public final class R_2 {
    public static final class color {
    }

    public static final class dimen {
        public static int a = 2131099745;
        public static int b = 2131099746;
    }

    public static final class id {
        public static int a = 2131230854;
        public static int b = 2131230855;
    }

    public static final class layout {
        public static int a = 2131427361;
    }

    public static final class string {
        public static int a = 2131755110;
    }

    public static final class xml {
    }
}
