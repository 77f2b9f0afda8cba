/*
 * Builds an Android BlendModeColorFilter from a color int and a BlendMode, returning the new
 * filter directly.
 */
package androidx.compose.ui.graphics;

import android.graphics.BlendModeColorFilter;

public abstract class Y_2 {
    public static BlendModeColorFilter a(int i, android.graphics.BlendMode mode) {
        return new BlendModeColorFilter(i, mode);
    }
}
