/*
 * Collects a security question and answer for the PIN entered in PinActivity and saves them
 * together with its four digits. onCreate takes the digit array from the "pinData" intent extra,
 * and checkPinStatus fills both text fields when the pin preferences already flag a saved PIN.
 * Pressing save with both fields non-empty writes the question, the answer, the digits and the set
 * flag into the file PinActivity reads. It then finishes the PinActivity held in Constants and
 * goes back, possibly through an interstitial. Banner handling mirrors PinActivity and is driven
 * by the ad manager's listener callbacks.
 */
package com.example.mytrackerapp.activity_pin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.helpers.Constants;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class PinQuestionActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {
    // Attributes

    // **********************************************************************
    // Views
    ConstraintLayout backBtn;
    EditText questionET;
    EditText answerET;
    ConstraintLayout saveBtn;
    private CustomizeController customizeController;
    private RelativeLayout BannerHolder;

    // **********************************************************************
    // Data
    SharedPreferences pinSP;
    /**
     * Hold the texts loaded from preferences or read from the fields on save; saveNewPinInfo
     * writes these values, not the fields directly.
     */
    String questionString;
    String answerString;
    /**
     * Four digits passed in from PinActivity; saveNewPinInfo reads indexes 0 to 3.
     */
    int[] pinArray;

    // Methods

    // ***********************************************************************************
    // System Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflating the layout fails, the activity shows an error and closes before any view
        // lookups.
        try {
            setContentView(R.layout.activity_pin_question);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        customizeController = new CustomizeController(this);

        // This screen is started from PinActivity's next button with the digits under the
        // "pinData" key.
        pinArray = getIntent().getExtras().getIntArray("pinData");


        // Same file name as in PinActivity, so both screens read and write the same saved PIN.
        pinSP = getSharedPreferences(getPackageName()+ getString(R.string.pin_shared_pref_name), MODE_PRIVATE);

        if (WebelinxAdManager.getInstance() == null)
            new WebelinxAdManager(this, false);

        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        // initLayout must run before checkPinStatus, which writes into questionET and answerET.
        initLayout();
        setActivityBG();
        checkPinStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the ad manager's static inApp flag while this screen is not in the foreground;
        // onResume sets it again.
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        restartAd();
    }

    /**
     * Same banner refresh as in PinActivity: the no-ads flag destroys and hides the banner, and
     * otherwise a new banner replaces the old one.
     */
    private void restartAd() {
        SharedPreferences inAppSP = getSharedPreferences(getPackageName() + getString(R.string.inapp_shared_pref_name), MODE_PRIVATE);
        if (inAppSP.getBoolean(getResources().getString(R.string.no_ads_id), false)) {
            if (BannerHolder != null) {
                if (BannerHolder.getChildCount() > 0) {
                    ((AdView) BannerHolder.getChildAt(0)).destroy();
                    BannerHolder.setVisibility(View.GONE);
                }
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

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the language stored in the "Locale" preferences (default "en") before any
        // resources are loaded.
        SharedPreferences prefs = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String lang = prefs.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, lang));
    }

    @Override
    public void onBackPressed() {
        // With no ad manager, or when no interstitial is shown, the screen finishes at once;
        // otherwise onInterstitialClose finishes it.
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }
    }


    // **********************************************************************
    // Init Data
    private void checkPinStatus() {
        // The stored question and answer (empty if missing) are copied into the fields only when a
        // PIN is flagged as saved; otherwise questionString and answerString stay null until save.
        if (pinSP.getBoolean(getString(R.string.pinFlag), false)) {
            questionString = pinSP.getString(getString(R.string.questionPinText), "");
            answerString = pinSP.getString(getString(R.string.answerPinText), "");
            questionET.setText(questionString);
            answerET.setText(answerString);
        }
    }

    private void initLayout() {
        questionET = findViewById(R.id.questionEditText);
        answerET = findViewById(R.id.answerEditText);

        backBtn = findViewById(R.id.backButtonHolder);
        saveBtn = findViewById(R.id.saveButtonHolder);

        backBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
    }

    /**
     * Writes all seven PIN entries in one apply(): question, answer, digits 0 to 3 and the flag
     * set to true, the same keys that cleanSP in PinActivity resets. questionString and
     * answerString must be set from the fields first.
     */
    private void saveNewPinInfo() {
        SharedPreferences.Editor pE = pinSP.edit();
        pE.putString(getString(R.string.questionPinText), questionString);
        pE.putString(getString(R.string.answerPinText), answerString);
        pE.putInt(getString(R.string.pinCode_0), pinArray[0]);
        pE.putInt(getString(R.string.pinCode_1), pinArray[1]);
        pE.putInt(getString(R.string.pinCode_2), pinArray[2]);
        pE.putInt(getString(R.string.pinCode_3), pinArray[3]);
        pE.putBoolean(getString(R.string.pinFlag), true);
        pE.apply();
    }

    // **********************************************************************
    // OnClick Methods

    private void setActivityBG() {
        SharedPreferences subjectSP = getSharedPreferences(getPackageName() + getString(R.string.new_subject_shared_pref_name), MODE_PRIVATE);
        customizeController.setActivityBackground(findViewById(R.id.app_bg), subjectSP.getInt(getString(R.string.new_subject_bg), 0));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backButtonHolder:
                onBackPressed();
                break;
            case R.id.saveButtonHolder:
                // Both fields must be non-empty; otherwise nothing is saved and a warning toast is
                // shown.
                if (!questionET.getText().toString().isEmpty()
                        && !answerET.getText().toString().isEmpty()) {
                    questionString = String.valueOf(questionET.getText());
                    answerString = String.valueOf(answerET.getText());
                    saveNewPinInfo();
                    // Finishes the keypad screen that started this one so back navigation skips
                    // it; the reference is null once that screen has been destroyed.
                    if (Constants.getInstance().pinActivity!=null){
                        Constants.getInstance().pinActivity.finish();
                    }
                    onBackPressed();
                } else {
                    Toast.makeText(this, getString(R.string.warningPinText), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onInterstitialShow(String placement) {

    }

    @Override
    public void onInterstitialClose(String placement) {
        // Completes the back navigation that onBackPressed handed over to the ad.
        finish();
    }

    @Override
    public void onInterstitialLoaded(String placement) {

    }

    @Override
    public void onBannerClicked() {
        // Replaces a clicked banner with a fresh one; an empty holder is left as it is.
        if (BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        // The holder is shown only after a banner loads, and onBannerFailedToLoad hides it.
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
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onRewardedVideoEnds(String placement, boolean completed) {

    }

    @Override
    protected void onDestroy() {
        // Frees Glide's memory cache and destroys the banner's AdView; any failure in clearing the
        // cache is ignored so teardown continues.
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError ignored) {
        }

        if (BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
            }
        }
        super.onDestroy();
    }
}
