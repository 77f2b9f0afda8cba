/*
 * Reports a version string, with a Context to read it from.
 */
package com.garmedex.mediationlayer.mediationadapters.interfaces;

import android.content.Context;

public interface VersionInterface {
    String getVersion(Context context);
}
