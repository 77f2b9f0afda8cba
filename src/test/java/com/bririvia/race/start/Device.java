package com.bririvia.race.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Android's part under Robolectric, which does not itself open an activity or run a service that
 * the code starts: each one started is launched (the one below it paused), each finished one is
 * destroyed (the one below it resumed), and the main looper runs while real time passes.
 */
public class Device {

    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /** The implicit intents no activity of the app handles, e.g. a link opened in the browser. */
    public final List<Intent> outside = new ArrayList<>();

    public <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        Activity top = current();
        if (top != null && !top.isFinishing()) controllerOf(top).pause();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        activities.add(controller);
        controller.setup();
        System.out.println("device: opened " + type.getName());
        return controller.get();
    }

    /** Creates the manifest's content providers, as Android does when the app's process starts. */
    public static void createProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }

    /** The user leaves the app: the activity on top is paused and stopped. */
    public void leave() {
        controllerOf(current()).pause().stop();
    }

    /** The user comes back to the app: the activity on top is restarted and resumed. */
    public void comeBack() {
        controllerOf(current()).restart().resume();
    }

    /** The activity on top, or null. */
    public Activity current() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** The open activities, bottom first. */
    public List<Activity> open() {
        List<Activity> list = new ArrayList<>();
        for (ActivityController<? extends Activity> c : activities) list.add(c.get());
        return list;
    }

    /** Lets the main looper run for ms of real and device time, taking Android's part meanwhile. */
    public void idle(long ms) {
        for (long t = 0; t < ms; t += 10) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            pump();
        }
    }

    /** Launches what the code started and destroys what it finished. */
    @SuppressWarnings("unchecked")
    public void pump() {
        Application app = RuntimeEnvironment.getApplication();
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                changed = true;
                Class<? extends Activity> type = (Class<? extends Activity>) classOf(intent, false);
                if (type == null) {
                    outside.add(intent);
                    System.out.println("device: outside the app: " + intent);
                } else {
                    launch(type, intent);
                }
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                changed = true;
                Class<? extends Service> type = (Class<? extends Service>) classOf(intent, true);
                if (type == null) continue;
                ServiceController<? extends Service> running = null;
                for (ServiceController<? extends Service> s : services) if (s.get().getClass() == type) running = s;
                if (running == null) {
                    running = Robolectric.buildService(type, intent).create();
                    services.add(running);
                }
                running.withIntent(intent).startCommand(0, services.size());
            }
            for (int i = activities.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = activities.get(i);
                if (c.get().isFinishing()) {
                    changed = true;
                    boolean wasTop = i == activities.size() - 1;
                    activities.remove(i);
                    c.pause().stop().destroy();
                    System.out.println("device: closed " + c.get().getClass().getName());
                    if (wasTop && !activities.isEmpty()) activities.get(activities.size() - 1).resume();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : activities) if (c.get() == activity) return c;
        throw new IllegalArgumentException(String.valueOf(activity));
    }

    private static Class<?> classOf(Intent intent, boolean service) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            Application app = RuntimeEnvironment.getApplication();
            ResolveInfo info = service ? app.getPackageManager().resolveService(intent, 0)
                    : app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) return null;
            name = service ? info.serviceInfo.name : info.activityInfo.name;
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
