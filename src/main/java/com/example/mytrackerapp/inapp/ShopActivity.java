/*
 * Shows the shop screen: a vertical list of in-app items from InAppAdapter, a bottom navigation
 * bar, a user-chosen background, an animated shop icon and a banner ad. onCreate registers the
 * activity in Constants, creates the in-app and ad manager singletons when they are absent, and
 * subscribes to ad callbacks before building the layout. The banner is kept as the first child of
 * BannerHolder. onResume either tears it down when the no-ads purchase flag is set or swaps in a
 * fresh one, and the banner callbacks show, hide or replace that same child.
 */
package com.example.mytrackerapp.inapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.activity.MainActivity;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.BottomBarController;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.helpers.Constants;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Listens to the ad manager, but only the three banner callbacks do anything; the interstitial,
 * rewarded-video and native callbacks are empty.
 */
public class ShopActivity extends AppCompatActivity implements WebelinxAdManager.AdManagerListener  {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private InAppAdapter mAdapter;
    private BottomBarController bottomBarController;
    private CustomizeController customizeController;
    /**
     * Its child at index 0 is cast to AdView in several methods, so nothing else may be placed
     * first in this container.
     */
    private RelativeLayout BannerHolder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the layout cannot be inflated, the activity reports an error and finishes without
        // running the rest of onCreate.
        try {
            setContentView(R.layout.activity_shop);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this,getString(R.string.error),Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // onDestroy clears this reference only while it still points at this instance, so an older
        // shop's teardown cannot unregister a newer one.
        Constants.getInstance().shopActivity = ShopActivity.this;
        // The created manager is not stored here; later code reaches it only through
        // getInstance().
        if(InAppManager.getInstance() == null)
            new InAppManager(ShopActivity.this,ShopActivity.this);
        customizeController = new CustomizeController(this);
        if(WebelinxAdManager.getInstance() == null)
            new WebelinxAdManager(ShopActivity.this,false);

        // Checked again because the creation step above may still leave no instance; registering
        // routes the banner callbacks below to this activity.
        if(WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        // initLayout must run before onResume, because restartAd expects BannerHolder to be
        // already looked up.
        initLayout();
        initBottomBar();
        setActivityBG();
        shopAnimation();
    }

    /**
     * Starts a frame animation as the shop icon background; if that throws or runs out of memory,
     * Glide loads a single static frame instead, and a second OutOfMemoryError is swallowed,
     * leaving the icon blank. A missing view is caught the same way and then skipped.
     */
    private void shopAnimation() {
        ImageView shopAnimation = findViewById(R.id.shopButton);
        try {
            shopAnimation.setBackgroundResource(R.drawable.shop_anim);
            AnimationDrawable frameAnimation = (AnimationDrawable) shopAnimation.getBackground();
            frameAnimation.start();
        } catch (Exception | OutOfMemoryError ignore) {
            if(shopAnimation != null) {
                try {
                    GlideApp.with(this).load(R.drawable.shop_1).into(shopAnimation);
                } catch (OutOfMemoryError e2) {
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared when the shop leaves the foreground; onResume sets it again.
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        restartAd();
    }

    private void restartAd(){
        // The preferences file name is the package name plus a resource suffix; the purchase flag
        // defaults to false, so ads show until a no-ads purchase is stored.
        SharedPreferences prefsInApp = getSharedPreferences(getPackageName() + getString(R.string.inapp_shared_pref_name), MODE_PRIVATE);
        if (prefsInApp.getBoolean(getResources().getString(R.string.no_ads_id),false)){
            if(BannerHolder != null && BannerHolder.getChildCount() > 0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.setVisibility(View.GONE);
            }
        } else {
            if (WebelinxAdManager.getInstance() != null)
            {
                WebelinxAdManager.getInstance().setAdManagerListener(this);
            }
            if (WebelinxAdManager.getInstance() != null)
            {
                if(BannerHolder != null) {
                    // The old AdView is destroyed, not just detached, so its resources are
                    // released before the new banner replaces it.
                    if (BannerHolder.getChildCount() > 0) ((AdView) BannerHolder.getChildAt(0)).destroy();
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                    // Returning here skips the lookup below, which only runs when BannerHolder was
                    // still null or no ad manager exists.
                    return;
                }
            }
            BannerHolder = findViewById(R.id.BannerHolder);
            if(WebelinxAdManager.getInstance() != null){
                if(BannerHolder != null) {
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    private void initBottomBar() {
        bottomBarController = new BottomBarController(this);
        bottomBarController.setClickListeners(findViewById(R.id.homeButtonHolder),findViewById(R.id.customizeHolder),findViewById(R.id.shopHolder),findViewById(R.id.settingsButtonHolder));
    }

    private void setActivityBG() {
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.customize_shared_pref_name), Context.MODE_PRIVATE);
        // Stored background index, 0 when the user never customized it.
        customizeController.setActivityBackground(findViewById(R.id.app_bg),sharedPreferences.getInt(getString(R.string.app_bg_key),0));
    }

    private void initLayout() {
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView = findViewById(R.id.shopRV);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        //Adapter
        mAdapter = new InAppAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        //Banner Ad Holder
        BannerHolder = findViewById(R.id.BannerHolder);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ShopActivity.this, MainActivity.class);
        // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one;
        // super.onBackPressed is not called, so this activity is not finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The saved language, "en" when none is stored, wraps the base context before super, so
        // every resource lookup in this activity uses that locale.
        SharedPreferences prefsLanguage = base.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String lang = prefsLanguage.getString("Language", "en");

        base = LocaleHelper.wrap(base,lang);
        super.attachBaseContext(base);
    }

    @Override
    public void onInterstitialShow(String adLocation) { }

    @Override
    public void onRewardedVideoEnds(String adLocation, boolean isCompleted) { }

    @Override
    public void onInterstitialLoaded(String ad) { }

    @Override
    public void onInterstitialClose(String adLocation) { }

    @Override
    public void onBannerClicked() {
        // After a click the clicked banner is destroyed and replaced by a fresh one; nothing
        // happens if no banner is showing.
        if(BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        if(BannerHolder != null)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if(BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onNativeClicked() { }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) { }

    @Override
    public void onDestroy() {
        try {
            // Frees Glide's memory cache; any failure, including running out of memory, is ignored
            // so the rest of teardown still runs.
            GlideApp.get(this).clearMemory();
        }catch (Exception | OutOfMemoryError ignore){}
        if(BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
        if (Constants.getInstance().shopActivity == this) Constants.getInstance().shopActivity = null;
        super.onDestroy();
    }
}
