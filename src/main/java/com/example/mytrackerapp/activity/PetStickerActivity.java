/*
 * Lets the user fill four sticker slots shown on a profile card preview, and saves the chosen
 * sticker numbers to shared preferences. onCreate inflates the layout, wires the click listeners
 * and loads the saved numbers into the slots through newStickerPicked. It then draws the
 * background and builds the card preview from intent extras. The field stickerPicked is shared
 * state: it names both the highlighted slot and the slot that newStickerPicked writes into, so it
 * must be set before each load. Saving stores the four numbers and leaves through onBackPressed,
 * which may first show an interstitial; in that case the activity finishes when the interstitial
 * closes.
 */
package com.example.mytrackerapp.activity;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.mytrackerapp.R;
import com.example.mytrackerapp.adapter.StickerAdapter;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class PetStickerActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    StickerAdapter stickerAdapter;
    private ConstraintLayout backBtn,saveBtn;
    ImageView stickerIV_0,stickerIV_1,stickerIV_2,stickerIV_3;
    ImageView selectedStickerBG_0,selectedStickerBG_1,selectedStickerBG_2,selectedStickerBG_3;
    Intent stickerIntent;
    /**
     * stickerPicked is the index 0–3 of the active slot. stickerID_0 to stickerID_3 hold the
     * sticker number shown in each slot, starting at -1 until initData loads them.
     * subjectIconNumber and pickedCardNum come from intent extras and default to 0.
     */
    int stickerPicked,stickerID_0,stickerID_1,stickerID_2,stickerID_3,subjectIconNumber, pickedCardNum;
    SharedPreferences stickerSP;
    ImageView profile_image,cardImg;
    TextView nameTV,genderTV,ageTV;
    private RelativeLayout BannerHolder;
    private CustomizeController customizeController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout cannot be inflated, the activity reports an error and finishes without
        // running the rest of onCreate.
        try {
            setContentView(R.layout.activity_sticker);
        }catch (Exception | OutOfMemoryError e){
            Toast.makeText(PetStickerActivity.this,getString(R.string.error),Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        customizeController = new CustomizeController(this);

        // Creates an ad manager only when no shared instance exists yet. The next check still
        // tests for null, so the listener is registered only if getInstance returns an instance
        // after construction.
        if(WebelinxAdManager.getInstance()==null) {
            new WebelinxAdManager(this, false);
        }
        if(WebelinxAdManager.getInstance()!=null) {
            WebelinxAdManager.getInstance().setAdManagerListener(PetStickerActivity.this);
        }

        initLayout();
        initListeners();
        initData();
        setActivityBG();
        setCardPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // inApp is true only between onResume and onPause of this activity.
        WebelinxAdManager.inApp=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp=true;
        // Runs on every resume, so a fresh banner is requested each time the screen comes back to
        // the foreground.
        restartAd();
    }
    /**
     * Reads the no-ads flag from the purchase preferences. If it is set, the existing banner is
     * destroyed and the holder hidden. Otherwise the listener is registered again and the holder's
     * child is replaced with a new banner. The old AdView is destroyed before removeAllViews so
     * that it is released, not just detached. The casts assume the holder's first child is an
     * AdView.
     */
    private void restartAd(){
        SharedPreferences purchaseSharedPref = getSharedPreferences(this.getPackageName().concat(this.getString(R.string.inapp_shared_pref_name)), Context.MODE_PRIVATE);
        boolean adControlFile = purchaseSharedPref.getBoolean(getResources().getString(R.string.no_ads_id), false);
        if (adControlFile) {
            //ads are disabled, so hide the banner
            if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.setVisibility(View.GONE);

            }
        } else {
            if(WebelinxAdManager.getInstance()!=null) {
                WebelinxAdManager.getInstance().setAdManagerListener(this);
            }
            if(WebelinxAdManager.getInstance()!=null && BannerHolder!=null) {
                if (BannerHolder.getChildCount() > 0) ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }else{//look the banner holder up again and replace its content
                BannerHolder = findViewById(R.id.BannerHolder);
                if(WebelinxAdManager.getInstance()!=null && BannerHolder!=null) {
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }
    /**
     * Builds the drawable name from the card prefix string plus the number, so CardNumber 3
     * becomes the prefix followed by "3". getIdentifier returns 0 when no drawable has that name.
     * The catch also absorbs a null extras bundle or an info index past the end of the array,
     * which leaves the text views unchanged.
     */
    private void setCardPreview(){
        stickerIntent = getIntent();
        subjectIconNumber = stickerIntent.getIntExtra("SubjectIconNumber",0);
        pickedCardNum = stickerIntent.getIntExtra("CardNumber",0);

        setProfileImg();
        try{
            String cardName = getString(R.string.card_prefix)+pickedCardNum;
            int resCardID = getResources().getIdentifier(cardName,  "drawable", getPackageName());
            GlideApp.with(PetStickerActivity.this).load(resCardID).into(cardImg);
            //set info
            String[] subjectInfoArray = getIntent().getExtras().getStringArray("subjectInfoData");
            if(subjectInfoArray!=null){
                // Integer resources choose which entries of the info array fill the name, gender
                // and age fields.
                nameTV.setText(subjectInfoArray[getResources().getInteger(R.integer.info_to_show_0)]);
                genderTV.setText(subjectInfoArray[getResources().getInteger(R.integer.info_to_show_1)]);
                ageTV.setText(subjectInfoArray[getResources().getInteger(R.integer.info_to_show_2)]);
            }
        }catch (Exception | OutOfMemoryError e){
            //do nothing
        }

    }
    /**
     * When the crop flag is set, the profile picture is loaded from the stored file path.
     * Otherwise it uses the subject drawable named from the subject prefix plus subjectIconNumber.
     * Each load gets a signature built from a brand-new Object, so it never matches a cached entry
     * and Glide always reloads the image, for example when a new crop is written to the same path.
     */
    private void setProfileImg() {
        SharedPreferences tempPathShared = getSharedPreferences(getPackageName().concat(getString(R.string.crop_shared_pref_name)), Context.MODE_PRIVATE);
        if (tempPathShared.getBoolean(getString(R.string.tempImageFlag), false)) {
            try {
                String profilePath = tempPathShared.getString(getString(R.string.tempImagePath), "");
                ObjectKey myKey = new ObjectKey(new Object());
                GlideApp.with(PetStickerActivity.this).load(profilePath).signature(myKey).into(profile_image);
            } catch (Exception | OutOfMemoryError ignored) {
            }
        } else {
            String subjectIconName = getString(R.string.subject_prefix)+subjectIconNumber;
            int resID = getResources().getIdentifier(subjectIconName,  "drawable", getPackageName());
            try {
                ObjectKey myKey = new ObjectKey(new Object());
                GlideApp.with(PetStickerActivity.this).load(resID).signature(myKey).into(profile_image);
            } catch (Exception | OutOfMemoryError ignored) {
            }
        }
    }

    private void initListeners(){
        stickerIV_0.setOnClickListener(this);
        stickerIV_1.setOnClickListener(this);
        stickerIV_2.setOnClickListener(this);
        stickerIV_3.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
    }

    /**
     * Setting all four IDs to -1 makes them differ from the defaults 0–3, so newStickerPicked's
     * change check lets the first load of every slot through. On a fresh install, slot n gets
     * sticker n. stickerPicked is set before each call because newStickerPicked writes into the
     * slot that stickerPicked names.
     */
    private void initData(){
        stickerSP = getSharedPreferences(getPackageName().concat(getString(R.string.sticker_shared_pref_name)),Context.MODE_PRIVATE);
        stickerID_3 = stickerID_2 = stickerID_1 = stickerID_0 = -1;
        stickerPicked = 0;
        newStickerPicked(stickerSP.getInt(getString(R.string.sticker_0),0));

        stickerPicked = 1;
        newStickerPicked(stickerSP.getInt(getString(R.string.sticker_1),1));

        stickerPicked = 2;
        newStickerPicked(stickerSP.getInt(getString(R.string.sticker_2),2));

        stickerPicked = 3;
        newStickerPicked(stickerSP.getInt(getString(R.string.sticker_3),3));

        // Ends with slot 0 active: its highlight is shown and the other three are hidden.
        stickerPicked = 0;
        selectSticker(stickerPicked);
        unSelectedSticker(1);
        unSelectedSticker(2);
        unSelectedSticker(3);
    }

    private void initLayout() {
        // The sticker picker is a fixed-size grid with four columns.
        int numberOfColumns = 4;
        recyclerView = findViewById(R.id.stickerRV);
        layoutManager = new GridLayoutManager(PetStickerActivity.this,numberOfColumns);
        stickerAdapter = new StickerAdapter(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(stickerAdapter);

        stickerIV_0 = findViewById(R.id.sticker_0);
        stickerIV_1 = findViewById(R.id.sticker_1);
        stickerIV_2 = findViewById(R.id.sticker_2);
        stickerIV_3= findViewById(R.id.sticker_3);

        backBtn = findViewById(R.id.backButtonHolder);
        saveBtn = findViewById(R.id.saveButtonHolder);
        profile_image = findViewById(R.id.profile_image);
        cardImg = findViewById(R.id.cardImg);
        nameTV = findViewById(R.id.nameTV);
        genderTV = findViewById(R.id.genderTV);
        ageTV = findViewById(R.id.ageTV);

        selectedStickerBG_0 = findViewById(R.id.sticker_0_select);
        selectedStickerBG_1 = findViewById(R.id.sticker_1_select);
        selectedStickerBG_2 = findViewById(R.id.sticker_2_select);
        selectedStickerBG_3 = findViewById(R.id.sticker_3_select);

        BannerHolder = findViewById(R.id.BannerHolder);
    }

    /**
     * Loads a sticker into the slot named by stickerPicked, not by an argument. If that slot
     * already holds the same number, nothing is reloaded. Example: with stickerPicked 2 and
     * stickerNumber 7, stickerID_2 becomes 7 and the drawable named from the sticker prefix plus
     * "7" goes into stickerIV_2. A stickerPicked outside 0–3 matches no case and changes nothing.
     */
    public void newStickerPicked(int stickerNumber){
        int stickerResID;
        ObjectKey myKey = new ObjectKey(new Object());
        switch (stickerPicked){
            case 0:
                if(stickerID_0!=stickerNumber) {
                    stickerID_0 = stickerNumber;
                    stickerResID = getResources().getIdentifier(getString(R.string.sticker_prefix)+stickerID_0,  "drawable", getPackageName());
                    GlideApp.with(PetStickerActivity.this).load(stickerResID).signature(myKey).into(stickerIV_0);
                }
                break;
            case 1:
                if(stickerID_1!=stickerNumber) {
                    stickerID_1 = stickerNumber;
                    stickerResID = getResources().getIdentifier(getString(R.string.sticker_prefix)+stickerID_1,  "drawable", getPackageName());
                    GlideApp.with(PetStickerActivity.this).load(stickerResID).signature(myKey).into(stickerIV_1);
                }
                break;
            case 2:
                if(stickerID_2!=stickerNumber) {
                    stickerID_2 = stickerNumber;
                    stickerResID = getResources().getIdentifier(getString(R.string.sticker_prefix)+stickerID_2,  "drawable", getPackageName());
                    GlideApp.with(PetStickerActivity.this).load(stickerResID).signature(myKey).into(stickerIV_2);
                }
                break;
            case 3:
                if(stickerID_3!=stickerNumber) {
                    stickerID_3 = stickerNumber;
                    stickerResID = getResources().getIdentifier(getString(R.string.sticker_prefix)+stickerID_3,  "drawable", getPackageName());
                    GlideApp.with(PetStickerActivity.this).load(stickerResID).signature(myKey).into(stickerIV_3);
                }
                break;
        }
    }

    /**
     * Shows the new slot's highlight first, then hides the old one. The callers pass only two
     * different slots here, so exactly one highlight stays visible.
     */
    private void setSticker(int stickerPicked, int oldStickerPicked){
        selectSticker(stickerPicked);
        unSelectedSticker(oldStickerPicked);
    }

    private void selectSticker(int stickerPicked){
        switch (stickerPicked){
            case 0:
                selectedStickerBG_0.setVisibility(View.VISIBLE);
                break;
            case 1:
                selectedStickerBG_1.setVisibility(View.VISIBLE);
                break;
            case 2:
                selectedStickerBG_2.setVisibility(View.VISIBLE);
                break;
            case 3:
                selectedStickerBG_3.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void unSelectedSticker(int oldStickerPicked){
        switch (oldStickerPicked){
            case 0:
                selectedStickerBG_0.setVisibility(View.INVISIBLE);
                break;
            case 1:
                selectedStickerBG_1.setVisibility(View.INVISIBLE);
                break;
            case 2:
                selectedStickerBG_2.setVisibility(View.INVISIBLE);
                break;
            case 3:
                selectedStickerBG_3.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Tapping a slot moves the highlight only when it differs from the active slot. Save writes
     * all four numbers through apply, which updates the in-memory preferences at once and writes
     * to disk in the background, and then leaves the same way as the back button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backButtonHolder:
                onBackPressed();
                break;
            case R.id.saveButtonHolder:
                SharedPreferences.Editor editor = stickerSP.edit();
                editor.putInt(getString(R.string.sticker_0),stickerID_0);
                editor.putInt(getString(R.string.sticker_1),stickerID_1);
                editor.putInt(getString(R.string.sticker_2),stickerID_2);
                editor.putInt(getString(R.string.sticker_3),stickerID_3);
                editor.apply();
                onBackPressed();
                break;
            case R.id.sticker_0:
                if(stickerPicked!=0) {
                    setSticker(0, stickerPicked);
                    stickerPicked = 0;
                }
                break;
            case R.id.sticker_1:
                if(stickerPicked!=1) {
                    setSticker(1, stickerPicked);
                    stickerPicked = 1;
                }
                break;
            case R.id.sticker_2:
                if(stickerPicked!=2) {
                    setSticker(2, stickerPicked);
                    stickerPicked = 2;
                }
                break;
            case R.id.sticker_3:
                if(stickerPicked!=3) {
                    setSticker(3, stickerPicked);
                    stickerPicked = 3;
                }
                break;
        }
    }

    /**
     * The background index comes from the new-subject preferences, defaults to 0, and is handed to
     * the controller to draw into the app_bg view.
     */
    private void setActivityBG(){
        SharedPreferences bgSP = getSharedPreferences(getPackageName().concat(getString(R.string.new_subject_shared_pref_name)), Context.MODE_PRIVATE);
        ImageView activityBG = findViewById(R.id.app_bg);
        customizeController.setActivityBackground(activityBG,bgSP.getInt(getString(R.string.new_subject_bg),0));
    }

    /**
     * Finishes at once when there is no ad manager or showAd returns false. Otherwise finishing is
     * left to onInterstitialClose, so the activity stays open while the interstitial is on screen.
     */
    @Override
    public void onBackPressed() {
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }
    }
    @Override
    public void onInterstitialLoaded(String placement) {

    }

    @Override
    public void onInterstitialShow(String placement) {

    }

    @Override
    public void onInterstitialClose(String placement) {
        // Completes the exit that onBackPressed deferred while the interstitial was shown.
        finish();
    }


    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onRewardedVideoEnds(String placement, boolean rewarded) {

    }

    /**
     * Replaces the clicked banner with a newly requested one, but only if a banner is currently in
     * the holder.
     */
    @Override
    public void onBannerClicked() {
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if(WebelinxAdManager.getInstance()!=null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        // The holder is shown only once a banner has loaded and hidden when loading fails, so no
        // empty space is left.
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
    public void onNativeClicked() {

    }

    @Override
    protected void onDestroy() {
        // Glide's memory cache is cleared on exit; any failure while doing so is ignored so that
        // the banner cleanup and super.onDestroy still run.
        try{
            GlideApp.get(this).clearMemory();
        }catch (Exception | OutOfMemoryError ignored){
        }

        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
        super.onDestroy();
    }
    /**
     * The language comes from the "Locale" preferences, defaulting to "en". The context is wrapped
     * before the activity resolves any resources, so every getString in this class uses that
     * language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences localeSP = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE) ;
        String lan = localeSP.getString("Language", "en") ;
        super.attachBaseContext(LocaleHelper.wrap(newBase, lan));
    }
}
