/*
 * Single-method callback taking an activity, an ad action and an ad listener.
 */
package io.tormera.sdk;

import android.app.Activity;

public interface AdViewClickListener {

    void onAdViewClicked(Activity activity, AdAction action, AdListener listener);
}
