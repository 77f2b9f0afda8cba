package io.tormera.sdk;

import android.app.Activity;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;

public interface AdViewRenderer {

    /**
     * Composable methods take the current Composer and an int flag word as their last two
     * parameters; callers pass on their own.
     */
    @Composable
    void RenderButtons(DisplayCutoutHelper helper, M1.l_2 composableContent, M1.l_2 composableContent2, Composer composer, int i);

    @Composable
    void RenderContent(M1.l_2 composableContent, Composer composer, int i);

    @Composable
    void RenderOverlay(Modifier modifier, State<? extends InAppPurchaseDialogState> state, M1.l_2 composableContent, Composer composer, int i);

    /**
     * Returns the renderer's current state each time it is called.
     */
    InAppPurchaseDialogState getAdState();

    void setMuted(boolean z);

    void setOptions(Reward reward);

    Object showAd(Activity activity, AdAction adAction, boolean z, M1.q_2 composableSlot, D1.e_2 continuation);

    Object waitForLoad(D1.e_2 continuation);
}
