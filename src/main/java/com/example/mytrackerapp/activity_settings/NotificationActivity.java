/*
 * Settings screen that lets the user turn two reminders, one to write and one for the lottery, on
 * or off, and that shows an ad banner. onCreate reads both flags from a private preference file.
 * onClick flips them in memory and updates their check images, and onPause writes them back, so a
 * change is saved when the screen leaves the foreground. The shared ad manager is created if
 * needed, given this activity as listener, and asked for a fresh banner on every resume unless the
 * no-ads flag is stored. Back presses try an interstitial first, and the screen finishes when that
 * ad closes.
 */
package com.example.mytrackerapp.activity_settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class NotificationActivity extends AppCompatActivity implements View.OnClickListener,
        WebelinxAdManager.AdManagerListener
{

    ConstraintLayout btnBack;
    /**
     * Container for the banner ad; restartAd, the banner callbacks and onDestroy all cast its
     * first child to AdView, so it should hold nothing but the banner.
     */
    private RelativeLayout BannerHolder;

    // Images
    ImageView toWriteImageView, lotteryImageView;
    /**
     * Tapping either row flips its flag in onClick, and the matching image view above shows the
     * flag's state.
     */
    ConstraintLayout toWriteHolder, lotteryHolder;
    // SharedPref
    boolean writeFlag, lotteryFlag;
    /**
     * Holds both reminder flags; they are read once in onCreate, changed only in memory while the
     * screen is open, and written back in onPause.
     */
    SharedPreferences notificationSP;

    /**
     * The steps are ordered by dependency: the layout must be set before initLayout finds the
     * views, and both flags must be loaded and the views found before the two reminder methods set
     * check visibility.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // If the layout cannot be inflated, the activity reports an error and finishes without
        // running the rest of onCreate.
        try
        {
            setContentView(R.layout.activity_notification);
        }
        catch (Exception | OutOfMemoryError e)
        {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // A manager is constructed only when none exists; the instance is then fetched again
        // rather than assumed, so the listener is registered only if one is actually available.
        if (WebelinxAdManager.getInstance() == null)
        {
            // Initialize ad
            new WebelinxAdManager(this, false);
        }

        if (WebelinxAdManager.getInstance() != null)
        {
            // Set listener
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        // Set shared preference
        notificationSP = getSharedPreferences(getPackageName() + getString(R.string.notification_shared_pref_name), MODE_PRIVATE);
        // A missing key reads as true, so both reminders show as on until the user turns them off.
        writeFlag = notificationSP.getBoolean(getString(R.string.reminderToWriteKey), true);
        lotteryFlag = notificationSP.getBoolean(getString(R.string.reminderLotteryKey), true);

        // Init layout
        initLayout();

        // Listener
        initListener();

        // Reminder lottery
        setLotteryReminder();

        // Reminder write
        setReminderToWrite();

        // Set activity background
        setActivityBG();
        // Custom Button color
        setCardColor();
    }

    /**
     * All three views share this activity's onClick, which tells them apart by view id; this must
     * run after initLayout or the fields are still null.
     */
    private void initListener()
    {
        btnBack.setOnClickListener(this);
        toWriteHolder.setOnClickListener(this);
        lotteryHolder.setOnClickListener(this);
    }

    private void initLayout()
    {
        btnBack = findViewById(R.id.backButtonHolder);
        BannerHolder = findViewById(R.id.BannerHolder);

        toWriteImageView = findViewById(R.id.checkToWriteImg);
        lotteryImageView = findViewById(R.id.checkToLotteryImg);

        toWriteHolder = findViewById(R.id.checkToWriteHolder);
        lotteryHolder = findViewById(R.id.checkToLotteryHolder);
    }

    /**
     * Reads the stored background choice from the customize preferences, 0 when none was saved,
     * and hands it with the background image view to CustomizeController.
     */
    private void setActivityBG()
    {
        CustomizeController customizeController = new CustomizeController(this);
        SharedPreferences customizeSharedPref = this.getSharedPreferences(this.getPackageName() + this.getString(R.string.customize_shared_pref_name), MODE_PRIVATE );
        ImageView appBg = findViewById(R.id.app_bg);
        customizeController.setActivityBackground(appBg, customizeSharedPref.getInt(this.getString(R.string.app_bg_key), 0));
    }

    /**
     * Collects the two card views and colours them with the saved button colour, falling back to
     * the buttonBackground colour resource when no colour was saved.
     */
    private void setCardColor()
    {
        ArrayList<CardView> cardViews = new ArrayList<>();
        CardView dateFormatCardView = findViewById(R.id.dateFormatCardView);
        CardView timeFormatCardView = findViewById(R.id.timeFormatCardView);

        cardViews.add(dateFormatCardView);
        cardViews.add(timeFormatCardView);

        CustomizeController customizeController = new CustomizeController(this);
        SharedPreferences customizeSharedPref = this.getSharedPreferences(this.getPackageName() + this.getString(R.string.customize_shared_pref_name), MODE_PRIVATE );
        customizeController.setCardBackgroundColor(cardViews,
                customizeSharedPref.getInt(this.getString(R.string.button_color_key),
                        ContextCompat.getColor(this, R.color.buttonBackground) ));
    }

    /**
     * INVISIBLE rather than GONE keeps the check image's space in the layout, so the row does not
     * shift when the reminder is turned off.
     */
    private void setReminderToWrite()
    {
        if(writeFlag)
        {
            toWriteImageView.setVisibility(View.VISIBLE);
        }
        else
        {
            toWriteImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same pattern as setReminderToWrite, driven by lotteryFlag.
     */
    private void setLotteryReminder()
    {
        if(lotteryFlag)
        {
            lotteryImageView.setVisibility(View.VISIBLE);
        }
        else
        {
            lotteryImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When showAd returns false no interstitial was shown, so the activity finishes at once; when
     * it returns true the activity stays open until onInterstitialClose finishes it.
     */
    @Override
    public void onBackPressed()
    {
        if(WebelinxAdManager.getInstance() != null)
        {
            if(!WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)))
            {
                finish();
            }
        }
        else
        {
            finish();
        }
    }

    /**
     * Runs before onCreate; the language code saved under Language in the Locale preferences, en
     * by default, is applied to the base context so the strings this activity loads are in that
     * language.
     */
    @Override
    protected void attachBaseContext(Context newBase)
    {
        SharedPreferences prefs = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String lang = prefs.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, lang));
    }

    /**
     * Saving here rather than on each tap means the preferences file catches up only when the
     * screen loses the foreground; apply writes in the background without blocking the UI thread.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        // Update sharedPref
        SharedPreferences.Editor notificationPrefEditor = notificationSP.edit();
        notificationPrefEditor.putBoolean(getString(R.string.reminderToWriteKey), writeFlag);
        notificationPrefEditor.putBoolean(getString(R.string.reminderLotteryKey), lotteryFlag);
        notificationPrefEditor.apply();

        // inApp for ad
        WebelinxAdManager.inApp = false;
    }

    /**
     * The back button goes through onBackPressed so it gets the same interstitial handling; each
     * row tap flips its flag and redraws only that row's check image.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.backButtonHolder:
                onBackPressed();
                break;

            case R.id.checkToLotteryHolder:
                lotteryFlag = !lotteryFlag;
                setLotteryReminder();
                break;

            case R.id.checkToWriteHolder:
                writeFlag = !writeFlag;
                setReminderToWrite();
                break;

        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Within this class, inApp is true between onResume and onPause, and restartAd runs on
        // every return to the screen.
        WebelinxAdManager.inApp = true;
        restartAd();
    }

    /**
     * Rebuilds the banner on each resume. When the no_ads flag is stored as true, any banner
     * already in the holder is destroyed and the holder hidden; otherwise this activity is
     * registered as listener again and the old banner is replaced by a new one from the manager.
     */
    private void restartAd()
    {
        SharedPreferences inAppSharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.inapp_shared_pref_name), MODE_PRIVATE);

        if (inAppSharedPreferences.getBoolean(getResources().getString(R.string.no_ads_id), false))
        {
            if (BannerHolder != null)
            {
                if (BannerHolder.getChildCount() > 0)
                {
                    // The holder's first child is the AdView this class adds, so it is destroyed
                    // before the holder is hidden.
                    AdView loadedAd = (AdView) BannerHolder.getChildAt(0);
                    loadedAd.destroy();

                    // Hide banner
                    BannerHolder.setVisibility(View.GONE);
                }
            }
        }
        else
        {
            // Set listener
            if (WebelinxAdManager.getInstance() != null)
            {
                WebelinxAdManager.getInstance().setAdManagerListener(this);
            }

            if (WebelinxAdManager.getInstance() != null && BannerHolder != null)
            {
                // The previous AdView is destroyed before removal so its resources are released
                // before a new banner takes its place.
                if (BannerHolder.getChildCount() > 0) ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
            else
            {
                // Reached when the manager or the holder was missing; the holder is looked up
                // again, and the banner is added only if both are now present.
                BannerHolder = findViewById(R.id.BannerHolder);
                if (WebelinxAdManager.getInstance() != null && BannerHolder != null)
                {
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    //========================================================WEBELINX AD MANAGER====================================
    @Override
    public void onInterstitialLoaded(String placement) {}

    @Override
    public void onNativeLoaded(UnifiedNativeAd ad) {}

    @Override
    public void onNativeClicked() {}

    /**
     * The holder becomes visible only once a banner has loaded and is set to GONE on failure, so
     * an empty holder takes no space.
     */
    @Override
    public void onBannerLoaded()
    {
        if (BannerHolder != null)
        {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad()
    {
        if (BannerHolder != null)
        {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    /**
     * After a click the current AdView is destroyed and replaced by a new banner from the manager;
     * nothing happens when the holder is empty.
     */
    @Override
    public void onBannerClicked()
    {
        if (BannerHolder != null)
        {
            if (BannerHolder.getChildCount() > 0)
            {
                AdView loadedAd = (AdView) BannerHolder.getChildAt(0);
                loadedAd.destroy();

                // Clean RelativeLayout
                BannerHolder.removeAllViews();

                if (WebelinxAdManager.getInstance() != null)
                {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    @Override
    public void onInterstitialShow(String placement) {}

    /**
     * Completes the back navigation started in onBackPressed when an interstitial was shown.
     */
    @Override
    public void onInterstitialClose(String placement)
    {
        // After showing interstitial ad then closing it, close this activity
        finish();
    }

    @Override
    public void onRewardedVideoEnds(String placement, boolean isRewarded) {}
    //===============================================================================================================

    @Override
    public void onDestroy()
    {
        // Clears Glide's memory cache; any failure here is ignored so the banner is still
        // destroyed and super.onDestroy still runs.
        try
        {
            GlideApp.get(this).clearMemory();
        }
        catch(Exception | OutOfMemoryError e){}

        if (BannerHolder != null)
        {
            if (BannerHolder.getChildCount() > 0)
            {
                // Only the first child is destroyed, because restartAd and onBannerClicked clear
                // the holder before adding a banner, so it holds at most one.
                AdView loadedAd = (AdView) BannerHolder.getChildAt(0);
                loadedAd.destroy();
            }
        }
        super.onDestroy();
    }
}
