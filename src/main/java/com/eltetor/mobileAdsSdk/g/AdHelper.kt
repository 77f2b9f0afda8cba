package com.eltetor.mobileAdsSdk.g

import android.content.Context
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.offline.DownloadManager
import java.io.File

@OptIn(UnstableApi::class)
object AdHelper {
    private var downloadManager: DownloadManager? = null

    /**
     * The app's one DownloadManager: media is fetched over HTTP, on the manager's own download
     * threads, into a cache under the app's files ("eltetor_downloads") that keeps it until removed.
     */
    @JvmStatic
    @Synchronized
    fun getDownloadManager(context: Context): DownloadManager {
        downloadManager?.let { return it }
        val app = context.applicationContext
        val database = StandaloneDatabaseProvider(app)
        val cache = SimpleCache(File(app.filesDir, "eltetor_downloads"), NoOpCacheEvictor(), database)
        return DownloadManager(app, database, cache, DefaultHttpDataSource.Factory(), Runnable::run)
            .also { downloadManager = it }
    }
}
