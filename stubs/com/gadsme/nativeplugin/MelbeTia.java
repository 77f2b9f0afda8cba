// Stand-in for the Gadsme native plugin's web texture (an outside ad SDK for Unity, not rebuilt
// here): only the state that the melbetia tasks read, and the static setters they call. What the
// SDK's own fields behind h, b, f and l are is not known here, so each setter keeps its value in
// the field of its letter in capitals.
package com.gadsme.nativeplugin;

public class MelbeTia {
    /** released */
    public boolean n;
    public boolean w;
    public boolean g;
    public boolean f;
    /** the index of the page now loading */
    public int x;
    /** the name the game's C# side knows this texture by */
    public String v;
    public int m;

    /** set by h, b, f and l */
    public boolean H, B, F, L;

    public static void h(MelbeTia texture, boolean value) {
        texture.H = value;
    }

    public static void b(MelbeTia texture, boolean value) {
        texture.B = value;
    }

    public static void f(MelbeTia texture, boolean value) {
        texture.F = value;
    }

    public static void l(MelbeTia texture, boolean value) {
        texture.L = value;
    }
}
