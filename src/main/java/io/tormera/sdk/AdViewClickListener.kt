/*
 * Callback interface that receives a banner tap with its action and click source.
 */
package io.tormera.sdk

import android.app.Activity

internal interface AdViewClickListener {
    fun onAdViewClicked(activity: Activity?, action: AdAction, clickSource: AdClickSource)
}
