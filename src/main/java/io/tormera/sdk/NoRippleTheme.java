/*
 * Ripple theme whose rippleAlpha gives zero for all four alpha values, so no interaction state
 * draws a visible ripple. One shared INSTANCE serves every use. The default color is taken from
 * Color.Companion and returned unchanged.
 */
package io.tormera.sdk;

import androidx.compose.material.ripple.RippleAlpha;
import androidx.compose.material.ripple.RippleTheme;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.Color;

public final class NoRippleTheme implements RippleTheme {

    public static final NoRippleTheme INSTANCE = new NoRippleTheme();

    @Override
    @Composable
    public long defaultColor_WaAFU9c(Composer composer, int i) {
        composer.x(881215198);
        long f = Color.Companion.f();
        composer.N();
        return f;
    }

    @Override
    @Composable
    public RippleAlpha rippleAlpha(Composer composer, int i) {
        composer.x(-390574107);
        RippleAlpha rippleAlpha = new RippleAlpha(0.0f, 0.0f, 0.0f, 0.0f);
        composer.N();
        return rippleAlpha;
    }

}
