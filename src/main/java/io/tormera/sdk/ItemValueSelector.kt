/*
 * Maps a reward to its id, for use as a transform function.
 */
package io.tormera.sdk

internal object ItemValueSelector : (Reward) -> String {
  override fun invoke(reward: Reward): String {
    return reward.id
  }
}
