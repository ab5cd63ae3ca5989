/*
 * Shows the device's photos grouped into folders in a two-column grid, and hosts a banner and an
 * exit interstitial ad. onCreate registers the screen in Constants so the crop screen can close
 * it, builds the grid, starts GetGalleryBuckets to query MediaStore off the main thread, and sets
 * itself as the ad manager's listener. The query result reaches the GalleryPickerAdapter in
 * onPostExecute. onResume and onPause toggle the ad manager's inApp flag, and onResume rebuilds or
 * removes the banner depending on a no-ads purchase flag. Back first tries to show an
 * interstitial, and the screen closes either when none is shown or when it is dismissed.
 */
package com.example.mytrackerapp.gallery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.helpers.Constants;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends AppCompatActivity implements WebelinxAdManager.AdManagerListener {

    GalleryActivity galleryActivity;
    private RecyclerView mRecyclerViewGallery;
    private GalleryPickerAdapter galleryPickerAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Public and static, so the last query result outlives this instance.
     */
    public static List<PhotosModel> galleryImages;
    Intent mIntent;
    boolean gotImages = false;
    /**
     * The columns requested for each image row, handed with the cursor to PhotosData.getData.
     */
    public final static String[] projections = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.Media.DISPLAY_NAME
    };
    ConstraintLayout backBtn;
    RelativeLayout BannerHolder;
    /**
     * Set once an interstitial has been shown, so the next back press closes the screen directly.
     */
    boolean adShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_gallery);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        } catch (OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        galleryActivity = this;
        mIntent = new Intent();
        mIntent = getIntent();
        // CropActivity finishes this instance through this reference after a successful crop;
        // onDestroy clears it.
        Constants.getInstance().galleryActivity = this;

        initLayouts();
        initListeners();
        // The adapter starts empty and is filled when the background query returns.
        new GetGalleryBuckets().execute();

        // Creates the shared ad manager only if none exists yet, then registers this screen for
        // its callbacks.
        if (WebelinxAdManager.getInstance() == null)
            new WebelinxAdManager(getApplicationContext(), false);

        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);

        initBannerAM();
        setActivityBG();
    }

    private void setActivityBG() {

        CustomizeController customizeController = new CustomizeController(this);

        SharedPreferences spCropFlag = getSharedPreferences(getPackageName() + getString(R.string.crop_shared_pref_name), MODE_PRIVATE);
        customizeController.setActivityBackground(findViewById(R.id.app_bg), spCropFlag.getInt(getString(R.string.bg_gallery_crop), 0));
    }

    private void initBannerAM() {

        // On the call from onCreate, BannerHolder has not been looked up yet, so nothing is added
        // here; restartAd in onResume attaches the first banner.
        if (BannerHolder != null) {

            if (WebelinxAdManager.getInstance() != null) {
                //Show ad and add its view to a relativeLayout
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));

            } else {
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the app as in the foreground for the ad manager; onPause resets it.
        WebelinxAdManager.inApp = true;
        restartAd();
    }

    private void restartAd() {

        SharedPreferences sharedPref = getSharedPreferences(getPackageName() + getString(R.string.inapp_shared_pref_name), MODE_PRIVATE);
        // A stored no-ads purchase flag destroys the current banner and hides its holder instead
        // of loading a new one.
        if (sharedPref.getBoolean(getResources().getString(R.string.no_ads_id), false)) {
            if (BannerHolder != null && BannerHolder.getChildCount() > 0) {

                // The holder's first child is cast to AdView; this file adds nothing to the holder
                // except banners from the ad manager.
                AdView adView = (AdView) BannerHolder.getChildAt(0);
                adView.destroy();

                BannerHolder.setVisibility(View.GONE);
            }
        } else {

            if (WebelinxAdManager.getInstance() != null)
                WebelinxAdManager.getInstance().setAdManagerListener(this);

            if (WebelinxAdManager.getInstance() != null && BannerHolder != null) {
                // Destroys the old banner before replacing it, so each resume shows a freshly
                // loaded one.
                if (BannerHolder.getChildCount() > 0) ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                // The first run after creation: the holder is looked up here, then filled if both
                // it and the ad manager exist.
                BannerHolder = findViewById(R.id.BannerHolder);
                if (WebelinxAdManager.getInstance() != null && BannerHolder != null) {
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }

        }
    }

    @Override
    public void onBackPressed() {

        // Once an interstitial has been shown, back closes the screen at once.
        if (adShow) {
            finish();
        } else {
            if (WebelinxAdManager.getInstance() != null) {
                // A false return from showAd means no interstitial appeared, so the screen closes
                // now; when one does appear, onInterstitialClose finishes the screen instead. With
                // no ad manager, back does nothing.
                if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)))
                    finish();
            }
        }
    }

    private void initListeners() {

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void initLayouts() {

        mRecyclerViewGallery = findViewById(R.id.recyclerViewGallery);
        // Two columns, with GalleryPickerAdapter inflating the folder item layout for each cell.
        mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        galleryPickerAdapter = new GalleryPickerAdapter(this);
        mRecyclerViewGallery.setLayoutManager(mLayoutManager);
        mRecyclerViewGallery.setAdapter(galleryPickerAdapter);

        backBtn = findViewById(R.id.backButtonHolder);
    }

    @Override
    public void onDestroy() {
        try {
            // Frees Glide's in-memory image cache; any failure, including running out of memory,
            // is ignored so teardown continues.
            GlideApp.get(this).clearMemory();
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        }
        // Cleared only if it still points here, so a newer gallery screen that has registered
        // itself is not dropped.
        if (Constants.getInstance().galleryActivity == this) Constants.getInstance().galleryActivity = null;
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();

        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {

        SharedPreferences settings = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String language = settings.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, language));
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    /**
     * Runs getFilePaths on a background thread and delivers the list on the main thread.
     */
    private class GetGalleryBuckets extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                // A failed query is swallowed: gotImages stays false and galleryImages keeps its
                // previous value, which may be null, and the adapter's getItemCount turns a null
                // list into an empty one.
                galleryImages = getFilePaths();
                gotImages = true;
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            galleryPickerAdapter.setData(galleryImages);
        }
    }

    @Override
    public void onInterstitialLoaded(String adName) {

    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onInterstitialShow(String adName) {
        // Lets the next back press finish without trying another interstitial.
        this.adShow = true;
    }

    @Override
    public void onInterstitialClose(String adName) {
        finish();
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerClicked() {

        // Swaps the clicked banner for a fresh one from the ad manager.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(GalleryActivity.this));
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        // GONE makes the holder take no layout space when no banner arrives.
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onRewardedVideoEnds(String adName, boolean state) {

    }

    /**
     * Queries all images on external storage, newest DATE_TAKEN first, and converts the cursor
     * with PhotosData.getData(true, ...). It returns an empty list when the activity reference or
     * the cursor is null, and closes the cursor once it has been read.
     */
    public List<PhotosModel> getFilePaths() throws Exception {

        Uri uri = null;
        List<PhotosModel> storage;
        Cursor cursor = null;

        if (galleryActivity != null) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            if (uri != null)
                cursor = galleryActivity.getContentResolver().query(uri, projections, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");

            if (cursor != null) {

                storage = PhotosData.getData(true, cursor);
                cursor.close();
            } else {
                storage = new ArrayList<>();
            }
        } else {
            storage = new ArrayList<>();
        }

        return storage;
    }

}
