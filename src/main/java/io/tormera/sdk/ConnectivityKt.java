/*
 * Gets RectModifierKt.isTablet for the context, passes that value to the composer's q, then
 * returns the same value.
 */
package io.tormera.sdk;

import android.content.Context;

import androidx.compose.runtime.Composer;

public final class ConnectivityKt {
    public static Boolean isOnline(Context context, Composer composer) {
        Boolean isTablet = RectModifierKt.isTablet(context);
        composer.q(isTablet);
        return isTablet;
    }
}
