/*
 * Shows a three-column grid of stickers and returns the chosen sticker's index to the caller under
 * the "EntrySticker" extra with RESULT_OK. onCreate inflates the layout, makes sure an ad manager
 * exists and listens to it, builds the grid and wires the back button. newStickerPicked sets the
 * result and leaves through onBackPressed, which may first show an interstitial; in that case
 * onInterstitialClose finishes the activity. The remaining lifecycle methods and ad callbacks keep
 * a banner in BannerHolder in step with the no-ads purchase flag.
 */
package com.example.mytrackerapp.activity_entry;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.adapter.StickerAdapter;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class EntryStickerActivity extends AppCompatActivity  implements WebelinxAdManager.AdManagerListener {

    private RelativeLayout BannerHolder;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    StickerAdapter stickerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            setContentView(R.layout.activity_entry_sticker);
        }
        catch (Exception | OutOfMemoryError e){
            // If the layout cannot be inflated, the activity reports an error and finishes without
            // running the rest of onCreate.
            Toast.makeText(EntryStickerActivity.this,getString(R.string.error),Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // A manager is created only when none exists yet, so an instance made by an earlier screen
        // is reused.
        if(WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(this, false);
        }
        if(WebelinxAdManager.getInstance() != null){
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        initLayout();

        findViewById(R.id.backButtonHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels explicitly. A system back press sets no result, which Android also
                // reports to the caller as RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                EntryStickerActivity.this.onBackPressed();
            }
        });
        setActivityBG();
    }
    //======================= Banner Ad =======================================================================================
    @Override
    protected void onPause() {
        super.onPause();
        // Static flag read by the ad manager; it is false while this screen is paused and true
        // again after onResume.
        WebelinxAdManager.inApp = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        // Rebuilds or removes the banner on each resume according to the current no-ads flag.
        restartAd();
    }

    private void restartAd(){
        SharedPreferences sp = getSharedPreferences(getPackageName()+getString(R.string.inapp_shared_pref_name), Context.MODE_PRIVATE);
        // The flag comes from a preferences file named from the package name plus a string
        // resource; when absent it counts as false and ads are shown.
        if(sp.getBoolean(getResources().getString(R.string.no_ads_id),false)){
            // With ads turned off, the existing banner is destroyed and the holder hidden, but
            // only if a banner is present.
            if(BannerHolder != null){
                if(BannerHolder.getChildCount() > 0){
                    ((AdView)BannerHolder.getChildAt(0)).destroy();
                    BannerHolder.setVisibility(View.GONE);
                }
            }
        }
        else {
            if(WebelinxAdManager.getInstance() != null){
                WebelinxAdManager.getInstance().setAdManagerListener(this);
            }
            // The previous AdView is destroyed before removal, then a fresh banner is added, so
            // only one stays live.
            if(WebelinxAdManager.getInstance() != null && BannerHolder != null){
                if (BannerHolder.getChildCount() > 0) ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
            else {
                // Fallback when the manager or holder was missing: the holder is looked up again
                // and filled only if both now exist.
                BannerHolder = findViewById(R.id.BannerHolder);
                if(WebelinxAdManager.getInstance() != null && BannerHolder != null){
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }

        }
    }

    private void setActivityBG(){
        CustomizeController customizeController = new CustomizeController(this);
        ImageView bg = findViewById(R.id.app_bg);
        // Background is chosen by the static subjectCoreBgNum shared with the subject screen.
        customizeController.setActivityBackground(bg,SubjectCoreActivity.subjectCoreBgNum);
    }

    private void initLayout() {
        recyclerView = findViewById(R.id.stickerRV);
        // Three stickers per row.
        layoutManager = new GridLayoutManager(this,3);
        stickerAdapter = new StickerAdapter(this);
        // A fixed size lets RecyclerView skip re-measuring itself when adapter contents change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(stickerAdapter);
        BannerHolder = findViewById(R.id.BannerHolder);

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences prefs = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String Language = prefs.getString("Language","en");
        // Runs before onCreate, so resources in this activity resolve in the stored language, "en"
        // by default.
        super.attachBaseContext(LocaleHelper.wrap(newBase,Language));
    }

    //============================= other ==============================================================================

    public void newStickerPicked(int selectedStickerIndex) {
        // Example: choosing the sticker at index 4 returns RESULT_OK with EntrySticker = 4. The
        // result is set before onBackPressed, so it stands whether or not an interstitial appears.
        Intent mIntent = getIntent();
        mIntent.putExtra("EntrySticker",selectedStickerIndex);
        setResult(RESULT_OK,mIntent);
        EntryStickerActivity.this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A true return from showAd means an interstitial is on screen and finishing waits for
        // onInterstitialClose; otherwise the activity finishes now.
        if(WebelinxAdManager.getInstance() != null){
            if(WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))){

            }
            else {
                finish();
            }
        }
        else {
            finish();
        }
    }
    @Override
    public void onInterstitialShow(String ad) {

    }

    @Override
    public void onInterstitialLoaded(String ad) {

    }

    @Override
    public void onInterstitialClose(String ad) {
        // Ends the exit that onBackPressed deferred while the interstitial was shown.
        EntryStickerActivity.this.finish();
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nad) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerClicked() {
        // Swaps the clicked banner for a new one, destroying the old AdView first.
        if(BannerHolder != null && BannerHolder.getChildCount() > 0){
            ((AdView)BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if(WebelinxAdManager.getInstance() != null){
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        // Shown only after a banner loads; hidden again when loading fails.
        if(BannerHolder != null){
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRewardedVideoEnds(String ad, boolean isVideoCompleted) {

    }

    @Override
    public void onBannerFailedToLoad() {
        if(BannerHolder != null){
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Clearing Glide's memory cache is wrapped so that a failure here, including
            // OutOfMemoryError, does not stop the banner cleanup and super.onDestroy that follow.
            GlideApp.get(EntryStickerActivity.this).clearMemory();
        }
        catch (Exception | OutOfMemoryError e){}
        // Destroys the banner's AdView before the activity goes away.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
        super.onDestroy();
    }
}
