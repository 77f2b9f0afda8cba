package io.tormera.sdk

import android.app.Activity

/** Opens an advertised app in the store (StoreLauncher). */
internal interface AppStore {
    fun openProduct(product: RewardAd, activity: Activity, listener: AdShowCallback)
}

/** What became of a store opening. */
internal interface AdShowCallback {
    fun onOpened()
    fun onClosed()
    fun onError(error: String)
}
