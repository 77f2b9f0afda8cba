package io.tormera.sdk

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher

/** The attribution id of the app's AppsFlyer integration, as the SDK keeps it in its storage. */
internal class AppsFlyerIdProvider(
    val context: Context,
    val sharedPreferences: KeyValueStorage,
    val logger: Logger,
    val mainDispatcher: CoroutineDispatcher,
) {
    val id: String? get() = sharedPreferences.get<AppsFlyerId>(StorageKey.APPSFLYER_STORAGE_KEY)?.id
}
