// Stand-in for a helper of the AppLovin SDK (an outside ad SDK, not rebuilt here): sets the
// window's display-cutout mode.
package com.applovin.adview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.WindowManager;

public class e_2 {
    @TargetApi(Build.VERSION_CODES.P)
    public static void a(WindowManager.LayoutParams params, int mode) {
        params.layoutInDisplayCutoutMode = mode;
    }
}
