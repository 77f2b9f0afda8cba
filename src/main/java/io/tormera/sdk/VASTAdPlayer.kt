/*
 * Plays a video ad from a URL through an Android MediaPlayer and drives it from the overlay
 * lifecycle calls. Each public call launches its own coroutine in CoroutineScope(scope). Shared
 * flags decide what resume, pause and finish may do: setupStarted, setupFailed, playRequested,
 * playing and the atomic finished. Errors and the final position are sent to the ScreenListener
 * stored by setup, on mainDispatcher. The MediaPlayer's error callback leads into its completion
 * callback and then to finish. The composable overlay supplies the SurfaceView through
 * SurfaceViewFactory. attachSurface and detachSurface pass that view on to updateDisplay and
 * VASTBoundsUpdater.
 */
package io.tormera.sdk

import android.app.Activity
import android.media.MediaPlayer
import android.os.Build
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * url is the media data source, and mainDispatcher is where every listener callback runs.
 */
internal class VASTAdPlayer(
    private val url: String,
    val logger: Logger,
    val mainDispatcher: CoroutineDispatcher
) : OverlayController {

    /**
     * Built lazily from LoggerFactory.create("TormeraPlayer"). Each launch wraps it in
     * CoroutineScope, and cleanup closes it.
     */
    val scope by lazy {
        LoggerFactory.create("TormeraPlayer")
    }

    var mediaPlayer: MediaPlayer? = null

    var playerListener: ScreenListener? = null

    var setupStarted = false

    var setupFailed = false

    var playRequested = false

    var playing = false

    /**
     * Atomic so that the getAndSet in finish lets only the first caller report the end; any later
     * call returns early.
     */
    var finished = AtomicBoolean(false)

    /**
     * Non-null while a VastProgressLoop runs. startProgressJob checks it so only one loop starts,
     * and pause and finish cancel it and reset it to null.
     */
    private var progressJob: Job? = null

    override fun setup(playerListener: ScreenListener, activity: Activity) {
        this.playerListener = playerListener

        CoroutineScope(scope).launch {
            setupAsync()
        }
    }

    /**
     * The callbacks are cleared before release so the player raises no events afterwards. The
     * fields are then nulled and the progress loop cancelled, and the scope is closed last.
     */
    override fun cleanup() {
        CoroutineScope(scope).launch {
            logger.d()

            mediaPlayer?.let {
                try {
                    it.setDisplay(null)
                    it.setOnCompletionListener(null)
                    it.setOnPreparedListener(null)
                    it.setOnErrorListener(null)
                    it.release()
                } catch (e: Exception) {
                    logger.d("error releasing player", e)
                }
            } ?: run {
                logger.d("player is null")
            }

            mediaPlayer = null
            playerListener = null

            progressJob?.cancel()

            scope.close()
        }
    }

    override fun resume() {
        CoroutineScope(scope).launch {
            logger.d()

            // Resumes only after play was requested, while not finished and not already playing.
            // It re-seeks to the current position before start, then restarts the progress loop.
            if (playRequested && !finished.get() && !playing) {
                playing = true

                mediaPlayer?.let {
                    seekTo(it.currentPosition)

                    it.start()

                    startProgressJob()
                } ?: run {
                    logger.d("player is null")
                }

                return@launch
            }

            // After the end, the player is held at its last frame. For a 30000 ms video on API
            // 26+, this is seekTo(30000L, SEEK_PREVIOUS_SYNC), the sync frame at or before the
            // end.
            if (finished.get()) {
                logger.d("'finished' is already true")

                // Keep the player at the end of the video once it has finished
                logger.d("seek to end")

                mediaPlayer?.let {
                    val duration = it.duration
                    if (Build.VERSION.SDK_INT >= 26) {
                        it.seekTo(duration.toLong(), MediaPlayer.SEEK_PREVIOUS_SYNC)
                    } else {
                        it.seekTo(duration)
                    }
                } ?: run {
                    logger.d("player is null")
                }
            } else {
                logger.d("Play was not requested or playing is already true")
            }
        }
    }

    override fun pause() {
        CoroutineScope(scope).launch {
            logger.d()

            // Pausing is ignored before play is requested or after the end. Otherwise it clears
            // playing and stops the progress loop, so resume can start it again.
            if (!playRequested || finished.get()) {
                logger.d("Play was not requested or 'finished' is already true")
            } else if (playing) {
                playing = false

                mediaPlayer?.let {
                    it.pause()
                } ?: run {
                    logger.d("player is null")
                }

                progressJob?.cancel()
                progressJob = null
            } else {
                logger.d("playing is false")
            }
        }
    }

    fun attachSurface(videoView: SurfaceView, holder: SurfaceHolder?) {
        CoroutineScope(scope).launch {
            updateDisplay(holder, videoView)
        }
    }

    fun detachSurface(videoView: SurfaceView) {
        CoroutineScope(scope).launch {
            VASTBoundsUpdater(this@VASTAdPlayer, videoView).updateBounds()
        }
    }

    /**
     * setupStarted is set before the player is created, so a repeated setup returns at the guard.
     * Inside apply, a failing setDataSource releases the player, reports the error and returns
     * from setupAsync itself. In that case mediaPlayer is never assigned.
     */
    private suspend fun setupAsync() {
        logger.d("setupVASTAsync for url $url")

        if (setupStarted) {
            logger.d("Setup is already started")

            return
        }

        if (setupFailed) {
            logger.d("Setup was failed")

            return
        }

        setupStarted = true

        mediaPlayer = MediaPlayer().apply {

            // A FileNotFoundException is reported as MEDIA_FILE_NOT_FOUND. Any other exception is
            // reported as MEDIA_PLAYER_ERROR carrying its message.
            try {
                setDataSource(url)
            } catch (e: FileNotFoundException) {
                release()
                setupError()

                return
            } catch (e: Exception) {
                release()
                setupError(e)

                return
            }

            setOnCompletionListener {
                onPlaybackCompleted(it)
            }

            setOnErrorListener { it, what, extra ->
                onPlaybackError(it, what, extra)
            }
        }
    }

    /**
     * Switches to mainDispatcher so the listener is called on that dispatcher.
     */
    private suspend fun setupError(throwable: Throwable) {
        withContext(mainDispatcher) {
            playerListener?.showError(
                ShowError(
                    type = ShowError.Type.MEDIA_PLAYER_ERROR,
                    message = throwable.message
                )
            )
        }
    }

    private suspend fun setupError() {
        withContext(mainDispatcher) {
            playerListener?.showError(
                ShowError(
                    type = ShowError.Type.MEDIA_FILE_NOT_FOUND
                )
            )
        }
    }

    /**
     * Clears the completion listener before finish so that completion cannot be handled twice.
     */
    fun onPlaybackCompleted(player: MediaPlayer?) {
        logger.d()

        mediaPlayer?.setOnCompletionListener(null)

        finish()
    }

    /**
     * Reports what and extra as "General error: what <> extra" in a new scope on mainDispatcher.
     * Returning false tells MediaPlayer the error was not handled, so it then calls the completion
     * listener, which leads to finish.
     */
    fun onPlaybackError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        logger.d("GeneralError what: $what extra: $extra")

        CoroutineScope(mainDispatcher).launch {
            playerListener?.showError(
                ShowError(
                    type = ShowError.Type.MEDIA_PLAYER_ERROR,
                    message = "General error: $what <> $extra"
                )
            )
        }

        return false
    }

    /**
     * LocalContext is read during composition, and the returned lambda builds a centred
     * SurfaceView from SurfaceViewFactory bound to this player.
     */
    @Composable
    override fun renderOverlay(isDebug: Boolean): @Composable () -> Unit {
        val context = LocalContext.current

        return {
            Box(modifier = Modifier.fillMaxSize()) {
                AndroidView(
                    factory = SurfaceViewFactory(context, this@VASTAdPlayer),
                    modifier = Modifier.align(Alignment.Center),
                )
            }
        }
    }

    override fun mute(isMuted: Boolean) {
        CoroutineScope(scope).launch {
            logger.d("mute - isMuted = $isMuted")

            // Muting sets both channels to 0f; unmuting restores both to 1f.
            val volume = if (isMuted) 0f else 1f
            this@VASTAdPlayer.mediaPlayer?.setVolume(volume, volume) ?: run {
                logger.d("player is null")
            }
        }
    }

    /**
     * Reports the end once: it stops progress, then drags to the duration and closes the listener.
     * For a 15000 ms video this is drag(15000f, 15000f). With no player, 1f is used for both
     * values.
     */
    fun finish() {
        CoroutineScope(scope).launch {
            logger.d()

            if (finished.getAndSet(true)) {
                logger.d("Finish has already been called")

                return@launch
            }

            progressJob?.cancel()
            progressJob = null

            val duration = mediaPlayer?.duration?.toFloat()

            if (duration == null) {
                logger.d("Unable to determine video duration - using default")
            }

            val videoDuration = duration ?: 1f

            withContext(mainDispatcher) {
                playerListener?.let {
                    it.drag(videoDuration, videoDuration)
                    it.close()
                }
            }
        }
    }

    /**
     * Launches the loop in its own coroutine, and the caller does not wait for it. resume calls
     * this from its launched coroutine.
     */
    fun startProgressJob() {
        if (progressJob != null) {
            logger.d("Progress job is already started")

            return
        }

        progressJob = CoroutineScope(scope).launch {
            VastProgressLoop(this@VASTAdPlayer).run()
        }
    }

    /**
     * On API 26+, SEEK_CLOSEST seeks to the exact frame. Older versions use the plain int seekTo.
     */
    fun seekTo(position: Int) {
        logger.d()

        mediaPlayer?.let {
            if (Build.VERSION.SDK_INT >= 26) {
                it.seekTo(position.toLong(), MediaPlayer.SEEK_CLOSEST)
            } else {
                it.seekTo(position)
            }
        } ?: run {
            logger.d("player is null")
        }
    }
}

/** The VAST video player under the name its helpers and the picker give it. */
internal typealias MediaPlayerAdPlayer = VASTAdPlayer
