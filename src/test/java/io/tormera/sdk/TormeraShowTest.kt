package io.tormera.sdk

import android.app.Activity
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.activity.ComponentActivity
import com.bririvia.race.start.Device
import com.unity3d.player.UnityPlayerActivity
import java.util.concurrent.Executor
import kotlinx.coroutines.asCoroutineDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import standin.StandInServer

/** Fullscreen ads shown through TormeraAds as the game shows them, the device's part taken here. */
@RunWith(RobolectricTestRunner::class)
class TormeraShowTest {
    private lateinit var server: StandInServer
    private val device = Device()
    private lateinit var game: Activity
    /**
     * Each callback appends one word, and a failure also carries its error type (for example
     * "failed NOT_INITIALIZED"), so a test can compare whole ordered lists.
     */
    private val calls = mutableListOf<String>()
    private val listener = object : ShowListener {
        override fun onUserEarnedReward(reward: TormeraReward) { calls += "reward" }
        override fun onShowImpression(impressionId: String) { calls += "impression" }
        override fun onShowFailed(error: ShowError) { calls += "failed ${error.type}" }
        override fun onShowCompleted() { calls += "completed" }
    }

    @Before
    fun setUp() {
        server = startBackend()
        // Every media source reports a 4000 ms duration with no preparation delay, so a video ad
        // has a fixed length that the tests' idle times are measured against.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(4000, 0) }
        // Launched after startBackend, so the content providers and Android id it sets up are
        // there when the game starts.
        game = device.launch(UnityPlayerActivity::class.java)
    }

    @After
    fun tearDown() {
        server.stopBackend()
    }

    /**
     * Asserting the exact answer puts the failure text from initializeSdk into the assertion
     * message when initialization fails.
     */
    private fun initialize() = assertEquals("initialized", device.initializeSdk(game, "RACE0123456789AB"))

    private fun waitFor(tag: String): Boolean {
        // Checks before each idle, so a tag already on screen returns at once; at most 100 checks
        // 200 ms apart, about 20 s of device time, then false.
        repeat(100) { if (ShowDevice.tags(device.current()).contains(tag)) return true; device.idle(200) }
        return false
    }

    /** The ad screen opened on top; its window focused and, for a video, its surface made. */
    private fun opened(): Activity {
        // The idle gives the show time to start its activity, so current() is the ad screen rather
        // than the game.
        device.idle(1000)
        val ad = device.current()
        ShowDevice.focus(ad, true)
        // Only a screen holding a SurfaceView, such as a video ad, needs its surface created; an
        // HTML ad skips this.
        if (ShowDevice.find(ad, android.view.SurfaceView::class.java) != null) ShowDevice.createSurface(ad)
        return ad
    }

    private fun closeAtTheEnd(ad: Activity) {
        // Asserted first so a missing end screen fails here rather than in a tap on a view that is
        // not there.
        assertTrue(waitFor("endScreenCloseButton_AdActivity"))
        ShowDevice.tap(ad, "endScreenCloseButton_AdActivity")
        device.idle(1000)
    }

    /**
     * A substring count, so a query can be matched too, as with click?ad=ad-html-puzzle, and any
     * tracking path that begins with the given word also counts.
     */
    private fun tracked(what: String) = server.received().count { it.contains("/tormera/track/$what") }

    @Test
    fun anInterstitialVideoPlaysToItsEndScreenAndCloses() {
        initialize()
        TormeraAds.showInterstitial(game, listener)
        val ad = opened()
        assertEquals("io.tormera.sdk.open.ads.AdActivity", ad.javaClass.name)
        closeAtTheEnd(ad)
        // An interstitial gives no reward call: only the impression and the completion.
        assertEquals(listOf("impression", "completed"), calls)
        assertEquals(game, device.current())
        // each tracker once: the impression, the video's start and end
        assertEquals(listOf(1, 1, 1), listOf(tracked("impression"), tracked("start"), tracked("end")))
    }

    @Test
    fun anHtmlAdsStoreLinkOpensTheStoreAndTracksTheClickOnce() {
        initialize()
        TormeraAds.showInterstitial(game, listener)
        closeAtTheEnd(opened())
        // The first interstitial is played out and closed; the HTML ad this test expects is the
        // second one shown, and clearing calls keeps the first ad's callbacks out.
        calls.clear()
        TormeraAds.showInterstitial(game, listener)
        val ad = opened()
        val web = ShowDevice.find(ad, WebView::class.java)
        // the page opens its store link
        val link = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://play.google.com/store/apps/details?id=com.example.puzzle")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // Calls the WebView's client directly, as a navigation from the page would; true means the
        // SDK handled the link itself instead of letting the WebView load it.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link))
        device.idle(1000)
        // Exactly one intent has left the app so far, and its data has been turned from the https
        // Play link into a market: address.
        assertEquals("market", device.outside.single().data!!.scheme)
        // the page left for the store ends the ad: the end screen's install button opens the store
        // again, and the click is tracked once
        assertTrue(waitFor("endScreenInstallButton_AdActivity"))
        ShowDevice.tap(ad, "endScreenInstallButton_AdActivity")
        device.idle(1000)
        assertEquals(2, device.outside.size)
        assertEquals(1, tracked("click?ad=ad-html-puzzle"))
    }

    @Test
    fun theFiltersRefuseInOrderAndARewardedAdRewardsOnlyOnceCompleted() {
        // Shown before initialize, so it fails with NOT_INITIALIZED and opens nothing.
        TormeraAds.showRewarded(game, listener)
        initialize()
        TormeraAds.showRewarded(game, listener)
        // The rewarded ad from the line above is still showing, so this interstitial fails with
        // ALREADY_SHOWING.
        TormeraAds.showInterstitial(game, listener)
        val ad = opened()
        closeAtTheEnd(ad)
        // state is idle again after the close: the next show opens an ad
        TormeraAds.showRewarded(game, listener)
        device.idle(1000)
        // Failures and other calls are compared separately, so their order relative to each other
        // does not matter.
        assertEquals(listOf("failed NOT_INITIALIZED", "failed ALREADY_SHOWING"), calls.filter { it.startsWith("failed") })
        assertEquals(listOf("impression", "reward", "completed", "impression"), calls.filter { !it.startsWith("failed") })
    }

    @Test
    fun aRewardedAdClosedBeforeItsEndEarnsNoReward() {
        initialize()
        TormeraAds.showRewarded(game, listener)
        val ad = opened()
        // Two seconds into the 4000 ms video, so the finish on the next line comes before the end.
        device.idle(1000)
        // the app closes the ad screen while the video plays
        ad.finish()
        device.idle(1000)
        assertEquals(listOf("impression", "completed"), calls)
        assertEquals(game, device.current())
    }

    @Test
    fun theBackKeyLeavesAPlayingAdOnScreenAndClosesItsEndScreen() {
        initialize()
        TormeraAds.showRewarded(game, listener)
        val ad = opened() as ComponentActivity
        // The back key is ignored while the video plays: the ad stays on top and only its
        // impression has been reported.
        ad.onBackPressedDispatcher.onBackPressed()
        device.idle(1000)
        assertEquals(ad, device.current())
        assertEquals(listOf("impression"), calls)
        assertTrue(waitFor("endScreenCloseButton_AdActivity"))
        // On the end screen the back key closes the ad, and the reward is paid because the video
        // ran to its end.
        ad.onBackPressedDispatcher.onBackPressed()
        device.idle(1000)
        assertEquals(game, device.current())
        assertEquals(listOf("impression", "reward", "completed"), calls)
    }

    /** The ad screen's timers (skip, close) pause with it: a stop before the run began keeps the whole wait. */
    @Test
    fun aTimerStoppedBeforeItsRunBeganKeepsItsWait() {
        // The executor drops every task, so the timer's run on ioDispatcher never starts, and
        // stop() comes before it began; elapsed time stays far below the 5000 ms wait.
        val timer = AdaptiveTimer(5000L, ioDispatcher = Executor { }.asCoroutineDispatcher()) { }
        timer.start()
        timer.stop()
        assertTrue(timer.elapsedMillis < 1000L)
    }
}
