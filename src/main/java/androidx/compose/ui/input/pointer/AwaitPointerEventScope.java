/*
 * Declares a Density-based pointer scope with suspending-style methods that take a Continuation,
 * plus accessors. DefaultImpls.a fills a default PointerEventPass and then forwards to i0.
 */
package androidx.compose.ui.input.pointer;

import coroutines.Continuation;

import functions.CompletionCallback;

import androidx.compose.ui.platform.ViewConfiguration;
import androidx.compose.ui.unit.Density;

public interface AwaitPointerEventScope extends Density {
    public static final class DefaultImpls {
        public static Object a(AwaitPointerEventScope awaitPointerEventScope, PointerEventPass pointerEventPass, Continuation continuation, int i, Object obj) {
            // A non-null trailing argument marks a super call with default arguments, which is
            // refused with an exception.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: awaitPointerEvent");
            }
            // Bit 0 of the mask asks for the default pass. For example, i=1 replaces whatever pass
            // was given with Main before forwarding, and i=0 keeps it.
            if ((i & 1) != 0) {
                pointerEventPass = PointerEventPass.Main;
            }
            return awaitPointerEventScope.i0(pointerEventPass, continuation);
        }
    }

    Object i0(PointerEventPass pointerEventPass, Continuation continuation);

    long B();

    PointerEvent P();

    long a();

    ViewConfiguration getViewConfiguration();

    Object A0(long j, CompletionCallback completionCallback, Continuation continuation);

    Object q0(long j, CompletionCallback completionCallback, Continuation continuation);
}
