/*
 * Shows the dialogs that can cover an ad, each driven by its own flag in AdViewModel. The product
 * action confirmation launches OpenSettingsCoroutine on the view model's main dispatcher when
 * confirmed. The close confirmation either resumes the ad or calls onSkipClick. The dialog behind
 * isErrorShown opens a privacy policy link in BrowserActivity. Each dismiss path clears its flag
 * before calling resumeAd.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import android.view.Window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import io.tormera.sdk.open.ads.BrowserActivity

@Composable
internal fun AdContent(activity: Activity, viewModel: AdViewModel) {
    if (viewModel.isActionPending.value) {
        val context = LocalContext.current
        // remember has no keys, so createView runs once each time this branch enters composition,
        // and later changes to productMeta do not rebuild the dialog text.
        val connectionContent = remember {
            viewModel.productMeta.value.product.createView(context)
        }
        ConfirmDialog(
            title = connectionContent.title,
            message = connectionContent.description,
            positiveButtonText = connectionContent.confirmText,
            cancelButtonText = connectionContent.cancelText,
            onPositiveClick = {
                CoroutineScope(viewModel.mainDispatcher).launch {
                    // The coroutine runs on viewModel.mainDispatcher in a new CoroutineScope, so
                    // it does not depend on this composable staying in composition.
                    OpenSettingsCoroutine(activity, viewModel).run()
                }
            },
            onCancel = {
                viewModel.isActionPending.value = false
                viewModel.resumeAd()
            }
        )
    }

    if (viewModel.isCloseDialogShown.value) {
        ConfirmDialog(
            title = stringResource(R.string.lose_reward),
            message = stringResource(R.string.watch_to_end),
            positiveButtonText = stringResource(R.string.continue_watching),
            cancelButtonText = stringResource(R.string.close_and_lose_reward),
            onPositiveClick = {
                viewModel.isCloseDialogShown.value = false
                viewModel.resumeAd()
            },
            onCancel = {
                viewModel.onSkipClick(activity)
            }
        )
    }

    // The browser intent carries the orientation prepared by orientationHelper, the current cutout
    // mode, the URL and, when it can be found, the registry id of this ad activity.
    if (viewModel.isErrorShown.value) {
        privacyPolicyDialog(
            onLinkClick = { privacyPolicyUrl ->
                val intent = Intent(activity, BrowserActivity::class.java)
                OrientationActivity.orientationHelper.prepareIntent(intent, activity)

                val cutoutMode = if (Build.VERSION.SDK_INT >= 30) {
                    // layoutInDisplayCutoutMode is read only on API 30 and above. Below that, or
                    // when findWindow returns null, the cutout extra is stored as null.
                    findWindow(activity)?.attributes?.layoutInDisplayCutoutMode
                } else {
                    null
                }

                intent.putExtra("pAOKCM", cutoutMode)
                intent.addFlags(65536)
                intent.putExtra("BROWSER_URL_EXTRA", privacyPolicyUrl)
                try {
                    // If findCommunication throws IllegalStateException, the browser still starts,
                    // but without AD_ACTIVITY_ID_INTENT_KEY.
                    val communication = AdActivityRegistry.lookup.findCommunication(activity.intent)
                    intent.putExtra("AD_ACTIVITY_ID_INTENT_KEY", communication.id)
                } catch (e: IllegalStateException) {
                    // ignored
                }
                activity.startActivity(intent)

                CoroutineScope(viewModel.mainDispatcher).launch {
                    // closePolicyDelayed is launched only after startActivity has returned.
                    viewModel.closePolicyDelayed()
                }
            },
            onDismiss = {
                viewModel.isErrorShown.value = false
                viewModel.resumeAd()
            }
        )
    }
}

/**
 * Unwraps ContextWrapper layers through baseContext until an Activity is reached, then returns its
 * window. It returns null as soon as a context is neither an Activity nor a ContextWrapper. An
 * Activity passed in directly, as at the call above, skips the loop.
 */
private fun findWindow(context: Context): Window? {
    var current = context
    while (current !is Activity) {
        current = if (current is ContextWrapper) {
            current.baseContext
        } else {
            return null
        }
    }
    return current.window
}
