package io.tormera.sdk

import androidx.compose.ui.graphics.ImageBitmap

/**
 * Sealed, so a when over these states is exhaustive only when every error and product case is
 * covered.
 */
sealed class InAppPurchaseDialogState {

    sealed class ErrorDialogState : InAppPurchaseDialogState() {

        object ErrorRetryState : ErrorDialogState()
        object ErrorOfflineState : ErrorDialogState()
        object ErrorCloseState : ErrorDialogState()
    }

    sealed class ProductDialogState : InAppPurchaseDialogState() {
        class ProductImageState(
            val id: Int,
            val productName: String,
            val image: ImageBitmap?,
            val messageText: ComposableContent,
            val productButtonText: ComposableContent,
        ) : ProductDialogState()

        /**
         * productId is a plain constructor parameter, not a property, so the state does not expose
         * it.
         */
        class ProductPriceState(
            productId: String,
            val productName: String,
            val image: ImageBitmap?,
            val price: String?,
            val productPriceText: ComposableContent,
            val productButtonText: ComposableContent,
        ) : ProductDialogState()
    }
}
