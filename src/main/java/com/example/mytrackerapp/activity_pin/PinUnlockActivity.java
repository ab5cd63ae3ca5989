/*
 * Asks for a four-digit PIN on an on-screen keypad and, when it matches the stored one, opens
 * SubjectCoreActivity for the subject id passed in and forwards its result to this screen's
 * caller. The stored digits, security question and answer come from a JSON string extra parsed in
 * onCreate; pinPos tracks how many digits are typed and pinArray holds them, while the four dot
 * images mirror that state. enterNumber and removeNumber move pinPos and the dots together, and
 * the fourth digit triggers checkPin, which starts a timed success or failure state held in
 * pinStateTimer. A recovery button hands the stored PIN, question and answer to
 * PinRecoveryActivity, and ads are handled through the shared ad-manager singleton.
 */
package com.example.mytrackerapp.activity_pin;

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

import com.bumptech.glide.signature.ObjectKey;
import com.example.mytrackerapp.R;
import com.example.mytrackerapp.activity_entry.SubjectCoreActivity;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.helpers.CountDownTimer;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.json.JSONObject;

public class PinUnlockActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    /**
     * Subject id from the "Uid" extra, forwarded to SubjectCoreActivity once the PIN is correct.
     */
    int uid;
    String answerString;
    ImageView pin0Img, pin1Img, pin2Img, pin3Img, pinImageState;
    CardView number0, number1, number2, number3, number4, number5, number6, number7, number8, number9;
    ConstraintLayout backBtn;
    CardView recoveryBtn, numberDelete;
    /**
     * Index of the last typed digit: -1 when none, 3 when all four are in; it changes only in
     * enterNumber and removeNumber.
     */
    int pinPos;
    /**
     * Digits typed so far, by position; removeNumber writes -1 into the slots it clears.
     */
    int[] pinArray;
    /**
     * Stored PIN parsed from the Pin0 to Pin3 JSON keys, compared against pinArray and passed on
     * for recovery.
     */
    private int[] pinUserArray;
    Intent mIntent;

    private RelativeLayout BannerHolder;

    String questionString;
    /**
     * Request code for SubjectCoreActivity, matched in onActivityResult.
     */
    private final int ADD_SUBJECT_CODE = 6958;

    private CustomizeController customizeController;
    // The running success or wrong-PIN timer, cancelled in onDestroy.
    private CountDownTimer pinStateTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_pin_unlock);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mIntent = getIntent();

        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(PinUnlockActivity.this, false);
        }

        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(PinUnlockActivity.this);
        }

        // The PIN data arrives as one JSON string rather than as separate extras.
        String data = mIntent.getStringExtra("PinString");

        customizeController = new CustomizeController(this);

        // Fields are filled in order and any exception silently stops the rest; for example, a
        // missing "Answer" key leaves answerString null and uid at 0.
        try {
            JSONObject jsonObject = new JSONObject(data);

            // -1 means no digits typed yet.
            pinPos = -1;
            pinArray = new int[4];
            pinUserArray = new int[4];

            pinUserArray[0] = jsonObject.getInt("Pin0");
            pinUserArray[1] = jsonObject.getInt("Pin1");
            pinUserArray[2] = jsonObject.getInt("Pin2");
            pinUserArray[3] = jsonObject.getInt("Pin3");


            questionString = jsonObject.getString("Question");
            answerString = jsonObject.getString("Answer");

            uid = mIntent.getIntExtra("Uid", 0);
        } catch (Exception ignored) {
        }

        initLayout();
        setActivityBG();

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Clears the shared static inApp flag while paused; onResume sets it again.
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        WebelinxAdManager.inApp = true;

        restartAd();
    }

    private void restartAd() {

        // Reads the no-ads purchase flag: 1 when bought, 0 when missing or false.
        int disableAds = getSharedPreferences(getPackageName() + getString(R.string.inapp_shared_pref_name), MODE_PRIVATE).getBoolean(getResources().getString(R.string.no_ads_id), false) ? 1 : 0;

        if (disableAds == 0) {

            // Taking the shared listener slot again on each resume keeps callbacks coming here
            // after another screen registered itself.
            if (WebelinxAdManager.getInstance() != null)
                WebelinxAdManager.getInstance().setAdManagerListener(PinUnlockActivity.this);

            if (WebelinxAdManager.getInstance() != null && BannerHolder != null) {
                // The previous AdView is destroyed and removed so only the fresh banner remains.
                if (BannerHolder.getChildCount() > 0) ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(PinUnlockActivity.this));
            } else {

                // Reached when the manager or holder is null; the holder is looked up again and
                // only filled if both now exist.
                BannerHolder = findViewById(R.id.BannerHolder);

                if (WebelinxAdManager.getInstance() != null && BannerHolder != null) {
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(PinUnlockActivity.this));
                }
            }
        } else {
            // With ads off, any banner shown is destroyed and the holder hidden.
            if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
                AdView adView = (AdView) BannerHolder.getChildAt(0);
                adView.destroy();
                BannerHolder.setVisibility(View.GONE);
            }
        }
    }

    private void initLayout() {
        // Keypad cards image_0 to image_9 are mapped to their digits in onClick.
        number0 = findViewById(R.id.image_0);
        number1 = findViewById(R.id.image_1);
        number2 = findViewById(R.id.image_2);
        number3 = findViewById(R.id.image_3);
        number4 = findViewById(R.id.image_4);
        number5 = findViewById(R.id.image_5);
        number6 = findViewById(R.id.image_6);
        number7 = findViewById(R.id.image_7);
        number8 = findViewById(R.id.image_8);
        number9 = findViewById(R.id.image_9);
        numberDelete = findViewById(R.id.image_delete);
        recoveryBtn = findViewById(R.id.image_recovery);

        pin0Img = findViewById(R.id.pin_0);
        pin1Img = findViewById(R.id.pin_1);
        pin2Img = findViewById(R.id.pin_2);
        pin3Img = findViewById(R.id.pin_3);

        number0.setOnClickListener(this);
        number1.setOnClickListener(this);
        number2.setOnClickListener(this);
        number3.setOnClickListener(this);
        number4.setOnClickListener(this);
        number5.setOnClickListener(this);
        number6.setOnClickListener(this);
        number7.setOnClickListener(this);
        number8.setOnClickListener(this);
        number9.setOnClickListener(this);

        numberDelete.setOnClickListener(this);
        recoveryBtn.setOnClickListener(this);

        backBtn = findViewById(R.id.backButtonHolder);
        backBtn.setOnClickListener(this);

        pinImageState = findViewById(R.id.pinImageState);

        BannerHolder = findViewById(R.id.BannerHolder);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate; wraps the base context with the language saved in the "Locale"
        // preferences, "en" by default, so resources resolve in that locale.
        SharedPreferences mPrefs = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String language = mPrefs.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, language));
    }

    @Override
    public void onBackPressed() {
        // Closes immediately when no interstitial is shown; otherwise onInterstitialClose finishes
        // the activity after the ad.
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }
    }

    private void setActivityBG() {
        SharedPreferences mPrefs = getSharedPreferences(getPackageName() + getString(R.string.customize_shared_pref_name), MODE_PRIVATE);
        customizeController.setActivityBackground(findViewById(R.id.app_bg), mPrefs.getInt(getString(R.string.app_bg_key), 0));
    }

    @Override
    public void onClick(View v) {
        // Each digit card forwards its digit; taps after the fourth digit are ignored inside
        // enterNumber.
        switch (v.getId()) {
            case R.id.image_0:
                enterNumber(0);
                break;
            case R.id.image_1:
                enterNumber(1);
                break;
            case R.id.image_2:
                enterNumber(2);
                break;
            case R.id.image_3:
                enterNumber(3);
                break;
            case R.id.image_4:
                enterNumber(4);
                break;
            case R.id.image_5:
                enterNumber(5);
                break;
            case R.id.image_6:
                enterNumber(6);
                break;
            case R.id.image_7:
                enterNumber(7);
                break;
            case R.id.image_8:
                enterNumber(8);
                break;
            case R.id.image_9:
                enterNumber(9);
                break;
            case R.id.image_recovery:
                // This Bundle carries the stored PIN, not the typed digits.
                Bundle pinDataBundle = new Bundle();

                // The PIN array goes in the bundle under "pinData" and the question and answer as
                // plain extras, the keys PinRecoveryActivity reads.
                Intent i = new Intent(PinUnlockActivity.this, PinRecoveryActivity.class);
                pinDataBundle.putIntArray("pinData", pinUserArray);

                i.putExtras(pinDataBundle);

                i.putExtra("Question", questionString);
                i.putExtra("Answer", answerString);

                startActivity(i);

                break;
            case R.id.image_delete:
                removeNumber();
                break;
            case R.id.backButtonHolder:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void enterNumber(int number) {
        // Acts only while fewer than four digits are typed; pinPos is advanced first and the
        // filled dot is drawn at the new index.
        if (pinPos < 3) {
            pinPos++;
            try {
                switch (pinPos) {
                    case 3:
                        GlideApp.with(PinUnlockActivity.this).load(R.drawable.pin_full)
                                .into(pin3Img);
                        break;
                    case 2:
                        GlideApp.with(PinUnlockActivity.this).load(R.drawable.pin_full)
                                .into(pin2Img);
                        break;
                    case 1:
                        GlideApp.with(PinUnlockActivity.this).load(R.drawable.pin_full)
                                .into(pin1Img);
                        break;
                    case 0:
                        GlideApp.with(PinUnlockActivity.this).load(R.drawable.pin_full)
                                .into(pin0Img);
                        break;
                    default:
                        break;
                }
            } catch (Exception | OutOfMemoryError e) {
                Toast.makeText(PinUnlockActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                // If drawing the dot fails, pinPos is rolled back and the digit dropped, so the
                // dots and pinArray stay in step.
                pinPos--;
                return;
            }

            // Example: with three digits typed pinPos is 2; the fourth tap makes it 3, stores the
            // digit in pinArray[3] and runs checkPin.
            pinArray[pinPos] = number;

            if (pinPos == 3) {
                //all pins entered value - check all for correct pin
                checkPin();
            }
        }
    }

    private void checkPin() {
        boolean check = true;
        // Compares digit by digit and stops at the first mismatch; typed 1,2,3,5 against stored
        // 1,2,3,4 fails at index 3.
        for (int i = 0; i < pinArray.length; i++) {
            if (pinArray[i] != pinUserArray[i]) {
                check = false;
                break;
            }
        }

        if (check) {
//            same pin
            try {
                // A signature built from a fresh Object never equals an earlier one, so Glide does
                // not reuse a cached load for the state image.
                ObjectKey objectKey = new ObjectKey(new Object());
                GlideApp.with(PinUnlockActivity.this).load(R.drawable.pin_cat_2)
                        .signature(objectKey)
                        .into(pinImageState);
            } catch (Exception | OutOfMemoryError ignored) {
            }

            // Image load failures are ignored so the success path still runs.
            correctPin();
        } else {
//            wrong pin
            try {
                ObjectKey objectKey = new ObjectKey(new Object());
                GlideApp.with(PinUnlockActivity.this).load(R.drawable.pin_cat_1)
                        .signature(objectKey)
                        .into(pinImageState);
            } catch (Exception | OutOfMemoryError ignored) {
            }

            wrongPin();
        }
    }

    private void correctPin() {
        // pinPos stays at 3 during the delay, so further digit taps are ignored until the timer
        // ends; both duration and tick interval are pin_state_time, and only onFinish does any
        // work.
        pinStateTimer = new CountDownTimer(getResources().getInteger(R.integer.pin_state_time), getResources().getInteger(R.integer.pin_state_time)) {
            public void onTick(long millisUntilFinished) {
                // not used
            }

            public void onFinish() {
                //open Activity
                try {
                    Intent subjectIntent = new Intent(PinUnlockActivity.this, SubjectCoreActivity.class);
                    subjectIntent.putExtra("Uid", uid);

                    // Started for a result so onActivityResult can pass the outcome back to this
                    // screen's caller; a failure to start is ignored.
                    startActivityForResult(subjectIntent, ADD_SUBJECT_CODE);
                } catch (Exception | OutOfMemoryError ignored) {
                }
            }
        }.start();
    }

    private void wrongPin() {
        // After the same pin_state_time delay, the neutral image returns and the typed digits are
        // cleared so the user can try again.
        pinStateTimer = new CountDownTimer(getResources().getInteger(R.integer.pin_state_time), getResources().getInteger(R.integer.pin_state_time)) {

            public void onTick(long millisUntilFinished) {
                // not used
            }

            public void onFinish() {
                try {
                    // resetPin sits in the same try as the image load, so it runs only if the load
                    // does not throw.
                    ObjectKey objectKey = new ObjectKey(new Object());
                    GlideApp.with(PinUnlockActivity.this).load(R.drawable.pin_cat_0)
                            .signature(objectKey)
                            .into(pinImageState);

                    //Reset Pin
                    resetPin();
                } catch (Exception | OutOfMemoryError ignored) {
                }
            }
        }.start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only ADD_SUBJECT_CODE is handled: RESULT_OK is passed back with the original intent, any
        // other result code becomes RESULT_CANCELED, and both close this screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == ADD_SUBJECT_CODE) {
                setResult(RESULT_OK, mIntent);
                finish();
            }
        } else if (requestCode == ADD_SUBJECT_CODE) {
            setResult(RESULT_CANCELED, mIntent);
            finish();
        }
    }

    private void resetPin() {
        // Four calls clear every typed digit from pinPos down to 0; calls made once pinPos is -1
        // do nothing.
        removeNumber();
        removeNumber();
        removeNumber();
        removeNumber();
    }

    private void removeNumber() {
        // Clears the dot at the current index, marks that slot -1, then steps pinPos back.
        if (pinPos > -1) {
            try {
                switch (pinPos) {
                    case 0:
                        GlideApp.with(PinUnlockActivity.this).load(R.drawable.pin_empty)
                                .into(pin0Img);
                        break;
                    case 1:
                        GlideApp.with(PinUnlockActivity.this).load(R.drawable.pin_empty)
                                .into(pin1Img);
                        break;
                    case 2:
                        GlideApp.with(PinUnlockActivity.this).load(R.drawable.pin_empty)
                                .into(pin2Img);
                        break;
                    case 3:
                        GlideApp.with(PinUnlockActivity.this).load(R.drawable.pin_empty)
                                .into(pin3Img);
                        break;
                    default:
                        break;
                }
            } catch (Exception | OutOfMemoryError e) {
                Toast.makeText(PinUnlockActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                // On a failed image load, pinPos and pinArray are left unchanged.
                return;
            }

            pinArray[pinPos] = -1;
            pinPos--;

        }
    }

    @Override
    public void onInterstitialLoaded(String s) {

    }

    @Override
    public void onInterstitialClose(String s) {
        // Completes the back navigation held off in onBackPressed while the interstitial was up.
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
        // A clicked banner is destroyed and replaced with a fresh one when the manager still
        // exists.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
            BannerHolder.removeAllViews();

            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(PinUnlockActivity.this));
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        // Hides the holder when no banner could be loaded.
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
            // Clears Glide's memory cache, ignoring any failure so the rest of teardown still
            // runs.
            GlideApp.get(PinUnlockActivity.this).clearMemory();
        } catch (Exception | OutOfMemoryError ignored) {
        }

        // Destroys the banner AdView and stops any pending PIN timer before the activity is torn
        // down.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }
        if (pinStateTimer != null) {
            pinStateTimer.cancel();
        }

        super.onDestroy();
    }

}
