/*
 * Turns an InAppPurchaseDialogState into the texts, reward count and icon that the claim-reward
 * screen shows. The extension function picks a branch by the state's subtype and reads the strings
 * from the Context's resources. Any subtype without its own branch gets a fixed "unavailable"
 * screen. DialogStateMapper only forwards to that function, and the resulting ClaimRewardContent
 * keeps the source state next to the mapped values.
 */
package io.tormera.sdk

import android.content.Context
import androidx.compose.ui.graphics.ImageBitmap

/**
 * The texts and the icon that the claim-reward screen shows for a state.
 */
internal data class ClaimRewardContent(
    val state: InAppPurchaseDialogState,
    val title: String,
    val message: String?,
    val buttonText: String,
    val productName: String?,
    val productButtonText: String?,
    val numberOfRewardsLeft: Int?,
    val buttonIcon: ImageBitmap?,
) {
    /**
     * icon and buttonNumber return the same values as buttonIcon and numberOfRewardsLeft.
     */
    val icon get() = buttonIcon
    val buttonNumber get() = numberOfRewardsLeft
}

internal fun InAppPurchaseDialogState.toDialogModel(
    context: Context,
): ClaimRewardContent {
    // The locals are declared without values and each branch assigns every one of them exactly
    // once, so adding a field means assigning it in all four branches or the definite-assignment
    // check fails to compile.
    val title: String
    val message: String?
    val buttonText: String
    val productName: String?
    val productButtonText: String?
    val numberOfRewardsLeft: Int?
    val buttonIcon: ImageBitmap?
    when (this) {
        is InAppPurchaseDialogState.Purchase.Loaded -> {
            title = context.getString(R.string.reward_granted)
            buttonText = this.buttonText(context)
            // A loaded purchase always reports zero rewards left, whatever the state holds.
            numberOfRewardsLeft = 0
            productName = this.productName
            message = this.message
            buttonIcon = this.icon
            productButtonText = this.onClick(context)
        }

        is InAppPurchaseDialogState.Purchase.Initial -> {
            title = context.getString(R.string.welcome_back_online)
            // getQuantityString uses buttonNumber both to choose the plural form and to fill the
            // format argument; in English, 1 picks the "one" form and 3 the "other" form.
            buttonText = context.resources.getQuantityString(
                R.plurals.claim_rewards,
                this.buttonNumber,
                this.buttonNumber,
            )
            numberOfRewardsLeft = this.buttonNumber
            message = this.topContent(context)
            productName = null
            // Here the state's own buttonText goes to the product button, while the main button
            // gets the plural text built above.
            productButtonText = this.buttonText(context)
            buttonIcon = this.icon
        }

        is InAppPurchaseDialogState.UserAcquisition.ClaimReward -> {
            title = context.getString(R.string.welcome_back_online)
            buttonText = this.rewardLabelText(context)
            numberOfRewardsLeft = this.rewardCount
            // This state shows no message and no product.
            message = null
            productName = null
            productButtonText = this.onCtaClick(context)
            buttonIcon = this.icon
        }

        else -> {
            // The other states have no product or icon, so those fields are null and the
            // button only dismisses.
            title = context.getString(R.string.claim_reward_unavailable_title)
            message = context.getString(R.string.claim_reward_unavailable_message)
            buttonText = context.getString(R.string.ok)
            productName = null
            productButtonText = null
            numberOfRewardsLeft = null
            buttonIcon = null
        }
    }
    return ClaimRewardContent(
        state = this,
        title = title,
        message = message,
        buttonText = buttonText,
        productName = productName,
        productButtonText = productButtonText,
        numberOfRewardsLeft = numberOfRewardsLeft,
        buttonIcon = buttonIcon,
    )
}

internal object DialogStateMapper {
    /**
     * Gives callers a plain function call for the same mapping.
     */
    fun toDialogModel(state: InAppPurchaseDialogState, context: Context) = state.toDialogModel(context)
}
