/*
 * Declares a scope extending Density that exposes its ViewConfiguration and three further members,
 * each left to implementations; DefaultImpls is empty.
 */
package androidx.compose.ui.input.pointer;

import coroutines.Continuation;

import functions.CompletionCallback;

import androidx.compose.ui.platform.ViewConfiguration;
import androidx.compose.ui.unit.Density;

public interface PointerInputScope extends Density {
    public static final class DefaultImpls {
    }

    Object a0(CompletionCallback completionCallback, Continuation continuation);

    ViewConfiguration getViewConfiguration();

    long a();

    void K(boolean z);
}
