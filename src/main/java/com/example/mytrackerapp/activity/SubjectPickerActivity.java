/*
 * Shows subject icons in a three-column grid and handles a chosen icon in one of two ways, set by
 * the "Mode" extra. With the mode on, a choice opens SubjectInfoActivity as a new subject using a
 * shared-element transition; with it off, the chosen icon number is returned to the caller.
 * openExtraImageDialog offers a rewarded video for a position, and a fully watched reward clears
 * that position's flag in a preferences file and refreshes the item. onResume handles a one-shot
 * finish flag, reapplies a changed background and rebuilds the banner, and leaving goes through an
 * interstitial whose close finishes the activity.
 */
package com.example.mytrackerapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.mytrackerapp.R;
import com.example.mytrackerapp.adapter.SubjectIconAdapter;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.helpers.Constants;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class SubjectPickerActivity extends AppCompatActivity implements WebelinxAdManager.AdManagerListener {

    private RelativeLayout BannerHolder;
    Intent mIntent;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    SubjectIconAdapter subjectPickerAdapter;
    /**
     * From the "Mode" extra, default false; true opens the info screen for a new subject, false
     * returns the icon number.
     */
    boolean modeFlag;
    /**
     * bgNumber starts at -1 so the first onResume applies the background; positionVideoAdPlayed
     * holds only the position from the most recent dialog and is read when a reward ends.
     */
    int bgNumber, positionVideoAdPlayed;
    private CustomizeController customizeController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_subject_picker);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mIntent = getIntent();
        if (Constants.getInstance().subjectPickerActivity == null) {
            Constants.getInstance().subjectPickerActivity = this;
        }
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(this, false);
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            // Rewarded ads are set up only when this string resource equals "yes", ignoring case.
            if (getString(R.string.easterEgg).equalsIgnoreCase("yes")) {
                WebelinxAdManager.getInstance().initUnityAds(this);
                WebelinxAdManager.getInstance().initLoadAdMobRewardAds();
            }
        }
        modeFlag = mIntent.getBooleanExtra("Mode", false);
        customizeController = new CustomizeController(this);

        bgNumber = -1;
        initLayout();

        View backBtn = findViewById(R.id.backButtonHolder);
        // Routes the back button through onBackPressed so the interstitial check applies.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    private void restartAd() {
        SharedPreferences iapPrefs = getSharedPreferences(getPackageName() + getString(R.string.inapp_shared_pref_name), MODE_PRIVATE);
        if (iapPrefs.getBoolean(getResources().getString(R.string.no_ads_id), false)) {
            if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.setVisibility(View.GONE);
            }
        } else {
            if (WebelinxAdManager.getInstance() != null && BannerHolder != null) {
                if (BannerHolder.getChildCount() > 0) ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = findViewById(R.id.BannerHolder);
                if (WebelinxAdManager.getInstance() != null && BannerHolder != null) {
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    private void initLayout() {

        recyclerView = findViewById(R.id.subjectRV);
        layoutManager = new GridLayoutManager(this, 3);
        subjectPickerAdapter = new SubjectIconAdapter(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(subjectPickerAdapter);

        BannerHolder = findViewById(R.id.BannerHolder);

        // When returning an icon number, the back icon and label are reloaded from resources;
        // failures leave them as laid out.
        if (!modeFlag) {
            ImageView backBtn = findViewById(R.id.backButton);
            TextView backText = findViewById(R.id.backText);
            try {
                ObjectKey signature = new ObjectKey(new Object());
                GlideApp.with(this)
                        .load(R.drawable.btn_back).signature(signature)
                        .into(backBtn);
                backText.setText(getString(R.string.backText));
            } catch (Exception | OutOfMemoryError ignored) {

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //close the activity if the finish flag is set, resetting the flag
        SharedPreferences finishActivitySharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.finish_shared_pref_name), MODE_PRIVATE);
        boolean finishFlag = finishActivitySharedPreferences.getBoolean(getString(R.string.finishFlag), false);
        // The flag is cleared before finishing, so it closes this screen once and does not close
        // it again on a later resume; apply() writes it asynchronously.
        if (finishFlag) {
            SharedPreferences finishRestartActivitySharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.finish_shared_pref_name), MODE_PRIVATE);
            finishRestartActivitySharedPreferences.edit().putBoolean(getString(R.string.finishFlag), false).apply();
            setResult(RESULT_OK, mIntent);
            finish();
        }

        //Bg Change
        SharedPreferences subjectBgIconSharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.new_subject_shared_pref_name), MODE_PRIVATE);
        // Reapplies the background only when the stored index differs from the last applied one.
        if (subjectBgIconSharedPreferences.getInt(getString(R.string.new_subject_bg), 0) != bgNumber) {
            SharedPreferences bgSharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.new_subject_shared_pref_name), MODE_PRIVATE);
            bgNumber = bgSharedPreferences.getInt(getString(R.string.new_subject_bg), 0);
            setActivityBG();
        }

        WebelinxAdManager.inApp = true;
        restartAd();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences prefs = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        super.attachBaseContext(LocaleHelper.wrap(newBase, prefs.getString("Language", "en")));
    }

    private void setActivityBG() {
        SharedPreferences subjectBgIconSharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.new_subject_shared_pref_name), MODE_PRIVATE);
        customizeController.setActivityBackground(findViewById(R.id.app_bg), subjectBgIconSharedPreferences.getInt(getString(R.string.new_subject_bg), 0));
    }

    /**
     * Stores the position for onRewardedVideoEnds and shows the dialog; the watch button dismisses
     * it only when showAdReward returns true, otherwise a toast appears and the dialog stays open.
     */
    public void openExtraImageDialog(int positionVideoAdPlayed) {

        this.positionVideoAdPlayed = positionVideoAdPlayed;

        final Dialog dialogImagePreview = new Dialog(this, R.style.CustomDialogTheme);
        dialogImagePreview.setContentView(R.layout.reward_video_dialog);

        ConstraintLayout watchVideoButtonHolder = dialogImagePreview.findViewById(R.id.watchButtonHolder);
        watchVideoButtonHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WebelinxAdManager.getInstance() != null && WebelinxAdManager.getInstance().showAdReward()) {
                    dialogImagePreview.dismiss();
                } else {
                    Toast.makeText(SubjectPickerActivity.this, getString(R.string.no_ads_text), Toast.LENGTH_LONG).show();
                }
            }
        });

        dialogImagePreview.show();
    }

    /**
     * Takes the tapped icon's view and number; in mode the view's transition name travels as
     * "Shared Image" and the number as "Shared Image Position", with "newOrOld" false so the info
     * screen starts blank.
     */
    public void subjectClick(ImageView sharedElement, int subjectIconNumber) {

        if (modeFlag) {
            Intent subjectInfoIntent = new Intent(this, SubjectInfoActivity.class);
            subjectInfoIntent.putExtra("Shared Image", ViewCompat.getTransitionName(sharedElement));
            subjectInfoIntent.putExtra("Shared Image Position", subjectIconNumber);
            subjectInfoIntent.putExtra("newOrOld", false);
            try {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, sharedElement, ViewCompat.getTransitionName(sharedElement));
                // If building the scene transition throws, the same intent is started without
                // animation.
                startActivity(subjectInfoIntent, options.toBundle());

            } catch (Exception e) {
                startActivity(subjectInfoIntent);
            }
        } else {
            // Returns the number on the original intent; onBackPressed may show an interstitial
            // first, and its close then finishes the activity.
            mIntent.putExtra("SubjectIconNumber", subjectIconNumber);
            setResult(RESULT_OK, mIntent);
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Calls finish() rather than the default back handling when no interstitial is shown.
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)))
            finish();
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerClicked() {
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onInterstitialLoaded(String idName) {

    }

    @Override
    public void onInterstitialShow(String idName) {

    }

    @Override
    public void onInterstitialClose(String idName) {
        // Completes the back navigation deferred in onBackPressed.
        finish();
    }

    @Override
    public void onRewardedVideoEnds(String idName, boolean fullyWatched) {
        // Grants the reward only for the RewardVideo id when fully watched; for position 4 the key
        // prefix+"4" is set false and item 4 rebinds. Any other id or a partial view gets the
        // warning toast.
        if (idName.equalsIgnoreCase(getResources().getString(R.string.RewardVideo)) && fullyWatched) {
            getSharedPreferences(getPackageName() + getString(R.string.subject_eggs_shared_pref_name), MODE_PRIVATE).edit().putBoolean(getString(R.string.subject_prefix) + positionVideoAdPlayed, false).apply();
            subjectPickerAdapter.notifyItemChanged((positionVideoAdPlayed));
        } else {
            Toast.makeText(SubjectPickerActivity.this, getString(R.string.video_ad_warring_text), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Clears Glide's memory cache, then destroys the banner and drops the Constants
            // reference if it is still this instance.
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError ignored) {

        }
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
        if (Constants.getInstance().subjectPickerActivity == this) Constants.getInstance().subjectPickerActivity = null;
        super.onDestroy();
    }
}
