/*
 * Records the Play install referrer as an InstallReferrerStateListener driven by referrerClient.
 * When setup finishes with OK, the referrer string is read and logged to repository as an
 * install_referrer_success event. With OK or FEATURE_NOT_SUPPORTED, installReferrerTracked is
 * saved through generalStorage and the connection is closed. Any other response code leaves
 * storage and the connection as they are. Disconnects reconnect up to maxRetries times.
 */
package io.tormera.sdk

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GooglePlayInstallReferrerTracker(
    val context: Context,
    private val generalStorage: GeneralStorage,
    private val repository: AdSession,
    val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher
) : InstallReferrerStateListener {
    /**
     * Must be assigned before startConnection so the callbacks can use it; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var referrerClient: InstallReferrerClient
    val referrerStore get() = generalStorage

    private var retryCount = 0
    private val maxRetries = 3

    override fun onInstallReferrerServiceDisconnected() {
        // With maxRetries at 3, disconnects one to three reconnect and the fourth ends the
        // connection.
        retryCount += 1

        if (retryCount <= maxRetries) {
            referrerClient.startConnection(this)
        } else {
            referrerClient.endConnection()
        }
    }

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        // The callback returns at once; the read, the logging and the storage write run on
        // ioDispatcher.
        CoroutineScope(ioDispatcher).launch {
            logger.d { "onInstallReferrerSetupFinished - responseCode = $responseCode" }

            when(responseCode) {
                InstallReferrerClient.InstallReferrerResponse.OK -> {
                    // A failed referrer read is logged and leaves the referrer untracked, so a
                    // later connection reads it again.
                    try {
                        val response = referrerClient.installReferrer
                        val referrer = response.installReferrer

                        repository.log(TrackingEvent("install_referrer_success", mapOf("referrer" to referrer)))
                    } catch (e: Exception) {
                        logger.d { "install referrer read failed: ${e.message}" }
                        referrerClient.endConnection()
                        return@launch
                    }
                }
            }

            if (responseCode in listOf(
                    InstallReferrerClient.InstallReferrerResponse.OK,
                    InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED
            )) {
                val storage = generalStorage.load()
                storage.installReferrerTracked = true

                generalStorage.save(storage)

                // Saturates the counter, so a disconnect after the referrer is tracked ends the
                // connection instead of reconnecting.
                retryCount = maxRetries
                referrerClient.endConnection()
            }
        }
    }
}

internal typealias SessionTracker = GooglePlayInstallReferrerTracker
