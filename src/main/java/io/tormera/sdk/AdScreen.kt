package io.tormera.sdk

import X1.P_2
import X1.i_2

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
        // The remember has no keys, so the dialog text is built once and does not follow later
        // productMeta changes while it is shown.
        val connectionContent = remember {
            viewModel.productMeta.value.product.toConnectionDialogContent(context)
        }
        // Dismiss clears the pending flag and resumes the ad. Confirm only launches
        // OpenSettingsCoroutine on the main dispatcher.
        ConfirmDialog(
            title = connectionContent.title,
            content = connectionContent.description,
            confirmText = connectionContent.confirmText,
            dismissText = connectionContent.cancelText,
            onConfirm = {
                i_2.d(
                    P_2.a(viewModel.mainDispatcher),
                    null,
                    null,
                    OpenSettingsCoroutine(activity, viewModel, null),
                    3,
                    null
                )
            },
            onDismiss = {
                viewModel.isActionPending.value = false
                viewModel.resumeAd()
            }
        )
    }

    // Confirm here means continuing to watch, so it resumes the ad. Dismiss means closing and
    // losing the reward, so it goes through onSkipClick.
    if (viewModel.isCloseDialogShown.value) {
        ConfirmDialog(
            title = stringResource(R.string.lose_reward),
            content = stringResource(R.string.watch_to_end),
            confirmText = stringResource(R.string.continue_watching),
            dismissText = stringResource(R.string.close_and_lose_reward),
            onConfirm = {
                viewModel.isCloseDialogShown.value = false
                viewModel.resumeAd()
            },
            onDismiss = {
                viewModel.onSkipClick(activity)
            }
        )
    }

    if (viewModel.isErrorShown.value) {
        PrivacyPolicyUi.privacyPolicyDialog(
            onPolicyRequested = { privacyPolicyUrl ->
                val intent = Intent(activity, BrowserActivity::class.java)
                OrientationActivity.orientationHelper.applyTo(intent, activity)

                val cutoutMode = if (Build.VERSION.SDK_INT >= 30) {
                    // The cutout mode is only read on API 30 and above. Below that, or with no
                    // window found, the extra is null.
                    findWindow(activity)?.attributes?.layoutInDisplayCutoutMode
                } else {
                    null
                }

                intent.putExtra("pAOKCM", cutoutMode)
                intent.addFlags(65536)
                intent.putExtra("BROWSER_URL_EXTRA", privacyPolicyUrl)
                try {
                    // If this throws IllegalStateException, the browser still opens, only without
                    // AD_ACTIVITY_ID_INTENT_KEY.
                    val communication = AdCommunicationRegistry.lookup.findCommunication(activity.intent)
                    intent.putExtra("AD_ACTIVITY_ID_INTENT_KEY", communication.campaignId)
                } catch (e: IllegalStateException) {
                    // ignored
                }
                activity.startActivity(intent)

                i_2.d(
                    P_2.a(viewModel.mainDispatcher),
                    null,
                    null,
                    ClosePolicyDelayCoroutine(viewModel, null),
                    3,
                    null
                )
            },
            onDismissed = {
                viewModel.isErrorShown.value = false
                viewModel.resumeAd()
            }
        )
    }
}

/**
 * Unwraps ContextWrapper layers until an Activity is found. It returns null at the first context
 * that is neither an Activity nor a wrapper.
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
