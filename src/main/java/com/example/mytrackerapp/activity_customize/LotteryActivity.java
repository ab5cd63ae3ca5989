/*
 * Runs a daily lottery screen in which the user spends up to four tickets to randomly unlock items
 * from a stored set of locked backgrounds, cards and stickers. On creation it reads the ticket
 * count and the time of the last finished round from the lock preferences. It refills four tickets
 * and a random reward budget once 24 hours have passed since the tickets ran out; otherwise it
 * starts a one-second countdown. A start click plays a frame animation, spends a ticket and
 * decides a win, and 2.5 s later stopLottery shows the prize; spending the last ticket records the
 * time and starts the countdown. A completed rewarded video moves the stored time back three
 * hours, and when the countdown ends the activity relaunches itself to reload the tickets.
 */
package com.example.mytrackerapp.activity_customize;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.example.mytrackerapp.ApplicationClass;
import com.example.mytrackerapp.R;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.customView.FontTextView;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the ad manager's listener; the listener is registered in onCreate and again in every
 * onResume.
 */
public class LotteryActivity extends AppCompatActivity implements WebelinxAdManager.AdManagerListener {

    /**
     * Reward-ad button; checkRewardedVideo shows it only while an ad is ready.
     */
    CardView rewardHolder;
    /**
     * Holds the wall-clock time of the reward-ad click; onRewardedVideoEnds turns it into the time
     * spent watching.
     */
    long timeTemp;

    /**
     * Stays null when the animated drawable could not be loaded, so every use checks for null
     * first.
     */
    AnimationDrawable frameAnimation;
    SharedPreferences sharedPrefNotif;
    FontTextView startText;
    CardView startButton;

    ImageView pin_0;
    ImageView pin_1;
    ImageView pin_2;
    ImageView pin_3;

    ImageView lotteryImage;
    ImageView bgImageView;
    ImageView cardImageView;
    ImageView stickerImageView;

    View backButton;
    FontTextView lotteryInfo;

    Timer timer;
    private TimerTask timerTask;
    private CustomizeController customizeController;

    /**
     * 24 × 3,600,000 ms; the wait measured from the moment the last ticket is spent.
     */
    private final long TIME_TILL_NEXT_LOTTERY = 86400000;
    /**
     * Subtracted both from timeLeft and from the stored lotteryTime when a reward ad completes.
     */
    private final long REWARD_TIME = 10800000; //3h

    /**
     * Milliseconds until the tickets refill; set by getCurrentNumberOfTickets or stopLottery and
     * lowered by 1000 on each countdown tick.
     */
    long timeLeft;
    /**
     * True from a start click until stopLottery; it blocks a second start and the back button.
     */
    boolean startedLottery = false;
    /**
     * In-memory copy of the stored ticket count; useTicket keeps both in step.
     */
    int numberOfTickets = 1;
    /**
     * Preference key of the won item; it is also used as a drawable name, and its prefix picks the
     * view that shows it.
     */
    String unlocked;
    /**
     * Decided in startLottery and read by stopLottery once the animation delay ends.
     */
    boolean giveReward = false;
    /**
     * Makes startLotteryAgain relaunch only once, even when several ticks or the ad callback reach
     * it.
     */
    boolean startedRecreate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflating the layout can run out of memory; the screen then closes with a toast and
        // returns before any view lookup.
        try {
            setContentView(R.layout.activity_lottery);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(LotteryActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        sharedPrefNotif = getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);

        // Must follow setContentView because it looks up the reward button.
        rewardVideoFunction();

        // Built for its side effects; the instance is then reached only through getInstance, which
        // is null-checked at every use.
        new WebelinxAdManager(this, false);
        if (WebelinxAdManager.getInstance() != null){
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            WebelinxAdManager.getInstance().initUnityAds(this);
            WebelinxAdManager.getInstance().initLoadAdMobRewardAds();
        }

        // Must exist before setCardColor and setActivityBG, which both call it.
        customizeController = new CustomizeController(this);

        startText = findViewById(R.id.startText);
        startButton = findViewById(R.id.startButton);
        setCardColor();
        setActivityBG();

        lotteryInfo = findViewById(R.id.lotteryInfoText);
        // Created before getCurrentNumberOfTickets, which may call startTimer and schedule on this
        // timer.
        timer = new Timer();

        pin_0 = findViewById(R.id.pin_0);
        pin_1 = findViewById(R.id.pin_1);
        pin_2 = findViewById(R.id.pin_2);
        pin_3 = findViewById(R.id.pin_3);

        // May refill the tickets or, while waiting, set the come-back text and start the
        // countdown; lotteryInfo and startText are already found for this.
        numberOfTickets = getCurrentNumberOfTickets();
        updateTickets();

        backButton = findViewById(R.id.backButton);

        lotteryImage = findViewById(R.id.lotteryImage);
        // The lottery drawable is an animation list; if it fails, a single frame is loaded instead
        // and frameAnimation stays null.
        try {
            lotteryImage.setBackgroundResource(R.drawable.lottery);
            frameAnimation = (AnimationDrawable) lotteryImage.getBackground();
        } catch (Exception | OutOfMemoryError e) {
            if (lotteryImage != null){
                try {
                    GlideApp.with(this).load(R.drawable.lottery_1).into(lotteryImage);
                } catch (OutOfMemoryError oOM){
                    Log.v("TAG", "OOM happened");
                }
            }
        }

        bgImageView = findViewById(R.id.bg_image);
        cardImageView = findViewById(R.id.card_image);
        stickerImageView = findViewById(R.id.sticker_image);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // With no tickets at creation the start button gets no listener and only shows the
        // countdown.
        if (numberOfTickets > 0) {
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tickets are checked again on every click because each play spends one.
                    if (!startedLottery && checkForTickets()) {
                        startedLottery = true;
                        startLottery();
                    }
                }
            });
        }

        // Runs last so it can overwrite any earlier text when nothing is left to unlock.
        checkStuff();
    }

    /**
     * Applies the stored button colour, or the resource default, to the start button; the
     * controller takes a list, so the single card is wrapped in one.
     */
    private void setCardColor() {
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.customize_shared_pref_name), Context.MODE_PRIVATE);
        ArrayList<CardView> card_views = new ArrayList<>();
        card_views.add(startButton);
        customizeController.setCardBackgroundColor(card_views, sharedPreferences.getInt(getString(R.string.button_color_key), ContextCompat.getColor(this, R.color.buttonBackground)));
    }

    /**
     * Passes the stored background choice, 0 when none is stored, to the controller.
     */
    private void setActivityBG() {
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.customize_shared_pref_name), Context.MODE_PRIVATE);
        customizeController.setActivityBackground(findViewById(R.id.app_bg), sharedPreferences.getInt(getString(R.string.app_bg_key), 0));
    }

    /**
     * When the set of locked items is empty or missing, stops the animation, shows the
     * all-unlocked text and stores four tickets; the in-memory count is not changed.
     */
    private void checkStuff() {
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.lock_shared_pref_name), Context.MODE_PRIVATE);
        // Copied into a new HashSet because a set returned by SharedPreferences must not be
        // modified.
        Set<String> locked = new HashSet<>(sharedPreferences.getStringSet(getString(R.string.forUnlock), new HashSet<>()));
        if (locked.isEmpty()) {
            if (frameAnimation != null) {
                frameAnimation.stop();
            }
            lotteryInfo.setText(R.string.unlockedEverythingText);
            startedLottery = false;
            sharedPreferences.edit().putInt(getString(R.string.numberOfTickets), 4).apply();
        }
    }

    /**
     * Spends one ticket, saves the new count and redraws the pins; startLottery calls it before
     * its first-use rules, which read the new count.
     */
    void useTicket() {
        numberOfTickets -= 1;
        SharedPreferences.Editor editor = getSharedPreferences(getPackageName() + getString(R.string.lock_shared_pref_name), Context.MODE_PRIVATE).edit();
        editor.putInt(getString(R.string.numberOfTickets), numberOfTickets);
        editor.apply();
        updateTickets();
    }

    /**
     * Fills pins from pin_0 upward to match the count, so 3 fills pin_0 to pin_2 and empties
     * pin_3; any value outside 1–4, including 0, empties all four.
     */
    private void updateTickets() {
        try {
            switch (numberOfTickets) {
                case 1:
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_3);
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_2);
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_1);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_0);
                    break;
                case 2:
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_3);
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_2);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_1);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_0);
                    break;
                case 3:
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_3);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_2);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_1);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_0);
                    break;
                case 4:
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_3);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_2);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_1);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_0);
                    break;
                default:
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_3);
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_2);
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_1);
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_0);
                    break;
            }
        } catch (Exception | OutOfMemoryError e) {
            Log.v("TAG", "OOM happened");
        }
    }

    /**
     * Hides any earlier prize, shows the animation, then settles the round and schedules
     * stopLottery.
     */
    void startLottery() {
        lotteryInfo.setText(R.string.pleaseWaitText);
        bgImageView.setVisibility(View.INVISIBLE);
        cardImageView.setVisibility(View.INVISIBLE);
        stickerImageView.setVisibility(View.INVISIBLE);
        lotteryImage.setVisibility(View.VISIBLE);
        try {
            if (frameAnimation != null) {
                frameAnimation.start();
            }
        } catch (Exception | OutOfMemoryError e) {
            if (lotteryImage != null){
                try {
                    GlideApp.with(this).load(R.drawable.lottery_2).into(lotteryImage);
                } catch (OutOfMemoryError oOOM){
                    Log.v("TAG", "OOM happened");
                }
            }
        }

        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.lock_shared_pref_name), Context.MODE_PRIVATE);
        Set<String> forUnlock = new HashSet<>(sharedPreferences.getStringSet(getString(R.string.forUnlock), new HashSet<>()));
        int numberOfRewards = sharedPreferences.getInt(getString(R.string.numberOfRewards), 0);
        // Defaults to 3 when never stored; it drops by one each time a round of tickets runs out
        // and, while above 0, overrides the random decision below.
        int firstUseOfLottery = sharedPreferences.getInt(getString(R.string.firstUseLottery), 3);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (!forUnlock.isEmpty()) {
            Random random = new Random();
            // Tickets left minus rewards still owed, before this play. With 4 tickets and 2
            // rewards, temp is 2 and nextInt(100) ≥ 55 wins, so 45 of the 100 values win; with 2
            // and 2, temp is 0 and the play always wins; with no rewards left it always loses.
            int temp = numberOfTickets - numberOfRewards;
            if (numberOfRewards > 0) {
                if (temp > 0) {
                    int number = random.nextInt(100);
                    giveReward = number >= 55;
                } else {
                    giveReward = true;
                }
            } else {
                giveReward = false;
            }
            // Spent before the first-use rules, so numberOfTickets there is the count left after
            // this play.
            useTicket();

            // At value 3 every play wins; at 2 or 1 plays win while tickets remain afterwards, so
            // with counts 3, 2, 1, 0 after use the first three win and the last loses.
            if (firstUseOfLottery > 0) {
                if (firstUseOfLottery == 3) {
                    giveReward = true;
                }
                else if (numberOfTickets > 0) {
                    giveReward = true;
                } else {
                    giveReward = false;
                }
            }

            if (giveReward) {
                --numberOfRewards;
                // Picks a uniformly random item by its index in an array copy of the set.
                int num = random.nextInt(forUnlock.size());
                unlocked = (String) forUnlock.toArray()[num];
                if (forUnlock.contains(unlocked)) {
                    forUnlock.remove(unlocked);
                }
                // Writes the item key as false and its "_present" key as true, then saves the
                // reduced set so the item cannot be drawn again, along with the lowered reward
                // budget.
                editor.putBoolean(unlocked, false);
                editor.putBoolean(unlocked + "_present", true);
                editor.putStringSet(getString(R.string.forUnlock), forUnlock);
                editor.putInt(getString(R.string.numberOfRewards), numberOfRewards);
                editor.apply();
            }

            // Only the play that spends the last ticket lowers the first-use counter, so it drops
            // once per round.
            if (numberOfTickets == 0) {
                if (firstUseOfLottery > 0) {
                    --firstUseOfLottery;
                    editor.putInt(getString(R.string.firstUseLottery), firstUseOfLottery).apply();
                }
            }

            // Holds the result for 2.5 s while the animation runs; ticks do nothing, and an
            // exception from stopLottery is swallowed.
            new CountDownTimer(2500, 500) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    try {
                        stopLottery();
                    } catch (Exception e) {
                        //fail
                    }
                }
            }.start();
        } else {
            // Nothing left to unlock: same handling as checkStuff, and no ticket is spent.
            if (frameAnimation != null) {
                frameAnimation.stop();
            }
            lotteryInfo.setText(R.string.unlockedEverythingText);
            startedLottery = false;

            editor.putInt(getString(R.string.numberOfTickets), 4);
            editor.apply();
        }
    }

    /**
     * Loads the prize drawable into its view, shows the view and sets the win text; a failed load
     * still shows the view.
     */
    private void giveReward(int id, ImageView imageView, String text) {
        try {
            GlideApp.with(this).load(id).into(imageView);
        } catch (Exception | OutOfMemoryError e) {
            //fail
        }
        imageView.setVisibility(View.VISIBLE);
        lotteryInfo.setText(text);
    }

    /**
     * Resetting to frame 0 makes the next play start the animation from its first frame.
     */
    void stopLottery() {
        startedLottery = false;
        if (frameAnimation != null) {
            frameAnimation.stop();
            frameAnimation.selectDrawable(0);
        }

        if (giveReward) {
            lotteryImage.setVisibility(View.INVISIBLE);
            // The resource is looked up by the item key, and prefixes are checked in the order bg,
            // card, sticker; a key matching none leaves the image hidden and the please-wait text
            // in place.
            int resId = getResources().getIdentifier(unlocked, "drawable", getPackageName());
            if (unlocked.contains(getString(R.string.bg_prefix))) {
                giveReward(resId, bgImageView, getString(R.string.wonBgText));
            }
            else if (unlocked.contains(getString(R.string.card_prefix))) {
                giveReward(resId, cardImageView, getString(R.string.wonCardText));
            }
            else if (unlocked.contains(getString(R.string.sticker_prefix))) {
                giveReward(resId, stickerImageView, getString(R.string.wonStickerText));
            }
        } else {
            lotteryInfo.setText(R.string.lostLotteryText);
        }
        // Spending the last ticket stores the current time, from which getCurrentNumberOfTickets
        // later measures the 24-hour wait.
        if (numberOfTickets == 0) {
            SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.lock_shared_pref_name), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            long currentTime = System.currentTimeMillis();
            editor.putLong(getString(R.string.lotteryTime), currentTime);
            editor.apply();
            timeLeft = TIME_TILL_NEXT_LOTTERY; //24h left
            // Schedules the reminder for when the wait ends; the last argument is false here and
            // true after a reward ad.
            ApplicationClass.sendLotteryNotification(getString(R.string.reminderLotteryText),
                    timeLeft,
                    getResources().getInteger(R.integer.lottery_code),
                    false);
            startTimer();
        }
    }

    private void checkRewardedVideo() {
        // The reward button is shown while either ad network reports a loaded rewarded video, as
        // showAdReward can play either. It is rechecked on every countdown tick.
        if (WebelinxAdManager.getInstance() != null &&
                (WebelinxAdManager.getInstance().isAdMobRewardLoaded() ||
                WebelinxAdManager.getInstance().isUnityRewardLoaded())) {
            if (rewardHolder != null && rewardHolder.getVisibility() != View.VISIBLE) {
                rewardHolder.setVisibility(View.VISIBLE);
            }
        } else {
            if (rewardHolder != null && rewardHolder.getVisibility() == View.VISIBLE) {
                rewardHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires the reward button; playing an ad stops the countdown until onRewardedVideoEnds.
     */
    private void rewardVideoFunction() {
        rewardHolder = findViewById(R.id.rewardButton);
        rewardHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WebelinxAdManager.getInstance() != null) {
                    WebelinxAdManager.getInstance().showAdReward();
                    // A cancelled java.util.Timer cannot schedule again, which is why
                    // onRewardedVideoEnds creates a new one.
                    if (timer != null){
                        timer.cancel();
                    }
                    if (timerTask != null){
                        timerTask.cancel();
                    }
                    // The time the ad starts. The countdown timer is cancelled just above, so
                    // timeLeft stays frozen while the video plays and the time spent watching is
                    // taken from the clock when it ends.
                    timeTemp = System.currentTimeMillis();
                }
            }
        });
    }

    boolean checkForTickets() {
        return numberOfTickets > 0;
    }

    /**
     * Computes timeLeft on every call. On first launch lotteryTime and the count both default to
     * 0, so the time check passes and four tickets are stored.
     */
    int getCurrentNumberOfTickets() {
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.lock_shared_pref_name), Context.MODE_PRIVATE);
        long currentTime = System.currentTimeMillis();
        long lotteryTime = sharedPreferences.getLong(getString(R.string.lotteryTime), 0);
        timeLeft = TIME_TILL_NEXT_LOTTERY - (currentTime - lotteryTime);

        int numberOfTickets = sharedPreferences.getInt(getString(R.string.numberOfTickets), 0);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (numberOfTickets == 0) {
            if (currentTime > lotteryTime + TIME_TILL_NEXT_LOTTERY) {
                editor.putInt(getString(R.string.numberOfTickets), 4);
                // nextInt(3) gives 0, 1 or 2, and values below 2 get 2 added: 0 becomes 2, 1
                // becomes 3 and 2 stays 2, so the budget is 2 with chance 2/3 and 3 with chance
                // 1/3.
                int numberOfRewards = new Random().nextInt(3);
                if (numberOfRewards < 2) numberOfRewards += 2;
                editor.putInt(getString(R.string.numberOfRewards), numberOfRewards);
                editor.apply();
                return 4;
            } else {
                if (lotteryInfo != null){
                    lotteryInfo.setText(R.string.comeBackText);
                }
                // Still waiting: the count stays 0 and the countdown runs.
                startTimer();
            }
        }
        return numberOfTickets;
    }

    /**
     * Each tick posts to the UI thread because TimerTask runs on the timer's own thread and views
     * must be changed on the UI thread. Starting at delay 0 means the first display is timeLeft
     * minus 1000.
     */
    void startTimer() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeLeft -= 1000;
                        if (timeLeft > 500) {
                            // For example, 7,170,000 ms is 1 h plus 3,570 s, giving 01:59:30.
                            String hms = String.format("%02d:%02d:%02d",
                                    TimeUnit.MILLISECONDS.toHours(timeLeft),
                                    TimeUnit.MILLISECONDS.toMinutes(timeLeft) % TimeUnit.HOURS.toMinutes(1),
                                    TimeUnit.MILLISECONDS.toSeconds(timeLeft) % TimeUnit.MINUTES.toSeconds(1));
                            startText.setText(String.valueOf(hms));
                            checkRewardedVideo();
                        } else {
                            timer.cancel();
                            startLotteryAgain();
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Starts a fresh instance and finishes this one, so onCreate reruns the ticket check against
     * the stored time.
     */
    private void startLotteryAgain() {
        if (!startedRecreate) {
            startedRecreate = true;
            startActivity(new Intent(LotteryActivity.this, LotteryActivity.class));
            LotteryActivity.this.finish();
        }
    }

    /**
     * Moving lotteryTime back by 3 h makes the next computed wait 3 h shorter; a stored time of 0
     * becomes -10,800,000.
     */
    private void updateSharedPref() {
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.lock_shared_pref_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        long time = sharedPreferences.getLong(getString(R.string.lotteryTime), 0);
        editor.putLong(getString(R.string.lotteryTime), time - REWARD_TIME);
        editor.apply();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the context in the stored language, English when none is stored.
        SharedPreferences sharedPreferencesLocale = base.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        super.attachBaseContext(LocaleHelper.wrap(base, sharedPreferencesLocale.getString("Language", "en")));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the manager's static inApp flag to true while this screen is resumed; onPause sets
        // it back to false.
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null){
            WebelinxAdManager.getInstance().Resume();
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
    }

    /**
     * Ignored while a play is running. Otherwise an interstitial is tried; when one shows,
     * onInterstitialClose finishes the screen, and when none does, the timers stop and the screen
     * finishes now.
     */
    @Override
    public void onBackPressed() {
        if (!startedLottery) {
            if (WebelinxAdManager.getInstance() == null ||
                    !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
                if (timer != null){
                    timer.cancel();
                }
                if (timerTask != null){
                    timerTask.cancel();
                }
                finish();
            }
        }
    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onInterstitialLoaded(String adName) {

    }

    /**
     * Completes the exit that onBackPressed deferred while the interstitial showed.
     */
    @Override
    public void onInterstitialClose(String adName) {
        if (timer != null){
            timer.cancel();
        }
        if (timerTask != null){
            timerTask.cancel();
        }
        finish();
    }

    @Override
    public void onInterstitialShow(String adName) {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onRewardedVideoEnds(String ads, boolean state) {
        // Replaces the timer cancelled by the reward button click, so startTimer can schedule
        // again.
        timer = new Timer();

        if (ads.equalsIgnoreCase(getResources().getString(R.string.RewardVideo))
                && state) {
            // The full reward applies only when at least 3 h remain; otherwise the wait is cleared
            // and the stored time is still moved back, so the relaunch refills the tickets.
            if (timeLeft >= REWARD_TIME) {
                // time spent watching the ad is subtracted along with the reward
                timeTemp = System.currentTimeMillis() - timeTemp;
                // Worked example: at the click timeLeft is 18,000,000 ms (5h) and the ad runs
                // 30,000 ms. This line then gives 18,000,000 - (30,000 + 10,800,000) =
                // 7,170,000 ms, the same wait that the moved lotteryTime below leaves.
                timeLeft -= (timeTemp + REWARD_TIME);
                updateSharedPref();

                // When watching plus the reward used up the rest of the wait, the screen
                // relaunches instead of counting down.
                if (timeLeft > 0){
                    ApplicationClass.sendLotteryNotification(getString(R.string.reminderLotteryText),
                            timeLeft,
                            getResources().getInteger(R.integer.lottery_code),
                            true);
                    // Restores the countdown state: no prize views, the lottery image and the
                    // come-back text.
                    if (bgImageView != null){
                        bgImageView.setVisibility(View.INVISIBLE);
                    }
                    if (cardImageView != null){
                        cardImageView.setVisibility(View.INVISIBLE);
                    }
                    if (stickerImageView != null){
                        stickerImageView.setVisibility(View.INVISIBLE);
                    }
                    if (lotteryImage != null){
                        lotteryImage.setVisibility(View.VISIBLE);
                    }
                    if (lotteryInfo != null){
                        lotteryInfo.setText(R.string.comeBackText);
                    }
                    startTimer();
                } else {
                    startLotteryAgain();
                }
            } else {
                timeLeft = 0;
                updateSharedPref();
                startLotteryAgain();
            }
        }else {
            if (bgImageView != null){
                bgImageView.setVisibility(View.INVISIBLE);
            }
            if (cardImageView != null){
                cardImageView.setVisibility(View.INVISIBLE);
            }
            if (stickerImageView != null){
                stickerImageView.setVisibility(View.INVISIBLE);
            }
            if (lotteryImage != null){
                lotteryImage.setVisibility(View.VISIBLE);
            }
            if (lotteryInfo != null){
                lotteryInfo.setText(R.string.comeBackText);
            }
            // The countdown stood still while the ad played.
            timeLeft -= System.currentTimeMillis() - timeTemp;
            startTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
        if (WebelinxAdManager.getInstance() != null){
            WebelinxAdManager.getInstance().Pause();
        }
    }

    /**
     * Clears the image cache, releases the ad manager and stops the timer, so no further tick
     * touches views of the finished screen.
     */
    @Override
    protected void onDestroy() {
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e){
            //ignore
        }
        if (WebelinxAdManager.getInstance() != null){
            WebelinxAdManager.getInstance().Destroy();
        }
        if (timer != null){
            timer.cancel();
        }
        super.onDestroy();
    }
}
