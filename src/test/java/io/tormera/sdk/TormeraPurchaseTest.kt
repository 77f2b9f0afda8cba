/*
 * Exercises purchases, billing reconnects, the install referrer and click trackers, using
 * BillingClient's test hooks and the backend that startBackend returns. setUp gives each test a
 * new InAppPurchaseManager that is not yet initialized. Tests either start the whole SDK with
 * initialize() or drive the manager directly. onDevice and waitFor keep Device idling in short
 * steps while a background coroutine or a callback finishes, so the test never blocks the device's
 * loop. tearDown clears the test purchase so that none carries into the next test.
 */
package io.tormera.sdk

import android.app.Activity
import android.os.SystemClock
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ProcessLifecycleOwner
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.bririvia.race.start.Device
import io.tormera.sdk.internal.monitor.AppStateMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import standin.StandInServer

/**
 * Purchases from an ad's buy button and from the claim screen over billing's stand-in, what counts
 * as bought, the reconnects; the install referrer; the attribution trackers and their macros.
 */
@RunWith(RobolectricTestRunner::class)
class TormeraPurchaseTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private val device = Device()
    private lateinit var server: StandInServer
    private lateinit var manager: InAppPurchaseManager
    /**
     * Each reported callback is appended here in order. waitFor prints the list when it gives up.
     */
    private val calls = mutableListOf<String>()

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() {
        server = startBackend()
        val hub = ServiceLocator.getDependencies(context)
        val network = ServiceLocator.getConnectivityProvider(context)
        val appState = AppStateMonitor(Logger("app"), Dispatchers.Main, ProcessLifecycleOwner.get())
        val breath = BreathMonitor(SystemClock.elapsedRealtime(), ServiceLocator.getBatteryMonitor(context), network, appState, hub.getSession(), Logger("breath"))
        // Built without initialize(); tests that need billing connected call it through onDevice
        // or start the SDK.
        manager = InAppPurchaseManager(context, breath, ServiceLocator.getBillingConfigCache(context), ServiceLocator.getStorage(context), hub.getSession(), Logger("iap"), Dispatchers.IO)
    }

    @After
    fun tearDown() {
        // Clears the purchase set for BillingClient, so the next test's billing answers with none.
        BillingClient.setTestPurchase(null)
        server.stopBackend()
    }

    /** Runs the block off the main thread while the device runs. */
    private fun <T> onDevice(block: suspend () -> T): T {
        // Calling runBlocking right away would hold the test thread and stop Device from idling.
        // Polling isCompleted between 20 ms idles keeps the device running, and await then only
        // collects the finished result or rethrows its error.
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        while (!job.isCompleted) device.idle(20)
        return runBlocking { job.await() }
    }

    private fun waitFor(done: () -> Boolean) {
        // Checks up to 500 times, with a 20 ms idle between checks, about 10 s of device time,
        // then fails with the calls so far.
        repeat(500) { if (done()) return; device.idle(20) }
        error("waited in vain; calls: $calls")
    }

    private fun initialize() {
        // Whatever initializeSdk returns is recorded; the expected lists show it as "initialized",
        // always first.
        calls += device.initializeSdk(context, "RACEBUY0123456AB", 1500)
    }

    /**
     * The order id order-1 and token token-1 are the ones the expected reports and results show.
     */
    private fun purchase(state: Int) = Purchase("order-1", "token-1", 1L, state, 1, listOf("race_coins_100"))

    private val coins = LoadedProduct("race_coins_100", "100 coins", "$0.99", null, 990000, "USD", null, PurchaseType.CONSUMABLE)

    @Test
    fun aPurchaseFromAnAdsBuyButtonReachesTheGame() {
        initialize()
        // the device's part: Robolectric's player decodes nothing, and never creates the video's surface
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        TormeraAds.showRewarded(device.current() ?: device.launch(Activity::class.java), object : ShowListener {
            override fun onUserEarnedReward(reward: TormeraReward) {}
            override fun onShowImpression(impressionId: String) {}
            override fun onShowFailed(error: ShowError) { calls += "failed ${error.type}" }
            override fun onShowCompleted() { calls += "completed" }
            override fun onUserPurchasedProducts(products: List<TormeraPurchasedProduct>) { calls += "purchased $products" }
        })
        device.idle(500)
        // Searches the view tree depth-first and returns the first SurfaceView it finds, or null.
        fun surface(view: View): SurfaceView? = view as? SurfaceView ?: (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { surface(group.getChildAt(it)) }
        }
        val holder = shadowOf(surface(device.current()!!.window.decorView)).fakeSurfaceHolder
        // Hands the fake holder to every registered callback as a created surface, as the platform
        // would.
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        device.idle(2000)
        // The purchase is set only after the ad has played, so the tap that follows is what buys
        // it.
        BillingClient.setTestPurchase(purchase(Purchase.PurchaseState.PURCHASED))
        // the buy call to action, a tap on the end screen
        compose.onNodeWithTag("adFullscreenArea_AdActivity").performTouchInput { click(center) }
        // bought, the ad closes; the purchase is reported after the show's end
        waitFor { calls.size == 3 }
        device.idle(500)
        // "completed" comes before "purchased": the purchase is reported after the show ends.
        assertEquals(
            listOf("initialized", "completed", "purchased [TormeraPurchasedProduct(id=race_coins_100, orderId=order-1, purchaseToken=token-1, quantity=1)]"),
            calls,
        )
    }

    /**
     * Same shape as the claim test's ad. clicks fills the click trackers, and a non-null product
     * replaces the target app.
     */
    private fun advertising(clicks: List<String>, product: ProductInfo?) = Advertising(
        "ad-buy-coins", Advertising.AdType.VAST, "video/mp4", 15, AdvertisingSource("v", "v", "v"),
        AdvertisingTracker(listOf(), clicks, listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf()),
        AdvertisingConfig(1.0, null, null, false), AdvertisingAuction(1.0, 900, "tormera"),
        TargetApp("com.example.racer", "Street Racer", null).takeIf { product == null }, product, "campaign", false, Advertising.Asset.Empty,
    )

    @Test
    fun aPurchaseOnTheClaimScreenReachesTheGame() {
        val product = ProductInfo.LoadedState("race_coins_100", PurchaseType.CONSUMABLE, "https://cdn.example/coins.png", "100 coins", "$0.99", null, 990000, "USD", null)
        // The reward is stored before the SDK starts, so the screen opened after initialize()
        // finds r1 unclaimed.
        runBlocking { ServiceLocator.getDependencies(context).getAdStore().store(Reward("r1", AdType.REWARDED, false, 1L, advertising(listOf(), product), null, false, false)) }
        val game = device.launch(Activity::class.java)
        initialize()
        TormeraAds.presentOfflineRewardsScreen(game, object : ClaimRewardsListener {
            override fun onRewardScreenFailed(error: ClaimRewardError) { calls += "failed ${error.type}" }
            override fun onRewardScreenShown() {}
            override fun onRewardScreenClosed() { calls += "closed" }
            override fun onUserClaimedRewards(claimedRewards: List<TormeraReward>) { calls += "claimed ${claimedRewards.map { it.id }}" }
            override fun onUserPurchasedProducts(purchasedProducts: List<TormeraPurchasedProduct>) { calls += "purchased $purchasedProducts" }
        })
        device.idle(1000)
        compose.onNodeWithTag("claimRewardsButtonIAP_ClaimRewardScreen").performClick()
        device.idle(500)
        BillingClient.setTestPurchase(purchase(Purchase.PurchaseState.PURCHASED))
        compose.onNodeWithTag("purchaseButtonIAP_ClaimRewardScreen").performClick()
        waitFor { "closed" in calls }
        // The claim is reported before the purchase, and the screen closes last.
        assertEquals(listOf("initialized", "claimed [r1]", "purchased [TormeraPurchasedProduct(id=race_coins_100, orderId=order-1, purchaseToken=token-1, quantity=1)]", "closed"), calls)
    }

    @Test
    fun onlyAPurchasedPurchaseIsBoughtAndOneAtATime() {
        onDevice { manager.initialize() }
        // the past purchases synced at the connection (billing's stand-in has none) and marked done
        val storage = ServiceLocator.getStorage(context)
        // Right after initialize, the stored past purchases list no product ids.
        assertEquals(emptyList<String>(), storage.getData().getPastPurchaseProductIds())
        val activity = device.launch(Activity::class.java)
        // Sets the purchase billing will answer with, buys, and returns the result's name followed
        // by the event names. Kotlin's substringAfter returns the whole string when the marker is
        // missing. So "…MonetizationResult$Unavailable@1a2b" becomes "Unavailable", and a toString
        // without the marker keeps its text up to any '@'.
        fun buy(purchase: Purchase?): List<String> {
            val events = mutableListOf<String>()
            BillingClient.setTestPurchase(purchase)
            val result = onDevice { manager.purchase(coins, { events += it.name }, activity) }
            return listOf(result.toString().substringAfter("MonetizationResult$").substringBefore("@")) + events
        }
        // A PURCHASED answer gives Success with the order id and token, a PENDING one gives
        // Unavailable, and no purchase gives Cancelled; each run reports purchase_initiated first.
        assertEquals(listOf("Success(monetizationId=order-1, monetizationToken=token-1)", "purchase_initiated", "purchase_succeeded"), buy(purchase(Purchase.PurchaseState.PURCHASED)))
        assertEquals(listOf("Unavailable", "purchase_initiated", "purchase_pending"), buy(purchase(Purchase.PurchaseState.PENDING)))
        assertEquals(listOf("Cancelled", "purchase_initiated", "purchase_cancelled"), buy(null))
        // After the three attempts, race_coins_100 appears once among the past purchases.
        assertEquals(listOf("race_coins_100"), storage.getData().getPastPurchaseProductIds())
        // a second purchase while one is open is refused
        val first = CoroutineScope(Dispatchers.IO).async { manager.purchase(coins, {}, activity) }
        // Sleeps in real time so the first purchase starts and is still open when the second is
        // asked for.
        Thread.sleep(300)
        assertEquals(MonetizationResult.Error("Purchase already in progress"), runBlocking { manager.purchase(coins, {}, activity) })
        // Waits for the first purchase to finish, so it does not outlive the test.
        while (!first.isCompleted) device.idle(20)
    }

    /** Each connection's answers, as the client reports them, the stand-in losing the first n. */
    private fun connect(lost: Int): List<Int> {
        val client = manager.billingConnector
        // A fresh client, with the connector as its listener, so each run starts unconnected.
        client.billingClient = BillingClient.newBuilder(context).setListener(client).build()
        // BillingClient loses the next `lost` connection attempts; the count goes back to 0 once
        // the answers are collected.
        BillingClient.setTestDisconnects(lost)
        val answers = mutableListOf<Int>()
        // reconnect reports every answer through the callback, and each answer's status code is
        // recorded in order.
        CoroutineScope(Dispatchers.IO).launch { client.reconnect { answers += it.statusCode } }
        device.idle(1000)
        BillingClient.setTestDisconnects(0)
        return answers
    }

    @Test
    fun aLostConnectionIsTriedAgainAtMostThreeTimes() {
        // Two lost attempts give -33 twice, then the third attempt answers OK and the client is
        // ready.
        assertEquals(listOf(-33, -33, BillingClient.BillingResponseCode.OK), connect(2))
        assertEquals(true, manager.billingConnector.billingClient!!.isReady)
        // With ten losses, only four answers come: the first attempt and three retries. After
        // that, reconnect stops and isReconnecting is back to false.
        assertEquals(listOf(-33, -33, -33, -33), connect(10))
        assertEquals(false, manager.billingConnector.isReconnecting.get())
    }

    @Test
    fun theInstallReferrerIsReadOnceAtTheStartAndMarkedTracked() {
        val session = ServiceLocator.getDependencies(context).getSession()
        // Collects referrers from two places: the install_referrer_success events already POSTed
        // to the analytics endpoint, and those still held by the session. Together they cover a
        // referrer however far it got.
        fun referrers(): List<String> {
            val sent = server.received().filter { it.startsWith("POST /api/v1/analytics/") }
                .map { org.json.JSONArray(it.substringAfter("/ ")) }.flatMap { a -> (0 until a.length()).map(a::getJSONObject) }
                .filter { it.getString("event_type") == "install_referrer_success" }.map { it.getJSONObject("payload").getString("referrer") }
            return sent + onDevice { session.preload() }.filter { it.name == "install_referrer_success" }.map { JSONObject(it.payload).getString("referrer") }
        }
        initialize()
        // The first start must have marked the referrer tracked before cleanup, or the second
        // start would read it again.
        waitFor { ServiceLocator.getStorage(context).load().isTracked() }
        TormeraAds.cleanup()
        calls.clear()
        initialize()
        // Across two starts, exactly one referrer is found, sent or pending.
        assertEquals(listOf("utm_source=google-play&utm_medium=organic"), referrers())
    }

    @Test
    fun aClickReachesEachAttributionHostOnceWithItsMacrosReplaced() {
        initialize()
        // Both {gaid} and its URL-encoded form %7Badv_id%7D, {click_id} and {android_id} are
        // macros to replace.
        val clicks = listOf(
            "http://app.adjust.example/track/c?gps_adid={gaid}&adv_id=%7Badv_id%7D&click_id={click_id}&android_id={android_id}",
            "http://app.appsflyer.example/track/c?advertising_id={gaid}&clickid={click_id}",
        )
        val events = ServiceLocator.getDependencies(context).showController()
        // "click-1" is the value that click_id takes in the expected URLs.
        events.track(PurchaseEventType.REWARD_CLICK, TormeraAdImpl(AdType.REWARDED, "click-1", advertising(clicks, null)))
        fun trackers() = server.received().filter { "/track/c?" in it }
        // Both trackers arrive, one request per host.
        waitFor { trackers().size == 2 }
        // each sent once: none is left to send again
        waitFor { onDevice { events.loadPending() }.isEmpty() }
        val gaid = onDevice { ServiceLocator.getIdProvider(context).advertising.id }
        // Sorted, because the two requests may arrive in either order. Both gaid macros became the
        // device's advertising id.
        assertEquals(
            listOf(
                "GET http://app.adjust.example/track/c?gps_adid=$gaid&adv_id=$gaid&click_id=click-1&android_id=0123456789abcdef",
                "GET http://app.appsflyer.example/track/c?advertising_id=$gaid&clickid=click-1",
            ),
            trackers().sorted(),
        )
    }
}
