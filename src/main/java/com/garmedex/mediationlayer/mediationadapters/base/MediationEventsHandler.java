/*
 * Turns provider event strings into waterfall steps and app callbacks. manageEvent maps each event
 * name to a numeric code and dispatches it to a handler for loads, shows, clicks, closes, rewards
 * or failures. Each handler notifies DelegateManager and sends Analytics. For failures, non-banner
 * shows and closes, it also calls back into the adapter for the provider's type. Rewards are only
 * stored on the provider and delivered when it closes.
 */
package com.garmedex.mediationlayer.mediationadapters.base;

import android.app.Activity;
import android.util.Pair;

import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.adlocations.AdLocationManager;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.analytics.AnalyticsEvent;
import com.garmedex.mediationlayer.delegates.base.DelegateManager;
import com.garmedex.mediationlayer.mediationadapters.BannerMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.InterstitialMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.RewardedMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.interfaces.MediationEventsHandlerInterface;
import com.garmedex.mediationlayer.network.Request;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.Provider;
import com.garmedex.mediationlayer.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MediationEventsHandler<MEDIATION extends Provider> implements
    MediationEventsHandlerInterface {
  private BannerMediationAdapter bannerMediationAdapter;
  private InterstitialMediationAdapter interstitialMediationAdapter;
  private RewardedMediationAdapter rewardedMediationAdapter;

  public MediationEventsHandler(BannerMediationAdapter bannerMediationAdapter,
      InterstitialMediationAdapter interstitialMediationAdapter,
      RewardedMediationAdapter rewardedMediationAdapter) {
    this.bannerMediationAdapter = bannerMediationAdapter;
    this.interstitialMediationAdapter = interstitialMediationAdapter;
    this.rewardedMediationAdapter = rewardedMediationAdapter;
  }

  /**
   * Other types get a fresh adapter with no providers, so the fetch calls made on it do nothing,
   * because fetch returns on an empty list.
   */
  private MediationAdapter getMediationAdapter(MediationType mediationType) {
    switch (mediationType) {
      case BANNER:
        return this.bannerMediationAdapter;
      case INTERSTITIAL:
        return this.interstitialMediationAdapter;
      case REWARDED_VIDEO:
        return this.rewardedMediationAdapter;
      default:
        return new MediationAdapter() {
          protected List internalGetMediation(String[] names, List list) {
            return null;
          }

          public void show(Activity activity, String adLocation) {
          }
        };
    }
  }

  private void mediationError(Provider provider, String event, String message) {
    // removeProviderFromMediation runs first, then the app is notified, then the adapter moves the
    // waterfall past this provider using the shared mediation activity.
    provider.removeProviderFromMediation();
    DelegateManager.INSTANCE.notifyOnError(provider.getHumanReadableName(), event, provider.getType(), message);
    getMediationAdapter(provider.getType()).fetchProviderFail(GarmeDexMediationObject.INSTANCE.getMediationActivity(), provider);
  }

  public void connectionFail(Provider provider, String event, String message) {
    // An empty message is replaced by the event name, so "NoSdk" with empty info is reported with
    // the message "NoSdk".
    if (message.isEmpty()) {
      message = event;
    }
    ArrayList arrayList = new ArrayList();
    arrayList.add(new Pair("message", message));
    Analytics.INSTANCE.send(provider, AnalyticsEvent.ERROR, provider.getAdLocation(), arrayList);
    mediationError(provider, event, message);
  }

  public void manageEvent(String event, final MEDIATION mediation, String info) {
    Logger logger = Logger.INSTANCE;
    StringBuilder sb = new StringBuilder();
    sb.append(mediation.getType());
    sb.append(" ");
    sb.append(event);
    sb.append(" in ");
    sb.append(mediation.getAdLocation());
    sb.append(" from ");
    sb.append(MediationNames.convertMediationIntToStringName(mediation.getName()));
    logger.debug(sb.toString());
    // Starts at 1 because "Showed" has no body of its own and keeps this value.
    int eventCode = 1;
    switch (event) {
      case "Loaded":
        eventCode = 0;
        break;
      case "Reward":
        eventCode = 8;
        break;
      case "Showed":
        break;
      case "Clicked":
        eventCode = 4;
        break;
      case "Connection Error":
        eventCode = 15;
        break;
      case "Finished":
        eventCode = 7;
        break;
      case "Started":
        eventCode = 2;
        break;
      case "NoAd":
        eventCode = 10;
        break;
      case "Error":
        eventCode = 12;
        break;
      case "Money":
        eventCode = 9;
        break;
      case "NoSdk":
        eventCode = 14;
        break;
      case "LeftApplication":
        eventCode = 3;
        break;
      case "Timeout":
        eventCode = 11;
        break;
      case "Expired":
        eventCode = 13;
        break;
      case "Invalid Request":
        eventCode = 16;
        break;
      case "Aborted":
        eventCode = 6;
        break;
      case "Closed":
        eventCode = 5;
        break;
      // Unknown names map to -1 and, like "Money" (9), reach no handler below once the log line is
      // written.
      default:
        eventCode = -1;
        break;
    }
    switch (eventCode) {
      case 0:
        providerLoaded(mediation);
        break;
      case 1:
      case 2:
        // Both "Showed" and "Started" land here, and each gives the provider a new random
        // impression id and a providerPresented call.
        mediation.setImpressionUuid(UUID.randomUUID().toString());
        if (AdLocationManager.INSTANCE.placementHasCapping(mediation.getType(), mediation.getAdLocation())) {
          final Provider provider = mediation;
          // The capping request is network work, so it runs on a new thread and stores the
          // returned status for the placement when it finishes.
          new Thread(new Runnable() {
            public void run() {
              boolean sendCapping = Request.sendCapping(Analytics.INSTANCE.getAppId(), provider.getType(), provider.getAdLocation());
              AdLocationManager.INSTANCE.setPlacementCappingStatus(provider.getType(), provider.getAdLocation(), sendCapping);
            }
          }).start();
        }
        // The impression passed on is the info string from the provider, not the UUID just set.
        providerPresented(mediation, info);
        break;
      case 3:
      case 4:
        providerClicked(mediation);
        break;
      case 5:
      case 6:
      case 7:
        providerClosed(mediation);
        break;
      case 8:
        providerReward(mediation);
        break;
      case 10:
      // Codes 10 to 13 (NoAd, Timeout, Error, Expired) are reported as REQUEST_FAILED, while 14 to
      // 16 go to connectionFail and are reported as ERROR; both paths then run mediationError.
      case 11:
      case 12:
      case 13:
        providerFail(mediation, event, info);
        break;
      case 14:
      case 15:
      case 16:
        connectionFail(mediation, event, info);
        break;
      default:
        break;
    }
  }

  public void providerClicked(Provider provider) {
    DelegateManager.INSTANCE.notifyOnClick(provider.getType(), provider.getHumanReadableName(), provider.isPremium(), provider.getAdLocation());
    Analytics.INSTANCE.send(provider, AnalyticsEvent.CLICK, provider.getAdLocation());
  }

  public void providerClosed(Provider provider) {
    // Close order: remove the provider, notify close with the reward flag, notify the reward if it
    // was earned, reset the flag so the next show starts unrewarded, then let the adapter reset
    // its shown id.
    provider.removeProviderFromMediation();
    DelegateManager.INSTANCE.notifyOnClose(provider.getType(), provider.getHumanReadableName(), provider.isPremium(), provider.getAdLocation(), provider.userRewarded);
    if (provider.userRewarded) {
      DelegateManager.INSTANCE.notifyOnReward(provider.getType(), provider.getHumanReadableName(), provider.isPremium(), provider.getAdLocation());
    }
    provider.userRewarded = false;
    getMediationAdapter(provider.getType()).fetchProviderFromClose(GarmeDexMediationObject.INSTANCE.getMediationActivity(), provider);
  }

  public void providerFail(Provider provider, String event, String message) {
    if (message.isEmpty()) {
      message = event;
    }
    ArrayList arrayList = new ArrayList();
    arrayList.add(new Pair("message", message));
    Analytics.INSTANCE.send(provider, AnalyticsEvent.REQUEST_FAILED, provider.getAdLocation(), arrayList);
    mediationError(provider, event, message);
  }

  public void providerLoaded(Provider provider) {
    DelegateManager.INSTANCE.notifyOnLoad(provider.getType(), provider.getHumanReadableName(), provider.isPremium(), provider.getAdLocation());
    // A load reports REQUEST_SUCCESSFUL without calling the adapter, so the waterfall stays where
    // it is until a show or a failure.
    Analytics.INSTANCE.send(provider, AnalyticsEvent.REQUEST_SUCCESSFUL, provider.getAdLocation());
  }

  public void providerPresented(Provider provider, String impression) {
    DelegateManager.INSTANCE.notifyOnShow(provider.getType(), provider.getHumanReadableName(), provider.isPremium(), provider.getAdLocation());
    // Counts the impression globally and on this provider's currentAttempt field.
    Analytics.INSTANCE.countImp++;
    provider.currentAttempt++;
    ArrayList arrayList = new ArrayList();
    arrayList.add(new Pair("imp", impression));
    Analytics.INSTANCE.send(provider, AnalyticsEvent.SHOW, provider.getAdLocation(), arrayList);
    // Banners skip the fetch after a show, so a shown banner does not start the next load here;
    // other types reload according to the adapter's waterfall setting.
    if (provider.getType() != MediationType.BANNER) {
      getMediationAdapter(provider.getType()).fetchProviderFromShow(GarmeDexMediationObject.INSTANCE.getMediationActivity(), provider);
    }
  }

  public void providerReward(Provider provider) {
    // Only sets the flag; the reward callback fires later from providerClosed.
    provider.userRewarded = true;
  }
}
