/*
 * Drives a test screen for the mediation layer: it builds one row per known mediation network,
 * tracks which formats each network serves and has loaded, and passes fetch and show requests on
 * to the providers. Callers bind a view, call setUp with the adapters and remote configuration,
 * then call onViewReady; the adapter fields and remoteMediations must be set before any list work.
 * The shared list is built in createList and then changed in place by updateLoaded, which runs
 * after init, after each format load and after fetches of ready providers. bind and unbind work as
 * a pair: they attach the listeners, force debug logging on and later restore the earlier setting.
 */
package com.garmedex.mediationlayer.test.presenters;

import android.app.Activity;
import android.view.View;

import com.garmedex.mediationlayer.GarmeDexMediation;
import com.garmedex.mediationlayer.GarmeDexMediationBannerView;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.delegates.GarmeDexMediationListener;
import com.garmedex.mediationlayer.mediationadapters.BannerMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.InterstitialMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.RewardedMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.base.MediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.mediationadapters.models.Mediations;
import com.garmedex.mediationlayer.providers.BannerProvider;
import com.garmedex.mediationlayer.providers.base.LMLProviderStatus;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.Provider;
import com.garmedex.mediationlayer.test.ReflectionTest;
import com.garmedex.mediationlayer.test.base.BasePresenter;
import com.garmedex.mediationlayer.test.base.BaseView;
import com.garmedex.mediationlayer.test.models.ItemTest;
import com.garmedex.mediationlayer.test.models.ItemTestBuilder;
import com.garmedex.mediationlayer.utils.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GarmeDexMediationTestActivityPresenter extends BasePresenter<GarmeDexMediationTestActivityPresenter.Contract> {
    /**
     * Remote configuration given through setUp; checkIfHasDashboardInfo replaces it with the
     * singleton's copy when it yields no configs.
     */
    private Mediations remoteMediations;
    private String lastLog = "";

    /**
     * View side of the presenter; createItemTest casts it to Activity, so the implementation has
     * to be an Activity.
     */
    public interface Contract extends BaseView {
        GarmeDexMediationBannerView getBannerView();

        void onInitialized(boolean success);

        void setTitle(String title);

        void logToConsole(String text, boolean plusTextAtBeginning);

        void setInitVisibility(int visibility);

        void setFetchVisibility(int visibility);

        void updateList(List<ItemTest> list);

        void setFetchEnabled(boolean enabled);
    }

    private String appId;
    private boolean autoStart;
    private boolean autoFetch;
    private boolean logging;
    private BannerMediationAdapter bannerMediationAdapter;
    private InterstitialMediationAdapter interstitialMediationAdapter;
    private RewardedMediationAdapter rewardedMediationAdapter;

    /**
     * Rows shown on screen; the positions passed to the click handlers index into this list in its
     * sorted order.
     */
    private final List<ItemTest> list = new ArrayList<>();

    /**
     * Refreshes the rows whenever the mediation singleton reports an init result or a loaded
     * format; registered in bind and removed in unbind.
     */
    private final GarmeDexMediationListener garmeDexMediationListener = new GarmeDexMediationListener() {
        @Override
        public void onInit(boolean success) {
            if (success) {
                getView().setInitVisibility(View.GONE);
                getView().setFetchVisibility(View.VISIBLE);

                updateLoaded();

                // With auto fetch on, the listener is detached after the first successful init, so
                // later onMediationTypeLoad events stop refreshing the list until bind attaches it
                // again.
                if (autoFetch) {
                    GarmeDexMediationObject.INSTANCE.removeListener(garmeDexMediationListener);
                }

                getView().onInitialized(true);
            }
        }

        @Override
        public void onMediationTypeLoad(MediationType mediationType) {
            updateLoaded();
        }
    };

    /**
     * Copies every debug line from Logger into the on-screen console while the presenter is bound.
     */
    private final Logger.LoggerDelegate debugLogListener = new Logger.LoggerDelegate() {
        @Override
        public void d(String text) {
            getView().logToConsole(text, true);
        }
    };

    /**
     * Tells whether the remote configuration has a config whose name code equals name, in any of
     * the four formats.
     */
    private boolean checkIfHasDashboardInfo(int name) {
        List<Config> all = getAllRemoteMediations();
        if (all.size() == 0) {
            // Fall back to the remote configuration held privately by the mediation object
            try {
                GarmeDexMediationObject garmeDexMediationObject = GarmeDexMediationObject.INSTANCE;
                Field remoteMediations = garmeDexMediationObject.getClass().getDeclaredField("remoteMediations");

                // If the field is missing or access fails, the exception is dropped and the loop
                // below runs over the empty list, so the result is false.
                remoteMediations.setAccessible(true);
                this.remoteMediations = (Mediations) remoteMediations.get(garmeDexMediationObject);
                all = getAllRemoteMediations();

            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        }

        for (Config config : all) {
            if (config.getName() == name) {
                return true;
            }
        }

        return false;
    }

    /**
     * Joins the banner, interstitial, video and rewarded video configs in that order; a network
     * listed in several formats appears several times, which does not affect a name search.
     */
    private List<Config> getAllRemoteMediations() {
        List<Config> all = new ArrayList<>();
        all.addAll(remoteMediations.getMediationBanners());
        all.addAll(remoteMediations.getMediationInterstitials());
        all.addAll(remoteMediations.getMediationVideos());
        all.addAll(remoteMediations.getMediationRewardedVideos());
        return all;
    }

    /**
     * Builds one row from the network's class version and dependencies, the remote configuration
     * and the three adapters; premium is always false here.
     */
    private ItemTest createItemTest(int name) {
        return new ItemTestBuilder()
                .setName(name)
                .setHumanReadableName(MediationNames.convertMediationIntToStringName(name))
                .setVersion(ReflectionTest.getVersionFromClass(MediationNames.convertMediationIntToClassMain(name), ((Activity) getView()).getApplicationContext()))
                .setAvailable(ReflectionTest.getHasDependenciesFromClass(MediationNames.convertMediationIntToClassMain(name)))
                .setHasDashboardInfo(checkIfHasDashboardInfo(name))
                .setPremium(false)

                .setHasBanner(isContains(bannerMediationAdapter, name))
                .setHasInterstitial(isContains(interstitialMediationAdapter, name))
                .setHasRewarded(isContains(rewardedMediationAdapter, name))

                .setLoadedBanner(isLoaded(bannerMediationAdapter, name))
                .setLoadedInterstitial(isLoaded(interstitialMediationAdapter, name))
                .setLoadedRewarded(isLoaded(rewardedMediationAdapter, name))

                .createItemTest();
    }

    private void createList() {
        list.clear();
        for (int name : MediationNames.getMediationNames()) {
            // The listed codes are left out of the test list.
            if (name != 1001
                && name != 1011
                && name != 1012
                && name != 1013
                && name != 1018
                && name != 1021
                && name != 1022
            ) {
                list.add(createItemTest(name));
            }
        }

        // Sorting uses ItemTest's natural ordering and happens before updateList, so view
        // positions match list positions.
        Collections.sort(list);

        getView().updateList(list);
    }

    /**
     * True when any provider in the adapter has this name code, whatever its status.
     */
    private <MEDIATION extends Provider> boolean isContains(MediationAdapter<MEDIATION> adapter, int name) {
        for (MEDIATION mediation : adapter.getItems()) {
            if (mediation.getName() == name) {
                return true;
            }
        }

        return false;
    }

    /**
     * Skips matching providers that are not Ready and returns isLoaded of the first Ready match;
     * for example, a match in another state followed by a Ready, loaded match gives true.
     */
    private <MEDIATION extends Provider> boolean isLoaded(MediationAdapter<MEDIATION> adapter, int name) {
        for (MEDIATION mediation : adapter.getItems()) {
            if (mediation.getName() == name) {
                if (mediation.getProviderStatus() == LMLProviderStatus.Ready) {
                    return mediation.isLoaded();
                }
            }
        }

        return false;
    }

    /**
     * With a null activity nothing is shown; otherwise every provider with this name is tried, so
     * several matches each get a show call.
     */
    private <MEDIATION extends Provider> void show(Activity activity, List<MEDIATION> adapter, int name) {
        if (activity != null) {
            for (MEDIATION mediation : adapter) {
                // Banner providers are shown in the view's banner container whatever their status.
                if (mediation.getName() == name && mediation instanceof BannerProvider) {
                    ((BannerProvider) mediation).show(getView().getBannerView(), "TEST");
                }

                // Any Ready match, a banner included, also gets the generic show with the
                // activity.
                if (mediation.getName() == name && mediation.getProviderStatus() == LMLProviderStatus.Ready) {
                    mediation.show(activity, "TEST");
                }
            }
        }
    }

    /**
     * Loads every provider in the list, or only logs and refreshes the rows for providers that are
     * already Ready; a null list does nothing.
     */
    private <MEDIATION extends Provider> void fetchAllProviders(final Activity activity, List<MEDIATION> mediations) {
        if (mediations != null) {
            getView().setFetchEnabled(false);

            for (final MEDIATION mediation : mediations) {
                // runOnUiThread runs the action at once on the UI thread and otherwise posts it,
                // so the fetch button may be enabled again before the posted loads start.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mediation.getProviderStatus() == LMLProviderStatus.Ready) {
                            String message = "Load: " + mediation.getType() + " " + MediationNames.convertMediationIntToStringName(mediation.getName()) + " true";
                            lastLog = message;
                            Logger.INSTANCE.d(message);
                            updateLoaded();
                        } else {
                            mediation.load(activity);
                        }
                    }
                });
            }

            getView().setFetchEnabled(true);
        }
    }

    /**
     * Finds the first provider whose name matches the row at position and fetches only that one;
     * out-of-range positions at or beyond the list size are ignored.
     */
    private <MEDIATION extends Provider> void fetchSelectedMediation(Activity activity, List<MEDIATION> mediations, int position) {
        if (position < list.size()) {
            for (MEDIATION mediation : mediations) {
                if (mediation.getName() == list.get(position).getName()) {
                    internalFetchingSelectedMediation(activity, mediation);
                    break;
                }
            }
        }
    }

    /**
     * Fetches a single provider: a Ready one is only logged and refreshed, while banners are never
     * loaded on this path.
     */
    private <MEDIATION extends Provider> void internalFetchingSelectedMediation(final Activity activity, final MEDIATION mediation) {
        if (activity != null && mediation != null) {
            getView().setFetchEnabled(false);


            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mediation.getProviderStatus() == LMLProviderStatus.Ready) {
                        String message = "Load: " + mediation.getType() + " " + MediationNames.convertMediationIntToStringName(mediation.getName()) + " true";
                        lastLog = message;
                        Logger.INSTANCE.d(message);
                        updateLoaded();
                    } else if (mediation.getType() != MediationType.BANNER) {
                        mediation.load(activity);
                    }
                }
            });

            getView().setFetchEnabled(true);
        }
    }

    /**
     * Attaches the listeners and saves the current logging flag before forcing logging on, so that
     * unbind can restore it.
     */
    public void bind(Contract view) {
        super.bind(view);
        GarmeDexMediationObject.INSTANCE.addListener(garmeDexMediationListener);

        logging = Logger.INSTANCE.isLogging();
        GarmeDexMediationObject.INSTANCE.setLogging(true);
        Logger.INSTANCE.setListener(debugLogListener);
    }

    /**
     * Undoes bind in reverse: it detaches the listener, restores the saved logging flag and drops
     * the console logger.
     */
    public void unbind() {
        super.unbind();
        GarmeDexMediationObject.INSTANCE.removeListener(garmeDexMediationListener);
        GarmeDexMediationObject.INSTANCE.setLogging(logging);
        Logger.INSTANCE.clearListener();
    }

    public void setUp(String appId, boolean autoStart, boolean autoFetch,
                      Mediations remoteMediations,
                      BannerMediationAdapter bannerMediationAdapter,
                      InterstitialMediationAdapter interstitialMediationAdapter,
                      RewardedMediationAdapter rewardedMediationAdapter) {
        this.appId = appId;
        this.autoStart = autoStart;
        this.autoFetch = autoFetch;
        this.remoteMediations = remoteMediations;
        this.bannerMediationAdapter = bannerMediationAdapter;
        this.interstitialMediationAdapter = interstitialMediationAdapter;
        this.rewardedMediationAdapter = rewardedMediationAdapter;
    }

    /**
     * Sets the title, builds the rows, then either shows the fetch controls (fetching at once when
     * auto fetch is on) or starts init when auto start is on; otherwise it asks the user to init.
     */
    public void onViewReady(Activity activity) {
        getView().setTitle(String.format("GarmeDexMediation version %1$s", GarmeDexMediationObject.INSTANCE.getVersion()));

        createList();

        if (GarmeDexMediationObject.INSTANCE.isInitialized()) {
            getView().setInitVisibility(View.GONE);
            getView().setFetchVisibility(View.VISIBLE);

            updateLoaded();

            if (autoFetch) {
                initFetching(activity);
            }
        } else {
            if (autoStart) {
                if (!GarmeDexMediationObject.INSTANCE.isInitialized()) {
                    initMediation(activity);
                }
            } else {
                getView().logToConsole("GarmeDexMediation hasn't been initialized yet", true);
                getView().setInitVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts fetching only when auto fetch was enabled in setUp.
     */
    public void initAutoFetching(Activity activity) {
        if (autoFetch) {
            initFetching(activity);
        }
    }

    /**
     * Fetches all banner, then interstitial, then rewarded providers; the adapters must have been
     * set through setUp.
     */
    public void initFetching(Activity activity) {
        fetchAllProviders(activity, bannerMediationAdapter.getItems());
        fetchAllProviders(activity, interstitialMediationAdapter.getItems());
        fetchAllProviders(activity, rewardedMediationAdapter.getItems());
    }

    /**
     * Inits with the three formats, as GarmeDexMediation.init does: without formats no waterfall
     * is set up, and the screen has nothing to fetch or show.
     */
    public void initMediation(Activity activity) {
        GarmeDexMediation.init(activity, this.appId);
    }

    /**
     * Position must be a valid list index; codes other than the three cases do nothing.
     */
    public void onMediationClick(Activity activity, int position, int code) {
        ItemTest itemTest = list.get(position);

        switch (code) {
            case 1001://Banner
                show(activity, bannerMediationAdapter.getItems(), itemTest.getName());
                break;
            case 1002://Interstitial
                show(activity, interstitialMediationAdapter.getItems(), itemTest.getName());
                break;
            case 1004://Rewarded
                show(activity, rewardedMediationAdapter.getItems(), itemTest.getName());
                break;
        }
    }

    /**
     * Logs the network name, then fetches the matching provider in each of the three formats.
     */
    public void onMediationFetchClick(Activity activity, int position) {
        if (position < list.size()) {
            Logger.INSTANCE.d("Fetching " + MediationNames.convertMediationIntToStringName(list.get(position).getName()));
            fetchSelectedMediation(activity, bannerMediationAdapter.getItems(), position);
            fetchSelectedMediation(activity, interstitialMediationAdapter.getItems(), position);
            fetchSelectedMediation(activity, rewardedMediationAdapter.getItems(), position);
        }
    }

    /**
     * Updates the existing rows in place: each is marked initialised and its dashboard, format and
     * loaded flags are worked out again, while version and availability stay as createList set
     * them.
     */
    public void updateLoaded() {
        for (ItemTest item : list) {
            int name = item.getName();

            item.setInit(true);
            item.setHasDashboardInfo(checkIfHasDashboardInfo(name));

            item.setHasBanner(isContains(bannerMediationAdapter, name));
            item.setHasInterstitial(isContains(interstitialMediationAdapter, name));
            item.setHasRewarded(isContains(rewardedMediationAdapter, name));

            item.setLoadedBanner(isLoaded(bannerMediationAdapter, name));
            item.setLoadedInterstitial(isLoaded(interstitialMediationAdapter, name));
            item.setLoadedRewarded(isLoaded(rewardedMediationAdapter, name));
        }

        getView().updateList(list);
    }
}
