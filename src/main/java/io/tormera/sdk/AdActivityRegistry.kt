/*
 * Keeps one process-wide concurrent map from id to AdActivityCommunication. An ad activity
 * recovers its communication through CommunicationLookup using the id extra in its launching
 * Intent, so the entry must be put in before the lookup.
 */
package io.tormera.sdk

import android.content.Intent
import java.util.concurrent.ConcurrentHashMap

internal object AdActivityRegistry {

    private val logger = TagLogger(ClassNames.simpleNameOf(AdActivityRegistry::class.java))
    val lookup = CommunicationLookup()
    val communications: ConcurrentHashMap<String, AdActivityCommunication> = ConcurrentHashMap()

    internal class CommunicationLookup {
        // Throws IllegalStateException when the Intent lacks the id extra or no entry is stored
        // under it, so callers never get null.
        fun findCommunication(intent: Intent): AdActivityCommunication {
            val idIntent = intent.getStringExtra("AD_ACTIVITY_ID_INTENT_KEY")
                ?: throw IllegalStateException("Ad activity communication id null")
            return communications[idIntent]
                ?: throw IllegalStateException("Communication for ad null")
        }

        fun removeCommunication(communication: AdActivityCommunication) = communications.remove(communication.id)

        fun clear() = communications.clear()
    }
}
