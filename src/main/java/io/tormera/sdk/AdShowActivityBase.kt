/*
 * Base fullscreen behaviour that copies its settings into properties once and answers the
 * overridden queries from them. Content setup renders nothing and at once reports a
 * skip-to-completion close. A non-null error goes to its own handler, and a null error completes
 * the show.
 */
package io.tormera.sdk

internal abstract class AdShowActivityBase(context: AdShowBehaviour, logger: Logger) : FullscreenBehaviour(context, logger) {

    /**
     * These values are read once, when the object is built, so later changes to what settings()
     * returns are not reflected.
     */
    val rewardType = settings().rewardType
    val skipAllowed = settings().skipAllowed
    val controlsHidden = !settings().controlsHidden
    val promptEnabled = settings().showPromptOnDismiss

    override fun isVisible(): Boolean = controlsHidden

    override fun isReady(): Boolean = promptEnabled

    override fun isLoading(): Boolean = skipAllowed

    override val state: Int get() = rewardType

    override fun setContent(event: (CloseAction) -> Unit) {
        event(CloseAction.SKIP_TO_COMPLETION)
    }

    /**
     * Reports the error if there is one, otherwise completes the show.
     */
    override fun showErrorDialog(error: ShowError?) {
        when {
            error != null -> error.handleShowError()
            else -> listener.onShowCompleted()
        }
    }
}
