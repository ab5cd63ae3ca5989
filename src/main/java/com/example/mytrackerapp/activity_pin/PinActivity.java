/*
 * Lets the user type a four-digit PIN on an on-screen keypad, with four dot images showing
 * progress, and hands the digits to PinQuestionActivity in the "pinData" extra once all four are
 * entered. pinPos and pinArray hold the entry state: enterNumber advances pinPos and stores a
 * digit, removeNumber clears the last digit and steps back, and both swap the matching dot image
 * through Glide. When the pin preferences flag a saved PIN, onCreate replays the four stored
 * digits through enterNumber and shows a remove button; confirming its dialog wipes the stored
 * values. The activity registers itself in Constants so PinQuestionActivity can finish it after a
 * save, and it keeps a banner ad in BannerHolder current through the ad manager's listener
 * callbacks.
 */
package com.example.mytrackerapp.activity_pin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.helpers.Constants;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class PinActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {
    // Attributes

    // **********************************************************************
    // Views
    ImageView pin0Img;
    ImageView pin1Img;
    ImageView pin2Img;
    ImageView pin3Img;
    CardView number0;
    CardView number1;
    CardView number2;
    CardView number3;
    CardView number4;
    CardView number5;
    CardView number6;
    CardView number7;
    CardView number8;
    CardView number9;
    CardView numberDelete;
    ConstraintLayout backBtn;
    ConstraintLayout nextBtn;
    private CustomizeController customizeController;
    /**
     * Container whose first child, when present, is cast to AdView and destroyed before it is
     * replaced or when the activity ends.
     */
    private RelativeLayout BannerHolder;

    // **********************************************************************
    // Pin Attributes
    int[] pinArray;
    /**
     * Index of the last filled slot: -1 means no digits yet, and 3 means all four are entered and
     * the next button is shown.
     */
    int pinPos;
    ConstraintLayout removeBtn;
    /**
     * Preferences file with the saved PIN digits, the question and answer texts, and the flag
     * marking a PIN as set; PinQuestionActivity opens the same file name.
     */
    SharedPreferences pinSP;

    // Methods

    // ***********************************************************************************
    // System Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflating the layout fails, the activity shows an error and closes before any view
        // lookups, which would otherwise return null views.
        try {
            setContentView(R.layout.activity_pin);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Creates the ad manager only when no instance exists, then checks getInstance again
        // before registering this activity as its listener.
        if (WebelinxAdManager.getInstance() == null)
            new WebelinxAdManager(this, false);

        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        // Stored so PinQuestionActivity can close this screen after saving; onDestroy clears it
        // only if it still points here.
        Constants.getInstance().pinActivity = this;
        customizeController= new CustomizeController(this);
        pinSP = getSharedPreferences(getPackageName()+ getString(R.string.pin_shared_pref_name), MODE_PRIVATE);
        // initData must run before checkPinStatus, because enterNumber writes into pinArray and
        // reads pinPos.
        initData();
        // initLayout must also run before checkPinStatus, because replaying digits loads images
        // into pin0Img to pin3Img and shows removeBtn and nextBtn.
        initLayout();
        checkPinStatus();
        setActivityBG();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the ad manager's static inApp flag while this screen is not in the foreground;
        // onResume sets it again before refreshing the banner.
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        restartAd();
    }

    /**
     * Refreshes the banner on every resume. If the stored no-ads flag is true, an existing banner
     * is destroyed and the holder hidden. Otherwise this activity re-registers as ad listener and
     * the holder's content is replaced with a fresh banner. The else branch looks the holder up
     * again when it was null, and adds a banner only if both the manager and the holder exist.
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
                // The old AdView is destroyed before it is removed so its resources are released;
                // only child 0 is treated as an ad.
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

    /**
     * When a PIN is flagged as saved, shows the remove button and feeds the four stored digits
     * through enterNumber, so the dots fill and the next button appears as if they had been typed.
     * A missing key falls back to -1, which enterNumber stores like any digit.
     */
    private void checkPinStatus() {
        if (pinSP.getBoolean(getString(R.string.pinFlag), false)) {
            removeBtn.setVisibility(View.VISIBLE);
            enterNumber(pinSP.getInt(getString(R.string.pinCode_0), -1));
            enterNumber(pinSP.getInt(getString(R.string.pinCode_1), -1));
            enterNumber(pinSP.getInt(getString(R.string.pinCode_2), -1));
            enterNumber(pinSP.getInt(getString(R.string.pinCode_3), -1));
        }
    }

    /**
     * pinPos starts at -1 so the first enterNumber call moves it to slot 0; the four slots match
     * the four dot images and the four pinCode keys.
     */
    private void initData() {
        pinPos = -1;
        pinArray = new int[4];
    }

    /**
     * Binds the ten digit cards, the delete card and the back, next and remove holders to this
     * activity's onClick; the four pin images change only through enterNumber and removeNumber.
     */
    private void initLayout() {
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

        backBtn = findViewById(R.id.backButtonHolder);
        nextBtn = findViewById(R.id.nextButtonHolder);
        backBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        removeBtn = findViewById(R.id.removeButtonHolder);
        removeBtn.setOnClickListener(this);
        BannerHolder = findViewById(R.id.BannerHolder);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the language stored in the "Locale" preferences (default "en")
        // is applied through LocaleHelper before any string resource is read.
        SharedPreferences prefs = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String lang = prefs.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, lang));
    }

    @Override
    public void onBackPressed() {
        // If an interstitial is shown, finishing is left to onInterstitialClose; with no ad
        // manager, or when no ad is shown, the activity finishes at once.
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }
    }


    // **********************************************************************
    // OnClick Methods
    // Set the activity background chosen for subjects

    private void setActivityBG() {
        // Reads the background index stored for subjects (0 when unset) and lets
        // CustomizeController apply it to the root app_bg view.
        SharedPreferences subjectSP = getSharedPreferences(getPackageName() + getString(R.string.new_subject_shared_pref_name), MODE_PRIVATE);
        customizeController.setActivityBackground(findViewById(R.id.app_bg), subjectSP.getInt(getString(R.string.new_subject_bg), 0));
    }

    @Override
    public void onClick(View view) {
        // Each digit card passes its own value to enterNumber; for example, tapping image_7 after
        // 1 and 2 stores 7 in pinArray[2].
        switch (view.getId()) {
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
            case R.id.image_delete:
                removeNumber();
                break;
            case R.id.backButtonHolder:
                onBackPressed();
                break;
            case R.id.nextButtonHolder:
                // Sends the whole four-slot array; the next button is made visible when pinPos
                // reaches 3 and hidden again on any delete.
                Bundle pinDataBundle = new Bundle();
                Intent pinQuestionIntent = new Intent(PinActivity.this, PinQuestionActivity.class);
                pinDataBundle.putIntArray("pinData", pinArray);
                pinQuestionIntent.putExtras(pinDataBundle);
                startActivity(pinQuestionIntent);
                break;
            case R.id.removeButtonHolder:
                // Asks for confirmation before deleting. On yes, the stored PIN is cleared and the
                // screen goes back through onBackPressed, which may show an interstitial first; on
                // no, only the dialog closes.
                AlertDialog alert = new AlertDialog.Builder(this).create();
                alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cleanSP();
                        dialog.dismiss();
                        onBackPressed();
                    }
                });

                alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.setTitle("");
                alert.setMessage(getString(R.string.pinRemoveText));
                alert.show();
                break;
        }
    }


    /**
     * Resets every entry that saveNewPinInfo in PinQuestionActivity writes: empty question and
     * answer, -1 for each digit, and the flag set to false so checkPinStatus no longer replays
     * digits. apply() writes asynchronously.
     */
    private void cleanSP() {
        SharedPreferences.Editor pE = pinSP.edit();
        pE.putString(getString(R.string.questionPinText), "");
        pE.putString(getString(R.string.answerPinText), "");
        pE.putInt(getString(R.string.pinCode_0), -1);
        pE.putInt(getString(R.string.pinCode_1), -1);
        pE.putInt(getString(R.string.pinCode_2), -1);
        pE.putInt(getString(R.string.pinCode_3), -1);
        pE.putBoolean(getString(R.string.pinFlag), false);
        pE.apply();
    }

    /**
     * Adds a digit in the next slot while fewer than four are entered; at pinPos 3 the call does
     * nothing. pinPos is advanced first so the switch picks the dot to fill. For example, from
     * pinPos 1 it becomes 2, pin2Img shows pin_full and pinArray[2] gets the digit.
     */
    private void enterNumber(int number) {
        if (pinPos < 3) {
            try {
                pinPos++;
                switch (pinPos) {
                    case 0:
                        GlideApp.with(this).load(R.drawable.pin_full).into(pin0Img);
                        break;
                    case 1:
                        GlideApp.with(this).load(R.drawable.pin_full).into(pin1Img);
                        break;
                    case 2:
                        GlideApp.with(this).load(R.drawable.pin_full).into(pin2Img);
                        break;
                    case 3:
                        GlideApp.with(this).load(R.drawable.pin_full).into(pin3Img);
                        if (nextBtn != null)
                            nextBtn.setVisibility(View.VISIBLE);
                        break;
                }
            } catch (Exception | OutOfMemoryError error) {
                Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                pinPos--;
                return;
            }
            pinArray[pinPos] = number;
        }
    }

    /**
     * Removes the last digit: empties the dot at pinPos, sets its slot to -1 and steps pinPos
     * back, so from pinPos 3 pin3Img empties and pinPos becomes 2. At pinPos -1 nothing happens,
     * and a failed image load leaves pinPos unchanged.
     */
    private void removeNumber() {
        if (pinPos > -1) {
            try {
                switch (pinPos) {
                    case 0:
                        GlideApp.with(this).load(R.drawable.pin_empty).into(pin0Img);
                        break;
                    case 1:
                        GlideApp.with(this).load(R.drawable.pin_empty).into(pin1Img);
                        break;
                    case 2:
                        GlideApp.with(this).load(R.drawable.pin_empty).into(pin2Img);
                        break;
                    case 3:
                        GlideApp.with(this).load(R.drawable.pin_empty).into(pin3Img);
                        break;
                }
            } catch (Exception | OutOfMemoryError error) {
                Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                return;
            }
            pinArray[pinPos] = -1;
            pinPos--;
            // After any removal fewer than four digits remain, so the next button is hidden.
            if (nextBtn != null && nextBtn.getVisibility() == View.VISIBLE) {
                nextBtn.setVisibility(View.GONE);
            }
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
        // After a click, the clicked banner is destroyed and replaced with a new one from the
        // manager; nothing happens if the holder is empty.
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
        // The holder is shown only once a banner has loaded, and onBannerFailedToLoad hides it
        // again.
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
        // Frees Glide's memory cache; any failure here is ignored so teardown continues.
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError ignored) {
        }

        // Destroys the banner's AdView; the holder's views are not removed here.
        if (BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
            }
        }
        // Clears the shared reference only if it still refers to this instance, so a PinActivity
        // registered later is not unset.
        if (Constants.getInstance().pinActivity == this) Constants.getInstance().pinActivity = null;
        super.onDestroy();
    }

}
