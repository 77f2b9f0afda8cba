/*
 * Exposes a reward's id as a function, for use as a transform.
 */
package io.tormera.sdk

internal object RewardIdSelector : (Reward) -> String {
    override operator fun invoke(reward: Reward): String = reward.id
}
