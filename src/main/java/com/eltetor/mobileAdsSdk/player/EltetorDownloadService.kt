/*
 * Runs media3 downloads as a background Android service that takes its DownloadManager from
 * AdHelper and uses no scheduler and no foreground notification.
 */
package com.eltetor.mobileAdsSdk.player

import android.app.Notification
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.exoplayer.scheduler.Scheduler
import com.eltetor.mobileAdsSdk.g.AdHelper

/**
 * Passing 0 as the notification id keeps the service out of the foreground, so no notification is
 * ever built.
 */
@OptIn(UnstableApi::class)
class EltetorDownloadService: DownloadService(0) {
    override fun getDownloadManager(): DownloadManager {
        return AdHelper.getDownloadManager(this)
    }

    override fun getScheduler(): Scheduler? {
        return null
    }

    override fun getForegroundNotification(
        downloads: MutableList<Download>,
        notMetRequirements: Int,
    ): Notification {
        throw UnsupportedOperationException()
    }
}
