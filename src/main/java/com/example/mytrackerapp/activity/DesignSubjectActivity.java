/*
 * Shows the design screen for one subject: cards for background, card colour, card picker, subject
 * icon picker and stickers, plus a back button. It takes the card number and subject icon number
 * from the starting intent. When the card or icon picker returns OK, it writes the new value into
 * that same intent and sets the intent as this screen's result, so the caller gets both numbers;
 * otherwise the result stays RESULT_CANCELED. The background and colour pickers return no result;
 * instead onResume compares the stored values with the ones last applied and redraws only on a
 * change. Back tries to show an interstitial first, and onInterstitialClose then finishes the
 * screen.
 */
package com.example.mytrackerapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.activity_customize.BgAppPickerActivity;
import com.example.mytrackerapp.activity_customize.BtnColorActivity;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class DesignSubjectActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    CardView bgCardView;
    CardView btnColorCardView;
    CardView cardPickCardView;
    CardView pickSubjectIconCardView;
    CardView stickerCardView;

    ConstraintLayout backBtn;

    ArrayList<CardView> cardViewList;
    private CustomizeController customizeController;

    /**
     * The starting intent, reused as the result intent, so the caller also gets back the extras it
     * passed, such as subjectInfoData, along with the updated numbers.
     */
    Intent mIntent;

    /**
     * The current card number, 0 if the intent has none. It is forwarded to the card and sticker
     * screens and updated from the card picker's result.
     */
    private int pickedCardNum;

    int subjectIconNumber;

    /**
     * The background and button colour last applied. onResume compares the stored values with
     * these to decide whether to redraw.
     */
    int bgNumber;
    int btnColorNumber;

    /**
     * Request codes that route onActivityResult between the card picker and the subject icon
     * picker.
     */
    private final int CARD_CODE = 1796;
    private final int SUBJECT_CODE = 7196;

    private RelativeLayout BannerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_design_subject);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }


        mIntent = getIntent();

        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(this, false);
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        pickedCardNum = mIntent.getIntExtra("CardNumber", 0);
        subjectIconNumber = mIntent.getIntExtra("SubjectIconNumber", 0);

        customizeController = new CustomizeController(this);

        // Stays canceled unless a picker returns OK, so leaving without a change reports
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);

        // Sentinel values so onResume applies the stored background and colour
        bgNumber=-1;
        // bgNumber -1 differs from the 0 read when nothing is stored, so the first onResume
        // applies the background unless -1 itself is stored. onResume reads the colour with a
        // default of 0, while setCardColor reads it with the buttonBackground default. With
        // nothing stored, the first onResume sees 0, applies the tint if 0 differs from this start
        // value, and setCardColor then uses the buttonBackground colour.
        btnColorNumber= ContextCompat.getColor(this, R.color.buttonBackground);

        initLayout();
        initListener();

    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    /**
     * Works like the customize screen's version but handles only the banner, since this screen
     * shows no native ad.
     */
    private void restartAd() {
        SharedPreferences inAppSharedPref = getSharedPreferences(getPackageName()+getString(R.string.inapp_shared_pref_name), Context.MODE_PRIVATE);
        // Ads are hidden once the no-ads purchase is stored
        if (inAppSharedPref.getBoolean(getResources().getString(R.string.no_ads_id), false)) {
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
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner( this));
            } else {
                BannerHolder = findViewById(R.id.BannerHolder);
                if (WebelinxAdManager.getInstance() != null && BannerHolder != null) {
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner( this));
                }
            }
        }
    }

    /**
     * Only looks views up; the tint and background are applied later in onResume. initCardViews
     * needs the five card fields set first.
     */
    private void initLayout() {

        bgCardView = findViewById(R.id.backGroundHolder);
        btnColorCardView = findViewById(R.id.cardColorHolder);
        cardPickCardView = findViewById(R.id.cardHolder);
        pickSubjectIconCardView = findViewById(R.id.cardSubjectPickHolder);
        stickerCardView = findViewById(R.id.cardStickerHolder);

        initCardViews();

        backBtn = findViewById(R.id.backButtonHolder);

        BannerHolder = findViewById(R.id.BannerHolder);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences shared = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String langType = shared.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, langType));
    }

    private void initListener() {
        bgCardView.setOnClickListener(this);
        btnColorCardView.setOnClickListener(this);
        cardPickCardView.setOnClickListener(this);
        pickSubjectIconCardView.setOnClickListener(this);
        stickerCardView.setOnClickListener(this);

        backBtn.setOnClickListener(this);

    }

    private void initCardViews() {
        cardViewList = new ArrayList<>();

        cardViewList.add(bgCardView);
        cardViewList.add(btnColorCardView);
        cardViewList.add(cardPickCardView);
        cardViewList.add(pickSubjectIconCardView);
        cardViewList.add(stickerCardView);
    }

    private void setCardColor() {
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.new_subject_shared_pref_name), MODE_PRIVATE);
        customizeController.setCardBackgroundColor(cardViewList, sharedPreferences.getInt(getString(R.string.new_subject_button_color_key), ContextCompat.getColor(this, R.color.buttonBackground)));
    }

    private void setActivityBG() {
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.new_subject_shared_pref_name), MODE_PRIVATE);
        customizeController.setActivityBackground(findViewById(R.id.app_bg), sharedPreferences.getInt(getString(R.string.new_subject_bg), 0));
    }

    @Override
    public void onClick(View v) {
        // this.mIntent is the intent that started the screen.
        Intent intent;
        // One bundle serves every branch, but only the card and sticker branches fill it, copying
        // the subjectInfoData string array from the starting intent's extras into the new intent.
        Bundle bundle = new Bundle();
        switch (v.getId()) {

            case R.id.backButtonHolder:
                // Goes through onBackPressed so that the back button and the system back key
                // follow the same ad-then-finish path.
                onBackPressed();
                break;

            case R.id.backGroundHolder:
                intent = new Intent(this, BgAppPickerActivity.class);
                // BgState 1 and CardColorMode false start the pickers for subject settings. They
                // are started without a result, and onResume picks up their stored changes.
                intent.putExtra("BgState", 1);
                startActivity(intent);
                break;

            case R.id.cardColorHolder:
                intent = new Intent(this, BtnColorActivity.class);
                intent.putExtra("CardColorMode", false);
                startActivity(intent);
                break;

            case R.id.cardHolder:
                intent = new Intent(this, CardPickActivity.class);
                intent.putExtra("CardNumber", pickedCardNum);
                intent.putExtra("SubjectIconNumber", subjectIconNumber);
                intent.putExtra("CardNumber", pickedCardNum);
                bundle.putStringArray("subjectInfoData", this.mIntent.getExtras().getStringArray("subjectInfoData"));
                intent.putExtras(bundle);
                // The picked card comes back through CARD_CODE in onActivityResult.
                startActivityForResult(intent, CARD_CODE);
                break;

            case R.id.cardStickerHolder:

                // The sticker screen gets the current card and icon numbers and returns no result.
                intent = new Intent(this, PetStickerActivity.class);
                intent.putExtra("SubjectIconNumber", subjectIconNumber);
                intent.putExtra("CardNumber", pickedCardNum);
                bundle.putStringArray("subjectInfoData", this.mIntent.getExtras().getStringArray("subjectInfoData"));
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.cardSubjectPickHolder:
                intent = new Intent(this, SubjectPickerActivity.class);
                intent.putExtra("SubjectIconNumber", subjectIconNumber);
                // Mode false and SUBJECT_CODE route the picked icon back through onActivityResult.
                intent.putExtra("Mode", false);
                startActivityForResult(intent, SUBJECT_CODE);
                break;

        }

    }

    /**
     * super is not called. If showAd returns false, the screen finishes now; if it returns true,
     * finish is left to onInterstitialClose. With no manager at all, the screen finishes directly.
     */
    @Override
    public void onBackPressed() {
     if (WebelinxAdManager.getInstance()!=null){
         if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))){
             finish();
         }
     }else {
         finish();
     }

    }


    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.new_subject_shared_pref_name), MODE_PRIVATE);

        int newBG = sharedPreferences.getInt(getString(R.string.new_subject_bg), 0);
        // The value is stored in bgNumber before the redraw, so later resumes without a change
        // skip setActivityBG.
        if (newBG != bgNumber) {
            bgNumber = getSharedPreferences(getPackageName() + getString(R.string.new_subject_shared_pref_name), MODE_PRIVATE).getInt(getString(R.string.new_subject_bg), 0);
            setActivityBG();
        }

        int newBtnColor = sharedPreferences.getInt(getString(R.string.new_subject_button_color_key), 0);
        // Reads with default 0 here, so with nothing stored btnColorNumber becomes 0 after the
        // first redraw and later resumes skip it.
        if (newBtnColor != btnColorNumber) {
            btnColorNumber = getSharedPreferences(getPackageName() + getString(R.string.new_subject_shared_pref_name), MODE_PRIVATE).getInt(getString(R.string.new_subject_button_color_key), 0);
            setCardColor();
        }

        // inApp is set back to true before the banner is rebuilt, because onPause cleared it.
        WebelinxAdManager.inApp = true;
        restartAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the numbers and the result unchanged. A null data intent
        // throws inside the try, which is ignored, so the earlier values stay.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case CARD_CODE:
                    try {
                        // For example, if the picker returns CardNumber 3, pickedCardNum becomes
                        // 3, mIntent's CardNumber becomes 3 and the result turns OK. A later icon
                        // change keeps CardNumber 3, because it writes into the same intent.
                        pickedCardNum = data.getIntExtra("CardNumber", 0);
                        mIntent.putExtra("CardNumber", pickedCardNum);
                        setResult(RESULT_OK, mIntent);
                    } catch (Exception ignored) {
                    }
                    break;

                case SUBJECT_CODE:
                    try {
                        subjectIconNumber = data.getIntExtra("SubjectIconNumber", 0);
                        mIntent.putExtra("SubjectIconNumber", subjectIconNumber);
                        setResult(RESULT_OK, mIntent);
                    } catch (Exception ignored) {
                    }
                    break;
            }
        }
    }

    @Override
    public void onInterstitialClose(String type) {
        // Ends the back press that showed the interstitial; it finishes the screen whatever the
        // type is.
        finish();
    }

    @Override
    public void onInterstitialLoaded(String type) {

    }

    @Override
    public void onInterstitialShow(String type) {

    }

    @Override
    public void onNativeClicked() {

    }

    /**
     * This screen has no native holder, so loaded native ads are ignored.
     */
    @Override
    public void onNativeLoaded(UnifiedNativeAd ad) {

    }

    @Override
    public void onRewardedVideoEnds(String type, boolean error) {

    }

    @Override
    public void onBannerClicked() {
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner( this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null) {
            // Unlike the customize screen, nothing here suppresses the banner, since no native ad
            // competes for the space.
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
    protected void onDestroy() {
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError ignored) {
        }

        // Destroys the banner's AdView. This screen put no reference in the Constants singleton,
        // so there is nothing to clear there.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }

        super.onDestroy();
    }
}
