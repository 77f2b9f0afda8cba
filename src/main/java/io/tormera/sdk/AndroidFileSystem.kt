/*
 * Keeps the SDK's files under a "tormera" folder in the app's private files directory, resolving
 * every relative path against that root. Path lookup, deletion and size checks share one existence
 * guard that throws FileNotFoundException when nothing is at the path. Writes copy a stream to
 * disk on the IO dispatcher. A failed write deletes the partial file and rethrows the error. The
 * source stream is closed whether or not the copy succeeded.
 */
package io.tormera.sdk

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

internal class AndroidFileSystem(context: Context, private val logger: Logger) : FileStorage {
    /**
     * Creates the root folder only when it is missing; the result of mkdirs is discarded and the
     * path string is kept.
     */
    val rootPath = File(context.filesDir, "tormera").run {
        exists() || mkdirs()
        path
    }

    init {
        "initialize - done root = $rootPath".toString()
    }


    override fun resolvePath(path: String) = doIfExists(path, PathLambda)

    // Deletes the file or directory at the path; fails if it does not exist.
    override fun getFile(path: String) = doIfExists(path, FileDeleteLambda)

    /**
     * Any missing part of the path is created as directories, so even a file-like path comes back
     * as an existing directory.
     */
    override suspend fun readFile(path: String) = File(rootPath, path).run {
        if (!exists()) {
            mkdirs()
        }
        return@run this
    }

    override suspend fun writeFile(stream: InputStream, path: String) = File(rootPath, path).let {
        try {
            // Blocking stream I/O runs on Dispatchers.IO so the calling coroutine's thread is not
            // held during the copy.
            withContext(Dispatchers.IO) { SaveCopyJob(it, stream).run() }
        } catch (e: IOException) {
            "save failed - deleting file - \$$path".toString()
            try {
                // Deletes whatever was partly written before the original IOException is rethrown.
                getFile(path)
            } catch (ex: Exception) {
                "save - failed deleting file - $path".toString()
            }
            throw e
        } finally {
            // Runs on success, on failure and on cancellation, so the caller's stream never stays
            // open.
            withContext(Dispatchers.IO) { SaveCloseJob(stream).run() }
        }
        return@let it
    }

    /**
     * Size is in whole kilobytes by integer division: 2500 bytes gives 2, and anything under 1024
     * bytes gives 0.
     */
    override fun getFileSize(path: String) = doIfExists(path) { file ->
        Integer.parseInt((file.length() / 1024).toString())
    }

    /**
     * Resolves the path under the root and runs the action only if something already exists there.
     */
    private fun <T> doIfExists(
        path: String?,
        l: (File) -> T
    ) = File(rootPath, path ?: "").let {
        if (!it.exists()) {
            it.absolutePath
            throw FileNotFoundException()
        }
        return@let l(it)
    }

    private object FileDeleteLambda : (File) -> File {
        override fun invoke(file: File): File {
            file.deleteRecursively()
            return file
        }
    }

    private object PathLambda : (File) -> String {
        override fun invoke(p1: File): String {
            return p1.path
        }
    }

    private class SaveCopyJob(private val file: File, private val input: InputStream) {

        fun run() {
            // The output stream is closed by use when the loop returns or throws; the input stream
            // is closed by SaveCloseJob.
            FileOutputStream(file).use { output ->
                val buffer = ByteArray(4096)
                while (true) {
                    val count = input.read(buffer)
                    // A read count of -1 marks end of stream; any other count, including 0, is
                    // written as is.
                    if (count == -1) {
                        return
                    }
                    output.write(buffer, 0, count)
                }

            }
        }
    }

    private class SaveCloseJob(private val input: InputStream) {

        fun run() = input.close()
    }
}

internal typealias FileSystem = AndroidFileSystem
