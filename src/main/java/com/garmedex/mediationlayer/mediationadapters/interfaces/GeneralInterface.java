/*
 * Declares the call that shows an ad for an ad location.
 */
package com.garmedex.mediationlayer.mediationadapters.interfaces;

import android.app.Activity;

public interface GeneralInterface {
    void show(Activity activity, String adLocation);
}
