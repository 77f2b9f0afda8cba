// Stand-in for the Unity engine's player activity (Unity is not rebuilt here). It takes the part of
// the game's C# scripts: it runs a BeanShell script with `activity` bound, which calls the
// project's classes as C# does through AndroidJavaClass and implements callback interfaces as C#
// does through AndroidJavaProxy. `android` is what the start hands in for the device's part (it
// lets the main looper run), `server` the address of the stand-in server.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.io.File;
import java.util.Map;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    /** Runs the game's script; each entry of bindings becomes a variable of the script. */
    public Object runScript(File script, Map<String, Object> bindings) throws Exception {
        bsh.Interpreter interpreter = new bsh.Interpreter();
        interpreter.set("activity", this);
        for (Map.Entry<String, Object> binding : bindings.entrySet()) {
            interpreter.set(binding.getKey(), binding.getValue());
        }
        return interpreter.source(script.getPath());
    }
}
