/*
 * Declares an interface whose implementers expose a read-only string identifier.
 */
package io.tormera.sdk

import androidx.annotation.Keep

/**
 * Keep stops code shrinkers from removing or renaming it.
 */
@Keep
interface TormeraAd {
    val objectId: String
}
