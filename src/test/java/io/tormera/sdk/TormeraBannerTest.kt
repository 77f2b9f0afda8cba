package io.tormera.sdk

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.bririvia.race.start.Device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.StandInServer
import java.time.Duration

/** The banner through TormeraAds as the game uses it: created, shown, rolled, clicked, hidden. */
@RunWith(RobolectricTestRunner::class)
class TormeraBannerTest {
    private lateinit var server: StandInServer
    private val device = Device()
    private val context get() = RuntimeEnvironment.getApplication()
    private val calls = mutableListOf<String>()
    private val listener = object : AdViewListener {
        override fun onShowImpression(impressionId: String) {
            calls += "impression"
        }

        override fun onShowFailed(error: ShowError) {
            calls += "failed ${error.type}"
        }
    }
    private lateinit var screen: ActivityController<Activity>
    private val activity get() = screen.get()

    @Before
    fun setUp() {
        server = startBackend()
        screen = Robolectric.buildActivity(Activity::class.java).setup()
    }

    @After
    fun tearDown() {
        server.stopBackend()
    }

    /**
     * initializeSdk returns the start's outcome as a string; any other outcome fails the test
     * here, before any banner is made.
     */
    private fun initialize() = assertEquals("initialized", device.initializeSdk(context, "RACE0123456789AB"))

    private fun showBanner(): TormeraAdView {
        // The !! fails the test if createBanner returns null, which is what it does before
        // initialize.
        val view = TormeraAds.createBanner(activity, listener)!!
        activity.addContentView(view, view.layoutParams)
        view.show(activity)
        device.idle(500)
        return view
    }

    /** The roll's interval passing on the device's clock. */
    private fun after(seconds: Long) {
        // idleFor advances the main looper's clock and runs the work that comes due, so a 20 s
        // roll fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        device.idle(500)
    }

    private val TormeraAdView.name get() = requireViewById<TextView>(R.id.pg_banner_product_name_tv).text.toString()

    private fun impressions() = calls.count { it == "impression" }

    @Test
    fun beforeInitializeNoBannerAndTheListenerIsTold() {
        assertNull(TormeraAds.createBanner(activity, listener))
        // A banner requested before initialize is null, and the listener gets NOT_INITIALIZED.
        assertEquals(listOf("failed NOT_INITIALIZED"), calls)
    }

    @Test
    fun aShownBannerShowsTheBestStoredAdOnceAndRollsToTheNextEvery20Seconds() {
        initialize()
        val view = showBanner()
        // Showing an already shown banner again adds no impression, so the count stays at 1.
        view.show(activity)
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals("Street Racer" to 1, view.name to impressions())
        after(15)
        assertEquals(1, impressions())
        // At 15 s there is still no roll; 5 more seconds reach 20 s, when the second ad appears
        // with a second impression.
        after(5)
        assertEquals("Puzzle Quest" to 2, view.name to impressions())
    }

    @Test
    fun aClickOpensTheAdsStorePageAndIsTrackedOnce() {
        initialize()
        val view = showBanner()
        view.performClick()
        view.requireViewById<View>(R.id.pg_banner_cta_fl).performClick()
        device.idle(1000)
        // Both the view and its CTA open the store page, giving two intents, yet the server tracks
        // only one click for the ad.
        assertEquals(List(2) { "market://details?inline=true&id=com.example.racer" }, device.outside.map { it.data.toString() })
        assertEquals(1, server.received().count { it.startsWith("GET /tormera/track/click?ad=ad-video-racer") })
    }

    @Test
    fun hideStopsTheRollAndDestroyTakesTheBannerOffTheScreen() {
        initialize()
        val view = showBanner()
        view.hide()
        assertEquals(View.GONE, view.visibility)
        // 60 s after hide there is still only the first impression, so no roll ran.
        after(60)
        assertEquals(1, impressions())
        view.destroy()
        assertNull(view.parent)
    }

    @Test
    fun notchSupportLetsTheWindowUseTheCutout() {
        initialize()
        val view = showBanner()
        // The window starts at SHORT_EDGES, so the switch to ALWAYS can only come from
        // enableAutomaticNotchSupport.
        activity.window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        view.enableAutomaticNotchSupport(activity)
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS, activity.window.attributes.layoutInDisplayCutoutMode)
    }

    @Test
    fun theRollWaitsWhileTheActivityIsPausedAndGoesOnWhenResumed() {
        initialize()
        val view = showBanner()
        screen.pause()
        // 60 s of paused time add no impression. After resume, 30 s cover one 20 s interval and
        // roll once to the second ad.
        after(60)
        screen.resume()
        device.idle(500)
        assertEquals(1, impressions())
        after(30)
        assertEquals("Puzzle Quest" to 2, view.name to impressions())
    }

    @Test
    fun aBannerDestroyedWhileShownStopsTheRollAndANewBannerRollsAgain() {
        initialize()
        showBanner().destroy()
        // After destroy, 60 s add nothing. A new banner then shows its first ad and rolls on after
        // 30 s, giving 2 impressions in all.
        after(60)
        assertEquals(1, impressions())
        val view = showBanner()
        after(30)
        assertEquals("Puzzle Quest" to 2, view.name to impressions())
    }

    @Test
    fun theActivityDestroyedDestroysItsBanners() {
        initialize()
        val view = showBanner()
        screen.pause().stop().destroy()
        after(60)
        // Destroying the activity stops the roll, so the count stays at 1, and it takes the banner
        // off the screen, so the view has no parent.
        assertEquals(1 to null, impressions() to view.parent)
    }
}
