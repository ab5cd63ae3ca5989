/*
 * Shows a two-column grid of the backgrounds held by the Constants singleton so the user can
 * preview one and save it as either the app background or the new-subject background; the int
 * extra "BgState" picks which. The stored index is read once into pickedBG and newPickedBG,
 * setBackground changes only newPickedBG and redraws the preview, and save writes it only when the
 * two differ. Every exit goes through onBackPressed, which sets the result and may show an
 * interstitial whose close callback finishes the activity. Ad callbacks hide the banner once a
 * native ad row is in the grid and shift the adapter's chosen index when that row enters or
 * leaves.
 */
package com.example.mytrackerapp.activity_customize;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.adapter.BgPickerAdapter;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.helpers.Constants;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class BgAppPickerActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {
    private RecyclerView mRecyclerView;
    private BgPickerAdapter bgAdapter;
    private GridLayoutManager mLayoutManager;
    /**
     * pickedBG keeps the index stored when the screen opened, and newPickedBG the one being
     * previewed; getBgState sets both to the same value.
     */
    private int pickedBG, newPickedBG;
    private CustomizeController customizeController;
    /**
     * An int field starts at 0, which equals RESULT_CANCELED, so leaving with the system back key
     * reports a cancel.
     */
    int resultCode;
    /**
     * Set by getBgState to the preferences file for the chosen mode; setBgState later writes to
     * this same file.
     */
    SharedPreferences customizeSp;
    ConstraintLayout backBtn, saveBtn;
    BackgroundState backgroundState;
    private RelativeLayout BannerHolder;
    /**
     * Set when the native ad is clicked, so the next onResume skips one extra native request and
     * then clears the flag.
     */
    private boolean nativeClicked = false;
    /**
     * Becomes true after the first native ad arrives, so currentChosen is shifted only once and
     * later banners stay hidden.
     */
    private boolean nativeLoaded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the layout cannot be inflated, the activity reports an error and finishes without
            // running the rest of onCreate.
            setContentView(R.layout.activity_bg_app_picker);
        } catch (Exception |   OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // If there is no manager instance yet, one is created; the second null check registers
        // this activity as the listener only if an instance now exists.
        if (WebelinxAdManager.getInstance() == null)
            new WebelinxAdManager(BgAppPickerActivity.this, false);
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        customizeController = new CustomizeController(this);

        // This must run before initLayout, because the adapter is built with pickedBG, which
        // getBgState fills in; a missing extra gives 0 and so selects APP.
        backgroundState = getBgState(getIntent().getIntExtra("BgState", 0));
        initLayout();
        initListeners();
        setActivityBG();
    }

    /**
     * This is installed only when a native ad arrives; until then GridLayoutManager gives every
     * item one span.
     */
    private void setSpanSizeLookup() {
        if (mLayoutManager != null)
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // the native ad row spans the full grid width
                    switch (bgAdapter.getItemViewType(position)) {
                        case 625:
                            return mLayoutManager.getSpanCount();
                        default:
                            // Every other item takes 1 of the 2 columns, so background cells sit
                            // two per row.
                            return 1;
                    }
                }
            });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // WebelinxAdManager.inApp is a static flag that is true only between this screen's
        // onResume and onPause.
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        // restartAd runs on every resume, so the no-ads preference is read again each time the
        // screen comes back to the foreground.
        restartAd();
    }

    private void restartAd() {
        SharedPreferences inAppPurchases = getSharedPreferences(getPackageName() + getString(R.string.inapp_shared_pref_name), Context.MODE_PRIVATE);
        // An unset flag reads as false, which means ads are shown.
        boolean noAds = inAppPurchases.getBoolean(getResources().getString(R.string.no_ads_id), false);
        if (noAds) {
            if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.setVisibility(View.GONE);
            }
            // Dropping the adapter's ad and refreshing removes the native row from the grid, and
            // a chosen cell behind it moves back up one position.
            if (bgAdapter.nativeAd != null) {
                // For example, if the chosen cell is one position past NATIVE_POSITION, it drops
                // back by one.
                if (bgAdapter.currentChosen > bgAdapter.NATIVE_POSITION)
                    bgAdapter.currentChosen--;
                bgAdapter.nativeAd = null;
                bgAdapter.notifyDataSetChanged();
            }
        } else {
            if (WebelinxAdManager.getInstance() != null)
                WebelinxAdManager.getInstance().setAdManagerListener(this);
            if (WebelinxAdManager.getInstance() != null && !nativeClicked)
                WebelinxAdManager.getInstance().getNativeAd();
            else if (nativeClicked)
                nativeClicked = false;
            // The old banner AdView is destroyed before a new one from the manager takes its
            // place; the cast expects the holder's first child to be the AdView added here.
            if (WebelinxAdManager.getInstance() != null && BannerHolder != null) {
                if (BannerHolder.getChildCount() > 0) ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                // If the holder was not found earlier, it is looked up again before the banner is
                // added.
                BannerHolder = findViewById(R.id.BannerHolder);
                if (WebelinxAdManager.getInstance() != null && BannerHolder != null) {
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }

        }
    }

    private void initLayout() {
        mRecyclerView = findViewById(R.id.bgRV);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
                // Returning true lets an updated cell keep its own view holder during change
                // animations, instead of a second holder being created to cross-fade into.
                return true;
            }
        };
        mRecyclerView.setItemAnimator(itemAnimator);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        bgAdapter = new BgPickerAdapter(this, Constants.getInstance().backgrounds, pickedBG);
        mRecyclerView.setAdapter(bgAdapter);
        backBtn = findViewById(R.id.backButtonHolder);
        saveBtn = findViewById(R.id.saveButtonHolder);
        BannerHolder = findViewById(R.id.BannerHolder);
    }

    private void initListeners() {
        backBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
    }

    private void setActivityBG() {
        ImageView appBg = findViewById(R.id.app_bg);
        customizeController.setActivityBackground(appBg, newPickedBG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButtonHolder: {
                resultCode = RESULT_CANCELED;
                onBackPressed();
            }
            break;
            case R.id.saveButtonHolder: {
                // For example, stored 3, previewed 5 and then 3 again: the values are equal,
                // nothing is written, and RESULT_CANCELED is returned.
                if (pickedBG != newPickedBG) {
                    resultCode = RESULT_OK;
                    setBgState();
                } else resultCode = RESULT_CANCELED;
                onBackPressed();
            }
            break;
            default:
                break;
        }
    }

    enum BackgroundState {
        APP,
        NEW_SUBJECT
    }

    /**
     * Only code 1 selects NEW_SUBJECT; any other value, including the default 0, selects APP.
     */
    private BackgroundState getBgState(int stateCode) {
        BackgroundState state;
        switch (stateCode) {
            case 1:
                state = BackgroundState.NEW_SUBJECT;
                customizeSp = getSharedPreferences(getPackageName() + getString(R.string.new_subject_shared_pref_name), MODE_PRIVATE);
                pickedBG = customizeSp.getInt(getString(R.string.new_subject_bg), 0);
                newPickedBG = pickedBG;
                break;
            default:
                state = BackgroundState.APP;
                customizeSp = getSharedPreferences(getPackageName() + getString(R.string.customize_shared_pref_name), MODE_PRIVATE);
                pickedBG = customizeSp.getInt(getString(R.string.app_bg_key), 0);
                newPickedBG = pickedBG;
                break;
        }
        return state;
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the language saved under "Locale"/"Language" (default
        // "en") before the activity uses it, so getString returns text in that language.
        SharedPreferences preferences = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String language = preferences.getString("Language", "en");
        Context context = LocaleHelper.wrap(newBase, language);
        super.attachBaseContext(context);
    }


    private void setBgState() {
        // Each mode sets a flag and the chosen index in customizeSp.
        switch (backgroundState) {
            case NEW_SUBJECT: {
                customizeSp.edit().putBoolean(getString(R.string.new_subject_flag_bg), true).apply();
                customizeSp.edit().putInt(getString(R.string.new_subject_bg), newPickedBG).apply();
                // The same index is also copied into the crop preferences under bg_gallery_crop.
                getSharedPreferences(getPackageName() + getString(R.string.crop_shared_pref_name), MODE_PRIVATE)
                        .edit().putInt(getString(R.string.bg_gallery_crop), newPickedBG).apply();
            }
            break;
            default:
                customizeSp.edit().putBoolean(getString(R.string.app_flag_bg_key), true).apply();
                customizeSp.edit().putInt(getString(R.string.app_bg_key), newPickedBG).apply();
                // APP mode also calls clearSettings and clearShop on the Constants singleton after
                // saving.
                Constants.getInstance().clearSettings();
                Constants.getInstance().clearShop();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before any ad is shown, so it holds whichever way the activity
        // finishes.
        setResult(resultCode);
        if (WebelinxAdManager.getInstance() != null) {
            // When showAd returns true, finishing waits for onInterstitialClose.
            if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Only the preview and newPickedBG change here; nothing is stored until save is pressed.
     */
    public void setBackground(int newBG) {
        newPickedBG = newBG;
        setActivityBG();
    }

    @Override
    public void onInterstitialLoaded(String identifier) {
    }

    @Override
    public void onInterstitialShow(String identifier) {

    }

    @Override
    public void onInterstitialClose(String identifier) {
        finish();
    }

    @Override
    public void onNativeClicked() {
        if (WebelinxAdManager.getInstance() != null) {
            // A replacement native ad is requested right away, and the flag stops restartAd from
            // requesting yet another on return.
            WebelinxAdManager.getInstance().getNativeAd();
            nativeClicked = true;
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {
        setSpanSizeLookup();
        bgAdapter.nativeAd = unifiedNativeAd;
        // For example, with currentChosen equal to NATIVE_POSITION, the ad row takes that slot and
        // the chosen cell moves to NATIVE_POSITION + 1; nativeLoaded blocks a second shift when a
        // replacement ad loads.
        if (bgAdapter.currentChosen >= bgAdapter.NATIVE_POSITION && !nativeLoaded)
            bgAdapter.currentChosen++;
        bgAdapter.notifyDataSetChanged();
        nativeLoaded = true;
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onBannerClicked() {
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        // The banner is shown only while no native ad has loaded.
        if (BannerHolder != null && !nativeLoaded)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onRewardedVideoEnds(String identifier, boolean rewarded) {

    }

    @Override
    protected void onDestroy() {
        try {
            // Glide's in-memory image cache is cleared, and any failure here is ignored so
            // onDestroy still finishes.
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {
        }
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
        super.onDestroy();
    }
}
