/*
 * Enables closing only while close is allowed and skip is hidden.
 */
package io.tormera.sdk

internal class EnabledStateProvider(private val viewState: AdViewModel) : () -> Boolean {
    override fun invoke(): Boolean {
        return viewState.isCloseEnabled.value && !viewState.isSkipButtonVisible.value
    }
}
