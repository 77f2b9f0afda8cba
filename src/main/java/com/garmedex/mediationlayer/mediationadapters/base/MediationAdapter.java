/*
 * Generic waterfall engine shared by the ad-type adapters: setUp fills the ordered provider list,
 * init starts loading at index 0, and fetch walks the list one index at a time. Provider callbacks
 * come back through MediationEventsHandler into fetchProviderFail, fetchProviderFromShow and
 * fetchProviderFromClose, which pick the next index to fetch. Showing goes through internalShow,
 * which checks the placement with AdLocationManager and then picks either a Ready campaign
 * provider or the first Ready provider. Loads run on the activity's UI thread, and currentLoop and
 * currentProviderShown carry waterfall state between these calls.
 */
package com.garmedex.mediationlayer.mediationadapters.base;

import android.app.Activity;

import com.garmedex.mediationlayer.GarmeDexMediationBannerView;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.adlocations.AdLocationManager;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.analytics.AnalyticsEvent;
import com.garmedex.mediationlayer.cc.adapters.NoGarmeDexMediation;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.BannerProvider;
import com.garmedex.mediationlayer.providers.base.LMLProviderStatus;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.Provider;
import com.garmedex.mediationlayer.providers.extras.InterstitialProviderNoOp;
import com.garmedex.mediationlayer.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class MediationAdapter<MEDIATION extends Provider> implements GeneralInterface {
  /**
   * Static, so a value set by any adapter's setUp applies to every adapter.
   */
  public static int DEFAULT_SHOW_LAPS = 2;
  /**
   * When true, fetch does nothing, so no provider is loaded through the waterfall.
   */
  public static boolean testing = false;
  private MediationEventsHandler mediationEventsHandler;
  public boolean initialized = false;
  protected final List<MEDIATION> mediations = new ArrayList();
  private final Random random = new Random(System.nanoTime());
  /**
   * When true, a shown provider restarts fetching at index 0 instead of reloading its own index.
   */
  private Boolean waterFalls = Boolean.valueOf(false);
  private int currentLoop = 0;
  // Provider ids that are not loaded again while one of them is being shown
  private String providersNonParallele = "1004,1008,1009,1017,1019,1021,1024,1025";
  /**
   * Provider id of the ad on screen, set on show and reset to 0 on close; 0 matches no entry of
   * the non-parallel list.
   */
  private int currentProviderShown = 0;

  /**
   * An index within range loads that provider. Past the end, another lap starts at 0 unless the
   * provider being shown is in the non-parallel list. With DEFAULT_SHOW_LAPS 2, the first end
   * gives loop 1 and a restart, and the second gives loop 2, a REQUEST_AN_FAIL report and a count
   * that starts again at 0. Nothing happens with a null activity, in testing mode or with no
   * providers.
   */
  private void fetch(Activity activity, int index, String adLocation) {
    if (activity != null && !testing && !this.mediations.isEmpty()) {
      if (index < this.mediations.size()) {
        Logger logger = Logger.INSTANCE;
        StringBuilder sb = new StringBuilder();
        sb.append(this.mediations.get(index).getType());
        sb.append(" fetching from ");
        sb.append(MediationNames.convertMediationIntToStringName(this.mediations.get(index).getName()));
        logger.debug(sb.toString());
        loadAdapter(this.mediations.get(index), activity, adLocation);
      } else if (!("," + this.providersNonParallele + ",").contains("," + this.currentProviderShown + ",")) {
        this.currentLoop++;
        if (this.currentLoop < DEFAULT_SHOW_LAPS) {
          Logger logger2 = Logger.INSTANCE;
          StringBuilder sb2 = new StringBuilder();
          sb2.append("End of waterfall reached current loop ");
          sb2.append(this.currentLoop);
          logger2.debug(sb2.toString());
          // The restart uses the first provider's stored ad location, not the one passed in.
          fetch(activity, 0, this.mediations.get(0).getAdLocation());
          return;
        }
        this.currentLoop = 0;
        Logger.INSTANCE.debug("End of waterfall reached no more loop available");
        // For VIDEO, the failure is reported with an InterstitialProviderNoOp instead of a real
        // provider.
        if (this.mediations.get(0).getType() == MediationType.VIDEO) {
          Analytics.INSTANCE.send(new InterstitialProviderNoOp(), AnalyticsEvent.REQUEST_AN_FAIL);
        } else {
          Analytics.INSTANCE.send(this.mediations.get(0), AnalyticsEvent.REQUEST_AN_FAIL);
        }
      }
    }
  }

  private void loadAdapter(final MEDIATION mediation, final Activity activity, final String adLocation) {
    activity.runOnUiThread(new Runnable() {
      public void run() {
        mediation.setAdLocation(adLocation);
        // A provider that is already Ready, or for which checkAttempts returns false, skips
        // loading and is treated as a failure, which moves the waterfall on.
        if (mediation.getProviderStatus() != LMLProviderStatus.Ready && mediation.checkAttempts()) {
          boolean blocked = false;
          // Blocked only when this provider is the one now shown and its id text appears anywhere
          // in the non-parallel list string; this is a plain substring search with no commas.
          if (!(mediation.getName() != MediationAdapter.this.currentProviderShown || !MediationAdapter.this.providersNonParallele.contains(String.valueOf(MediationAdapter.this.currentProviderShown)))) {
            blocked = true;
          }
          if (!blocked) {
            mediation.load(activity);
            return;
          }
        }
        MediationAdapter.this.fetchProviderFail(activity, mediation);
      }
    });
  }

  /**
   * The flag goes to the Analytics field that matches the first provider's type; other types and
   * an empty list leave Analytics unchanged.
   */
  private void setEventRandom(boolean eventRandom) {
    List<MEDIATION> list = this.mediations;
    if (list != null && list.size() > 0) {
      switch (this.mediations.get(0).getType()) {
        case BANNER:
          Analytics.INSTANCE.bannerRnd = eventRandom;
          break;
        case INTERSTITIAL:
          Analytics.INSTANCE.interRnd = eventRandom;
          break;
        case REWARDED_VIDEO:
          Analytics.INSTANCE.rewardedRnd = eventRandom;
          break;
        default:
          break;
      }
    }
  }

  private void showCustomCampaign(Activity activity, String adLocation) {
    for (MEDIATION mediation : this.mediations) {
      // Only providers with id 1011 that hold the placement's campaign count; the first Ready one
      // is shown and ends the loop, while each not-Ready one found before it is asked to load.
      if (mediation.getName() == 1011 && mediation.hasCampaign(AdLocationManager.INSTANCE.getPlacementCampaign(mediation.getType(), adLocation))) {
        if (mediation.getProviderStatus() == LMLProviderStatus.Ready) {
          sendFakeLoadEvent(mediation, activity, adLocation);
          mediation.show(activity, adLocation);
          return;
        } else {
          mediation.load(activity);
        }
      }
    }
  }

  /**
   * Shows only the first Ready provider in list order; if none is Ready, nothing is shown and
   * nothing is loaded.
   */
  private void showMediation(Activity activity, String adLocation) {
    for (MEDIATION mediation : this.mediations) {
      if (mediation.getProviderStatus() == LMLProviderStatus.Ready) {
        mediation.setAdLocation(adLocation);
        mediation.show(activity, adLocation);
        break;
      }
    }
  }

  protected boolean contains(MediationType mediationType) {
    for (MEDIATION mediation : this.mediations) {
      if (mediation.getType() == mediationType) {
        return true;
      }
    }
    return false;
  }

  void fetchProvider(Activity activity, MEDIATION mediation) {
    if (activity != null) {
      // Example with providers [A, B, C] and B shown: with waterfalls on, fetching starts from A
      // at index 0; with it off, B is fetched again at index 1.
      fetch(activity, this.waterFalls.booleanValue() ? 0 : this.mediations.indexOf(mediation), mediation.getAdLocation());
    }
  }

  void fetchProviderFail(Activity activity, MEDIATION mediation) {
    if (activity != null) {
      if (mediation.getType() == MediationType.BANNER) {
        BannerProvider bannerProvider = (BannerProvider) mediation;
        // A refreshing banner that fails takes down the banner on screen, from its view when one
        // is known and otherwise from the shared activity, then restarts the waterfall at 0
        // instead of moving on.
        if (bannerProvider.isAdRefresh()) {
          GarmeDexMediationBannerView garmeDexMediationBannerView = bannerProvider.currentBannerView;
          if (garmeDexMediationBannerView != null) {
            bannerProvider.hide(garmeDexMediationBannerView);
          } else {
            bannerProvider.hide(GarmeDexMediationObject.INSTANCE.getMediationActivity());
          }
          fetch(activity, 0, mediation.getAdLocation());
        } else {
          // Next index; after the last provider this is past the end, which lets fetch start
          // another lap or report the failure.
          fetch(activity, this.mediations.indexOf(mediation) + 1, mediation.getAdLocation());
        }
      } else {
        fetch(activity, this.mediations.indexOf(mediation) + 1, mediation.getAdLocation());
      }
    }
  }

  void fetchProviderFromClose(Activity activity, MEDIATION mediation) {
    this.currentProviderShown = 0;
    // Resetting the shown id lets a later end of the waterfall start new laps again.
    GarmeDexMediationObject.INSTANCE.isAdTypeLoaded(mediation.getType());
  }

  void fetchProviderFromShow(Activity activity, MEDIATION mediation) {
    this.currentProviderShown = mediation.getName();
    fetchProvider(activity, mediation);
  }

  public List<MEDIATION> getItems() {
    return this.mediations;
  }

  public void init(Activity activity) {
    // Fetching starts with the ad location "init" and does nothing until setUp has filled the
    // list.
    String adLocation = "init";
    fetch(activity, 0, adLocation);
  }

  protected abstract List<MEDIATION> internalGetMediation(String[] names, List<Config> list);

  protected List<MEDIATION> internalGetMediation(ReflectionMediationAdapter reflectionMediationAdapter,
      String[] names, List<Config> list) {
    return reflectionMediationAdapter.getLocalMediations(names, list, this.mediationEventsHandler);
  }

  protected void internalShow(Activity activity, String adLocation, MediationType mediationType) {
    if (activity != null) {
      if (AdLocationManager.INSTANCE.isPlacementActive(mediationType, adLocation)) {
        if (AdLocationManager.INSTANCE.placementHasCampaign(mediationType, adLocation)) {
          showCustomCampaign(activity, adLocation);
        } else {
          showMediation(activity, adLocation);
        }
      } else {
        Logger logger = Logger.INSTANCE;
        StringBuilder sb = new StringBuilder();
        sb.append("AdLocation ");
        sb.append(adLocation);
        sb.append(" is not active for ");
        sb.append(mediationType);
        logger.debug(sb.toString());
      }
    }
  }

  /**
   * The type of the first provider stands for the whole list in the cap check; an empty list
   * counts as not capped.
   */
  public boolean isAdLocationCapped(String adLocation) {
    if (this.mediations.size() > 0) {
      return AdLocationManager.INSTANCE.isPlacementCapped(this.mediations.get(0).getType(), adLocation);
    }
    return false;
  }

  public boolean isFetching() {
    for (MEDIATION mediation : this.mediations) {
      if (mediation.getProviderStatus() == LMLProviderStatus.Fetching) {
        return true;
      }
    }
    return false;
  }

  public boolean isLoaded() {
    for (MEDIATION mediation : this.mediations) {
      if (mediation.getProviderStatus() == LMLProviderStatus.Ready) {
        return true;
      }
    }
    return false;
  }

  public boolean isPlaying() {
    for (MEDIATION mediation : this.mediations) {
      if (mediation.getProviderStatus() == LMLProviderStatus.Playing) {
        return true;
      }
    }
    return false;
  }

  public void pause() {
    for (MEDIATION mediation : this.mediations) {
      if (mediation.getProviderStatus() == LMLProviderStatus.Ready) {
        mediation.pause();
      }
    }
  }

  public void resume() {
    for (MEDIATION mediation : this.mediations) {
      if (mediation.getProviderStatus() == LMLProviderStatus.Ready) {
        mediation.resume();
      }
    }
  }

  /**
   * Logs and reports a load result just before a show: REQUEST_SUCCESSFUL when isLoaded is true,
   * REQUEST_FAILED otherwise, with custom params built from an interstitial ad config for id 1011.
   */
  public void sendFakeLoadEvent(Provider provider, Activity activity, String adLocation) {
    Logger logger = Logger.INSTANCE;
    Object[] objArr = new Object[5];
    objArr[0] = "Load:";
    objArr[1] = provider.getType();
    objArr[2] = MediationNames.convertMediationIntToStringName(provider.getName());
    String premium = "";
    if (provider.isPremium()) {
      premium = " premium";
    }
    objArr[3] = premium;
    objArr[4] = Boolean.valueOf(provider.isLoaded());
    logger.d(objArr);
    Analytics analytics = Analytics.INSTANCE;
    AnalyticsEvent analyticsEvent = provider.isLoaded() ? AnalyticsEvent.REQUEST_SUCCESSFUL : AnalyticsEvent.REQUEST_FAILED;
    NoGarmeDexMediation noGarmeDexMediation = NoGarmeDexMediation.INSTANCE;
    analytics.send(provider, analyticsEvent, adLocation, noGarmeDexMediation.createCustomAnalyticsParams(noGarmeDexMediation.getAdConfig(activity, provider.getConfig(), 1011, MediationType.INTERSTITIAL, 0.0f), provider.getConfig()));
  }

  /**
   * Order matters: the events handler is stored before internalGetMediation uses it to build
   * providers, and setEventRandom reads the first provider's type, so it must follow addAll. Each
   * call appends its providers to the existing list.
   */
  public void setUp(String[] names, List<Config> list, boolean eventRandom, int showLaps, boolean waterFalls, MediationEventsHandler mediationEventsHandler) {
    this.initialized = true;
    this.waterFalls = Boolean.valueOf(waterFalls);
    DEFAULT_SHOW_LAPS = showLaps;
    this.mediationEventsHandler = mediationEventsHandler;
    this.mediations.addAll(internalGetMediation(names, list));
    setEventRandom(eventRandom);
  }
}
