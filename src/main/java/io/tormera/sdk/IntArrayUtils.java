package io.tormera.sdk;

public final class IntArrayUtils {
    public static final int[] SEQUENCE = {1, 2, 3, 4, 5, 6, 7, 8};

    // Returns the first length values of SEQUENCE.
    public static int[] copyPrefix(int length) {
        // length must be between 0 and 8; copyPrefix(3) gives {1, 2, 3}.
        int[] iArr = new int[length];
        System.arraycopy(SEQUENCE, 0, iArr, 0, length);
        return iArr;
    }

    // Values start at 1, so 0 has no index.
    public static int decrementIndex(int value) {
        if (value != 0) {
            return value - 1;
        }
        // So 0 ends in a NullPointerException.
        throw null;
    }
}
