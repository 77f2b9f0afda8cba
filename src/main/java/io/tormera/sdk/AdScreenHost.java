package io.tormera.sdk;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;

import java.util.List;

/**
 * Each screen is keyed by an AdScreenType together with a BaseAd. The load and dismiss callbacks
 * receive the affected items as lists.
 */
public interface AdScreenHost extends AppSheetRepository {
    @Composable
    M1.p_2 screenContent(AdScreenType screenType, BaseAd ad, DisplayCutoutHelper displayCutoutHelper, M1.l_2 primaryContent, M1.l_2 secondaryContent, Composer composer, int changed);

    /**
     * Answers for the same screenType and ad pair that screenContent is later given.
     */
    boolean isScreenSupported(AdScreenType screenType, BaseAd ad);

    void onAdvertisingsLoaded(List<Advertising> advertisings);

    void onAdvertisingsDismissed(List<Advertising> advertisings);

    void onRewardsLoaded(List<Reward> rewards);

    void onRewardsDismissed(List<Reward> rewards);
}
