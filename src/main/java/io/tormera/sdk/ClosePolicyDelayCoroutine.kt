/*
 * After a one-second pause, clears the error flag and resumes the ad.
 */
package io.tormera.sdk

import kotlinx.coroutines.delay

internal suspend fun AdViewModel.closePolicyDelayed() {
    delay(1_000)
    logger.log("closePolicyDelayed")
    isErrorShown.value = false
    resumeAd()
}
