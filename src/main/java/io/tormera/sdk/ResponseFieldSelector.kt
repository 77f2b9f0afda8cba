/*
 * Function object that maps a Reward to its id string.
 */
package io.tormera.sdk

internal object ResponseFieldSelector : (Reward) -> String {

    override fun invoke(response: Reward): String = response.id
}
