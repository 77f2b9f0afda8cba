/*
 * Declares a scope extending Density whose only method, D, takes a Continuation and returns
 * Object.
 */
package androidx.compose.foundation.gestures;

import coroutines.Continuation;

import androidx.compose.ui.unit.Density;

public interface PressGestureScope extends Density {
    public static final class DefaultImpls {
    }

    Object D(Continuation continuation);
}
