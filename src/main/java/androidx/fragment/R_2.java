/*
 * Holds six animator constants, three ids, and two styleable arrays with their index fields; anim
 * is empty.
 */
package androidx.fragment;

public final class R_2 {
    public static final class anim {
    }

    public static final class animator {
        public static int a = 2130837507;
        public static int b = 2130837508;
        public static int c = 2130837509;
        public static int d = 2130837510;
        public static int e = 2130837511;
        public static int f = 2130837512;
    }

    public static final class id {
        public static int a = 2131230946;
        public static int b = 2131231316;
        public static int c = 2131231401;
    }

    public static final class styleable {
        /**
         * b, c and d are 0 to 2 for the three entries of a, and f and g are 0 and 1 for the two
         * entries of e.
         */
        public static int b = 0;
        public static int c = 1;
        public static int d = 2;
        public static int f = 0;
        public static int g = 1;
        public static int[] a = {16842755, 16842960, 16842961};
        /**
         * e is a without its middle entry, so the same value sits at index 0 in both arrays.
         */
        public static int[] e = {16842755, 16842961};
    }
}
