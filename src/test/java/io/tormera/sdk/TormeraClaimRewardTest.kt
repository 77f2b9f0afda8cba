/*
 * Drives the claim-reward screen under Robolectric. Each test builds its own BreathMonitor,
 * RewardsManager, InAppPurchaseManager and ClaimRewardController over the database that
 * ServiceLocator shares. It stores Reward rows, opens the screen either through TormeraAds or
 * straight through the controller, and records every ClaimRewardsListener callback as a string.
 * The assertions compare that ordered list, the claimed and unclaimed ids, and the activities and
 * outside intents that Device reports. online() runs before each test, so every test starts with
 * an empty store and a connected network. A test that changes the connectivity state calls setUp()
 * again to rebuild the objects.
 */
package io.tormera.sdk

import android.app.Activity
import android.os.SystemClock
import android.provider.Settings
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.lifecycle.ProcessLifecycleOwner
import com.bririvia.race.start.Device
import io.tormera.sdk.internal.monitor.AppStateMonitor
import io.tormera.sdk.open.claimReward.ClaimRewardActionHandler
import io.tormera.sdk.open.claimReward.ClaimRewardActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer

/**
 * The claim-reward screen as the game opens it through TormeraAds and as ClaimRewardController opens
 * it: a reward claimed on it, and the rules that keep it closed (no connection, nothing to claim),
 * claim a reward once, and save or delete an ad's offline reward.
 */
@RunWith(RobolectricTestRunner::class)
class TormeraClaimRewardTest {
    /**
     * These are getters, so each use asks ServiceLocator again instead of holding one instance in
     * a field.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private val hub get() = ServiceLocator.getDependencies(context)
    private val network get() = ServiceLocator.getConnectivityProvider(context)
    private val device = Device()

    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Each callback of the listener below appends one string here. Tests assert the whole ordered
     * list, so an extra, missing or reordered callback fails them.
     */
    private val events = mutableListOf<String>()

    private val listener = object : ClaimRewardsListener {
        override fun onRewardScreenFailed(error: ClaimRewardError) { events += "failed ${error.type}" }
        override fun onRewardScreenShown() { events += "shown" }
        override fun onRewardScreenClosed() { events += "closed" }
        override fun onUserClaimedRewards(claimedRewards: List<TormeraReward>) { events += "claimed ${claimedRewards.map { it.id }}" }
        override fun onUserPurchasedProducts(purchasedProducts: List<TormeraPurchasedProduct>) { events += "purchased" }
    }

    /**
     * Every image comes back as a failed LocalImage, so the screen draws without pictures.
     * fetchRemote returns the same result as getOrCreate.
     */
    private val noImages = object : ImageLoader {
        override suspend fun fetchRemote(url: String) = getOrCreate(url)
        override fun getOrCreate(url: String) = LocalImage(url, Result.failure(Exception("not loaded")))
    }

    /**
     * All three operations do nothing, so RewardsManager's cleanup calls through this store leave
     * the database as the test wrote it.
     */
    private val noCleaning = object : EventStore {
        override suspend fun cleanOutdatedAdsCache(ads: List<Advertising>) {}
        override suspend fun deleteItems(records: List<Reward>) {}
        override suspend fun cleanAppSheetCache() {}
    }

    private lateinit var rewards: RewardsManager
    private lateinit var controller: ClaimRewardController
    private lateinit var breath: BreathMonitor
    private lateinit var purchases: InAppPurchaseManager
    /**
     * Stays null unless a test starts the backend. stop() shuts down only a server that was
     * started.
     */
    private var server: StandInServer? = null

    @Before
    fun online() {
        // Puts a fixed ANDROID_ID into the secure settings before any SDK object is built.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // A non-null connection type counts as online.
        // theScreenNeedsAConnectionAndAnUnclaimedReward passes null to go offline.
        network.state = NetworkMonitor.NetworkState(network.activeConnectionType)
        // The SDK's database outlives a test: each starts with no rewards.
        runBlocking { hub.getAdStore().run { loadAll().forEach { remove(it) } } }
        // Runs after the network state and the empty store are in place, so the new objects start
        // from both.
        setUp()
    }

    @After
    fun stop() {
        server?.stopBackend()
    }

    /**
     * Builds the objects in dependency order: AppStateMonitor feeds BreathMonitor, and
     * RewardsManager, InAppPurchaseManager and ClaimRewardController all take it. The controller
     * gets these same rewards and purchases instances, so a cache refreshed through rewards is the
     * one it reads.
     */
    private fun setUp() {
        val appState = AppStateMonitor(Logger("app"), Dispatchers.Main, ProcessLifecycleOwner.get())
        breath = BreathMonitor(SystemClock.elapsedRealtime(), ServiceLocator.getBatteryMonitor(context), network, appState, hub.getSession(), Logger("breath"))
        val config = ServiceLocator.getConfigProvider(context)
        rewards = RewardsManager(breath, hub.getAdStore(), noCleaning, NoSheets, config, Logger("rewards"), Dispatchers.IO)
        purchases = InAppPurchaseManager(context, breath, ServiceLocator.getBillingConfigCache(context), ServiceLocator.getStorage(context), hub.getSession(), Logger("iap"), Dispatchers.IO)
        controller = ClaimRewardController(
            breath, hub, rewards, NoSheets, config, noImages, TrackerUrlFilter(),
            StoreLauncher(Logger("store"), emptyList(), appState), purchases, Logger("claim"),
        )
    }

    /**
     * Builds an unclaimed REWARDED reward with timestamp 1 whose ad has a single click tracker
     * carrying the id. Without a product, the ad targets the com.example.racer app and the tests
     * press the UA buttons. With a product, the target app is null, the product is set, and the
     * tests press the IAP buttons.
     */
    private fun reward(id: String, product: ProductInfo? = null) = Reward(
        id, AdType.REWARDED, false, 1L,
        Advertising(
            "ad-$id", Advertising.AdType.VAST, "video/mp4", 15, AdvertisingSource("v", "v", "v"),
            AdvertisingTracker(listOf(), listOf("https://tracker.example/click?ad=$id"), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf()),
            AdvertisingConfig(1.0, null, null, false), AdvertisingAuction(1.0, 900, "tormera"),
            TargetApp("com.example.racer", "Street Racer", null).takeIf { product == null }, product, "campaign", false, Advertising.Asset.Empty,
        ),
        null, false, false,
    )

    /** A reward for the store's product, with billing connected as the SDK's start connects it. */
    private fun productReward(id: String) {
        // Billing starts on a background coroutine that nothing awaits. The 500 ms idle gives it
        // time to connect before the reward is stored.
        CoroutineScope(Dispatchers.IO).launch { purchases.initialize() }
        device.idle(500)
        val coins = ProductInfo.LoadedState("race_coins_100", PurchaseType.CONSUMABLE, "https://cdn.example/coins.png", "100 coins", "0.99", null, 990000, "USD", null)
        // The reward goes into the database, and the cache is refreshed at once. The tests refresh
        // it this way after each store before they ask the controller.
        runBlocking { hub.getAdStore().store(reward(id, coins)); rewards.updateCache() }
    }

    /**
     * Launches a plain host activity and lets the controller start the screen from it. The pump
     * lets the launch happen, and the activity then on top is returned.
     */
    private fun present(): Activity {
        val host = device.launch(Activity::class.java)
        runBlocking { controller.claimReward(host, listener) {} }
        device.pump()
        return device.current()!!
    }

    @Test
    fun theGameOpensTheScreenThroughTormeraAdsAndTheRewardMovesToClaimed() {
        // initializeSdk talks to this backend, and the server records each request for the icon
        // check below.
        server = startBackend()
        runBlocking { hub.getAdStore().store(reward("r1")) }
        device.initializeSdk(context, "RACEGIFT0123456A", 0)
        // The first list holds claimed ids and the second holds unclaimed ids: r1 starts unclaimed
        // and, after the click, moves to the first list.
        assertEquals(TormeraRewards(emptyList(), listOf("r1")), TormeraAds.checkOfflineRewards())
        // the icon of the manifest's product, fetched for its reward screen
        assertEquals(true, server!!.received().any { it.startsWith("GET /tormera/icon-coins.png") })
        val game = device.launch(Activity::class.java)
        TormeraAds.presentOfflineRewardsScreen(game, listener)
        device.idle(1000)
        // a second call while the screen shows opens no other
        TormeraAds.presentOfflineRewardsScreen(game, listener)
        // Two presentOfflineRewardsScreen calls leave exactly one ClaimRewardActivity open.
        assertEquals(1, device.open().count { it is ClaimRewardActivity })
        // the claim button: the store opens for the app, the reward is claimed and, none left, the screen closes
        compose.onNodeWithTag("claimRewardsButtonUA_ClaimRewardScreen").performClick()
        device.idle(1500)
        // The single intent that left the app opens the market page for the target app's id,
        // com.example.racer, taken from reward().
        assertEquals("market://details?inline=true&id=com.example.racer", device.outside.single().data.toString())
        assertEquals(TormeraRewards(listOf("r1"), emptyList()), TormeraAds.checkOfflineRewards())
        // claimed once: nothing is left to claim
        TormeraAds.presentOfflineRewardsScreen(game, listener)
        device.idle(500)
        // The second call while the screen is open still reports "shown", though only one activity
        // exists. Once r1 is claimed, the third call gets the failure through the listener rather
        // than as a thrown error.
        assertEquals(listOf("shown", "shown", "claimed [r1]", "closed", "failed NO_UNCLAIMED_REWARDS"), events)
    }

    @Test
    fun aPurchaseRewardIsClaimedThenItsOfferDeclined() {
        productReward("r2")
        present()
        device.idle(500)
        // The IAP claim button claims r2 first, so "claimed [r2]" comes before any purchase step.
        compose.onNodeWithTag("claimRewardsButtonIAP_ClaimRewardScreen").performClick()
        device.idle(500)
        // Billing's stand-in answers unpaid: nothing is bought.
        compose.onNodeWithTag("purchaseButtonIAP_ClaimRewardScreen").performClick()
        device.idle(500)
        // Because no "purchased" event was added, declining the offer leads only to "closed".
        compose.onNodeWithTag("NoThankYouButtonIAP_ClaimRewardScreen").performClick()
        device.idle(1500)
        assertEquals(listOf("shown", "claimed [r2]", "closed"), events)
    }

    @Test
    fun theScreenNeedsAConnectionAndAnUnclaimedReward() {
        // Offline, the rebuilt controller refuses with NO_CONNECTION even though an unclaimed
        // reward is cached.
        network.state = NetworkMonitor.NetworkState(null)
        setUp()
        runBlocking { hub.getAdStore().store(reward("r1")); rewards.updateCache() }
        assertEquals(ClaimRewardError.Type.NO_CONNECTION, failure())

        // online() removes every stored reward and rebuilds, so the claimMultiple on the next line
        // leaves nothing unclaimed.
        online()
        runBlocking { rewards.updateCache(); rewards.claimMultiple(rewards.rewards()) }
        assertEquals(ClaimRewardError.Type.NO_UNCLAIMED_REWARDS, failure())
        device.pump()
        // Called straight on the controller, both refusals are thrown as ClaimRewardError. Neither
        // opens the screen or calls the listener, so events stays empty.
        assertEquals(true, device.open().none { it is ClaimRewardActivity } && events.isEmpty())
    }

    /**
     * Returns the type of the ClaimRewardError that claimReward throws, or null when it returns
     * without throwing.
     */
    private fun failure(): ClaimRewardError.Type? = try {
        runBlocking { controller.claimReward(device.launch(Activity::class.java), listener) {} }
        null
    } catch (e: ClaimRewardError) {
        e.type
    }

    @Test
    fun anAdWatchedOfflineSavesOneRewardThatAnOnlineClickDeletes() {
        // The reward saved below is keyed by this ad's objectId.
        val ad = TormeraAdImpl(AdType.REWARDED, "shown", reward("x").advertising)
        // The Unconfined dispatchers start this behaviour's coroutines on the calling thread.
        val show = AdShowBehaviour(object : ShowListener {
            override fun onUserEarnedReward(reward: TormeraReward) {}
            override fun onShowImpression(impressionId: String) {}
            override fun onShowFailed(error: ShowError) {}
            override fun onShowCompleted() {}
        }, breath, rewards, ServiceLocator.getConfigProvider(context), ad, Dispatchers.Unconfined, Dispatchers.Unconfined)
        val store = AdAppStoreManager(Logger("store"), hub, TrackerUrlFilter(), ad, StoreLauncher(Logger("store"), emptyList(), AppStateMonitor(Logger("app"), Dispatchers.Main, ProcessLifecycleOwner.get())), Dispatchers.Main)
        val behaviour = AppStorePurchaseHandler(store, show, Logger("behaviour"))
        // the ad ends offline, twice at once: the lock lets one reward be saved
        behaviour.updateOfflineRewardAsync(false)
        // Two calls in a row without waiting, both offline.
        behaviour.updateOfflineRewardAsync(false)
        device.idle(500)
        // Exactly one reward, with the ad's objectId, is saved despite the two calls.
        assertEquals(listOf(ad.objectId), runBlocking { rewards.rewards() }.map { it.id })
        // online, its click leads to the store: the offline reward is deleted
        behaviour.updateOfflineRewardAsync(true)
        device.idle(500)
        // The online call removed the saved reward, leaving the store empty.
        assertEquals(emptyList<Reward>(), runBlocking { rewards.rewards() })
    }
}
