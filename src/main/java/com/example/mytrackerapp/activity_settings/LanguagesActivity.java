/*
 * Lets the user choose an app language from a three-column grid. On save, it stores the choice and
 * restarts the main screen so the new locale takes effect. The language codes come from a string
 * array resource. onCreate finds the index of the stored code and hands it to the adapter,
 * setLanguage records the tapped entry in currentLanguage, and the save button writes it to the
 * Locale preferences. Leaving goes through onBackPressed, which may show an interstitial first.
 * Either that method or onInterstitialClose calls restartMainActivity, which relaunches only when
 * savedLanguage is true.
 */
package com.example.mytrackerapp.activity_settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.activity.MainActivity;
import com.example.mytrackerapp.adapter.LanguageAdapter;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.helpers.Constants;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class LanguagesActivity extends AppCompatActivity implements WebelinxAdManager.AdManagerListener {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    String[] languages;
    private LanguageAdapter mAdapter;
    private CustomizeController customizeController;
    String currentLanguage;
    /**
     * Set to true only by the save button and to false by the toolbar back button; the system back
     * key leaves it as it was. restartMainActivity reads it to decide whether to relaunch.
     */
    boolean savedLanguage = false;

    RelativeLayout BannerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_language);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // A new ad manager is built on every create, whether or not one already exists, and this
        // activity is then registered as its listener.
        new WebelinxAdManager(this, false);
        if(WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);

        customizeController = new CustomizeController(this);
        languages = getResources().getStringArray(R.array.languagesProgrammer);
        SharedPreferences sharedPreferences = getSharedPreferences("Locale", MODE_PRIVATE);
        currentLanguage = sharedPreferences.getString("Language", "en");

        // Finds the stored code in the array without regard to case; if no entry matches, pos
        // stays 0 and the first entry is selected. Example: with an array of en, de, fr and a
        // stored DE, the match comes at i = 1, so pos = 1.
        int i = 0;
        int pos = 0;
        for (String language : languages) {
            if (language.equalsIgnoreCase(currentLanguage)) {
                pos = i;
                break;
            }
            i++;
        }
        BannerHolder = findViewById(R.id.BannerHolder);
        mRecyclerView = findViewById(R.id.languageRV);
        mRecyclerView.setHasFixedSize(true);
        // Three columns per row.
        mLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new LanguageAdapter(this, pos);
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.backButtonHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving without saving clears the flag, so restartMainActivity does not relaunch
                // the main screen.
                savedLanguage = false;
                onBackPressed();
            }
        });
        findViewById(R.id.saveButtonHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes whatever setLanguage last chose, or the stored language if nothing was
                // tapped. apply updates the in-memory preferences at once, so a relaunched screen
                // reads the new value. The flag is set before leaving so the main screen gets
                // relaunched.
                SharedPreferences sharedPreferences = getSharedPreferences("Locale", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("Language", currentLanguage);
                editor.apply();
                savedLanguage = true;
                onBackPressed();
            }
        });
        setActivityBG();
    }

    private void setActivityBG(){
        SharedPreferences sharedPreferencesCustomize = getSharedPreferences(getPackageName() + getString(R.string.customize_shared_pref_name), MODE_PRIVATE);
        customizeController.setActivityBackground(findViewById(R.id.app_bg), sharedPreferencesCustomize.getInt(getString(R.string.app_bg_key), 0));
    }

    @Override
    protected void attachBaseContext(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Locale", MODE_PRIVATE);
        String lang = sharedPreferences.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(context, lang));
    }

    /**
     * Sets the pending choice without saving it. pos must be a valid index into languages, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public void setLanguage(int pos) {
        currentLanguage = languages[pos];
    }

    @Override
    public void onBackPressed() {
        // When an interstitial is shown, the restart and finish are left to onInterstitialClose;
        // otherwise they happen here.
        if(WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))){
            restartMainActivity();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        restartAd();
    }

    /**
     * Same banner handling as on the date and time screen: with the no-ads flag stored, the banner
     * is destroyed and hidden; otherwise it is replaced with a fresh one, and the holder is looked
     * up again if it was null.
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
            BannerHolder = findViewById(R.id.BannerHolder);
            if(WebelinxAdManager.getInstance() != null && BannerHolder!= null) {
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onInterstitialClose(String unitId) {
        restartMainActivity();
        finish();
    }

    @Override
    public void onInterstitialLoaded(String unitId) {
    }

    @Override
    public void onBannerClicked() {
        if (BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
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

    /**
     * Acts only after a save and while the stored main activity reference is set. It finishes the
     * old main screen and starts a new one with NEW_TASK and CLEAR_TASK, so the task is rebuilt
     * and attachBaseContext applies the new language. If either condition fails, nothing happens
     * and the caller just finishes this screen.
     */
    void restartMainActivity() {
        if (savedLanguage && Constants.getInstance().mainActivity != null) {
            Constants.getInstance().mainActivity.finish();
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears Glide's memory cache and destroys any banner before the activity goes away.
        GlideApp.get(this).clearMemory();
        if (BannerHolder!= null && BannerHolder.getChildCount() > 0)
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        super.onDestroy();
    }
}
