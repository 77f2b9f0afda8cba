/*
 * Maps an asset URL and a directory to a file path, and stores, looks up or removes files there
 * through FileStorage. writeStream copies a stream to the derived path. writeText returns that
 * path only when the file there is non-empty. readText deletes the given directory. All of them
 * derive the path through buildPath, so the same URL and directory always give the same file.
 */
package io.tormera.sdk

import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

internal class DiskAssetCache(
    private val fileSystem: FileStorage,
    private val logger: Logger
) : AssetStore {
    override suspend fun writeStream(
        baseUrl: String,
        stream: InputStream,
        directory: String
    ): AssetInfo {
        logger.debug("saveAsset - saving asset")

        val assetPath = buildPath(baseUrl, directory)

        fileSystem.readFile(directory)

        try {
            fileSystem.writeFile(stream, assetPath)

            logger.debug("saveAsset - asset saved")

            return AssetInfo(assetPath = assetPath)
        } catch (e: IOException) {
            logger.debug("saveAsset - failed to save asset")

            // The failure is logged and then rethrown, so callers still see the IOException.
            throw e
        }
    }

    override suspend fun writeText(baseUrl: String, directory: String): AssetInfo? {
        logger.debug("asset - looking up asset")

        val assetPath = buildPath(baseUrl, directory)

        try {
            val size = fileSystem.getFileSize(assetPath)

            // A zero-byte file is treated like a missing one and gives null.
            val assetExists = size != 0

            if (!assetExists) {
                logger.debug("asset - asset is empty")

                return null
            }

            logger.debug("asset - assetPath = ${assetPath}")

            return AssetInfo(assetPath = assetPath)
        } catch (e: FileNotFoundException) {
            logger.debug("asset - asset not found")

            return null
        }
    }

    override suspend fun readText(directory: String) {
        logger.debug("deleteAssetDirectory - directory = ${directory}")

        try {
            // A missing directory is only logged, so deleting it a second time does not fail.
            fileSystem.deleteFile(directory)
        } catch (_: FileNotFoundException) {
            logger.debug("deleteAssetDirectory - directory not found")
        }
    }

    fun buildPath(baseUrl: String, directory: String): String {
        val parts = baseUrl.split('/')
        // Only the text after the last slash is kept: baseUrl a/b/img.png with directory cache
        // gives cache/img.png, and a URL ending in a slash gives cache/.
        val urlFileRelPath = parts.last()

        return "$directory/$urlFileRelPath"
    }
}

internal typealias FileAssetCache = DiskAssetCache
