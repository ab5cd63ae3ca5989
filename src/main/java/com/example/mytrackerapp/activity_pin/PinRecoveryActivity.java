/*
 * Shows the security question passed in by the caller and, when the typed answer matches, reveals
 * the four stored PIN digits in place of the question form. The PIN array, question and answer
 * arrive as intent extras read in onCreate before initLayout, which needs questionString to fill
 * the question view. A wrong or empty answer tints the answer card until a timer puts the normal
 * colour back. Banner and interstitial ads come from a shared ad-manager singleton; this activity
 * registers itself as its listener in onCreate and again on each resume, and closes when an
 * interstitial shown on back press is dismissed.
 */
package com.example.mytrackerapp.activity_pin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.helpers.CountDownTimer;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class PinRecoveryActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    /**
     * Stored PIN digits from the "pinData" extra; onClick reads indexes 0 to 3.
     */
    private int[] pinArray;
    private String questionString, answerString;

    private TextView questionTV;
    private EditText answerET;
    private ConstraintLayout backBtn, answerBtn;

    private TextView pinText_0, pinText_1, pinText_2, pinText_3;
    private ConstraintLayout pinHolder, securityHolder;

    private CardView answerCardView;
    /**
     * Holds at most one banner; code that touches it treats child 0 as an AdView and destroys it
     * before removing or hiding it.
     */
    private RelativeLayout BannerHolder;

    private CustomizeController customizeController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflating the layout fails, including on OutOfMemoryError, an error toast is shown
        // and the activity finishes early, so none of the view fields below are set.
        try {
            setContentView(R.layout.activity_pin_recovery);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        customizeController = new CustomizeController(this);

        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(PinRecoveryActivity.this, false);
        }

        // Registering as listener routes the banner and interstitial callbacks below to this
        // activity.
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(PinRecoveryActivity.this);
        }

        // These extras must be read before initLayout, which writes questionString into the
        // question view.
        this.pinArray = getIntent().getExtras().getIntArray("pinData");
        this.questionString = getIntent().getStringExtra("Question");
        this.answerString = getIntent().getStringExtra("Answer");

        initLayout();
        setActivityBG();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // inApp is a static flag shared across screens; it is false while this activity is paused
        // and set true again in onResume.
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        WebelinxAdManager.inApp = true;

        restartAd();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the language is read straight from the base context's "Locale"
        // preferences, defaulting to "en", and the wrapped context makes later resource lookups
        // use that locale.
        SharedPreferences mPrefs = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String language = mPrefs.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, language));
    }

    @Override
    public void onBackPressed() {
        // If there is no ad manager or showAd returns false, the screen closes at once; otherwise
        // it stays open and onInterstitialClose finishes it when the ad is dismissed.
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }
    }

    private void restartAd() {

        // The no-ads purchase flag becomes 1 when set and 0 otherwise; a missing preference counts
        // as ads enabled.
        int disableAds = getSharedPreferences(getPackageName() + getString(R.string.inapp_shared_pref_name), MODE_PRIVATE).getBoolean(getResources().getString(R.string.no_ads_id), false) ? 1 : 0;

        if (disableAds == 0) {

            // Re-registering on every resume takes the shared listener slot back from any screen
            // that set itself while this one was paused.
            if (WebelinxAdManager.getInstance() != null)
                WebelinxAdManager.getInstance().setAdManagerListener(PinRecoveryActivity.this);

            if (WebelinxAdManager.getInstance() != null && BannerHolder != null) {
                // The old banner is destroyed before removal so each resume leaves one fresh
                // banner in the holder.
                if (BannerHolder.getChildCount() > 0) ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(PinRecoveryActivity.this));
            } else {

                // Reached when the manager or holder is null; the holder is looked up again and
                // filled only if both are now available.
                BannerHolder = findViewById(R.id.BannerHolder);

                if (WebelinxAdManager.getInstance() != null && BannerHolder != null) {
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(PinRecoveryActivity.this));
                }
            }
        } else {
            // With ads disabled the existing banner is destroyed and the holder hidden; an empty
            // holder is left as is.
            if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
                AdView adView = (AdView) BannerHolder.getChildAt(0);
                adView.destroy();
                BannerHolder.setVisibility(View.GONE);
            }
        }
    }

    private void initLayout() {
        questionTV = findViewById(R.id.questionEditText);
        answerET = findViewById(R.id.answerEditText);

        backBtn = findViewById(R.id.backButtonHolder);
        answerBtn = findViewById(R.id.saveButtonHolder);

        backBtn.setOnClickListener(this);
        answerBtn.setOnClickListener(this);

        questionTV.setText(questionString);

        pinText_0 = findViewById(R.id.textPin_0);
        pinText_1 = findViewById(R.id.textPin_1);
        pinText_2 = findViewById(R.id.textPin_2);
        pinText_3 = findViewById(R.id.textPin_3);

        pinHolder = findViewById(R.id.pinHolder);
        securityHolder = findViewById(R.id.securityHolder);

        answerCardView = findViewById(R.id.answerCardView);

        BannerHolder = findViewById(R.id.BannerHolder);
    }

    private void setActivityBG() {
        SharedPreferences mPrefs = getSharedPreferences(getPackageName() + getString(R.string.customize_shared_pref_name), MODE_PRIVATE);
        // The saved background index defaults to 0 when nothing has been chosen.
        customizeController.setActivityBackground(findViewById(R.id.app_bg), mPrefs.getInt(getString(R.string.app_bg_key), 0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButtonHolder:
                onBackPressed();
                break;
            case R.id.saveButtonHolder:

                // An empty answer goes straight to the wrong-answer feedback. The comparison
                // ignores case, so a stored "Rex" matches a typed "rex".
                if (!answerET.getText().toString().isEmpty()) {
                    if (answerString.equalsIgnoreCase(String.valueOf(answerET.getText()))) {
                        // Swaps the question form for the PIN display and hides the answer button,
                        // so the reveal stays in place for the rest of this screen.
                        securityHolder.setVisibility(View.INVISIBLE);
                        pinHolder.setVisibility(View.VISIBLE);

                        pinText_0.setText(String.valueOf(pinArray[0]));
                        pinText_1.setText(String.valueOf(pinArray[1]));
                        pinText_2.setText(String.valueOf(pinArray[2]));
                        pinText_3.setText(String.valueOf(pinArray[3]));

                        answerBtn.setVisibility(View.GONE);
                    } else {
                        incorrectAns();
                    }
                } else {
                    incorrectAns();
                }
                break;
        }
    }

    private void incorrectAns() {
        // Tints the answer card with the wrong-answer colour; the timer, whose duration and tick
        // interval are both pin_state_time, restores the normal colour in onFinish.
        answerCardView.setCardBackgroundColor(ContextCompat.getColor(PinRecoveryActivity.this, R.color.buttonBackgroundAnswerWrong));
        new CountDownTimer(getResources().getInteger(R.integer.pin_state_time), getResources().getInteger(R.integer.pin_state_time)) {

            @Override
            public void onTick(long l) {
                // do nothing

            }

            @Override
            public void onFinish() {
                answerCardView.setCardBackgroundColor(ContextCompat.getColor(PinRecoveryActivity.this, R.color.buttonBackground));

            }
        }.start();
    }

    @Override
    public void onInterstitialLoaded(String s) {

    }

    @Override
    public void onInterstitialClose(String s) {
        // Completes the back navigation that onBackPressed left open while the ad was shown.
        finish();
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerClicked() {
        // A click replaces the banner: the current AdView is destroyed and a fresh one from the
        // manager takes its place, if the manager still exists.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
            BannerHolder.removeAllViews();

            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(PinRecoveryActivity.this));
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
    public void onInterstitialShow(String s) {

    }

    @Override
    public void onRewardedVideoEnds(String type, boolean status) {

    }

    @Override
    protected void onDestroy() {
        try {
            // Clears Glide's memory cache; any failure, including OutOfMemoryError, is ignored so
            // teardown continues.
            GlideApp.get(PinRecoveryActivity.this).clearMemory();
        } catch (Exception | OutOfMemoryError ignored) {
        }

        // The banner AdView is destroyed before super.onDestroy so the ad view is released along
        // with the activity.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }

        super.onDestroy();
    }

}
