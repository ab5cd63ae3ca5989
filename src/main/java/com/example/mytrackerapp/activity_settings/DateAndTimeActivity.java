/*
 * Shows a settings screen where the user picks one of two date formats and one of two time
 * formats. Each choice is shown by which of a pair of check images is visible. The two choices are
 * boolean fields: onCreate reads them from the settings preferences, onClick flips them,
 * dateFormatSet and timeFormatSet redraw them, and onPause writes them back. The activity also
 * registers as the ad manager's listener and rebuilds its banner on every resume unless the no-ads
 * flag is stored. A back press may show an interstitial before the screen finishes.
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

public class DateAndTimeActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    /**
     * dateFormatFlag true means the second date option is selected, while timeFormatFlag true
     * means the first time option is selected, so the two flags run in opposite senses.
     */
    boolean dateFormatFlag, timeFormatFlag;

    SharedPreferences settingsSP;
    ImageView dateImg_1, dateImg_2, timeImg_1, timeImg_2;
    ConstraintLayout dataCheck_1, dataCheck_2, timeCheck_1, timeCheck_2, btnBack;
    private RelativeLayout BannerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflating the layout throws or runs out of memory, an error toast is shown and the
        // screen finishes. The return keeps the view lookups below from running against a layout
        // that was never set.
        try {
            setContentView(R.layout.activity_date_and_time);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(
                this,
                getString(R.string.error), Toast.LENGTH_SHORT)
                .show();
            finish();
            return;
        }
        // The ad manager is created only when no shared instance exists yet; this activity is then
        // registered so banner and interstitial callbacks reach it.
        if(WebelinxAdManager.getInstance() == null)
            new WebelinxAdManager(this, false);
        if(WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);

        settingsSP = getSharedPreferences(getPackageName()+getString(R.string.settings_shared_pref_name), MODE_PRIVATE);

        dateImg_1 = findViewById(R.id.checkBtnDate_1);
        dateImg_2 = findViewById(R.id.checkBtnDate_2);
        timeImg_1 = findViewById(R.id.checkBtnTime_1);
        timeImg_2 = findViewById(R.id.checkBtnTime_2);
        dataCheck_1 = findViewById(R.id.checkImgDate_1);
        dataCheck_2 = findViewById(R.id.checkImgDate_2);
        timeCheck_1 = findViewById(R.id.checkImgTime_1);
        timeCheck_2 = findViewById(R.id.checkImgTime_2);
        btnBack = findViewById(R.id.backButtonHolder);
        BannerHolder = findViewById(R.id.BannerHolder);

        dataCheck_1.setOnClickListener(this);
        dataCheck_2.setOnClickListener(this);
        timeCheck_1.setOnClickListener(this);
        timeCheck_2.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        // With nothing stored, date defaults to false (first date option) and time to true (first
        // time option), so both first options start out checked.
        dateFormatFlag = settingsSP.getBoolean(getString(R.string.dateFormatKey), false);
        timeFormatFlag = settingsSP.getBoolean(getString(R.string.timeFormatKey), true);

        // The views must already be found, because both methods change visibility on the check
        // images.
        dateFormatSet();
        timeFormatSet();
        setActivityBG();
        setCardColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static inApp flag is true while this screen is in the foreground and is cleared
        // again in onPause.
        WebelinxAdManager.inApp = true;
        restartAd();
    }

    /**
     * Reads the no-ads flag from the in-app preferences on each call. When it is set, an existing
     * banner is destroyed and its holder hidden. Otherwise any old banner is destroyed and
     * replaced with a new one from the ad manager. The child at index 0 is cast to AdView, so the
     * holder is expected to hold only banners.
     */
    private void restartAd(){
        SharedPreferences sharedPreferences2 = getSharedPreferences(
                getPackageName()+
                        getString(R.string.inapp_shared_pref_name), MODE_PRIVATE);
        if(sharedPreferences2.getBoolean(getResources().getString(R.string.no_ads_id), false)){
            if (BannerHolder!= null && BannerHolder.getChildCount() > 0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.setVisibility(View.GONE);
            }
        } else {
            if(WebelinxAdManager.getInstance() != null)
                WebelinxAdManager.getInstance().setAdManagerListener(this);
            if(WebelinxAdManager.getInstance() != null && BannerHolder!= null) {
                if (BannerHolder.getChildCount() > 0) ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                return;
            }
            // Reached only when the ad manager or the holder was null. The holder is looked up
            // again and filled if both are now present.
            BannerHolder = findViewById(R.id.BannerHolder);
            if(WebelinxAdManager.getInstance() != null && BannerHolder!= null) {
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    private void setActivityBG(){
        CustomizeController customizeController = new CustomizeController(this);
        SharedPreferences sharedPreferencesCustomize = getSharedPreferences(getPackageName() + getString(R.string.customize_shared_pref_name), MODE_PRIVATE);
        // 0 is passed as the background value when the customize preferences hold none.
        customizeController.setActivityBackground(findViewById(R.id.app_bg), sharedPreferencesCustomize.getInt(getString(R.string.app_bg_key), 0));
    }

    private void setCardColor(){
        ArrayList<CardView> viewArrayList = new ArrayList<>();
        CardView dateFormatCardView = findViewById(R.id.dateFormatCardView);
        CardView timeFormatCardView = findViewById(R.id.timeFormatCardView);
        viewArrayList.add(dateFormatCardView);
        viewArrayList.add(timeFormatCardView);

        CustomizeController customizeController = new CustomizeController(this);
        SharedPreferences sharedPreferencesCustomize = getSharedPreferences(getPackageName() + getString(R.string.customize_shared_pref_name), MODE_PRIVATE);

        // Both format cards get the stored button color, falling back to the buttonBackground
        // color resource when none is saved.
        customizeController.setCardBackgroundColor(viewArrayList, sharedPreferencesCustomize.getInt(getString(R.string.button_color_key), ContextCompat.getColor(this, R.color.buttonBackground)));
    }

    @Override
    public void onBackPressed() {
        // showAd returning true means an interstitial is on screen, and finishing is left to
        // onInterstitialClose. With no ad manager, or no ad shown, the activity finishes at once.
        if(WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)))
            finish();
    }

    @Override
    public void onClick(View view) {
        // Each option acts only when it changes its flag, so tapping the option already checked
        // does nothing. Example: with dateFormatFlag false, tapping the second date option sets it
        // true, and dateFormatSet then shows the second check image. Nothing is saved here;
        // onPause persists the flags.
        switch (view.getId()){
            case R.id.backButtonHolder:
                onBackPressed();
                break;
            case R.id.checkImgDate_1:
                if(dateFormatFlag){
                    dateFormatFlag = false;
                    dateFormatSet();
                }
                break;
            case R.id.checkImgDate_2:
                if(!dateFormatFlag){
                    dateFormatFlag = true;
                    dateFormatSet();
                }
                break;
            case R.id.checkImgTime_1:
                if(!timeFormatFlag){
                    timeFormatFlag = true;
                    timeFormatSet();
                }
                break;
            case R.id.checkImgTime_2:
                if(timeFormatFlag){
                    timeFormatFlag = false;
                    timeFormatSet();
                }
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Runs before onCreate, so the language stored under Language in the Locale preferences
        // (en by default) applies to the context every resource lookup uses.
        SharedPreferences sharedPreferences = context.getSharedPreferences("Locale", MODE_PRIVATE);
        String lang = sharedPreferences.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(context, lang));
    }

    private void dateFormatSet(){
        if(dateFormatFlag){
            dateImg_1.setVisibility(View.INVISIBLE);
            dateImg_2.setVisibility(View.VISIBLE);
        }
        else {
            dateImg_1.setVisibility(View.VISIBLE);
            dateImg_2.setVisibility(View.INVISIBLE);
        }
    }

    private void timeFormatSet(){
        if(!timeFormatFlag){
            timeImg_1.setVisibility(View.INVISIBLE);
            timeImg_2.setVisibility(View.VISIBLE);
        }
        else {
            timeImg_1.setVisibility(View.VISIBLE);
            timeImg_2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving in onPause keeps a choice whenever the screen leaves the foreground, including
        // when it finishes after back. apply writes to disk asynchronously.
        SharedPreferences.Editor editor = settingsSP.edit();
        editor.putBoolean(getString(R.string.dateFormatKey), dateFormatFlag);
        editor.putBoolean(getString(R.string.timeFormatKey), timeFormatFlag);
        editor.apply();
        WebelinxAdManager.inApp = false;
    }

    /**
     * Called once the interstitial started from onBackPressed is dismissed, which completes the
     * back navigation.
     */
    @Override
    public void onInterstitialClose(String unitId) {
        finish();
    }

    @Override
    public void onInterstitialLoaded(String unitId) {
    }

    @Override
    public void onBannerClicked() {
        // The banner is destroyed and replaced with a fresh one from the ad manager, but only if
        // the holder already had a child.
        if (BannerHolder!= null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if(WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        // The holder becomes visible only when a banner loads, and is hidden again if loading
        // fails.
        if (BannerHolder!= null)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder!= null)
            BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onInterstitialShow(String unitId) { }

    @Override
    public void onRewardedVideoEnds(String unitId, boolean isRewarded) { }

    @Override
    public void onNativeLoaded(UnifiedNativeAd ad) {
    }

    @Override
    public void onNativeClicked() {
    }

    @Override
    public void onDestroy() {
        // Glide's memory clearing is wrapped, so an exception or out-of-memory error here does not
        // stop the banner from being destroyed.
        try {
            GlideApp.get(this).clearMemory();
        } catch ( Exception | OutOfMemoryError ignore) { }
        if (BannerHolder!= null && BannerHolder.getChildCount() > 0)
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        super.onDestroy();
    }
}
