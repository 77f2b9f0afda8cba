/*
 * Runs one batch of advertising events through every wrapped UrlMacroProcessor in a coroutine on
 * the given dispatcher; it allows no URL and supplies no macros itself.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

internal class AdTrackerGroup(
    private val trackers: List<UrlMacroProcessor>,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
) : UrlMacroProcessor {

    override fun isAllowedUrl(url: String): Boolean = false

    override fun extractMacros(objectId: String): Map<String, String> = emptyMap()

    override suspend fun dispatch(events: List<AdvertisingEvent>) = CoroutineScope(dispatcher).launch {
        // Each tracker's dispatch is called in list order, null results are dropped, and the
        // launched job ends only after every returned job finishes.
        trackers.mapNotNull { it.dispatch(events) }.joinAll()
    }
}

internal typealias TrackerDispatcher = AdTrackerGroup
