/*
 * Ties a banner roller to the lifecycle of one activity, identified by its hash code. Resume marks
 * the session ready and restarts rolling when the roller allows it, pause stops rolling, and
 * destroy tears down that activity's banners. The callbacks are registered application-wide, so
 * each handler first checks that the activity's hash matches before touching the shared roller
 * state.
 */
package io.tormera.sdk

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal class ActivityLifecycleTracker(
    private val tracker: BannerAdRoller,
    private val activityHash: Int
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity) {
        tracker.logger.log("onActivityResumed for banner ($activityHash): ${activity.hashCode()}")
        // Events arrive for every activity in the application, so only the activity whose hash
        // matches is acted on.
        if (activity.hashCode() == activityHash) {
            tracker.apply {
                currentBannerId = activityHash
                sessionReady = true
                if (canRoll()) {
                    // Resume clears viewVisible before calling start(), and pause sets it before
                    // calling stop().
                    viewVisible = false
                    start()
                }
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        tracker.logger.log("onActivityPaused for banner ($activityHash): ${activity.hashCode()}")
        if (activity.hashCode() == activityHash) {
            tracker.apply {
                sessionReady = false
                // The rolling flag is checked so that stop() runs only while a roll is in
                // progress.
                if (rolling.get()) {
                    viewVisible = true
                    stop()
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        tracker.logger.log("KMM onActivityDestroyed for banner ($activityHash): ${activity.hashCode()}")
        if (activity.hashCode() == activityHash) {
            // The list is rebuilt rather than edited in place: banners created for this activity
            // have their views destroyed, and all others are kept.
            val remainingBanners = mutableListOf<CreatedBannerContext>()
            tracker.banners.forEach { bannerContext ->
                if (bannerContext.activityHash == activityHash) {
                    bannerContext.view.destroy()
                } else {
                    remainingBanners.add(bannerContext)
                }
            }
            tracker.banners = remainingBanners
            tracker.bannerIds.remove(activityHash)
            // The tracker removes itself on destroy, so a later activity that happens to share
            // this hash code won't reach these handlers.
            activity.application.unregisterActivityLifecycleCallbacks(this)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

}

internal typealias BannerActivityLifecycleCallbacks = ActivityLifecycleTracker
