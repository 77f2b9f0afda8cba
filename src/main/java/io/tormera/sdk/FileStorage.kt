package io.tormera.sdk

import androidx.compose.ui.graphics.ImageBitmap
import java.io.File
import java.io.InputStream

/** Files under the SDK's folder (AndroidFileSystem). */
internal interface FileStorage {
    fun resolvePath(path: String): String

    /** Deletes the file or folder at the path. */
    fun getFile(path: String): File
    suspend fun readFile(path: String): File
    suspend fun writeFile(stream: InputStream, path: String): File
    fun getFileSize(path: String): Int

    fun deleteFile(path: String) = getFile(path)
}

/** The ads' downloaded files, one folder per ad (DiskAssetCache). */
internal interface AssetStore {
    suspend fun writeStream(baseUrl: String, stream: InputStream, directory: String): AssetInfo
    suspend fun writeText(baseUrl: String, directory: String): AssetInfo?

    /** Deletes the folder. */
    suspend fun readText(directory: String)
}

/** Cached images by URL (DiskImageCache). */
internal interface ImageStore {
    fun loadBitmap(url: String): ImageBitmap
    suspend fun saveStream(stream: InputStream, url: String): ImageBitmap
    suspend fun remove(url: String)

    suspend fun fetchData(url: String) = remove(url)
}

/** Images by URL: from the cache, else downloaded (RemoteImageLoader). */
internal interface ImageLoader {
    suspend fun fetchRemote(url: String): LocalImage
    fun getOrCreate(url: String): LocalImage

    suspend fun load(url: String) = fetchRemote(url)
}
