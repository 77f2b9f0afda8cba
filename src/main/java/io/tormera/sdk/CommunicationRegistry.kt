/*
 * Process-wide registry that maps claim-reward ids to their communication objects in a concurrent
 * map, so entries can be added and removed from different threads. The lookup finds an entry from
 * the id carried in an Intent extra, and removes entries by their own id.
 */
package io.tormera.sdk

import android.content.Intent

import java.util.concurrent.ConcurrentHashMap

internal object CommunicationRegistry {
    internal val lookup = CommunicationLookup()

    internal class CommunicationLookup {
        fun removeCommunication(communication: ClaimRewardActivityCommunication) {
            logger.d { "removeCommunication - id = ${communication.id}" }
            communications.remove(communication.id)
        }

        fun findClaimCommunication(intent: Intent): ClaimRewardActivityCommunication {
            // Throws IllegalStateException when the extra is missing or no entry is registered
            // under it, including after removal.
            val communicationId = intent.getStringExtra("CLAIM_REWARD_ID_INTENT_KEY") ?: error("Claim reward communication id null")
            return communications[communicationId] ?: error("Communication for claim reward null")
        }
    }

    private val logger = TagLogger(
        ClassNames.simpleNameOf(this::class.java),
    )

    internal val communications = ConcurrentHashMap<String, ClaimRewardActivityCommunication>()
}
