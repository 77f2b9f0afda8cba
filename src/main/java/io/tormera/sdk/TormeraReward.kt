/*
 * An immutable reward, compared by its id and created only inside this module.
 */
package io.tormera.sdk

import androidx.annotation.Keep

@Keep
public data class TormeraReward internal constructor(
    /**
     * Reward id
     */
    public val id: String,
)
