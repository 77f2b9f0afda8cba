package io.tormera.sdk

import android.os.SystemClock
import android.provider.Settings
import androidx.lifecycle.ProcessLifecycleOwner
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.bririvia.race.start.Device
import io.tormera.sdk.internal.monitor.AppStateMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** InAppPurchaseManager over billing's stand-in: what counts as bought, and the reconnects. */
@RunWith(RobolectricTestRunner::class)
class TormeraPurchaseTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var manager: InAppPurchaseManager

    @Before
    fun setUp() {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val hub = ServiceLocator.getDependencies(context)
        val network = ServiceLocator.getConnectivityProvider(context)
        val appState = AppStateMonitor(Logger("app"), Dispatchers.Main, ProcessLifecycleOwner.get())
        val breath = BreathMonitor(SystemClock.elapsedRealtime(), ServiceLocator.getBatteryMonitor(context), network, appState, hub.getSession(), Logger("breath"))
        manager = InAppPurchaseManager(context, breath, ServiceLocator.getBillingConfigCache(context), ServiceLocator.getStorage(context), hub.getSession(), Logger("iap"), Dispatchers.IO)
    }

    private fun purchase(state: Int) = Purchase("order-1", "token-1", 1L, state, 1, listOf("coins"))

    @Test
    fun onlyAPurchasedPurchaseIsBought() = runBlocking {
        assertEquals(MonetizationResult.Success("order-1", "token-1"), manager.handlePurchase(purchase(Purchase.PurchaseState.PURCHASED)))
        assertEquals(MonetizationResult.Unavailable, manager.handlePurchase(purchase(Purchase.PurchaseState.PENDING)))
        val cancelled = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build()
        assertEquals(MonetizationResult.Cancelled, manager.handlePurchaseState(cancelled, "coins", PurchaseType.CONSUMABLE))
    }

    /** Each connection's answers, as the client reports them, the stand-in losing the first n. */
    private fun connect(lost: Int): List<Int> {
        val client = manager.billingConnector
        client.billingClient = BillingClient.newBuilder(context).setListener(client).build()
        BillingClient.setTestDisconnects(lost)
        val answers = mutableListOf<Int>()
        CoroutineScope(Dispatchers.IO).launch { client.reconnect { answers += it.statusCode } }
        Device().idle(1000)
        BillingClient.setTestDisconnects(0)
        return answers
    }

    @Test
    fun aLostConnectionIsTriedAgainAtMostThreeTimes() {
        assertEquals(listOf(-33, -33, BillingClient.BillingResponseCode.OK), connect(2))
        assertEquals(true, manager.billingConnector.billingClient!!.isReady)
        assertEquals(listOf(-33, -33, -33, -33), connect(10))
        assertEquals(false, manager.billingConnector.isReconnecting.get())
    }
}
