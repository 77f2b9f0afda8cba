package io.tormera.sdk;

import android.app.Activity;

public interface AdDisplayer {
    /**
     * The content is passed to the displayer together with the action and listener it will use.
     */
    void show(Activity activity, AdAction adAction, AdListener adListener, M1.l_2 composableContent);

    BannerController getPresenter();
}
