package com.bririvia.race.start;

import com.example.mylibrary.TcPlugin;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;
import standin.TormeraBackend;


/**
 * The program's start under Robolectric: the stand-in server on a free local port, the manifest's
 * content providers, the game's UnityPlayerActivity, and the script (-Dscript=...) that takes the part of the game's C# scripts,
 * with `activity`, `android` (the Device), `server` (the server's address) and `standin` bound.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The project's folder. */
    public static File base() {
        return new File(System.getProperty("race.basedir", "."));
    }

    @Test
    public void run() throws Exception {
        File script = new File(System.getProperty("script"));
        if (!script.isAbsolute()) script = new File(base(), script.getPath());
        StandInServer server = new StandInServer(new File(base(), "stubs/data"));
        standin.GarmeDexBackend.install(server);
        TormeraBackend.register(server);
        TcPlugin.cmpListUrl = server.base() + "/tcf/cmp-list.json";
        try {
            Device.createProviders();
            Device device = new Device();
            UnityPlayerActivity activity = device.launch(UnityPlayerActivity.class);
            Map<String, Object> bindings = new HashMap<>();
            bindings.put("android", device);
            bindings.put("server", server.base());
            bindings.put("standin", server);
            activity.runScript(script, bindings);
            device.idle(500);
        } finally {
            server.stop();
        }
    }
}
