/*
 * Lets the user pick a card design from a three-column grid and previews it with the subject's
 * picture, stickers and info. The starting card comes from the CardNumber extra; setCardNumber
 * changes the pending choice and its preview. Save returns RESULT_OK with the new CardNumber only
 * when it differs from the start, otherwise RESULT_CANCELED. Both buttons leave through
 * onBackPressed, which may show an interstitial whose close finishes the activity. A banner sits
 * below until a native ad loads into the adapter as a full-width row, and both are removed once
 * the no-ads purchase is stored.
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
import com.example.mytrackerapp.adapter.CardPickAdapter;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.helpers.Constants;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class CardPickActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    Intent mIntent;
    ImageView cardImg,profile_image,stickerImg_0,stickerImg_1,stickerImg_2,stickerImg_3;
    TextView nameTV,genderTV,ageTV;
    private ConstraintLayout backBtn;
    private ConstraintLayout saveBtn;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private CardPickAdapter cardPickAdapter;
    private CustomizeController customizeController;
    /**
     * Drawable suffix for the subject picture, read from the SubjectIconNumber extra.
     */
    int subjectIconNumber;
    /**
     * pickedCardNum is the card the caller passed in and newPickedCardNum is the current choice;
     * Save compares the two.
     */
    private int pickedCardNum,newPickedCardNum;
    private RelativeLayout BannerHolder;
    /**
     * True between a native ad click and the next onResume.
     */
    private boolean nativeClicked = false;
    /**
     * Set once the first native ad arrives; it keeps the banner hidden and stops the adapter's
     * selection from being shifted again on later native loads.
     */
    private boolean nativeLoaded = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_card_pick);
        }
        catch (Exception | OutOfMemoryError e)
        {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Creates the ad manager only if no instance exists yet, then routes its callbacks to this
        // activity.
        if (WebelinxAdManager.getInstance()==null)
        {
            new WebelinxAdManager(this,false);
        }
        if (WebelinxAdManager.getInstance()!=null)
        {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        mIntent=getIntent();
        pickedCardNum=mIntent.getIntExtra("CardNumber",0);
        newPickedCardNum = pickedCardNum;
        customizeController=new CustomizeController(this);
        initLayout();
        initListeners();
        setActivityBG();
        setCardPreview();
    }
    /**
     * Relies on cardPickAdapter already existing; it is called from onNativeLoaded, when an ad row
     * can appear in the grid.
     */
    private void setSpanSizeLookup() {
        if (mLayoutManager != null) {
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = cardPickAdapter.getItemViewType(position);
                    // the native ad row takes the full width
                    boolean isHeader = viewType == cardPickAdapter.NATIVE_AD_TAG;
                    // With 3 spans, the ad row gets all 3 and each card gets 1.
                    return isHeader ? mLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        restartAd();
    }
    private void restartAd() {
        // When the no-ads flag is stored, the banner is destroyed and hidden and the native ad is
        // dropped, so the grid redraws without its row. Otherwise the activity registers as
        // listener again, requests a native ad and replaces the banner with a new one.
        if (getSharedPreferences(getPackageName() + getString(R.string.inapp_shared_pref_name), Context.MODE_PRIVATE).getBoolean(getResources().getString(R.string.no_ads_id), false)) {
            if (BannerHolder != null) {
                if (BannerHolder.getChildCount() > 0) {
                    AdView adView = (AdView) (BannerHolder.getChildAt(0));
                    adView.destroy();
                    BannerHolder.setVisibility(View.GONE);
                }
            }
            if (cardPickAdapter.nativeAd != null) {
                cardPickAdapter.nativeAd = null;
                cardPickAdapter.notifyDataSetChanged();
            }
        } else {
            if (WebelinxAdManager.getInstance()!=null)
            {
                WebelinxAdManager.getInstance().setAdManagerListener(this);
            }
            // After a native click the request was already made in onNativeClicked, so this pass
            // only clears the flag.
            if (WebelinxAdManager.getInstance() != null && !nativeClicked) {
                WebelinxAdManager.getInstance().getNativeAd();
            } else if (nativeClicked) {
                nativeClicked = false;
            }
            if (WebelinxAdManager.getInstance() != null && BannerHolder != null) {
                if (BannerHolder.getChildCount() > 0) ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                // If BannerHolder was not found earlier, it is looked up again and filled when the
                // ad manager exists.
                BannerHolder = findViewById(R.id.BannerHolder);
                if (WebelinxAdManager.getInstance() != null && BannerHolder != null) {
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    private void setCardPreview() {
        // Reads the extras again; pickedCardNum gets the same value it had in onCreate.
        subjectIconNumber =mIntent.getIntExtra("SubjectIconNumber",0);
        pickedCardNum=mIntent.getIntExtra("CardNumber",0);
        profile_image =findViewById(R.id.profile_image);
        cardImg=findViewById(R.id.cardImg);
        nameTV=findViewById(R.id.nameTV);
        genderTV=findViewById(R.id.genderTV);
        ageTV=findViewById(R.id.ageTV);
        stickerImg_0=findViewById(R.id.sticker_0);
        stickerImg_1 =findViewById(R.id.sticker_1);
        stickerImg_2 =findViewById(R.id.sticker_2);
        stickerImg_3 =findViewById(R.id.sticker_3);

        setProfileImg();

        SharedPreferences stickerPrefs = getSharedPreferences(getPackageName() + getString(R.string.sticker_shared_pref_name), Context.MODE_PRIVATE);
        // Sticker slots default to drawables 0 to 3 when no choice was saved.
        setStickerImg(stickerPrefs.getInt(getString(R.string.sticker_0),0),stickerImg_0);
        setStickerImg(stickerPrefs.getInt(getString(R.string.sticker_1),1),stickerImg_1);
        setStickerImg(stickerPrefs.getInt(getString(R.string.sticker_2),2),stickerImg_2);
        setStickerImg(stickerPrefs.getInt(getString(R.string.sticker_3),3),stickerImg_3);
        try
        {
            setCardPreviewImg();
            // Any exception here, such as null extras or an info index from the integer resources
            // past the array's end, is swallowed and leaves the rest of the preview as it was.
            String[] subjectInfoData = getIntent().getExtras().getStringArray("subjectInfoData");
            if (subjectInfoData!=null)
            {
                nameTV.setText(subjectInfoData[getResources().getInteger(R.integer.info_to_show_0)]);
                genderTV.setText(subjectInfoData[getResources().getInteger(R.integer.info_to_show_1)]);
                ageTV.setText(subjectInfoData[getResources().getInteger(R.integer.info_to_show_2)]);
            }
        }
        catch (Exception | OutOfMemoryError e)
        {
        }
    }

    private void setStickerImg(int stickerNumber,ImageView imgView)
    {

        try {
            // Resolves the drawable by name, which gives 0 for an unknown name. A new ObjectKey
            // per call gives the request a unique signature, so Glide does not reuse a cached
            // result for it.
            int res = getResources().getIdentifier(getString(R.string.sticker_prefix) + stickerNumber, "drawable", getPackageName());
            ObjectKey objectKey = new ObjectKey(new Object());
            GlideApp.with(this)
                    .load(res)
                    .signature(objectKey)
                    .into(imgView);

        }
        catch (Exception | OutOfMemoryError e)
        {

        }

    }

    private void setCardPreviewImg()
    {
        try {
            // Uses newPickedCardNum, so the preview follows the current choice rather than the
            // card passed in.
            int resCard = getResources().getIdentifier(getString(R.string.card_prefix) +newPickedCardNum, "drawable", getPackageName());
            ObjectKey objectKey = new ObjectKey(new Object());
            GlideApp.with(this)
                    .load(resCard).signature(objectKey)
                    .into(cardImg);
        }
        catch (Exception | OutOfMemoryError e)
        {

        }
    }
    private void setProfileImg()
    {

        // With no saved temporary image, the bundled subject drawable is shown; otherwise the
        // picture is loaded from the path stored in the crop preferences, which defaults to empty.
        if (!getSharedPreferences(getPackageName() + getString(R.string.crop_shared_pref_name), Context.MODE_PRIVATE).getBoolean(getString(R.string.tempImageFlag), false))
        {
            int res = getResources().getIdentifier(getString(R.string.subject_prefix) + subjectIconNumber, "drawable", getPackageName());

            try
            {
                ObjectKey objectKey = new ObjectKey(new Object());
                GlideApp.with(this)
                        .load(res)
                        .signature(objectKey)
                        .into(profile_image);
            }
            catch (Exception | OutOfMemoryError e1)
            {

            }


        }
        else
        {
            try
            {
                String path =getSharedPreferences(getPackageName() + getString(R.string.crop_shared_pref_name), Context.MODE_PRIVATE).getString(getString(R.string.tempImagePath), "");

                ObjectKey objectKey = new ObjectKey(new Object());
                GlideApp.with(this)
                        .load(path)
                        .signature(objectKey)
                        .into(profile_image);
            }
            catch (Exception | OutOfMemoryError e1)
            {

            }

        }


    }

    private void initLayout() {
        mRecyclerView = findViewById(R.id.cardRV);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new GridLayoutManager(this, 3);

        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter receives this activity, the shared card list and the starting card.
        cardPickAdapter = new CardPickAdapter(this, Constants.getInstance().cards,pickedCardNum);
        mRecyclerView.setAdapter(cardPickAdapter);



        backBtn= findViewById(R.id.backButtonHolder);
        saveBtn= findViewById(R.id.saveButtonHolder);
        BannerHolder = findViewById(R.id.BannerHolder);

    }

    private void initListeners() {
        backBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
    }
    private void setActivityBG()
    {
        ImageView imgView = findViewById(R.id.app_bg);
        SharedPreferences bgPrefs = getSharedPreferences(getPackageName() + getString(R.string.new_subject_shared_pref_name), Context.MODE_PRIVATE);
        // The background index comes from the new-subject preferences and defaults to 0.
        customizeController.setActivityBackground(imgView, bgPrefs.getInt(getString(R.string.new_subject_bg), 0));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences prefs = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String savedLocale = prefs.getString("Language", "en");
        Context context = LocaleHelper.wrap(newBase, savedLocale);
        super.attachBaseContext(context);
    }


    @Override
    public void onBackPressed() {
        // show an interstitial if one is available; otherwise close right away
        if (WebelinxAdManager.getInstance()==null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)))
        {

            finish();

        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.backButtonHolder:

                // Back and Save both leave through onBackPressed, so an interstitial may appear
                // first; the result is set before that, so it is in place whichever path finishes.
                setResult(RESULT_CANCELED);
                onBackPressed();
                break;
            case R.id.saveButtonHolder:
                if (pickedCardNum != newPickedCardNum) {
                    // The result reuses the incoming intent, so it carries the caller's other
                    // extras along with the updated CardNumber.
                    mIntent.putExtra("CardNumber",newPickedCardNum);
                    setResult(RESULT_OK,mIntent);
                }
                else
                {
                    setResult(RESULT_CANCELED);

                }
                onBackPressed();
                break;
            default:
                break;
        }
    }
    /**
     * Only updates the pending choice and the preview; nothing is returned until Save.
     */
    public void setCardNumber(int cardNumber) {
        newPickedCardNum = cardNumber;
        setCardPreviewImg();

    }
    @Override
    public void onInterstitialLoaded(String adName) {

    }

    @Override
    public void onInterstitialShow(String adName) {

    }

    @Override
    public void onInterstitialClose(String adName) {
        // Closing the interstitial shown from onBackPressed finishes with whatever result was
        // already set.
        finish();
    }


    @Override
    public void onRewardedVideoEnds(String adName, boolean isReward) {

    }

    @Override
    public void onNativeClicked() {
        // Requests a replacement ad right away and sets nativeClicked, so the next onResume skips
        // a duplicate request.
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().getNativeAd();
            nativeClicked = true;
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {
        setSpanSizeLookup();

        cardPickAdapter.nativeAd = unifiedNativeAd;
        // The ad row goes in at NATIVE_POSITION and moves every later card down one, so a
        // selection at or after it moves by one too; for example, currentChosen equal to
        // NATIVE_POSITION becomes NATIVE_POSITION + 1. The nativeLoaded check keeps a reload from
        // shifting it twice.
        if (cardPickAdapter.currentChosen >= cardPickAdapter.NATIVE_POSITION && !nativeLoaded)
        {
            cardPickAdapter.currentChosen = ++(cardPickAdapter.currentChosen);
        }

        cardPickAdapter.notifyDataSetChanged();
        nativeLoaded = true;
        // The native ad and the banner are not shown together; the native ad wins.
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBannerClicked() {
        // A clicked banner is replaced with a new one from the ad manager.
        if (BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0) {
                AdView adView = (AdView) BannerHolder.getChildAt(0);
                adView.destroy();
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }

            }
        }
    }

    @Override
    public void onBannerLoaded() {
        // A banner that loads after the native ad stays hidden.
        if (BannerHolder != null && !nativeLoaded)
        {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null)
        {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        try
        {
            // Clears Glide's memory cache and destroys the banner's AdView before the activity
            // goes away; errors while clearing are ignored.
            GlideApp.get(this).clearMemory();
        }
        catch (Exception | OutOfMemoryError e1)
        {

        }
        if (BannerHolder != null)
        {
            if (BannerHolder.getChildCount() > 0)
            {
                AdView adView = (AdView)BannerHolder.getChildAt(0);
                adView.destroy();

            }
        }
        super.onDestroy();

    }

}
