package io.tormera.sdk

import android.content.Context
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
            val messageText: (Context) -> String,
            val productButtonText: (Context) -> String,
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
            val productPriceText: (Context) -> String,
            val productButtonText: (Context) -> String,
        ) : ProductDialogState()
    }

    /** Nothing to celebrate: the confetti stays off. */
    object Hidden : InAppPurchaseDialogState()

    object Unavailable : InAppPurchaseDialogState()

    /** Before a reward shows, with none left, or while waiting for a connection. */
    sealed class Common : InAppPurchaseDialogState() {
        object Initial : Common()
        object NoRewards : Common()
        object Waiting : Common()
    }

    /** A reward whose product (the app or the in-app purchase) shows in a row beside its mini CTA. */
    sealed class Product(val icon: ImageBitmap?) : InAppPurchaseDialogState()

    object UserAcquisition {
        /** Install an app: the claim button counts the rewards. */
        class ClaimReward(
            val rewardCount: Int,
            val adId: String,
            val image: ImageBitmap?,
            val rewardLabelText: (Context) -> String,
            val onCtaClick: (Context) -> String,
        ) : Product(image)
    }

    object Purchase {
        /** The claim button, with the purchase offered after the claim. */
        class Initial(
            val iconBitmap: ImageBitmap?,
            val buttonText: (Context) -> String,
            val buttonNumber: Int,
            val topContent: (Context) -> String,
            val onClick: (Context) -> String,
        ) : Product(iconBitmap)

        /** The reward is claimed: buy the product or say no thank you. */
        class Loaded(
            val onClick: (Context) -> String,
            val iconBitmap: ImageBitmap?,
            val buttonText: (Context) -> String,
            val productName: String,
            val message: String?,
        ) : Product(iconBitmap)
    }
}
