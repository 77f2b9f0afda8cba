/*
 * Runs asyncFetch and logs any Exception at info level instead of passing it on.
 */
package io.tormera.sdk

internal suspend fun ManifestSynchronizer.fetchManifest(
    env: SdkEventType,
    manifestListener: NetworkType?,
) {
    try {
        asyncFetch(env, manifestListener)
    } catch (exception: Exception) {
        logger.i(exception) { "Error fetching manifest" }
    }
}
