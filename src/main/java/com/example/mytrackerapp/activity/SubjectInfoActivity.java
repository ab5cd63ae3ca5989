/*
 * Shows an editable list of subject details in a RecyclerView, either for a new subject opened
 * from the icon picker or for an existing subject whose data and icon number arrive in the intent.
 * The "newOrOld" extra chooses the mode: new mode starts with one blank string per entry of the
 * subject_info_data array and passes the edits forward to AddSubjectActivity through Next, while
 * edit mode returns the adapter's array to the caller through Save. Each onResume re-reads shared
 * preferences for a finish flag, the background and the button colour, then rebuilds the banner.
 * While it is alive the activity registers itself in the Constants singleton and as the ad
 * manager's listener; leaving goes through an interstitial, and closing that interstitial finishes
 * the activity.
 */
package com.example.mytrackerapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.mytrackerapp.R;
import com.example.mytrackerapp.adapter.SubjectInfoAdapter;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.helpers.Constants;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import de.hdodenhof.circleimageview.CircleImageView;

public class SubjectInfoActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    /**
     * Holds the banner; whenever it has a child, the code casts the first child to AdView and
     * destroys it before replacing or hiding it.
     */
    private RelativeLayout BannerHolder;
    Intent mIntent;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    SubjectInfoAdapter subjectInfoAdapter;
    View nextBtn, backBtn, saveBtn;
    /**
     * Icon number, taken from "Shared Image Position" in new mode or "SubjectIconNumber" in edit
     * mode; it is forwarded on Next and used to build a drawable name.
     */
    int subjectIconNumber;
    /**
     * Last applied values, compared with stored preferences in onResume; bgNumber starts at -1 so
     * the first onResume always applies the background, since the stored default is 0.
     */
    int btnColorNumber, bgNumber;
    String[] mSubjectInfoArray;
    ImageView profileImageView;
    CircleImageView circleImageView;
    /**
     * newOldFlag true means editing an existing subject (Save shown), false means a new subject
     * (Next shown); nextFlagBtn is set when Next starts the next screen and cleared on the
     * following onResume.
     */
    private boolean newOldFlag, nextFlagBtn;
    /**
     * Request code for the AddSubjectActivity launch, matched in onActivityResult.
     */
    private final int ADD_SUBJECT_CODE = 3649;
    private CustomizeController customizeController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout cannot be inflated, the activity reports an error and finishes without
        // running the rest of onCreate.
        try {
            setContentView(R.layout.activity_subject_info);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        nextFlagBtn = false;
        mIntent = getIntent();

        if (WebelinxAdManager.getInstance() == null) {
            // The second check below is separate because getInstance may still be null after
            // construction; only a non-null manager gets this activity as listener.
            new WebelinxAdManager(this, false);
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        // Only fills an empty slot, and onDestroy clears the slot only if it still points to this
        // instance.
        if (Constants.getInstance().subjectInfoActivity == null) {
            Constants.getInstance().subjectInfoActivity = this;
        }

        profileImageView = findViewById(R.id.subject_image);
        circleImageView = findViewById(R.id.circle_subject_image);
        customizeController = new CustomizeController(this);
        bgNumber = -1;
        btnColorNumber = ContextCompat.getColor(this, R.color.buttonBackground);

        newOldFlag = mIntent.getBooleanExtra("newOrOld", false);

        if (!newOldFlag) {
            sharedElementTransition();
            // New mode: one empty string per resource entry, so a five-entry subject_info_data
            // gives an array of five "" values.
            mSubjectInfoArray = new String[getResources().getStringArray(R.array.subject_info_data).length];
            for (int i = 0; i < mSubjectInfoArray.length; i++) {
                mSubjectInfoArray[i] = "";
            }
        } else {
            // Edit mode assumes the extras bundle is present; the received array goes straight to
            // the adapter.
            mSubjectInfoArray = getIntent().getExtras().getStringArray("subjectInfoData");
            subjectIconNumber = mIntent.getIntExtra("SubjectIconNumber", 0);
            // In edit mode the circular image replaces the transition image view.
            circleImageView.setVisibility(View.VISIBLE);
            profileImageView.setVisibility(View.INVISIBLE);
        }

        initLayout();
        setProfileImg();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    /**
     * If the no-ads preference is true, an existing banner is destroyed and the holder hidden;
     * otherwise the listener is re-registered and the holder's content is replaced with a fresh
     * banner from the manager, looking the holder up again if the field is null.
     */
    private void restartAd() {
        SharedPreferences iapPrefs = getSharedPreferences(getPackageName() + getString(R.string.inapp_shared_pref_name), MODE_PRIVATE);
        if (iapPrefs.getBoolean(getResources().getString(R.string.no_ads_id), false)) {
            if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.setVisibility(View.GONE);
            }
        } else {
            if (WebelinxAdManager.getInstance() != null) {
                WebelinxAdManager.getInstance().setAdManagerListener(this);
            }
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
        SharedPreferences subjectBgIconSharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.new_subject_shared_pref_name), MODE_PRIVATE);
        // The stored background index defaults to 0 when nothing has been saved.
        customizeController.setActivityBackground(findViewById(R.id.app_bg), subjectBgIconSharedPreferences.getInt(getString(R.string.new_subject_bg), 0));
    }

    private void initLayout() {

        recyclerView = findViewById(R.id.infoRV);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // The adapter works on this array; Next and Save read the current edits back through
        // getSubjectInfoData.
        subjectInfoAdapter = new SubjectInfoAdapter(this, mSubjectInfoArray);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(subjectInfoAdapter);

        nextBtn = findViewById(R.id.nextButtonHolder);
        nextBtn.setOnClickListener(this);

        backBtn = findViewById(R.id.backButtonHolder);
        backBtn.setOnClickListener(this);

        saveBtn = findViewById(R.id.saveButtonHolder);
        saveBtn.setOnClickListener(this);

        // Only one of Next and Save is made visible, depending on the mode.
        if (!newOldFlag) {
            if (nextBtn != null)
                nextBtn.setVisibility(View.VISIBLE);
        } else {
            if (saveBtn != null)
                saveBtn.setVisibility(View.VISIBLE);
        }

        BannerHolder = findViewById(R.id.BannerHolder);
    }

    /* Use the temp image if one is set, otherwise get the icon from drawable */
    private void setProfileImg() {
        int subjectIconResID;
        SharedPreferences imageFlagSharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.crop_shared_pref_name), MODE_PRIVATE);
        boolean imageFlag = imageFlagSharedPreferences.getBoolean(getString(R.string.tempImageFlag), false);
        if (imageFlag) {
            try {
                // A new Object compares only by identity, so this signature never matches a cached
                // entry and Glide reloads the image on every call; load failures are ignored and
                // leave the view unchanged.
                ObjectKey signature = new ObjectKey(new Object());
                GlideApp.with(this).load(imageFlagSharedPreferences.getString(getString(R.string.tempImagePath), "")).signature(signature).into(circleImageView);
            } catch (Exception | OutOfMemoryError ignored) {

            }
        } else {
            // Builds the drawable name from the prefix plus the icon number, so icon 7 looks up
            // the prefix followed by "7"; getIdentifier returns 0 when no such drawable exists.
            subjectIconResID = getResources().getIdentifier(getString(R.string.subject_prefix) + subjectIconNumber, "drawable", getPackageName());
            try {
                ObjectKey signature = new ObjectKey(new Object());
                GlideApp.with(this).load(subjectIconResID).signature(signature).into(circleImageView);
            } catch (Exception | OutOfMemoryError ignored) {

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //close the activity if the finish flag is set
        SharedPreferences finishActivitySharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.finish_shared_pref_name), MODE_PRIVATE);
        boolean finishFlag = finishActivitySharedPreferences.getBoolean(getString(R.string.finishFlag), false);
        // The flag is read but not cleared here, and the rest of onResume still runs after
        // finish().
        if (finishFlag) {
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

        //Button Color Change
        SharedPreferences buttonIconSharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.new_subject_shared_pref_name), MODE_PRIVATE);
        // The stored colour defaults to 0; when it differs from the last value, every row is
        // rebound so the adapter can pick up the change.
        if (buttonIconSharedPreferences.getInt(getString(R.string.new_subject_button_color_key), 0) != btnColorNumber) {
            SharedPreferences btnColorSharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.new_subject_shared_pref_name), MODE_PRIVATE);
            btnColorNumber = btnColorSharedPreferences.getInt(getString(R.string.new_subject_button_color_key), 0);
            subjectInfoAdapter.notifyDataSetChanged();
        }

        if (nextFlagBtn)
            nextFlagBtn = false;

        // Set true while resumed and false in onPause.
        WebelinxAdManager.inApp = true;
        restartAd();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences prefs = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        // Runs before onCreate, so every resource lookup uses the language stored under "Locale",
        // with "en" as the default.
        super.attachBaseContext(LocaleHelper.wrap(newBase, prefs.getString("Language", "en")));
    }

    /**
     * New mode only: gives the image the same transition name the picker's view had (API 21+) and
     * loads the drawable of that name; any failure is ignored.
     */
    private void sharedElementTransition() {
        try {
            String sharedImageName = mIntent.getStringExtra("Shared Image");
            subjectIconNumber = mIntent.getIntExtra("Shared Image Position", 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                profileImageView.setTransitionName(sharedImageName);
            }
            int resID = getResources().getIdentifier(sharedImageName, "drawable", getPackageName());
            GlideApp.with(this).load(resID).into(profileImageView);
        } catch (Exception | OutOfMemoryError ignored) {

        }
    }


    @Override
    public void onClick(View v) {
        // One bundle serves whichever button was clicked.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.nextButtonHolder:
                Intent addSubjectIntent = new Intent(this, AddSubjectActivity.class);
                bundle.putStringArray("subjectInfoData", subjectInfoAdapter.getSubjectInfoData());
                // Passes the current edits and icon number forward; the returned array is handled
                // in onActivityResult.
                addSubjectIntent.putExtra("EditMode", false);
                addSubjectIntent.putExtra("SubjectIconNumber", subjectIconNumber);
                addSubjectIntent.putExtras(bundle);
                nextFlagBtn = true;
                startActivityForResult(addSubjectIntent, ADD_SUBJECT_CODE);
                break;
            case R.id.backButtonHolder:
                setResult(RESULT_CANCELED);
                onBackPressed();
                break;
            case R.id.saveButtonHolder:
                // Puts the edited array on the original intent so the caller receives it with
                // RESULT_OK.
                bundle.putStringArray("subjectInfoData", subjectInfoAdapter.getSubjectInfoData());
                mIntent.putExtras(bundle);
                setResult(RESULT_OK, mIntent);
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Hides the list and buttons before a possible interstitial; when the manager is missing
        // or showAd returns false the normal back runs, otherwise onInterstitialClose finishes the
        // activity.
        if (recyclerView != null)
            recyclerView.setVisibility(View.INVISIBLE);
        if (nextBtn != null)
            nextBtn.setVisibility(View.INVISIBLE);
        if (backBtn != null)
            backBtn.setVisibility(View.INVISIBLE);

        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)))
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from AddSubjectActivity replaces the array; data is assumed non-null
        // in that case.
        if (resultCode == RESULT_OK && requestCode == ADD_SUBJECT_CODE) {
            Bundle arguments = data.getExtras();
            mSubjectInfoArray = arguments.getStringArray("subjectInfoData");
            subjectInfoAdapter.setSubjectInfoData(mSubjectInfoArray);
        }
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerClicked() {
        // A clicked banner is destroyed and replaced by a new one from the manager.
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
        if (Constants.getInstance().subjectInfoActivity == this) Constants.getInstance().subjectInfoActivity = null;
        super.onDestroy();
    }
}
