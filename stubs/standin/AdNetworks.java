// The common part of the ad networks' stand-ins (stubs/com/applovin, com/facebook/ads, b/e/d,
// com/my/target, com/unity3d/ads, com/unity3d/services, com/vungle/warren, com/google/android/gms/ads,
// com/google/ads): outside ad services, not rebuilt here. Each network answers on the main thread
// through its own listeners: a load with loaded, or with no fill for a network that a script or
// test names in noFill; a show with shown, then (rewarded and) closed.
package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AdNetworks {
    /** The networks that answer loads with no fill: applovin, facebook, ironsource, mytarget, unityads, vungle, admob. */
    public static final Set<String> noFill = Collections.synchronizedSet(new HashSet<String>());
    /** How long a full-screen ad stays open before it closes. */
    public static long showMillis = 1000;

    private AdNetworks() {
    }

    /** Answers a load: loaded, or noAd where the network is in noFill. */
    public static void load(final String network, final String unit, final Runnable loaded, final Runnable noAd) {
        post(0, () -> {
            boolean fill = !noFill.contains(network);
            System.out.println("ads: " + network + " " + unit + (fill ? " loaded" : " no fill"));
            (fill ? loaded : noAd).run();
        });
    }

    /** Answers a show: shown at once, then, after showMillis, rewarded (if given) and closed. */
    public static void show(final String network, final String unit, Runnable shown, final Runnable rewarded, final Runnable closed) {
        System.out.println("ads: " + network + " " + unit + " shown");
        post(0, shown);
        post(showMillis, () -> {
            if (rewarded != null) rewarded.run();
            System.out.println("ads: " + network + " " + unit + " closed");
            closed.run();
        });
    }

    public static void post(long delay, Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
    }
}
