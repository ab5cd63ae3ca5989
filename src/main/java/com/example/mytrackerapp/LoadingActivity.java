/*
 * Shows a timed splash screen, then opens MainActivity once, either when the countdown ends or
 * when a start interstitial closes. onCreate starts an in-app billing connection, and its
 * connectionStatus callback creates the ad manager unless the no-ads purchase is stored.
 * onInterstitialLoaded then flags the start ad as ready, and the timer's ticks show it while
 * enough time remains. Pausing pauses the countdown, and onResume runs a replacement timer from
 * the remaining time. On first launch it also seeds the database with default activities, and each
 * launch clears the pending new-subject preferences.
 */
package com.example.mytrackerapp;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.mytrackerapp.activity.MainActivity;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.database.DatabaseController;
import com.example.mytrackerapp.database.EntityActivity;
import com.example.mytrackerapp.helpers.CountDownTimer;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.example.mytrackerapp.inapp.InAppManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class LoadingActivity extends AppCompatActivity implements WebelinxAdManager.AdManagerListener
        ,DatabaseController.DatabaseActivityListener, InAppManager.InAppConnectionListener
{
    /**
     * loadingTime is the full countdown length; remainingTime tracks the time left so a second
     * timer can continue from it after a pause.
     */
    long loadingTime,remainingTime;
    /**
     * Set by onInterstitialLoaded when the start ad arrives; each timer tick checks it to decide
     * whether to show that ad.
     */
    boolean startAdLoaded;
    /**
     * Stays true until a timer finishes without an ad being shown; onResume starts the second
     * timer only while it is true.
     */
    boolean showAppStart=true;
    CountDownTimer mCountDownTimer;
    CountDownTimer mCountDownTimerSecond=null;
    /**
     * Set by onPause and cleared by showStartAd, so onResume restarts counting only after a pause
     * and not after the ad has taken over.
     */
    boolean resumeCounter = false;
    ImageView imgLoading,logoImg;
    /**
     * Set by startNewActivity, so an ad close and a timer finish start MainActivity only once.
     */
    boolean startedActivity=false;
    /**
     * Tick interval in milliseconds for the second timer.
     */
    long tick;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_loading);
        }
        catch (Exception | OutOfMemoryError e)
        {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initLayouts();
        startAdLoaded=false;
        // Billing is connected first because connectionStatus decides whether to create the ad
        // manager; until then WebelinxAdManager.getInstance() may be null, which every ad call
        // below checks.
        new InAppManager(this,this);
        if (InAppManager.getInstance()!=null)
        {
            InAppManager.getInstance().setInAppConnectionListener(this);
        }


        // The hasAds resource selects one of two wait lengths; both are used as milliseconds,
        // since they go straight into CountDownTimer.
        if (getResources().getString(R.string.hasAds).equalsIgnoreCase("yes"))
        {
            loadingTime = getResources().getInteger(R.integer.loadingTimeHasAds);
            remainingTime = loadingTime;

        }else {
            loadingTime = getResources().getInteger(R.integer.loadingTimeNoAds);
            remainingTime = loadingTime;

        }

        // Gives about 100 ticks per countdown; for example, a 6000 ms wait ticks every 60 ms, and
        // a wait under 100 ms gives an interval of 0.
        long interval = loadingTime / 100;

        mCountDownTimer = new CountDownTimer(loadingTime, interval) {
            public void onTick(long millisUntilFinished) {

                // Keeps remainingTime at no less than 2000 ms once it drops below, so a restart
                // after a pause still lasts at least two seconds.
                if (millisUntilFinished < 2000)
                {
                    remainingTime = 2000;
                }else
                    {
                        remainingTime = millisUntilFinished;
                    }
                // This is the same as millisUntilFinished >= 3000, so the ad is shown only while
                // at least three seconds remain. With loadingTime 8000, a tick at 5000 left gives
                // 3000 <= 5000 and shows it, while a tick at 2500 left gives 5500 <= 5000 and does
                // not.
                if (loadingTime - millisUntilFinished <= loadingTime - 3000 && startAdLoaded)
                {
                    showStartAd();
                }
            }

            public void onFinish() {

                // Check if Ad is loaded; if yes; then show & destroy timer; if not then start new activity
                if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showStartAd())
                {

                    // Reached only when no ad could be shown; if showStartAd returned true, the ad
                    // is on screen and onInterstitialClose starts MainActivity instead.
                    showAppStart=false;
                    mCountDownTimer=null;
                    startNewActivity();
                }
            }
        }.start();


        imgLoading=findViewById(R.id.loadingImage);
        try {
            // Tries the frame animation first; if that throws or runs out of memory, a single
            // static frame is loaded with Glide, and an out-of-memory error there is only logged.
            imgLoading.setBackgroundResource(R.drawable.loading);
            AnimationDrawable frameAnimation = (AnimationDrawable)
                    imgLoading.getBackground();
            frameAnimation.start();
        }
        catch (Exception | OutOfMemoryError f)
        {
            if (imgLoading!=null)
            {
                try {
                    GlideApp.with(this)
                            .load(R.drawable.loading_1).
                            into(imgLoading);
                } catch (OutOfMemoryError outOfMemoryError) {
                    Log.v("TAG", "OOM happened");
                }
            }

        }

        // The flag defaults to true, so the default activities are written only on the first
        // launch; the flag is cleared before seeding, so a save that does not complete is not
        // retried.
        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean(getString(R.string.activityEmpty),true))
        {
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(getString(R.string.activityEmpty),false).apply();
            fillActivityDefaultData();
        }

        // Clears any new-subject data left over from an earlier session.
        getSharedPreferences(getPackageName()+getString(R.string.new_subject_shared_pref_name), MODE_PRIVATE).edit().clear().apply();
    }

    private void startSecondTimer()
    {
        // Continues from remainingTime, which the first timer kept at 2000 ms or more; this
        // timer's own floor is 1000 ms for any later pause.
        tick = 250;
        try {
            mCountDownTimerSecond = new CountDownTimer(remainingTime , tick) {
                public void onTick(long millisUntilFinished) {

                    if (millisUntilFinished < 1000)
                    {
                        remainingTime = 1000;
                    }
                    else
                    {
                        remainingTime = millisUntilFinished;
                    }
                    // The same rule as the first timer: it reduces to millisUntilFinished >= 3000,
                    // so on this shorter countdown the ad shows whenever at least 3000 ms of it
                    // remain.
                    if (loadingTime - millisUntilFinished <= loadingTime - 3000 && startAdLoaded)
                    {
                        showStartAd();
                    }
                }

                public void onFinish() {
                    // Check if Ad is loaded; if yes; then show & destroy timer; if not then start new activity
                    if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showStartAd())
                    {

                        showAppStart=false;
                        mCountDownTimerSecond=null;
                        startNewActivity();
                    }
                }
            }.start();

        } catch (ArithmeticException e) {
            // If building or starting the timer from remainingTime throws ArithmeticException, a
            // fixed 1500 ms timer makes the same choice between the ad and MainActivity.
            new CountDownTimer(1500, 750) {

                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Check if Ad is loaded; if yes; then show & destroy timer; if not then start new activity
                    if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showStartAd())
                    {

                        showAppStart=false;
                        mCountDownTimerSecond=null;
                        startNewActivity();
                    }
                }
            }.start();
        }
    }

    private void initLayouts() {
        logoImg = findViewById(R.id.logoImg);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(logoImg, "alpha", 0f, 1f);
        fadeIn.setDuration(getResources().getInteger(R.integer.fade_anim_time));
        fadeIn.start();
    }

    /**
     * Called from both the timer finish path and onInterstitialClose; finish() takes the splash
     * off the back stack, so Back from MainActivity does not return here.
     */
    public void startNewActivity()
    {
        if (!startedActivity)
        {
            startedActivity = true;
            Intent mainIntent = new Intent(LoadingActivity.this, MainActivity.class);
            LoadingActivity.this.startActivity(mainIntent);
            finish();
        }
    }

    @Override
    public void onInterstitialLoaded(String adName) {
        // Only the start ad counts; other interstitials loading do not affect the splash.
        if (adName.equalsIgnoreCase(getString(R.string.StartAd)))
        {
            startAdLoaded = true;
        }
    }

    /**
     * Both timers are cancelled before the ad shows, so no later tick or onFinish can open
     * MainActivity behind the ad; that is left to onInterstitialClose.
     */
    private void showStartAd() {

        if (WebelinxAdManager.getInstance() != null)
        {
            if (mCountDownTimer!=null)
            {
                mCountDownTimer.cancel();
                mCountDownTimer=null;
            }
            if (mCountDownTimerSecond!=null)
            {
                mCountDownTimerSecond.cancel();
                mCountDownTimerSecond=null;
            }
            resumeCounter = false;
            WebelinxAdManager.getInstance().showStartAd();

        }
    }

    @Override
    public void onInterstitialClose(String adName) {
        startNewActivity();
    }


    @Override
    public void onInterstitialShow(String adName) {

    }

    /**
     * The empty body means Back is ignored while loading.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        // After a pause, the first timer is replaced by a new second timer starting from
        // remainingTime instead of being resumed.
        if (showAppStart && resumeCounter)
        {
            Log.e("TAG","Second Counter Started");
            if (mCountDownTimer!=null)
            {
                mCountDownTimer.cancel();
                mCountDownTimer=null;
            }
            startSecondTimer();
        }
        else
        {
            if (mCountDownTimer!=null && resumeCounter)
            {
                mCountDownTimer.resume();
            }
        }



    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses whichever timer is running and marks that onResume must restart counting.
        WebelinxAdManager.inApp = false;
        if (mCountDownTimer != null) {
            mCountDownTimer.pause();
        }
        if (mCountDownTimerSecond != null) {
            mCountDownTimerSecond.pause();
        }
        resumeCounter=true;
    }


    @Override
    public void onRewardedVideoEnds(String adName, boolean isReward) {

    }

    private void fillActivityDefaultData()
    {
        DatabaseController databaseController = new DatabaseController();
        databaseController.setDatabaseActivityListener(this);
        int[]activityColor = getResources().getIntArray(R.array.activities_color_default);
        int[]activityTextColor = getResources().getIntArray(R.array.activities_text_color_default);
        String[]activityName = getResources().getStringArray(R.array.activities_names_default);

        List<EntityActivity> entityActivityList = new ArrayList<>();

        // Loops over the color array and reads names and text colors at the same index, so those
        // two arrays need at least as many entries; the save result callbacks below are empty.
        for (int i=0;i<activityColor.length; i++)
        {
            EntityActivity entityActivity = new EntityActivity();
            entityActivity.setName(activityName[i]);
            entityActivity.setBgColor(activityColor[i]);
            entityActivity.setTextColor(activityTextColor[i]);
            entityActivityList.add(entityActivity);
        }
        databaseController.saveActivities(entityActivityList);
    }


    @Override
    public void readActivitiesDone(List<EntityActivity> activityList) {

    }

    @Override
    public void readActivityDone(EntityActivity entityActivity) {

    }

    @Override
    public void saveActivityDone(boolean saved) {

    }

    @Override
    public void connectionStatus(boolean connected) {
        // if not purchase no_ads yet, then create ad manager object

        if (!getSharedPreferences(getPackageName() + getString(R.string.inapp_shared_pref_name), Context.MODE_PRIVATE).getBoolean(getResources().getString(R.string.no_ads_id), false)) {

            new WebelinxAdManager(this,true);
            if (WebelinxAdManager.getInstance() != null) {
                WebelinxAdManager.getInstance().setAdManagerListener(this);
            }

        }
        if (!connected)
        {
            Toast.makeText(this, getResources().getString(R.string.inapp_connection_failed), Toast.LENGTH_LONG).show();
        }

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with the stored language, defaulting to en, before any resources are
        // read, so strings load in that language.
        SharedPreferences prefs = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String savedLocale = prefs.getString("Language", "en");
        Context context = LocaleHelper.wrap(newBase, savedLocale);
        super.attachBaseContext(context);
    }

    @Override
    public void onBannerLoaded() { }

    @Override
    public void onBannerFailedToLoad() { }

    @Override
    public void onBannerClicked() { }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) { }

    @Override
    public void onNativeClicked() { }
}
