package io.tormera.sdk

import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

internal class DiskImageCache constructor(
    val fileSystem: FileStorage,
    val logger: Logger
) : ImageStore {

    @Throws(IOException::class, FileNotFoundException::class)
    override fun loadBitmap(url: String): ImageBitmap {
        val key = sanitizeKey(url)
        val file = fileSystem.resolvePath(key)

        return decodeBitmap(file)
    }

    @Throws(IOException::class)
    override suspend fun saveStream(stream: InputStream, url: String): ImageBitmap {
        logger.d("save - url = $url")
        val key = sanitizeKey(url)
        val file = fileSystem.writeFile(stream, key)

        return decodeBitmap(file.absolutePath)
    }

    override suspend fun remove(url: String) {
        logger.d("remove - url = $url")

        // A missing file is not an error, so removing a URL that was never cached does nothing.
        try {
            val key = sanitizeKey(url)
            fileSystem.deleteFile(key)
        } catch (ex: FileNotFoundException) {
            // Nothing to remove
        }
    }

    @Throws(IOException::class)
    fun decodeBitmap(file: String): ImageBitmap {
        try {
            // decodeFile returns null when the bytes are not a decodable image, so that case and
            // an IllegalStateException both become the same IOException.
            return BitmapFactory.decodeFile(file)?.asImageBitmap() ?: throw IOException("File cant be decoded")
        } catch (e: IllegalStateException) {
            throw IOException("File cant be decoded")
        }
    }

    fun sanitizeKey(url: String): String {
        return url.replace("/", "_")
    }
}

internal typealias ImageFileCache = DiskImageCache
