/*
 * Banner mediation adapter that can show into either an Activity or a GarmeDexMediationBannerView.
 * Both public show methods first check that the banner placement is active. The private show then
 * sends placements with a campaign to the campaign path and the rest to showMediation, passing
 * null for whichever target is unused. Provider order, loading and the waterfall come from the
 * inherited mediations list and MediationAdapter.
 */
package com.garmedex.mediationlayer.mediationadapters;

import android.app.Activity;

import com.garmedex.mediationlayer.GarmeDexMediationBannerView;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.adlocations.AdLocationManager;
import com.garmedex.mediationlayer.mediationadapters.base.MediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.base.ReflectionMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.interfaces.BannerInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.BannerProvider;
import com.garmedex.mediationlayer.providers.base.LMLProviderStatus;

import java.util.Iterator;
import java.util.List;

public final class BannerMediationAdapter extends MediationAdapter<BannerProvider>
    implements BannerInterface {
  private int currentLoop = 0;

  private void showCustomCampaign(final Activity activity, final String adLocation,
      final GarmeDexMediationBannerView garmeDexMediationBannerView) {
    for (BannerProvider bannerProvider : this.mediations) {
      // Every provider with id 1011 that holds the placement's campaign is handled; the loop does
      // not stop after one of them shows.
      if (bannerProvider.getName() == 1011 && bannerProvider
          .hasCampaign(AdLocationManager.INSTANCE.getPlacementCampaign(bannerProvider.getType(),
              adLocation))) {
        // A provider that is not loaded is asked to load and shows nothing on this call; without
        // an activity, the shared mediation activity is used for the load.
        if (!bannerProvider.isLoaded()) {
          if (activity != null) {
            bannerProvider.load(activity);
          } else {
            bannerProvider.load(GarmeDexMediationObject.INSTANCE.getMediationActivity());
          }
        } else if (activity != null) {
          // isLoaded is true here, so the load event sent just before the show reports
          // REQUEST_SUCCESSFUL.
          sendFakeLoadEvent(bannerProvider, activity, adLocation);
          bannerProvider.show(activity, adLocation);
        } else {
          final BannerProvider bannerProvider2 = bannerProvider;
          Runnable showRunnable = new Runnable() {
            public void run() {
              bannerProvider2.show(garmeDexMediationBannerView, adLocation);
            }
          };
          sendFakeLoadEvent(bannerProvider, GarmeDexMediationObject.INSTANCE.getMediationActivity(),
              adLocation);
          // With no activity, the show is queued on the banner view with post, so it runs on the
          // thread that owns the view, while the load event goes out at once.
          garmeDexMediationBannerView.post(showRunnable);
        }
      }
    }
  }

  /**
   * Uses the first loaded provider, else the first one, which then loads. The base class instead
   * picks the first Ready one.
   */
  private void showMediation(Activity activity, String adLocation,
      GarmeDexMediationBannerView garmeDexMediationBannerView) {
    Iterator<BannerProvider> it = this.mediations.iterator();
    // With an empty provider list, nothing is shown.
    if (it.hasNext()) {
      BannerProvider bannerProvider = it.next();
      for (BannerProvider loadedProvider : this.mediations) {
        if (loadedProvider.isLoaded()) {
          bannerProvider = loadedProvider;
          break;
        }
      }
      if (activity != null) {
        bannerProvider.show(activity, adLocation);
      } else {
        bannerProvider.show(garmeDexMediationBannerView, adLocation);
      }
    }
  }

  /**
   * Only providers in the Playing state are hidden, and each is set to NotReady before hide, so
   * the status checks in the base class no longer count it as playing.
   */
  public void hide(GarmeDexMediationBannerView garmeDexMediationBannerView) {
    for (BannerProvider bannerProvider : this.mediations) {
      if (bannerProvider.getProviderStatus() == LMLProviderStatus.Playing) {
        bannerProvider.setProviderStatus(LMLProviderStatus.NotReady);
        bannerProvider.hide(garmeDexMediationBannerView);
      }
    }
  }

  /**
   * Providers are built reflectively from the names and configs and wired to the events handler
   * that setUp stores just before it calls this.
   */
  public List<BannerProvider> internalGetMediation(String[] names, List<Config> list) {
    return internalGetMediation(new ReflectionMediationAdapter(), names, list);
  }

  /**
   * Inactive placements are dropped silently, with no log or callback.
   */
  public void show(GarmeDexMediationBannerView garmeDexMediationBannerView, String adLocation) {
    if (AdLocationManager.INSTANCE.isPlacementActive(MediationType.BANNER, adLocation)) {
      show(null, adLocation, garmeDexMediationBannerView);
    }
  }

  public void show(Activity activity, String adLocation) {
    if (AdLocationManager.INSTANCE.isPlacementActive(MediationType.BANNER, adLocation)) {
      show(activity, adLocation, null);
    }
  }

  private void show(Activity activity, String adLocation,
      GarmeDexMediationBannerView garmeDexMediationBannerView) {
    // Campaign placements never fall back to normal mediation here, even when no provider with id
    // 1011 holds the campaign.
    if (AdLocationManager.INSTANCE.placementHasCampaign(MediationType.BANNER, adLocation)) {
      if (activity != null) {
        showCustomCampaign(activity, adLocation, null);
      } else {
        showCustomCampaign(null, adLocation, garmeDexMediationBannerView);
      }
    } else if (activity != null) {
      showMediation(activity, adLocation, null);
    } else {
      showMediation(null, adLocation, garmeDexMediationBannerView);
    }
  }

  /**
   * Same as the view overload, but hides from the Activity.
   */
  public void hide(Activity activity) {
    for (BannerProvider bannerProvider : this.mediations) {
      if (bannerProvider.getProviderStatus() == LMLProviderStatus.Playing) {
        bannerProvider.setProviderStatus(LMLProviderStatus.NotReady);
        bannerProvider.hide(activity);
      }
    }
  }
}
