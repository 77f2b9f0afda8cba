package io.tormera.sdk

/**
 * Runs before the SDK's parts read the rewards: rewards stored by an older version in a form this
 * one cannot read are cleared, so that reading them does not fail at every start.
 */
internal object AdStoreMigration {
    suspend fun migrateRewards(store: AdStore, logger: Logger) {
        try {
            store.loadAll()
        } catch (e: Exception) {
            logger.w("migrateRewards - unreadable rewards cleared", e)
            store.clear()
        }
    }
}
