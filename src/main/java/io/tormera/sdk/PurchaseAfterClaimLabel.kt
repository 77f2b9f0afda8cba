/*
 * Looks up the purchase-after-claim label in string resources for the given Context. It can be
 * passed anywhere a (Context) -> String is expected.
 */
package io.tormera.sdk

import android.content.Context

internal object PurchaseAfterClaimLabel : (Context) -> String {
    override fun invoke(context: Context): String = context.getString(R.string.purchase_after_claim)
}
