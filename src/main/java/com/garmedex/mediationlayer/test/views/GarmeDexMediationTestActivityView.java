/*
 * A test screen lets a user initialise the mediation layer, start fetches for all mediations or
 * for one, and watch a log console and a test banner. The static start method stores its arguments
 * in static fields and launches the activity. onCreate hands those fields to the presenter, which
 * then drives the screen through the Contract callbacks. Callbacks that can arrive on other
 * threads post their view changes to UIHandler on the main looper. A static counter pairs disable
 * and enable requests, so the fetch controls come back only when every outstanding disable has
 * been matched by an enable.
 */
package com.garmedex.mediationlayer.test.views;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Time;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garmedex.mediationlayer.GarmeDexMediationBannerView;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.R;
import com.garmedex.mediationlayer.mediationadapters.BannerMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.InterstitialMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.RewardedMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.base.MediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.models.Mediations;
import com.garmedex.mediationlayer.network.Request;
import com.garmedex.mediationlayer.test.adapters.ItemTestAdapter;
import com.garmedex.mediationlayer.test.base.BaseActivity;
import com.garmedex.mediationlayer.test.models.ItemTest;
import com.garmedex.mediationlayer.test.presenters.GarmeDexMediationTestActivityPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final public class GarmeDexMediationTestActivityView extends BaseActivity<GarmeDexMediationTestActivityPresenter, GarmeDexMediationTestActivityPresenter.Contract> implements GarmeDexMediationTestActivityPresenter.Contract {

    public static final boolean DEFAULT_TEST_AUTO_START = true;
    public static final boolean DEFAULT_TEST_AUTO_FETCH = false;

    /**
     * Cap on console characters, 2^30 - 1 = 1,073,741,823; once the text is longer, logToConsole
     * cuts it back to this length before adding the next message.
     */
    private static final int MAX_TEXTVIEW_LENGTH = 1024 * 1024 * 1024 - 1;

    /**
     * Static, so every instance of this activity shares it; setFetchEnabled increments it on each
     * disable and decrements it on each enable, and only the 0-to-1 and 1-to-0 steps change the
     * views.
     */
    private static final AtomicInteger buttonEnabledCounter = new AtomicInteger();
    private final Handler UIHandler = new Handler(Looper.getMainLooper());

    private TextView textTitle;
    private Button buttonInit;
    private Button buttonFetch;
    private ProgressBar progressBarFetch;
    private ScrollView scrollConsole;
    private TextView textConsole;

    public GarmeDexMediationBannerView bannerView;

    private ItemTestAdapter adapter;

    /**
     * Written by start and read in onCreate, because the launch Intent carries no extras; if the
     * activity is created without start having run, the presenter receives the static defaults of
     * null and false.
     */
    private static String appId;
    private static boolean autoStart;
    private static boolean autoFetch;
    private static Mediations remoteMediations;
    private static BannerMediationAdapter bannerMediationAdapter;
    private static InterstitialMediationAdapter interstitialMediationAdapter;
    private static RewardedMediationAdapter rewardedMediationAdapter;

    /*
     *
     *    INITIALIZE
     *
     */
    /* Console */

    private String getConsoleTime()
    {
        Time now = new Time();
        now.setToNow();
        // %k is the hour 0-23 padded with a space, so 9:05:07 in the morning formats as "
        // 9:05:07".
        return now.format("%k:%M:%S");
    }

    /* Rotation */

    private int getOrientation() {
        // Requests the sensor variant of the current orientation, so the device can flip 180
        // degrees but turning it sideways keeps the layout the activity started in.
        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    /* Views */

    private void initializeViews() {
        textTitle = (TextView) findViewById(R.id.text_title);
        buttonInit = (Button) findViewById(R.id.button_init);
        buttonFetch = (Button) findViewById(R.id.button_fetch);
        progressBarFetch = (ProgressBar) findViewById(R.id.progressbar_fetch);
        Button buttonUp = (Button) findViewById(R.id.button_up);
        Button buttonClear = (Button) findViewById(R.id.button_clear);
        scrollConsole = (ScrollView) findViewById(R.id.scroll_console);
        textConsole = (TextView) findViewById(R.id.text_console);
        ListView listView = (ListView) findViewById(R.id.listView);
        bannerView = (GarmeDexMediationBannerView) findViewById(R.id.bannertest);

        textTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v)
            {
                // Enables the fetch button directly, without changing buttonEnabledCounter, the
                // list items or the progress bar.
                buttonFetch.setEnabled(true);
                return true;
            }
        });
        buttonInit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                getPresenter().initMediation(GarmeDexMediationTestActivityView.this);
            }
        });
        buttonFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Click handlers already run on the main thread, so posting only defers
                // initFetching to a later main-looper message, after this click has been handled.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getPresenter().initFetching(GarmeDexMediationTestActivityView.this);
                    }
                });
            }
        });
        buttonUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                scrollConsole.scrollTo(0, 0);
            }
        });
        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                textConsole.setText("");
            }
        });

        textConsole.setMovementMethod(new ScrollingMovementMethod());

        // The list starts empty and is filled later by updateList; onItemClickListener is an
        // instance field initialised during construction, so it is already set when onCreate calls
        // initializeViews.
        adapter = new ItemTestAdapter(GarmeDexMediationTestActivityView.this, new ArrayList<ItemTest>(), onItemClickListener);
        listView.setAdapter(adapter);
    }

    /* Static start */

    public static void start(Activity activity, String appId, boolean autoStart, boolean autoFetch, Mediations remoteMediations, BannerMediationAdapter bannerMediationAdapter, InterstitialMediationAdapter interstitialMediationAdapter, RewardedMediationAdapter rewardedMediationAdapter)
    {
        // The values go into static fields because the Intent below carries no extras; onCreate of
        // the new activity reads them back.
        GarmeDexMediationTestActivityView.appId = appId;
        GarmeDexMediationTestActivityView.autoStart = autoStart;
        GarmeDexMediationTestActivityView.autoFetch = autoFetch;
        GarmeDexMediationTestActivityView.remoteMediations = remoteMediations;
        GarmeDexMediationTestActivityView.bannerMediationAdapter = bannerMediationAdapter;
        GarmeDexMediationTestActivityView.interstitialMediationAdapter = interstitialMediationAdapter;
        GarmeDexMediationTestActivityView.rewardedMediationAdapter = rewardedMediationAdapter;
        activity.startActivity(new Intent(activity, GarmeDexMediationTestActivityView.class));
    }

    @Override
    public GarmeDexMediationBannerView getBannerView() {
        return bannerView;
    }

    /*
     *
     *    BASE ACTIVITY
     *
     */

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_test;
    }

    @Override
    public void logToConsole(final String message, final boolean logUpTime) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Avoid overflow of TextView.
                if (textConsole.getText().length() > MAX_TEXTVIEW_LENGTH)
                    textConsole.setText(textConsole.getText().subSequence(0, MAX_TEXTVIEW_LENGTH));
                // Each message is placed above the existing text with a blank line after it, so
                // the newest entry is at the top and the trim above removes the oldest text at the
                // end; with logUpTime a line reads like " 9:05:07: message".
                textConsole.setText(String.format("%s%s\n\n%s", (logUpTime ? getConsoleTime() + ": " : ""), message, textConsole.getText()));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Orientation and views are set before the presenter is configured, because presenter
        // callbacks write to these views and setTitle does so without posting.
        setRequestedOrientation(getOrientation());
        initializeViews();
        getPresenter().setUp(appId, autoStart, autoFetch, remoteMediations, bannerMediationAdapter, interstitialMediationAdapter, rewardedMediationAdapter);
        getPresenter().onViewReady(this);
        // The flag stays set while this screen exists and is cleared again in onDestroy.
        MediationAdapter.testing = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediationAdapter.testing = false;
    }

    @Override
    public void onInitialized(final boolean success) {
        // Posts to the main looper so that initAutoFetching runs on the UI thread whichever thread
        // delivered the initialisation result.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                getPresenter().initAutoFetching(GarmeDexMediationTestActivityView.this);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The shared mediation object follows this activity's lifecycle; onResume resumes it and
        // then asks the presenter to refresh which items are loaded.
        GarmeDexMediationObject.INSTANCE.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GarmeDexMediationObject.INSTANCE.resume();
        getPresenter().updateLoaded();
    }

    @Override
    public void setFetchEnabled(final boolean enable)
    {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {

                // Order of the tests matters: incrementAndGet runs only for a disable and
                // decrementAndGet only for an enable. Example: two disables take the counter to 1
                // and then 2, with the views changed at 1; the first enable gives 1 and changes
                // nothing; the second gives 0 and restores the button, the item fetch state and
                // the hidden spinner.
                if(!enable && buttonEnabledCounter.incrementAndGet() == 1){
                    buttonFetch.setEnabled(false);
                    adapter.setItemFetcheable(false);
                    progressBarFetch.setVisibility(View.VISIBLE);
                }
                else if(enable && buttonEnabledCounter.decrementAndGet() == 0)
                {
                    buttonFetch.setEnabled(true);
                    adapter.setItemFetcheable(true);
                    progressBarFetch.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void setFetchVisibility(final int visibility)
    {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                buttonFetch.setVisibility(visibility);
            }
        });
    }

    @Override
    public void setInitVisibility(final int visibility)
    {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                buttonInit.setVisibility(visibility);
            }
        });
    }

    /*
     *
     *    SETTERS
     *
     */

    @Override
    public void setTitle(final String title) {
        // Unlike the other setters this runs on the caller's thread; the request base URL is
        // appended to the title unless it contains the expected server address.
        String baseUrl = Request.getUrlBase();
        if (baseUrl.contains("https://prod.adserver.example/api")) {
            textTitle.setText(title);
        } else {
            textTitle.setText(title + Request.getUrlBase());
        }

    }

    @Override
    public void updateList(final List<ItemTest> items) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Replaces the list contents on the main thread.
                adapter.update(items);
            }
        });
    }

    /*
     *
     *    ADAPTER INTERFACE
     *
     */

    private final ItemTestAdapter.OnItemClickListener onItemClickListener = new ItemTestAdapter.OnItemClickListener() {
        @Override
        public void onFetchClick(int itemPosition)
        {
            // Starts a fetch for the mediation at itemPosition, then asks the presenter to refresh
            // the loaded markers straight away.
            getPresenter().onMediationFetchClick(GarmeDexMediationTestActivityView.this, itemPosition);
            getPresenter().updateLoaded();
        }

        @Override
        public void onNetworkClick(int itemPosition, int networkPosition)
        {
            // Passes both the row and the network position within it to the presenter.
            getPresenter().onMediationClick(GarmeDexMediationTestActivityView.this, itemPosition, networkPosition);
        }
    };

}
