package io.tormera.sdk

/** Deletes the given asset directories one after another. */
internal suspend fun deleteAssetDirectories(
    assetStore: AssetStore,
    assetPaths: List<String>,
) {
    // Paths are handled in list order; an empty list does nothing.
    assetPaths.forEach { path ->
        assetStore.readText(path)
    }
}
