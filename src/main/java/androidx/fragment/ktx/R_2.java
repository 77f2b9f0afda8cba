/*
 * Holds only styleable arrays. Every other nested class is empty, and no index fields accompany
 * the arrays.
 */
package androidx.fragment.ktx;

public final class R_2 {
    public static final class anim {
    }

    public static final class animator {
    }

    public static final class attr {
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class drawable {
    }

    public static final class id {
    }

    public static final class integer {
    }

    public static final class layout {
    }

    public static final class string {
    }

    public static final class style {
    }

    public static final class styleable {
        /**
         * Each array matches one in the other R_2 classes element for element: a, b and c equal
         * androidx.core's b, h and p; d and e equal androidx.fragment's a and e; f and g equal
         * androidx.core's A and N.
         */
        public static int[] a = {16843173, 16843551, 16844359, 2130903092, 2130903451};
        public static int[] b = {2130903380, 2130903381, 2130903382, 2130903383, 2130903384, 2130903385, 2130903386};
        public static int[] c = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903378, 2130903387, 2130903388, 2130903389, 2130903887};
        public static int[] d = {16842755, 16842960, 16842961};
        public static int[] e = {16842755, 16842961};
        public static int[] f = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] g = {16843173, 16844052};
    }
}
