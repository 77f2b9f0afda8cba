package io.tormera.sdk

import java.security.SecureRandom
import java.util.UUID

/** Time-ordered UUIDs (version 7): 48 bits of Unix milliseconds, then random bits. */
internal object UUIDv7 {
    private val random = SecureRandom()

    fun generate(): UUID {
        val msb = (System.currentTimeMillis() shl 16) or 0x7000L or (random.nextInt(0x1000).toLong())
        val lsb = (random.nextLong() and 0x3FFFFFFFFFFFFFFFL) or Long.MIN_VALUE
        return UUID(msb, lsb)
    }
}
