/*
 * Stores two events at different priorities through the session and waits until both can be read
 * back. It then hands both to a HighestPriorityTracker built on its own ApiClient. The server must
 * receive a single POST, to the mmp-trackers path, that carries only the highest-priority event,
 * and afterwards only the medium event is left in storage.
 */
package io.tormera.sdk

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer

/**
 * The SDK's analytics events are stored in Room with their priority; each sender uploads the
 * events of its own priority and deletes them once sent.
 */
@RunWith(RobolectricTestRunner::class)
class TormeraAnalyticsUploadTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = startBackend()
    }

    @After
    fun tearDown() {
        server.stopBackend()
    }

    private fun stored(session: AdSession, count: Int): List<AnalyticEvent> {
        repeat(100) {
            // preload reads what has been stored so far. Storing happens apart from the test
            // thread, so this polls every 50 ms of real time, up to 100 times, until at least
            // count events are there.
            val events = runBlocking { session.preload() }
            if (events.size >= count) return events
            Thread.sleep(50)
        }
        error("events not stored")
    }

    @Test
    fun uploadsEachPriorityByItsSenderAndDeletesWhatWasSent() {
        val context = RuntimeEnvironment.getApplication()
        val hub = ServiceLocator.factory.getTormeraService(context)
        val session = hub.getSession()
        session.showWithOptions(AnalyticEventMeta("install_referrer_success"), priority = BatchSender.HIGHEST)
        session.showWithOptions(AnalyticEventMeta("show_complete"), priority = BatchSender.MEDIUM)
        val events = stored(session, 2)

        val http = ApiClient(ServiceLocator.factory.getConnectivityProvider(context), Logger("http"), OkHttpClient())
        // track is given both events; the assertions below show that it sends only the HIGHEST
        // one.
        runBlocking { HighestPriorityTracker("RACE0123456789AB", hub, http, Logger("highest"), Dispatchers.IO).track(events) }

        // Every analytics POST is counted here, including sub-paths, so a second upload of the
        // medium event would show up as a count of 2.
        val uploads = server.received().filter { it.startsWith("POST /api/v1/analytics/") }
        assertEquals(1, uploads.size)
        assertTrue(uploads[0].startsWith("POST /api/v1/analytics/mmp-trackers/"))
        assertTrue(uploads[0].contains("install_referrer_success"))
        // The sent event is deleted; the medium one waits for its own sender.
        assertEquals(listOf("show_complete"), runBlocking { session.preload() }.map { it.name })
    }
}
