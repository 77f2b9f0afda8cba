package io.tormera.sdk;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Shared colors, each packed into a long once at class initialisation.
 */
public final class AppColors {

    public final static long Primary = ColorKt.e(0x01, 0x87, 0x5f, 0, 8, (Object) null);
    public final static long Accent = ColorKt.e(0xFF, 0xD1, 0x79, 0, 8, (Object) null);
    public final static long Background = ColorKt.e(0x1C, 0x1C, 0x1E, 0, 8, (Object) null);
    public final static long Surface = ColorKt.e(0x2C, 0x2C, 0x2E, 0, 8, (Object) null);

    static {
        // The result is discarded; this only runs the call during class initialisation.
        ColorKt.e(0x4F, 0x4F, 0x4F, 0, 8, (Object) null);
    }

    public final static long TextSecondary = ColorKt.e(0xBD, 0xBD, 0xBD, 0, 8, (Object) null);
    public final static long TextTitle = ColorKt.e(0xF2, 0xF2, 0xF2, 0, 8, (Object) null);

}
