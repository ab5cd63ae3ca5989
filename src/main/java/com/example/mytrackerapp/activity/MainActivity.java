/*
 * Home screen that lists the stored subjects and launches the screens for opening, unlocking and
 * creating them. It also sets up the purchase and ad manager singletons. All child screens share
 * one request code, and a RESULT_OK from any of them makes the activity reread every subject into
 * the adapter through the readAllDone callback. A banner is rebuilt in BannerHolder on each resume
 * unless the no-ads preference is set. Back presses go through an exit interstitial, coordinated
 * by a stored "ExitAd" flag that onInterstitialClose sets and onDestroy clears.
 */
package com.example.mytrackerapp.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.activity_entry.SubjectCoreActivity;
import com.example.mytrackerapp.activity_pin.PinUnlockActivity;
import com.example.mytrackerapp.adapter.SubjectAdapter;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.BottomBarController;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.database.DatabaseController;
import com.example.mytrackerapp.database.EntitySubject;
import com.example.mytrackerapp.helpers.Constants;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.example.mytrackerapp.inapp.InAppManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the database listener for subject reads and as the ad manager listener for banner and
 * interstitial events.
 */
public class MainActivity extends AppCompatActivity implements DatabaseController.DatabaseSubjectListener, WebelinxAdManager.AdManagerListener {

    private DatabaseController databaseController;
    /**
     * Starts empty in onCreate and is replaced by each list delivered to readAllDone.
     */
    private List<EntitySubject> entitySubjectList;

    private RelativeLayout BannerHolder;

    /**
     * Used for the subject, PIN and new-subject launches alike, so a successful return from any of
     * them refreshes the list.
     */
    private final int ADD_SUBJECT_CODE = 6721;

    /**
     * Holds one permission, matching the single-result check in onRequestPermissionsResult.
     */
    private String[] PERMISSION_LIST = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final int STORAGE_ACCESS_REQUEST = 4443;
    /**
     * Read once in onCreate and set to true only after a grant; the add button uses it to decide
     * between opening the picker and asking for permission.
     */
    boolean canWriteStorage;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SubjectAdapter subjectAdapter;
    private CustomizeController customizeController;
    private ImageView arrowImg;
    private ConstraintLayout noItemHolder;

    BottomBarController bottomBarController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout cannot be inflated, the activity reports an error and finishes without
        // running the rest of onCreate.
        try {
            // If the layout cannot be inflated, an error is reported and the activity finishes
            // without running the rest of onCreate.
            setContentView(R.layout.activity_main);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(MainActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Registers this instance in the Constants singleton; onDestroy clears it only while it
        // still points here.
        Constants.getInstance().mainActivity = this;

        // A manager is constructed only when none exists, and the second null check skips the
        // setup if the singleton is still absent afterwards.
        if (InAppManager.getInstance() == null)
            new InAppManager(this, MainActivity.this);
        if (InAppManager.getInstance() != null) {
            String[] inAppIdList = getResources().getStringArray(R.array.in_app_ids);
            for (int i = 0; i < inAppIdList.length; i++) {
                // Every id in in_app_ids is checked except the one at index 5.
                if (i != 5)
                    InAppManager.getInstance().checkStuff(inAppIdList[i]);
            }
        }

        if (WebelinxAdManager.getInstance() == null)
            new WebelinxAdManager(MainActivity.this, false);
        if (WebelinxAdManager.getInstance() != null) {
            // The listener is attached before initUnityAds so that ad callbacks reach this
            // activity.
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            WebelinxAdManager.getInstance().initUnityAds(MainActivity.this);
        }
        BannerHolder = findViewById(R.id.BannerHolder);

        canWriteStorage = checkStoragePermission();

        databaseController = new DatabaseController();
        customizeController = new CustomizeController(MainActivity.this);
        entitySubjectList = new ArrayList<>();

        initBottomBar();

        // Must be set before readAllSubjects so that the result comes back through readAllDone.
        databaseController.setDatabaseListener(this);

        // With permission, the picker opens at once. Without it, the permission flow runs, and a
        // later grant opens the picker from onRequestPermissionsResult.
        findViewById(R.id.addNewCategoryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canWriteStorage)
                    openNewSubject();
                else {
                    askForStoragePermission();
                }
            }
        });

        setActivityBG();
        databaseController.readAllSubjects();

        initRV();

        shopAnimation();

        noItemHolder = findViewById(R.id.noItemHolder);
        arrowImg = findViewById(R.id.arrowImg);
    }

    /**
     * Starts the frame animation on the shop button. If that throws or runs out of memory, a
     * single static frame is loaded with Glide instead, and a second OutOfMemoryError is
     * swallowed, leaving the button without an image.
     */
    private void shopAnimation() {
        ImageView shopButton = findViewById(R.id.shopButton);
        try {
            shopButton.setBackgroundResource(R.drawable.shop_anim);
            AnimationDrawable frameAnimation = (AnimationDrawable) shopButton.getBackground();
            frameAnimation.start();
        } catch (Exception | OutOfMemoryError e) {
            if (shopButton != null) {
                try {
                    GlideApp.with(MainActivity.this)
                            .load(R.drawable.shop_1)
                            .into(shopButton);
                } catch (OutOfMemoryError ignored) {

                }
            }
        }
    }

    /**
     * The null check makes calls that arrive before onCreate has found both views at its end do
     * nothing.
     */
    public void setNoItemHolder(boolean noItem) {
        if (noItemHolder != null && arrowImg != null) {
            if (noItem) {
                noItemHolder.setVisibility(View.INVISIBLE);
                arrowImg.setVisibility(View.INVISIBLE);
            } else {
                noItemHolder.setVisibility(View.VISIBLE);
                arrowImg.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initRV() {
        recyclerView = findViewById(R.id.subjectRV);
        // The list is laid out vertically and not reversed; setHasFixedSize lets the RecyclerView
        // skip relayout when the adapter contents change.
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        subjectAdapter = new SubjectAdapter(MainActivity.this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(subjectAdapter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Static flag that is false while paused and set back to true in onResume.
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background is reapplied only when another screen has stored the change flag, and the
        // flag is reset first so each change is applied once.
        SharedPreferences bgSP = getSharedPreferences(getPackageName() + getString(R.string.customize_shared_pref_name), MODE_PRIVATE);
        boolean appGBFlag = bgSP.getBoolean(getString(R.string.app_flag_bg_key), false);
        if (appGBFlag) {
            getSharedPreferences(getPackageName() + getString(R.string.customize_shared_pref_name), MODE_PRIVATE).edit().putBoolean(getString(R.string.app_flag_bg_key), false).apply();
            setActivityBG();
        }
        WebelinxAdManager.inApp = true;
        restartAd();
    }

    /**
     * If the no-ads purchase is present, the existing banner is destroyed and its container
     * hidden. Otherwise the old banner is destroyed and replaced with a new one.
     */
    private void restartAd() {
        boolean noAds = getSharedPreferences(getPackageName() + getString(R.string.inapp_shared_pref_name), MODE_PRIVATE).getBoolean(getResources().getString(R.string.no_ads_id), false);
        if (noAds) {
            // Only the first child is destroyed, and it is cast to AdView, so the container must
            // hold nothing but the banner.
            if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.setVisibility(View.GONE);
            }
        } else {
            if (WebelinxAdManager.getInstance() != null)
                WebelinxAdManager.getInstance().setAdManagerListener(this);
            if (WebelinxAdManager.getInstance() != null && BannerHolder != null) {
                // The old banner is destroyed before removal so the view tree holds one live
                // banner at a time.
                if (BannerHolder.getChildCount() > 0) ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(MainActivity.this));
            } else {
                // When the holder reference was lost, it is looked up again; if the manager is
                // still missing, no banner is added.
                BannerHolder = findViewById(R.id.BannerHolder);
                if (WebelinxAdManager.getInstance() != null && BannerHolder != null) {
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(MainActivity.this));
                }
            }
        }
    }

    private void initBottomBar() {
        bottomBarController = new BottomBarController(this);
        bottomBarController.setClickListeners(findViewById(R.id.homeButtonHolder), findViewById(R.id.customizeHolder),
                findViewById(R.id.shopHolder), findViewById(R.id.settingsButtonHolder));
    }

    private void setActivityBG() {
        SharedPreferences bgSP = getSharedPreferences(getPackageName() + getString(R.string.customize_shared_pref_name), MODE_PRIVATE);
        // Background index 0 is used when none has been saved.
        customizeController.setActivityBackground(findViewById(R.id.app_bg), bgSP.getInt(getString(R.string.app_bg_key), 0));
    }

    /**
     * The list position is sent under the "Uid" extra.
     */
    public void openSubject(int position) {
        Intent openSubject = new Intent(this, SubjectCoreActivity.class);
        openSubject.putExtra("Uid", position);
        startActivityForResult(openSubject, ADD_SUBJECT_CODE);
    }

    /**
     * Sends the subject name under "PinString" along with the position. The same request code is
     * used, so a successful unlock also triggers a list refresh.
     */
    public void startPin(String subjectName, int position) {

        Intent startPinIntent = new Intent(this, PinUnlockActivity.class);
        startPinIntent.putExtra("PinString", subjectName);
        startPinIntent.putExtra("Uid", position);

        startActivityForResult(startPinIntent, ADD_SUBJECT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns leave the current list unchanged.
        if (resultCode == RESULT_OK && requestCode == ADD_SUBJECT_CODE)
            databaseController.readAllSubjects();
    }

    /**
     * Resets the draft state of a new subject in four preference files before launching the
     * picker. The background is set to 0 with its flag off, the button color to the default, and
     * the PIN is disabled. Stickers are set to 0 to 3 in slot order and the crop data is cleared,
     * so nothing carries over from the previous subject.
     */
    private void openNewSubject() {
        SharedPreferences newSubjectSP = getSharedPreferences(getPackageName() + getString(R.string.new_subject_shared_pref_name), MODE_PRIVATE);
        newSubjectSP.edit().putInt(getString(R.string.new_subject_bg), 0).apply();
        newSubjectSP.edit().putBoolean(getString(R.string.new_subject_flag_bg), false).apply();
        newSubjectSP.edit().putInt(getString(R.string.new_subject_button_color_key), ContextCompat.getColor(MainActivity.this, R.color.buttonBackground)).apply();

        SharedPreferences.Editor startPinSP = getSharedPreferences(getPackageName() + getString(R.string.pin_shared_pref_name), MODE_PRIVATE).edit();
        startPinSP.putBoolean(getString(R.string.pinFlag), false);
        // -1 in every digit slot marks a PIN with no digits entered.
        startPinSP.putInt(getString(R.string.pinCode_0), -1);
        startPinSP.putInt(getString(R.string.pinCode_1), -1);
        startPinSP.putInt(getString(R.string.pinCode_2), -1);
        startPinSP.putInt(getString(R.string.pinCode_3), -1);
        startPinSP.apply();

        SharedPreferences.Editor stickerEdit = getSharedPreferences(getPackageName() + getString(R.string.sticker_shared_pref_name), MODE_PRIVATE).edit();
        stickerEdit.putInt(getString(R.string.sticker_0), 0);
        stickerEdit.putInt(getString(R.string.sticker_1), 1);
        stickerEdit.putInt(getString(R.string.sticker_2), 2);
        stickerEdit.putInt(getString(R.string.sticker_3), 3);
        stickerEdit.apply();

        SharedPreferences cropSP = getSharedPreferences(getPackageName() + getString(R.string.crop_shared_pref_name), MODE_PRIVATE);
        cropSP.edit().clear().apply();

        Intent openNewSubjectIntent = new Intent(MainActivity.this, SubjectPickerActivity.class);
        openNewSubjectIntent.putExtra("Mode", true);
        startActivityForResult(openNewSubjectIntent, ADD_SUBJECT_CODE);
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(MainActivity.this, PERMISSION_LIST, STORAGE_ACCESS_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == STORAGE_ACCESS_REQUEST) {
            // Only exactly one result that was granted counts; anything else shows a toast and
            // leaves canWriteStorage false.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                canWriteStorage = true;
                openNewSubject();
            } else
                Toast.makeText(MainActivity.this, getString(R.string.storage_disabled), Toast.LENGTH_SHORT).show();
        }
    }

    private boolean checkStoragePermission() {
        return ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void askForStoragePermission() {
        // A rationale dialog is shown first when the system asks for one; the request itself runs
        // only after "Ok" is pressed.
        if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MainActivity.this);
            alertBuilder.setTitle(getString(R.string.permissions_needed));
            alertBuilder.setMessage(getString(R.string.storage_rationale));
            alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    requestStoragePermission();
                }
            });
            AlertDialog alertDialog = alertBuilder.create();
            alertDialog.show();
        } else {
            requestStoragePermission();
        }
    }

    @Override
    public void saveDone(boolean canSave) {

    }

    @Override
    public void readAllDone(List<EntitySubject> subjectList) {
        this.entitySubjectList = subjectList;
        subjectAdapter.setList(subjectList);
    }

    @Override
    public void readOneDone(EntitySubject entitySubject) {

    }

    /**
     * When the exit flag is false, the press tries to show the interstitial and finishes at once
     * if showUnityAd returns false. If the ad is shown, onInterstitialClose sets the flag and
     * calls this method again, which then finishes. If there is no manager and the flag is false,
     * the press does nothing.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences exitSP = getSharedPreferences(getPackageName() + ".Exit", MODE_PRIVATE);
        boolean exitBool = exitSP.getBoolean("ExitAd", false);
        if (exitBool)
            finishFunc();
        else if (WebelinxAdManager.getInstance() != null) {
            if (!WebelinxAdManager.getInstance().showUnityAd()) {
                finishFunc();
            }
        }
    }

    /**
     * Clears the customize, settings and shop data held by the Constants singleton before
     * finishing.
     */
    private void finishFunc() {
        Constants.getInstance().clearCustomize();
        Constants.getInstance().clearSettings();
        Constants.getInstance().clearShop();
        MainActivity.this.finish();
    }

    @Override
    public void onInterstitialLoaded(String placement) {

    }

    @Override
    public void onInterstitialClose(String placement) {
        // The placement is compared case-insensitively, and only the exit placement continues the
        // back-press flow.
        if (placement.equalsIgnoreCase(getString(R.string.ExitAd))) {
            getSharedPreferences(getPackageName() + ".Exit", MODE_PRIVATE).edit().putBoolean("ExitAd", true).apply();
            onBackPressed();
        }
    }

    @Override
    public void onInterstitialShow(String placement) {
    }

    @Override
    public void onBannerClicked() {
        // A clicked banner is destroyed and replaced with a fresh one from the manager.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(MainActivity.this));
        }
    }

    @Override
    public void onBannerLoaded() {
        // The holder stays hidden until a banner reports a successful load.
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Reads the saved language, falling back to "en", and wraps the base context before the
        // activity's resources are created, so every getString uses that locale.
        SharedPreferences languageSP = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String lang = languageSP.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, lang));
    }

    @Override
    public void onRewardedVideoEnds(String placement, boolean success) {

    }

    @Override
    protected void onDestroy() {

        try {
            // Clearing Glide's memory cache is best effort; any failure is ignored so the rest of
            // the teardown still runs.
            GlideApp.get(MainActivity.this).clearMemory();
        } catch (Exception | OutOfMemoryError ignored) {

        }

        // Resetting the flag makes the next session try the exit interstitial again.
        getSharedPreferences(getPackageName() + ".Exit", MODE_PRIVATE).edit().putBoolean("ExitAd", false).apply();
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().exitApp();
        if (InAppManager.getInstance() != null)
            InAppManager.getInstance().destroy();
        // The reference is cleared only when it still points here, so a newer instance that has
        // already registered stays in place.
        if (Constants.getInstance().mainActivity == this) Constants.getInstance().mainActivity = null;
        super.onDestroy();
    }
}
