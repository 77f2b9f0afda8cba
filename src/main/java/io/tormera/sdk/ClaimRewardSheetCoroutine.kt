/*
 * Invoking it dismisses the sheet view, passing true to dismissSheet.
 */
package io.tormera.sdk

internal class ClaimRewardSheetCoroutine constructor(
    private val sheetView: ClaimRewardUserAcquisitionBehaviour,
) {
    suspend operator fun invoke() {
        sheetView.dismissSheet(true)
    }
}
