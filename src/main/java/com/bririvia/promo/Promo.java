/*
 * Full-screen landscape activity that plays one promotional video, picked by a weighted random
 * draw from two remote JSON configs, and then shows an end card with banner, icon, names, a close
 * button and a download link. Init fills Videos and Persent through JsonTask, and Load then runs
 * Randomize to copy the chosen entry's links and texts into the static URL fields. Call starts the
 * activity; onCreate builds the views in Start, starts playback and runs a one-second timer that
 * refreshes the progress on the UI thread. Completion or skip leads to AfterVideo, and Unity
 * messages report reward success or closing.
 */
package com.bririvia.promo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.widget.TextViewCompat;

import com.applovin.adview.e_2;
import com.bririvia.race.R;
import com.unity3d.player.UnityPlayer;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Promo extends Activity {

    /**
     * Read by initializePlayer as the video address; when it is null, no video source or listeners
     * are set.
     */
    public static String Path;
    /**
     * Default video address, overwritten by the VideoLink of the entry Randomize picks.
     */
    public static String VIDEO_SAMPLE = "https://media.promo-cdn.example/games/mobile/crosspromo/race/race.mp4";

    /**
     * Address of the videos config; Init overwrites it so JsonTask can recognise its own request
     * by reference.
     */
    public static String VIDEOS = "http://tool.promo-config.example/admin/project/getconfig/11/46/settings.json";
    public static String PERCENTS ="http://tool.promo-config.example/admin/project/getconfig/11/49/settings.json";
    /**
     * These four fields and DONWLOADURL start as the same config address and are overwritten by
     * Randomize, so COMPANY and GAMENAME end up holding display text rather than addresses.
     */
    public static String BANNERURL = "http://tool.promo-config.example/admin/project/getconfig/11/49/settings.json";
    public static String ICOURL = "http://tool.promo-config.example/admin/project/getconfig/11/49/settings.json";
    public static String COMPANY = "http://tool.promo-config.example/admin/project/getconfig/11/49/settings.json";
    public static String GAMENAME="http://tool.promo-config.example/admin/project/getconfig/11/49/settings.json";
    public static String DONWLOADURL="http://tool.promo-config.example/admin/project/getconfig/11/49/settings.json";

    
	/**
	 * Remembers the activity that launched the promo.
	 */
	public static Activity prevActivity;
	
    /**
     * Static view references, rebound each time Start inflates the layout, so they point at the
     * views of the last Start call.
     */
    public static VideoView mVideoView;
    public static Button mButtonClose;
    public static Button mButtonDownload;
    public static Button mButtonSoundOn;
    public static Button mButtonSoundOff;
    public static Button mButtonSkip;
    public static ProgressBar mProgressBar;
    public static ImageView mImageViewBanner;
    public static ImageView mImageViewIcoFon;
    public static ImageView mImageViewIco;
    public static TextView mTextViewNameCompany;
    public static TextView mTextViewNameGame;
    public static TextView mTextViewProgress;

    /**
     * Captured in onPrepared and used by the mute buttons; null until the video has been prepared.
     */
    public static MediaPlayer mMediaPlayer;

    public static boolean IsReadyVideo = false;
    /**
     * Read from the percents config by Randomize.
     */
    public static int ShowRate = 0;

    /**
     * Parsed configs written by JsonTask on its background thread; Randomize needs both.
     */
    public static JSONObject Videos = null;
    public static JSONObject Persent = null;
    
    /**
     * Set true by JsonTask once the matching config has been parsed.
     */
    public static boolean LoadVideo = false;
    public static boolean LoadPercent = false;

    /**
     * When true, the skip button appears after five seconds and no reward is sent; when false,
     * there is no skip button and AfterVideo sends InvokeRewardSuccess.
     */
    private static boolean IsInterstitial = true;



    /**
     * Stores the caller and launches the activity; all screen setup happens in onCreate.
     */
    public static void Call(Activity activity) {
    	Intent intent = new Intent(activity, Promo.class);
    	prevActivity = activity;
    	activity.startActivity(intent);
	}

    /**
     * Picks the video entry before starting MyAsyncTask, so the static URL fields already hold its
     * links.
     */
    public static void Load() {
    	Randomize();
    	ask = new MyAsyncTask();
        ask.execute();
    }

    public static void SetInterFalse() {
        IsInterstitial = false;
    }

    public static void SetInterTrue() {
        IsInterstitial = true;
    }

    Thread background;
    /**
     * A single instance made with new, returned by getInstance.
     */
    private static final Promo ourInstance = new Promo();
    
    /**
     * Playback position in milliseconds, saved in onPause and restored in onResume.
     */
    private int CurentPositionVideo = 0;
    /**
     * Video length in milliseconds, set in onPrepared; until then it is zero, which gives the
     * progress bar a max of zero.
     */
    public static int DurationVideo = 0;
    /**
     * Created in onCreate after ShowInterstitial and cancelled in AfterVideo or onDestroy.
     */
    private Timer myTimer;


    private void TimerMethod()
    {
        //This method is called directly by the timer
        //and runs in the same thread as the timer.

        //We call the method that will work with the UI
        //through the runOnUiThread method.
        this.runOnUiThread(Timer_Tick);
    }

    private Runnable Timer_Tick = new Runnable() {
        public void run() {

            //This method runs in the same thread as the UI.
            ProgressBarAsyncVoid();
        }
    };


    public static Promo getInstance() {
        return ourInstance;
    }



    /**
     * Draws a weighted random entry. The percents object holds ShowRate plus one weight per video
     * under IdVideo_0, IdVideo_1 and so on, so its key count minus one is the video count. The
     * weights are summed, a number in [0, sum) is drawn, and each weight claims a consecutive
     * range. Example: weights 30 and 70 give a sum of 100; a draw of 45 misses [0,30) and falls in
     * [30,100), selecting index 1. A zero sum draws from [0,1), matches nothing and keeps index 0.
     */
    private static void Randomize() {

        JSONArray jsonArrayPercent;
        JSONObject jsonPercents;

        try {
            // A missing key throws JSONException: fields assigned before it keep their new values
            // and later ones keep their old values. A null Persent or Videos throws
            // NullPointerException, which this catch does not handle.
            jsonArrayPercent = Persent.getJSONArray("Percents");
            jsonPercents = jsonArrayPercent.getJSONObject(0);

            int countPercent = jsonPercents.length();
            ShowRate = jsonPercents.getInt("ShowRate");
            int maxValue = 0;

            // Вычисляем сумму максимальных значений
            for (int i = 1; i < countPercent; i++) {
                maxValue += jsonPercents.getInt("IdVideo_" + (i - 1));
            }

            // Генерируем случайное число от 0 до maxValue - 1
            Random random = new Random();
            int randomValue = random.nextInt(Math.max(maxValue, 1));

            int currentValue = 0;
            int selectedIndex = 0;

            for (int i = 1; i < countPercent; i++) {
                int value = jsonPercents.getInt("IdVideo_" + (i - 1));
                if (randomValue >= currentValue && randomValue < currentValue + value) {
                    selectedIndex = i - 1;
                    break;
                }
                currentValue += value;
            }

            // The selected index addresses the Videos array, so the weight order must match the
            // video order.
            JSONArray jsonArrayVideos = Videos.getJSONArray("Videos");
            JSONObject jsonVideos = jsonArrayVideos.getJSONObject(selectedIndex);

            String link = jsonVideos.getString("VideoLink");
            Log.e("1234", link);
            VIDEO_SAMPLE =link;

            link = jsonVideos.getString("DownloadLink");
            Log.e("1234", link);
            DONWLOADURL=link;


            link = jsonVideos.getString("BanerLink");
            Log.e("1234", link);
            BANNERURL=link;


            link = jsonVideos.getString("IcoLink");
            Log.e("1234", link);
            ICOURL=link;

            link = jsonVideos.getString("NameText");
            Log.e("1234", link);
            GAMENAME=link;


            link = jsonVideos.getString("BririviaText");
            Log.e("1234", link);
            COMPANY=link;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both JsonTasks go to AsyncTask's default serial executor, so the videos request completes
     * before the percents request starts. VIDEOS and PERCENTS must be assigned first so that
     * JsonTask stores the results.
     */
    public void Init(String urlVideo,String urlPercent) {
        VIDEOS  = urlVideo;
        PERCENTS=urlPercent;
        JsonTask task = new JsonTask();
        task.execute(urlVideo);

        JsonTask task2 = new JsonTask();
        task2.execute(urlPercent);
           initAsync = new InitAsync();
           initAsync.execute();
    }

    /**
     * Runs each second on the UI thread. Remaining seconds use integer division: a duration of
     * 30000 ms at position 12500 ms shows 17.
     */
    public void ProgressBarAsyncVoid() {

           mProgressBar.setMax(DurationVideo);
		   mProgressBar.setProgress(mVideoView.getCurrentPosition());
		   String remainingTime = String.valueOf((DurationVideo-mVideoView.getCurrentPosition())/1000);
					mTextViewProgress.setText(remainingTime);
    }

    /**
     * Stops the tick timer, hides the video and sound buttons and reveals the end card. In reward
     * mode it then sends the success message to Unity's _Cross object.
     */
    void AfterVideo() {

        myTimer.cancel();
        mVideoView.setVisibility(View.INVISIBLE);
        mButtonSoundOn.setVisibility(View.INVISIBLE);
        mButtonSoundOff.setVisibility(View.INVISIBLE);
        mButtonClose.setVisibility(View.VISIBLE);
        mButtonDownload.setVisibility(View.VISIBLE);
        mImageViewIcoFon.setVisibility(View.VISIBLE);
        mImageViewBanner.setVisibility(View.VISIBLE);
        mImageViewIco.setVisibility(View.VISIBLE);
        mTextViewNameCompany.setVisibility(View.VISIBLE);
        mTextViewNameGame.setVisibility(View.VISIBLE);
        IsReadyVideo = false;

        if (!IsInterstitial)
            UnityPlayer.UnitySendMessage("_Cross", "InvokeRewardSuccess", "");
    }

    /**
     * Builds the screen, then starts playback; the image loads receive the banner and icon views
     * that Start has just bound.
     */
    public void ShowInterstitial() {
        Start();

        // In interstitial mode the skip button appears five seconds after start; in reward mode it
        // stays hidden.
        if (IsInterstitial){
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mButtonSkip.setVisibility(View.VISIBLE);
                }
            }, 5 * 1000);
        }

        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.start();
        new ImageLoadTask(Promo.BANNERURL, mImageViewBanner).execute();
        new ImageLoadTask(Promo.ICOURL, mImageViewIco).execute();
    }

    /**
     * Inflates the layout and binds every static view; the end-card views start hidden and
     * AfterVideo reveals them.
     */
    public void Start() {
        setContentView(R.layout.activity_main);

        mVideoView = (VideoView) findViewById(R.id.videoView);
        mButtonClose = (Button) findViewById(R.id.buttonClose);
        mButtonDownload = (Button) findViewById(R.id.buttonDownload);
        mButtonSoundOff = (Button) findViewById(R.id.buttonOffSound);
        mButtonSoundOn = (Button) findViewById(R.id.buttonOnSound);
        mButtonSkip = (Button) findViewById(R.id.buttonSkip);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mImageViewBanner = (ImageView) findViewById(R.id.imageView);
        mImageViewIcoFon = (ImageView) findViewById(R.id.imageViewBlack);
        mImageViewIco = (ImageView) findViewById(R.id.imageViewIco);

        mTextViewNameCompany = (TextView) findViewById(R.id.textViewCompany);
        mTextViewNameGame = (TextView) findViewById(R.id.textViewName);
        mTextViewProgress = (TextView) findViewById(R.id.textViewProgress);

        mButtonClose.setVisibility(View.INVISIBLE);
        mButtonDownload.setVisibility(View.INVISIBLE);
        mButtonSkip.setVisibility(View.INVISIBLE);
        mImageViewBanner.setVisibility(View.INVISIBLE);
        mImageViewIcoFon.setVisibility(View.INVISIBLE);
        mImageViewIco.setVisibility(View.INVISIBLE);
        mTextViewNameCompany.setVisibility(View.INVISIBLE);
        mTextViewNameGame.setVisibility(View.INVISIBLE);

        TextViewCompat.setAutoSizeTextTypeWithDefaults(mTextViewNameGame,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(mTextViewProgress,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        // Sound starts on, so only mButtonSoundOn, which mutes, is visible.
        mButtonSoundOff.setVisibility(View.INVISIBLE);

        // Attached to mButtonSoundOff: restores full volume and brings back the mute button. It
        // can only be reached after the mute listener has run, and that listener needs
        // mMediaPlayer.
        View.OnClickListener onClickListenerOff = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMediaPlayer.setVolume(1, 1);
                mButtonSoundOff.setVisibility(View.INVISIBLE);
                mButtonSoundOn.setVisibility(View.VISIBLE);
            }
        };
        // Attached to mButtonSoundOn: mutes, and does nothing before onPrepared has supplied the
        // player.
        View.OnClickListener onClickListenerOn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaPlayer == null) return;
                mMediaPlayer.setVolume(0, 0);
                mButtonSoundOff.setVisibility(View.VISIBLE);
                mButtonSoundOn.setVisibility(View.INVISIBLE);
            }
        };
        // Skipping leads to the same end card as natural completion.
        View.OnClickListener onClickListenerSkip = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoView.stopPlayback();
                Promo.this.AfterVideo();
            }
        };
        // Tells Unity the promo closed, then finishes the activity.
        View.OnClickListener onClickListenerClose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnityPlayer.UnitySendMessage("_Cross", "InvokeCloseCross", "");
                finish();
            }
        };
        View.OnClickListener onClickListenerDownload = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(DONWLOADURL));
                startActivity(intent);
            }
        };
        mButtonSoundOff.setOnClickListener(onClickListenerOff);
        mButtonSoundOn.setOnClickListener(onClickListenerOn);
        mButtonSkip.setOnClickListener(onClickListenerSkip);
        mButtonClose.setOnClickListener(onClickListenerClose);
        // Download opens DONWLOADURL, as set by Randomize, through any app that handles
        // ACTION_VIEW.
        mButtonDownload.setOnClickListener(onClickListenerDownload);

        ScrrenBarsHide();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        initializePlayer();

    }
    /**
     * From API 30 on, system and caption bars are hidden through WindowInsetsController; earlier
     * versions use the immersive-sticky flag set. In both cases a swipe shows the bars briefly.
     */
    void ScrrenBarsHide() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController wic = getWindow().getInsetsController();
            wic.hide( WindowInsets.Type.systemBars() | WindowInsets.Type.captionBar());
            wic.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        } else if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Returns early when Path gives Uri.EMPTY; the names then stay unset, no prepared or
     * completion listener is attached, and AfterVideo is never reached through completion.
     */
    public void initializePlayer() {

        Uri uri = getMedia(Path);
        if (uri == Uri.EMPTY) return;
        mVideoView.setVideoURI(uri);

        mTextViewNameCompany.setText(COMPANY);
        mTextViewNameGame.setText(GAMENAME);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer = mp;
                Promo.DurationVideo=mp.getDuration();
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Promo.this.AfterVideo();
            }
        });
    }

    /**
     * Null input maps to Uri.EMPTY, which initializePlayer checks by reference.
     */
    private Uri getMedia(String mediaName) {

        if (mediaName != null) {
            if (Uri.parse(mediaName) != null)
                return Uri.parse(mediaName);
        }
        return Uri.EMPTY;
    }



    /**
     * Handles to the latest background tasks started by Init and Load.
     */
    public static InitAsync  initAsync;
    public static MyAsyncTask ask;



    /////////////////////////////////////////////ЗАПРЕТ//КНОПОК////////////////////////////////////////
    @Override
    public void onBackPressed(){
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            e_2.a(getWindow().getAttributes(), 2);
        }

        // Keeps the display on during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Views and playback are set up before the timer because the first tick is scheduled with
        // no delay and reads mProgressBar and mVideoView.
        ShowInterstitial();

        // Ticks every 1000 ms; TimerMethod hands each tick to the UI thread.
        myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimerMethod();
            }

        }, 0, 1000);
    }


    /////////////////////////////////Обработчики пераехода//////////////////////////////////////////
    @Override
    protected void onPause()
    {
        super.onPause();
        if (mVideoView!=null){
        mVideoView.pause();
        CurentPositionVideo= mVideoView.getCurrentPosition(); // Приостанавливаем воспроизведение и запоминаем текущую позицию
            Log.e("1234", "current pos " + CurentPositionVideo);
        }


    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (mVideoView!=null){
            // Playback restarts, then seeks to the position saved in onPause.
            mVideoView.start();
            mVideoView.seekTo(CurentPositionVideo);
            Log.e("1234", "Seek to " + CurentPositionVideo);
        }
        // Bars are hidden again on every resume.
        ScrrenBarsHide();
    }

    @Override
    protected void onDestroy()
    {
        // Timer.cancel may be called more than once, so cancelling here after AfterVideo has
        // already done so has no effect.
        if (myTimer != null) myTimer.cancel();
        super.onDestroy();
    }

}
