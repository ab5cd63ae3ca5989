/*
 * Shows the images of one MediaStore folder in a three-column grid, with a banner ad and an exit
 * interstitial. onCreate reads the folder index from the "POS" extra, builds the grid, and starts
 * GetGalleryImages. That task runs getFilePaths on a background thread and hands the list to
 * GalleryGridAdapter on the main thread. The folder's bucket id comes from
 * GalleryActivity.galleryImages at that index, so that static list must be filled before this
 * screen opens. WebelinxAdManager callbacks drive ad state: onResume rebuilds or hides the banner,
 * and leaving tries an interstitial first.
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
import android.widget.ImageView;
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

public class ImagesGridActivity extends AppCompatActivity implements WebelinxAdManager.AdManagerListener {

    ConstraintLayout backBtn;
    RecyclerView mRecyclerView;
    GalleryGridAdapter galleryGridAdapter;
    private GridLayoutManager gridLayoutManager;
    Intent mIntent;
    boolean gotImages = false;
    List<PhotosModel> galleryImages;
    /**
     * Static, so it is shared by every instance and overwritten by each initLayout; getFilePaths
     * reads it when the background query runs.
     */
    static int position;
    boolean orderImage;
    ImagesGridActivity imagesGridActivity;
    /**
     * Set by onInterstitialShow; once true, back skips the ad and finishes directly.
     */
    boolean adShow = false;
    /**
     * Stays null until restartAd's fallback branch looks it up, so every use checks for null.
     */
    RelativeLayout BannerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflating the layout throws or runs out of memory, an error toast is shown and the
        // activity finishes; the return keeps the rest of onCreate from touching views that were
        // never created.
        try {
            setContentView(R.layout.activity_images_grid);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        } catch (OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mIntent = new Intent();
        mIntent = getIntent();
        // Registered in the shared Constants singleton so other screens can reach this activity;
        // onDestroy clears it.
        Constants.getInstance().imagesGridActivity = this;
        // initLayout must run before initListener and the loader task, since both use backBtn and
        // galleryGridAdapter that it creates.
        initLayout();
        initListener();
        new GetGalleryImages().execute();
        // When no ad manager exists, one is built with the application context; getInstance is
        // still checked again before use.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext(), false);
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        initBannerAM();
        setActivityBG();
    }

    private void setActivityBG() {
        CustomizeController cc = new CustomizeController(this);
        // The preferences file name is the package name plus a resource suffix; the stored
        // background index defaults to 0 when unset.
        SharedPreferences preferences = getSharedPreferences(getPackageName() + getString(R.string.crop_shared_pref_name), Context.MODE_PRIVATE);
        ImageView imageView = findViewById(R.id.app_bg);
        cc.setActivityBackground(imageView, preferences.getInt(getString(R.string.bg_gallery_crop), 0));
    }

    private void initBannerAM() {
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(ImagesGridActivity.this));
            } else {
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(ImagesGridActivity.this));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only while this screen is in the foreground; onPause clears it.
        WebelinxAdManager.inApp = true;
        restartAd();
    }

    private void restartAd() {
        // With the no-ads flag set, the current banner is destroyed and its holder hidden.
        // Otherwise the listener is re-registered and the banner replaced by a fresh one. The cast
        // to AdView assumes the holder's first child is the banner that getBanner added.
        SharedPreferences preferences = getSharedPreferences(getPackageName() + getString(R.string.inapp_shared_pref_name), Context.MODE_PRIVATE);
        if (preferences.getBoolean(getResources().getString(R.string.no_ads_id), false)) {
            if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
                AdView adView = (AdView) BannerHolder.getChildAt(0);
                adView.destroy();
                BannerHolder.setVisibility(View.GONE);
            }
        } else {
            if (WebelinxAdManager.getInstance() != null) {
                WebelinxAdManager.getInstance().setAdManagerListener(this);
            }
            if (WebelinxAdManager.getInstance() != null && BannerHolder != null) {
                if (BannerHolder.getChildCount() > 0) ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(ImagesGridActivity.this));
            } else {
                BannerHolder = findViewById(R.id.BannerHolder);
                if (WebelinxAdManager.getInstance() != null && BannerHolder != null) {
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(ImagesGridActivity.this));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Trace: if adShow is false and showAd returns true, the activity stays open until
        // onInterstitialClose finishes it. If showAd returns false, it finishes at once. If adShow
        // is true, it finishes directly.
        if (!adShow) {
            if (WebelinxAdManager.getInstance() != null) {
                if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
                    finish();
                }
            }
        } else {
            finish();
        }
    }

    private void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared folder-mode flag before leaving; getData overwrites it on its
                // next call.
                PhotosData.dir = true;
                onBackPressed();
            }
        });
    }

    private void initLayout() {
        backBtn = findViewById(R.id.backButtonHolder);
        imagesGridActivity = this;
        Intent i = getIntent();
        // A missing "POS" extra selects folder 0.
        position = i.getIntExtra("POS", 0);
        orderImage = i.getBooleanExtra("Side", true);
        mRecyclerView = findViewById(R.id.recycler_view);
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The adapter is created only once, so a repeated initLayout keeps the existing adapter
        // and its data.
        if (galleryGridAdapter == null) {
            galleryGridAdapter = new GalleryGridAdapter(getApplicationContext());
            mRecyclerView.setAdapter(galleryGridAdapter);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Failures or out-of-memory errors in Glide's cache clearing are swallowed so the rest
            // of teardown still runs.
            GlideApp.get(this).clearMemory();
        } catch (Exception e) {

        } catch (OutOfMemoryError o) {

        }
        // Clears the shared reference only if it still points at this instance, so a newer grid
        // that registered meanwhile is kept.
        if (Constants.getInstance().imagesGridActivity == this) Constants.getInstance().imagesGridActivity = null;
        super.onDestroy();
        System.gc();
        Runtime. getRuntime(). gc();
        // Destroys the banner AdView so it stops loading after the activity is gone.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Reads "Language" from the "Locale" preferences (default "en") and wraps the base context
        // before super, so resources resolve in that language.
        SharedPreferences sharedPreferences = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String lang = sharedPreferences.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, lang));
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    /**
     * Queries MediaStore images whose bucket matches the selected folder, newest first. It returns
     * an empty list when the activity reference or the cursor is null. PhotosData reads columns by
     * the names in GalleryActivity.projections, so those names must appear in this projection.
     */
    public List<PhotosModel> getFilePaths() throws Exception {
        Cursor cursor = null;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DISPLAY_NAME
        };
        if (imagesGridActivity != null) {
            if (uri != null) {
                // The bucket id is bound to the "?" placeholder. Sorting by DATE_TAKEN descending
                // carries into the grid because getData keeps cursor order.
                cursor = imagesGridActivity.getContentResolver().query(uri, projection,
                        GalleryActivity.projections[3] + " = ?",
                        new String[]{String.valueOf(GalleryActivity.galleryImages.get(position).getBucketId())},
                        MediaStore.Images.Media.DATE_TAKEN + " DESC");

            }

            if (cursor != null) {
                // Passing false gives one item per distinct file path, each with its display name.
                List<PhotosModel> photos = PhotosData.getData(false, cursor);
                cursor.close();
                return photos;
            }
        }
        return new ArrayList<>();
    }

    @Override
    public void onInterstitialLoaded(String NetworkId) {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nad) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onInterstitialShow(String NetworkId) {
        adShow = true;
    }

    @Override
    public void onInterstitialClose(String NetworkId) {
        // Completes the deferred exit from onBackPressed once the interstitial is dismissed.
        finish();
    }

    @Override
    public void onRewardedVideoEnds(String NetworkId, boolean rewarded) {

    }

    @Override
    public void onBannerClicked() {
        // Replaces the clicked banner with a new one from the manager, destroying the old AdView
        // first.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(ImagesGridActivity.this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    private class GetGalleryImages extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Any exception is swallowed, leaving gotImages false and galleryImages at its
            // previous value, which is null on the first run.
            try {
                galleryImages = getFilePaths();
                gotImages = true;
            } catch (Exception e) {
                // Ignore
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread after doInBackground, so the adapter receives the list where
            // it can update views.
            galleryGridAdapter.setData(galleryImages);
        }
    }
}
