/*
 * Shows the photos attached to one subject's entries as a four-column grid, opens a preview dialog
 * that copies the chosen image into the public Pictures folder and shares it, and drives banner
 * and interstitial ads. onCreate reads the "Uid" and "BgNum" extras, builds the adapter with an
 * empty list and asks the database for the subject's entries. readEntriesDone stores them in
 * entityEntries and requests all activities only when some exist, so entityEntries is always set
 * before readActivitiesDone joins each entry to its activity colours and hands the tiles to the
 * adapter. Back presses finish the activity directly or after an interstitial closes.
 */
package com.example.mytrackerapp.activity_entry;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.adapter.PhotosAdapter;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.database.DatabaseController;
import com.example.mytrackerapp.database.EntityActivity;
import com.example.mytrackerapp.database.EntityEntry;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.example.mytrackerapp.helpers.PhotosDataModel;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotosActivity extends AppCompatActivity implements DatabaseController.DatabaseEntryListener, DatabaseController.DatabaseActivityListener, WebelinxAdManager.AdManagerListener {
    /**
     * Request code for the share chooser; onActivityResult only passes results on to super.
     */
    private final int SHARE_CODE = 4967;
    /**
     * Path of the latest copy made by copyFile; every share writes to the same path, so each copy
     * overwrites the one before.
     */
    public String shareUrl;
    DatabaseController databaseController;
    Intent mIntent;
    /**
     * Both extras fall back to 0 when the launching intent omits them.
     */
    int subjectCoreBgNum;
    int uidSubject;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    PhotosAdapter photosAdapter;
    private ConstraintLayout noItemHolder;
    private CustomizeController customizeController;
    private RelativeLayout BannerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout cannot be inflated, the activity reports an error and finishes without
        // running the rest of onCreate.
        try {
            setContentView(R.layout.activity_photos);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mIntent = getIntent();
        // The instance is checked again afterwards, so the listener is registered only if an ad
        // manager is actually available.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(this, false);
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        uidSubject = mIntent.getIntExtra("Uid", 0);
        subjectCoreBgNum = mIntent.getIntExtra("BgNum", 0);
        customizeController = new CustomizeController(this);
        databaseController = new DatabaseController();
        databaseController.setDatabaseEntryListener(this);
        databaseController.setDatabaseActivityListener(this);
        // initLayout must come before the read so that photosAdapter exists when
        // readActivitiesDone calls setImagesList.
        initLayout();
        databaseController.readSubjectEntries(uidSubject);
        findViewById(R.id.backButtonHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setActivityBG();
        // noItemHolder is found last, so setNoItemHolder does nothing until this point because of
        // its null check.
        noItemHolder = findViewById(R.id.noItemHolder);
    }

    /**
     * true hides the placeholder with INVISIBLE, which keeps its layout space; false shows it.
     */
    public void setNoItemHolder(boolean hasItems) {
        if (noItemHolder != null) {
            if (hasItems) {
                noItemHolder.setVisibility(View.INVISIBLE);
            } else {
                noItemHolder.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // inApp is a static flag on the ad manager that stays true only while this activity is in
        // the foreground.
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        restartAd();
    }

    private void restartAd() {
        // The no-ads flag is stored in preferences named by the package name followed by a string
        // resource, and it defaults to false, so ads show unless a purchase has set it.
        SharedPreferences preferences = getSharedPreferences(getPackageName() + getString(R.string.inapp_shared_pref_name), Context.MODE_PRIVATE);
        boolean noAds = preferences.getBoolean(getResources().getString(R.string.no_ads_id), false);
        if (noAds) {
            // The first child is cast to AdView, so the holder is expected to contain only banners
            // added by this class.
            if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.setVisibility(View.GONE);
            }
        } else {
            // The listener is registered again on every resume so that ad callbacks are directed
            // to this activity once more.
            if (WebelinxAdManager.getInstance() != null) {
                WebelinxAdManager.getInstance().setAdManagerListener(this);
            }
            // On the first resume BannerHolder is still null, so the else branch looks it up;
            // later resumes destroy the old AdView and put a fresh banner in its place.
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

    private void setActivityBG() {
        final ImageView appBg = findViewById(R.id.app_bg);
        customizeController.setActivityBackground(appBg, subjectCoreBgNum);
    }

    private void initLayout() {
        recyclerView = findViewById(R.id.photosRV);
        // Four columns; setHasFixedSize lets the RecyclerView skip relayout when only the
        // adapter's items change.
        layoutManager = new GridLayoutManager(this, 4);
        ArrayList<PhotosDataModel> allImages = new ArrayList<>();
        photosAdapter = new PhotosAdapter(this, allImages);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(photosAdapter);
    }

    /**
     * Builds a new dialog on every tap; the delete button is hidden, so the preview can only
     * share.
     */
    public void openExtraImageDialog(PhotosDataModel photosDataModel) {
        final Dialog imagePreviewDialog = new Dialog(this, R.style.CustomDialogTheme);
        imagePreviewDialog.setContentView(R.layout.image_preivew_dialog);
        final ConstraintLayout shareButton = imagePreviewDialog.findViewById(R.id.shareButtonHolder);
        final ConstraintLayout deleteButton = imagePreviewDialog.findViewById(R.id.deleteButtonHolder);
        final ImageView imagePreview = imagePreviewDialog.findViewById(R.id.imagePreview);
        final CardView cardViewPreview = imagePreviewDialog.findViewById(R.id.cardViewPreview);
        deleteButton.setVisibility(View.INVISIBLE);
        // The card takes the background colour of the activity that owns the photo, as set in
        // readActivitiesDone.
        cardViewPreview.setCardBackgroundColor(photosDataModel.bgColor);
        try {
            GlideApp
                    .with(this)
                    .load(photosDataModel.pathImage)
                    .into(imagePreview);
        } catch (OutOfMemoryError | Exception e) {
        }


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                File picturesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // Sharing goes through a copy in the Pictures folder rather than the stored path
                // itself.
                copyFile(photosDataModel.pathImage, picturesFolder.getAbsolutePath());
            }
        });
        imagePreviewDialog.show();
    }

    private void copyFile(String input, String output) {
        try {
            File folder = new File(output);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The resource text is joined directly to the folder path with no separator added, so
            // the resulting path depends on that text starting with one.
            shareUrl = folder + getString(R.string.shareImgName);
            InputStream in = new FileInputStream(input);

            OutputStream out = new FileOutputStream(shareUrl);
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
            // ShareToAll runs inside this try block, so a FileProvider failure is caught by the
            // Exception handler below and shown as the same error toast.
            ShareToAll(shareUrl);
        } catch (FileNotFoundException fnfe1) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    private void ShareToAll(String shareToPath) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // The FileProvider authority is the package name; getUriForFile throws
        // IllegalArgumentException if no provider declared with that authority covers this path.
        Uri fileUri = FileProvider.getUriForFile(this, getPackageName(), new File(shareToPath));
        share.putExtra(Intent.EXTRA_STREAM, fileUri);
        share.putExtra(Intent.EXTRA_TEXT, "");
        // FLAG_ACTIVITY_NEW_TASK is added to the inner share intent, not to the chooser that is
        // started.
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(Intent.createChooser(share, ""), SHARE_CODE);
    }


    @Override
    protected void attachBaseContext(Context context) {
        // The saved language, "en" by default, wraps the context before super is called, so this
        // activity's resources resolve in that locale.
        SharedPreferences preferences = context.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String selectedLanguage = preferences.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(context, selectedLanguage));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With no manager, or when showAd returns false, the activity finishes at once; otherwise
        // finishing waits for onInterstitialClose.
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }
    }

    @Override
    public void onInterstitialLoaded(String adUnit) {
    }

    @Override
    public void onInterstitialClose(String adUnit) {
        // Completes the back navigation that was held back while the interstitial was showing.
        finish();
    }

    @Override
    public void onInterstitialShow(String adUnit) {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void onBannerClicked() {
        // A clicked banner is destroyed and replaced with a new one; if no manager exists, the
        // holder is left empty.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onNativeClicked() {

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

    @Override
    public void onRewardedVideoEnds(String adUnit, boolean earned) {

    }

    @Override
    public void readEntriesDone(List<EntityEntry> mAllEntries) {
        // Resetting to an empty list means an empty or null result leaves entityEntries empty;
        // readAllActivities is not requested, so the grid and the placeholder stay as they were.
        entityEntries = new ArrayList<>();
        if (mAllEntries != null && mAllEntries.size() > 0) {
            entityEntries = mAllEntries;
            databaseController.readAllActivities();
        }
    }

    @Override
    public void readActivitiesDone(List<EntityActivity> mAllActivities) {
        if (mAllActivities != null && mAllActivities.size() > 0) {
            PhotosDataModel dataModel;
            ArrayList<PhotosDataModel> loadedImages = new ArrayList<>();
            int activityTextColor, activityBgColor;

            // Each entry starts with the default colours and takes the colours of the first
            // activity whose uid matches its activity uid. For example, an entry whose image flag
            // is set and which has two extra paths gives three tiles, all with the same colours.
            for (int j = 0; j < entityEntries.size(); j++) {
                EntityEntry entry = entityEntries.get(j);

                activityBgColor = ContextCompat.getColor(this, R.color.activity_default_bg_color);
                activityTextColor = ContextCompat.getColor(this, R.color.activity_default_text_color);
                for (int i = 0; i < mAllActivities.size(); i++) {
                    if (entry.getUidActivity() == mAllActivities.get(i).getUid()) {
                        activityBgColor = mAllActivities.get(i).getBgColor();
                        activityTextColor = mAllActivities.get(i).getTextColor();
                        break;
                    }
                }

                dataModel = new PhotosDataModel(this);
                dataModel.textColor = activityTextColor;
                dataModel.bgColor = activityBgColor;

                // The profile image is added only when the flag is set; extra paths are added
                // after it, so the grid keeps entry order and, within an entry, the profile image
                // comes first.
                if (entry.isImageFlag()) {
                    dataModel.pathImage = entry.getProfileImageUrl();
                    loadedImages.add(dataModel);
                }
                if (entry.getExtraImageUrl() != null) {
                    for (String imagePath : entry.getExtraImageUrl()) {
                        dataModel = new PhotosDataModel(this);
                        dataModel.textColor = activityTextColor;
                        dataModel.bgColor = activityBgColor;
                        dataModel.pathImage = imagePath;
                        loadedImages.add(dataModel);
                    }
                }
            }
            // Reached only when at least one activity exists; with none, the adapter keeps its
            // previous list.
            photosAdapter.setImagesList(loadedImages);
        }
    }

    /**
     * Filled by readEntriesDone and read by readActivitiesDone, which relies on that call order.
     */
    List<EntityEntry> entityEntries;

    @Override
    public void readEntryDone(EntityEntry mEntry) {

    }

    @Override
    public void saveEntryDone(boolean mSaved) {

    }

    @Override
    public void readActivityDone(EntityActivity entityActivity) {

    }

    @Override
    public void saveActivityDone(boolean mSaved) {

    }

    @Override
    protected void onDestroy() {
        try {
            // Frees Glide's memory cache; any error is ignored so the banner cleanup and
            // super.onDestroy still run.
            GlideApp.get(this).clearMemory();
        } catch (OutOfMemoryError | Exception e) {
        }
        // Destroys the current banner so the AdView does not outlive the activity.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
        super.onDestroy();
    }
}
