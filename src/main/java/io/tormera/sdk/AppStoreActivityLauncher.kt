/*
 * Banner behaviour that hands app store opening, readiness and reset to the AdAppStoreManager. It
 * passes the inherited clickSource along with the activity and action.
 */
package io.tormera.sdk

import android.app.Activity

internal class AppStoreActivityLauncher(
  private val appStoreManager: AdAppStoreManager,
  context: AdController,
  logger: Logger,
) : BannerBehaviour(
    context = context,
    logger = logger,
    ) {
  override fun performAction(activity: Activity, action: AdAction, completion: (ActionResult) -> Unit) {
    appStoreManager.openOnlineAppStore(activity, action, clickSource) {}
  }

  override fun isReady() = appStoreManager.isReady

  override fun reset() = appStoreManager.reset()
}
