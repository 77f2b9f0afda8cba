/*
 * Asks Google Play services for the App Set ID when constructed, and keeps the ID only when it is
 * developer-scoped.
 */
package io.tormera.sdk

import android.content.Context
import com.google.android.gms.appset.AppSet
import com.google.android.gms.appset.AppSetIdInfo

internal class AppSetIdProvider(context: Context) {
    /**
     * Stays null until the request succeeds, and also when it fails or the ID has app scope.
     */
    var appSetId: String? = null

    init {
        AppSet.getClient(context).appSetIdInfo.addOnSuccessListener { appSetIdInfo ->
            onAppSetIdInfo(appSetIdInfo)
        }
    }

    private fun onAppSetIdInfo(appSetIdInfo: AppSetIdInfo) {
        if (appSetIdInfo.scope == AppSetIdInfo.SCOPE_DEVELOPER) {
            appSetId = appSetIdInfo.id
        }
    }
}
