package io.tormera.sdk

/** What a claim-reward behaviour asks of its screen (ClaimRewardViewModel). */
internal interface ConfigRepository {
    fun setEnabled(enabled: Boolean)

    suspend fun claim(reward: Reward)

    suspend fun showNext()

    suspend fun saveSession(reward: Reward) = claim(reward)

    suspend fun getSession() = showNext()
}
