/*
 * A function object that selects an Ad's adId, which may be null.
 */
package io.tormera.sdk

private object PropertySelector : (Ad) -> Any? {
    override fun invoke(value: Ad): String? {
        return value.adId
    }
}
