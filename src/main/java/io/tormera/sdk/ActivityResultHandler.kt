/*
 * Purchase-result callback: on a successful result it calls owner.tryFinishAfterCheck with the
 * held activity, and it ignores failed results.
 */
package io.tormera.sdk

import android.app.Activity

internal class ActivityResultHandler(
    private val owner: AdViewModel,
    private val activity: Activity
) : (PurchaseResult) -> Unit {

    override fun invoke(result: PurchaseResult) {
        if (result.success) {
            owner.tryFinishAfterCheck(activity)
        }
    }
}
