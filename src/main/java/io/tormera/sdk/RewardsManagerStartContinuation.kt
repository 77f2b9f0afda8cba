/*
 * Suspending start hook that only calls initialize on the RewardsManager.
 */
package io.tormera.sdk

internal suspend fun RewardsManager.initializeOnStart() {
    initialize()
}
