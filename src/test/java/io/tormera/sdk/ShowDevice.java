package io.tormera.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;

import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's part of an ad screen under Robolectric, which composes it but draws nothing: the
 * window's focus, the video's surface, and a finger's taps on the composed screen's tagged parts.
 */
public final class ShowDevice {
    private ShowDevice() {}

    /** The first view of the type in the activity's window, or null. */
    public static <T> T find(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The window gets (or loses) the focus, as when it opens on top (or another app covers it). */
    public static void focus(Activity activity, boolean hasFocus) {
        activity.onWindowFocusChanged(hasFocus);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The compositor creates the surface of the video's view. */
    public static void createSurface(Activity activity) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(find(activity, SurfaceView.class)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
    }

    /** The test tags of the composed screen's parts, in order. */
    public static List<String> tags(Activity activity) {
        List<String> tags = new ArrayList<>();
        for (SemanticsNode node : nodes(activity)) tags.add(node.getConfig().get(SemanticsProperties.INSTANCE.getTestTag()));
        return tags;
    }

    /** A tap in the middle of the part with the tag; false when the screen shows no such part. */
    public static boolean tap(Activity activity, String tag) {
        ViewRootForTest root = find(activity, ViewRootForTest.class);
        for (SemanticsNode node : nodes(activity)) {
            if (!tag.equals(node.getConfig().get(SemanticsProperties.INSTANCE.getTestTag()))) continue;
            Rect bounds = node.getBoundsInRoot();
            tap(root.getView(), (bounds.getLeft() + bounds.getRight()) / 2, (bounds.getTop() + bounds.getBottom()) / 2);
            return true;
        }
        return false;
    }

    /** A finger's tap in the middle of the view's place on its laid-out window. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        tap(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /**
     * A tap at (x, y) of the view. Robolectric's WebView consumes no touch, so a page in a composed
     * screen gets the tap this way, as the device's WebView would take it.
     */
    public static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(time, action == MotionEvent.ACTION_UP ? time + 50 : time, action, x, y, 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            view.dispatchTouchEvent(event);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<SemanticsNode> nodes(Activity activity) {
        List<SemanticsNode> nodes = new ArrayList<>();
        ViewRootForTest root = find(activity, ViewRootForTest.class);
        // Robolectric draws no frames, so the screen's layout is brought up to date here
        if (root != null) root.measureAndLayoutForTest();
        if (root != null) collect(root.getSemanticsOwner().getUnmergedRootSemanticsNode(), nodes);
        return nodes;
    }

    private static void collect(SemanticsNode node, List<SemanticsNode> nodes) {
        if (node.getConfig().contains(SemanticsProperties.INSTANCE.getTestTag())) nodes.add(node);
        for (SemanticsNode child : node.getChildren()) collect(child, nodes);
    }
}
