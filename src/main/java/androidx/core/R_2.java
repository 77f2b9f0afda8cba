/*
 * Holds int constants in nested classes named after Android resource kinds, all as public static
 * non-final fields. In styleable, int arrays sit beside plain int fields whose values count up
 * from zero. Each such run is exactly as long as one array, so a field can serve as a position in
 * that array. The style class is empty.
 */
package androidx.core;

public final class R_2 {
    /**
     * Three attr constants; a and b reappear as the last two entries of styleable.b.
     */
    public static final class attr {
        public static int a = 2130903092;
        public static int b = 2130903451;
        public static int c = 2130903616;
    }

    public static final class color {
        public static int a = 2131034178;
        public static int b = 2131034179;
        public static int c = 2131034326;
    }

    /**
     * Ten dimen constants, named a through j, rise in value in the same order as their names.
     */
    public static final class dimen {
        public static int a = 2131099755;
        public static int b = 2131099756;
        public static int c = 2131099896;
        public static int d = 2131099899;
        public static int e = 2131099902;
        public static int f = 2131099904;
        public static int g = 2131099905;
        public static int h = 2131099906;
        public static int i = 2131099907;
        public static int j = 2131099908;
    }

    /**
     * Four drawable constants, a to d, also ascending in value with their names.
     */
    public static final class drawable {
        public static int a = 2131165382;
        public static int b = 2131165384;
        public static int c = 2131165386;
        public static int d = 2131165577;
    }

    /**
     * Sorted by value, the ids run a to z, then A to Z, then a0 to k0. For example, z is one less
     * than A, and Z is one less than a0. Because fields are declared alphabetically, a and a0 sit
     * side by side even though their values are far apart.
     */
    public static final class id {
        public static int A = 2131230757;
        public static int B = 2131230758;
        public static int C = 2131230759;
        public static int D = 2131230760;
        public static int E = 2131230761;
        public static int F = 2131230762;
        public static int G = 2131230763;
        public static int H = 2131230775;
        public static int I = 2131230777;
        public static int J = 2131230778;
        public static int K = 2131230785;
        public static int L = 2131230786;
        public static int M = 2131230880;
        public static int N = 2131230966;
        public static int O = 2131230980;
        public static int P = 2131230996;
        public static int Q = 2131230997;
        public static int R = 2131231226;
        public static int S = 2131231227;
        public static int T = 2131231270;
        public static int U = 2131231271;
        public static int V = 2131231342;
        public static int W = 2131231343;
        public static int X = 2131231344;
        public static int Y = 2131231345;
        public static int Z = 2131231346;
        public static int a = 2131230731;
        public static int a0 = 2131231347;
        public static int b = 2131230732;
        public static int b0 = 2131231348;
        public static int c = 2131230733;
        public static int c0 = 2131231349;
        public static int d = 2131230734;
        public static int d0 = 2131231350;
        public static int e = 2131230735;
        public static int e0 = 2131231352;
        public static int f = 2131230736;
        public static int f0 = 2131231353;
        public static int g = 2131230737;
        public static int g0 = 2131231354;
        public static int h = 2131230738;
        public static int h0 = 2131231357;
        public static int i = 2131230739;
        public static int i0 = 2131231358;
        public static int j = 2131230740;
        public static int j0 = 2131231370;
        public static int k = 2131230741;
        public static int k0 = 2131231371;
        public static int l = 2131230742;
        public static int m = 2131230743;
        public static int n = 2131230744;
        public static int o = 2131230745;
        public static int p = 2131230746;
        public static int q = 2131230747;
        public static int r = 2131230748;
        public static int s = 2131230749;
        public static int t = 2131230750;
        public static int u = 2131230751;
        public static int v = 2131230752;
        public static int w = 2131230753;
        public static int x = 2131230754;
        public static int y = 2131230755;
        public static int z = 2131230756;
    }

    /**
     * A single integer constant.
     */
    public static final class integer {
        public static int a = 2131296273;
    }

    /**
     * Three layout constants; a and b are consecutive values and c lies further on.
     */
    public static final class layout {
        public static int a = 2131427455;
        public static int b = 2131427456;
        public static int c = 2131427463;
    }

    /**
     * String constants a to g are seven consecutive values, and h stands apart from them.
     */
    public static final class string {
        public static int a = 2131755063;
        public static int b = 2131755064;
        public static int c = 2131755065;
        public static int d = 2131755066;
        public static int e = 2131755067;
        public static int f = 2131755068;
        public static int g = 2131755069;
        public static int h = 2131755272;
    }

    public static final class style {
    }

    /**
     * Index runs pair with arrays by length: B to M with A, O and P with N, c to g with b, i to o
     * with h, and q to z with p. Array a has no run.
     */
    public static final class styleable {
        /**
         * B through M hold 0 to 11, one value for each of the twelve entries of A, so M=11
         * addresses A's last entry.
         */
        public static int B = 0;
        public static int C = 1;
        public static int D = 2;
        public static int E = 3;
        public static int F = 4;
        public static int G = 5;
        public static int H = 6;
        public static int I = 7;
        public static int J = 8;
        public static int K = 9;
        public static int L = 10;
        public static int M = 11;
        /**
         * O and P are 0 and 1, covering the two entries of N.
         */
        public static int O = 0;
        public static int P = 1;
        /**
         * c to g are 0 to 4, matching the five entries of b. For example, f=3 picks b's fourth
         * entry, which equals attr.a.
         */
        public static int c = 0;
        public static int d = 1;
        public static int e = 2;
        public static int f = 3;
        public static int g = 4;
        /**
         * i to o are 0 to 6 across the seven entries of h, whose values rise by one at each step.
         */
        public static int i = 0;
        public static int j = 1;
        public static int k = 2;
        public static int l = 3;
        public static int m = 4;
        public static int n = 5;
        public static int o = 6;
        /**
         * q to z are 0 to 9 over the ten entries of p, so z=9 reaches its last entry.
         */
        public static int q = 0;
        public static int r = 1;
        public static int s = 2;
        public static int t = 3;
        public static int u = 4;
        public static int v = 5;
        public static int w = 6;
        public static int x = 7;
        public static int y = 8;
        public static int z = 9;
        /**
         * Array a has two entries and no index fields of its own.
         */
        public static int[] a = {2130903677, 2130903714};
        /**
         * b's first entry is also N's first entry, so the same value can be reached through c=0 or
         * O=0.
         */
        public static int[] b = {16843173, 16843551, 16844359, 2130903092, 2130903451};
        public static int[] h = {2130903380, 2130903381, 2130903382, 2130903383, 2130903384, 2130903385, 2130903386};
        public static int[] p = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903378, 2130903387, 2130903388, 2130903389, 2130903887};
        public static int[] A = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] N = {16843173, 16844052};
    }
}
