/*
 * Turns a startup failure into an InitError and hands it to the listener's onInitializationError;
 * API and SDK exceptions map by their type fields, anything else goes through toInitError.
 */
package io.tormera.sdk

internal class InitErrorReporter(
    private val error: Throwable,
    private val listener: InitializationListener
) {
    fun report() {
        val initError = when (error) {
            is ApiException -> InitError(
                type = when (error.type) {
                    ApiException.Type.INTERNAL_ERROR -> InitError.Type.INTERNAL_ERROR
                    // Every other ApiException type becomes INVALID_RESPONSE.
                    ApiException.Type.INVALID_API_KEY_FOR_BUNDLE_ID -> InitError.Type.INVALID_API_KEY_FOR_BUNDLE_ID
                    else -> InitError.Type.INVALID_RESPONSE
                }
            )
            is SdkException -> InitError(
                type = when (error.errorType) {
                    EventResultErrorType.ADS_NOT_AVAILABLE -> InitError.Type.NO_ADS_AVAILABLE
                    EventResultErrorType.INTERNAL_ERROR -> InitError.Type.INTERNAL_ERROR
                }
            )
            else -> error.toInitError()
        }
        listener.onInitializationError(initError)
    }
}
