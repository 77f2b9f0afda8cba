/*
 * Opens an ad's app page in the Play Store and reports the outcome through an AdShowCallback. It
 * tries the market URI in the Play Store app first and falls back to the web page when no activity
 * handles it. Both URLs get macro parameters from the first tracker that accepts the product's
 * tracking URL. After a successful launch it sets the app state reason to APP_SHEET, registers a
 * lifecycle watcher and calls onOpened. The watcher reports onClosed at the next activity resume.
 */
package io.tormera.sdk

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.safedk.android.utils.Logger
import io.tormera.sdk.internal.monitor.AppStateMonitor

internal class StoreLauncher(
    private val logger: TaggedLogger,
    private val adTrackers: List<UrlMacroProcessor>,
    private val appStateMonitor: AppStateMonitor
) : AppStore {
    override fun openProduct(product: RewardAd, activity: Activity, listener: AdShowCallback) {
        try {
            val applicationIntent = Intent(Intent.ACTION_VIEW)
            applicationIntent.setPackage("com.android.vending")
            // A null tracking URL reports "Url null" and returns before any state change or
            // onOpened.
            applicationIntent.data = buildUri(
                "market://details?inline=true&id=${product.appId}",
                product
            ) ?: run { listener.onError("Url null"); return }
            logger.d("data = ${applicationIntent.data}")
            // ActivityNotFoundException from this launch leads to the web fallback; other
            // exceptions propagate to the caller.
            activity.startActivitySafely(applicationIntent)
        } catch (ex: ActivityNotFoundException) {
            // No Play Store app available: fall back to the store web page
            val pageIntent = Intent(Intent.ACTION_VIEW)
            // Any failure of the web fallback is caught here and reported through onError, and
            // execution stops before onOpened below.
            runCatching {
                pageIntent.data = buildUri(
                    "https://play.google.com/store/apps/details?id=${product.appId}",
                    product
                ) ?: run { listener.onError("Url null"); return }
                logger.d("web data = ${pageIntent.data}")
                activity.startActivitySafely(pageIntent)
            }.onFailure { listener.onError(it.message ?: "Store page unavailable"); return }
        }
        // Reached only after one of the two launches succeeded.
        appStateMonitor.lastReason = AppStateMonitor.State.Reason.APP_SHEET
        // Registered after the launch, so the first resume seen afterwards, typically on return
        // from the store, triggers onClosed.
        activity.application.registerActivityLifecycleCallbacks(ResumeWatcher(listener))
        listener.onOpened()
    }

    // Appends the matching tracker's macro parameters to the store URL
    private fun buildUri(baseUrl: String, product: RewardAd): Uri? {
        val productUrl = product.trackingUrl ?: return null
        val adTracker = adTrackers.firstOrNull { it.isAllowedUrl(productUrl) }
        // With no matching tracker the suffix is empty; macros {a=1, b=2} give "&a=1&b=2".
        val params = adTracker?.extractMacros(product.rewardId)?.map { "&${it.key}=${it.value}" }?.joinToString("").orEmpty()
        return Uri.parse("$baseUrl$params")
    }

    private fun Activity.startActivitySafely(intent: Intent?) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
        // A null intent is ignored without error, so onOpened still follows.
        if (intent == null) return
        startActivity(intent)
    }

    private class ResumeWatcher(private val listener: AdShowCallback) :
        Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            // Unregistering before notifying means onClosed fires only once.
            activity.application.unregisterActivityLifecycleCallbacks(this)
            listener.onClosed()
        }

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        /**
         * Destruction of any activity also removes the watcher, after which onClosed is never
         * called.
         */
        override fun onActivityDestroyed(activity: Activity) {
            activity.application.unregisterActivityLifecycleCallbacks(this)
        }
    }

}

internal typealias DefaultAppStore = StoreLauncher
