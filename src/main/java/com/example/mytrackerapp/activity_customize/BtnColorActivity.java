/*
 * Lets the user choose a button color with a color wheel and a lightness slider, either for the
 * whole app or for new subjects, depending on the boolean extra "CardColorMode" (default true,
 * meaning app-wide). The mode field picks the preferences file and key used to read the starting
 * color and to save the new one. onColorChanged only tracks the pending choice, and save writes it
 * only when it differs from the stored color. Exits go through onBackPressed, which sets the
 * result and may show an interstitial whose close callback finishes the activity; a banner is the
 * only ad placed on this screen.
 */
package com.example.mytrackerapp.activity_customize;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.slider.LightnessSlider;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class BtnColorActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener, OnColorChangedListener {
    private ColorPickerView colorPickerView;
    /**
     * pickedColor is the stored color when the screen opened, and newPickedColor is the one last
     * chosen in the picker.
     */
    private int pickedColor, newPickedColor;
    /**
     * The default 0 equals RESULT_CANCELED, so the system back key reports a cancel.
     */
    int resultCode;
    SharedPreferences customizeSp;
    ConstraintLayout backBtn, saveBtn;
    Intent mIntent;
    boolean mode; //true: app-wide button color, false: new subject button color
    RelativeLayout BannerHolder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // This asks for a 32-bit RGBA window surface so the picker's color gradients are drawn at
        // full color depth.
        window.setFormat(PixelFormat.RGBA_8888);
        try {
            setContentView(R.layout.activity_btn_color);
        }
        catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        mIntent=getIntent();
        // mode must be read before initObject, initData and setActivityBG, since all three branch
        // on it.
        mode=mIntent.getBooleanExtra("CardColorMode",true);
        initObject();
        initLayout();
        initListeners();
        initData();
        // A new manager is built on every create, and this activity is then registered as its
        // listener if an instance exists.
        new WebelinxAdManager(this, false);
        if(WebelinxAdManager.getInstance()!=null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        setActivityBG();
    }

    /**
     * This reads the background index again from the same file that mode selects for customizeSp,
     * defaulting to 0, and draws it behind the picker.
     */
    private void setActivityBG(){
        CustomizeController customizeController = new CustomizeController(this);
        if (mode) {
            SharedPreferences customizeSp = getSharedPreferences(getPackageName() + getString(R.string.customize_shared_pref_name), MODE_PRIVATE);
            customizeController.setActivityBackground(findViewById(R.id.app_bg), customizeSp.getInt(getString(R.string.app_bg_key), 0));
        } else {
            SharedPreferences newSubjectSp = getSharedPreferences(getPackageName() + getString(R.string.new_subject_shared_pref_name), MODE_PRIVATE);
            customizeController.setActivityBackground(findViewById(R.id.app_bg), newSubjectSp.getInt(getString(R.string.new_subject_bg), 0));
        }
    }


    private void initObject() {
        if(mode)
            customizeSp = getSharedPreferences(getPackageName()+getString(R.string.customize_shared_pref_name), MODE_PRIVATE);
        else
            customizeSp = getSharedPreferences(getPackageName()+getString(R.string.new_subject_shared_pref_name), MODE_PRIVATE);
    }

    private void initLayout() {
        BannerHolder=findViewById(R.id.BannerHolder);
        colorPickerView = findViewById(R.id.color_picker_view);
        LightnessSlider lightnessSlider = findViewById(R.id.v_lightness_slider);
        // Linking the slider lets lightness changes pass through the picker and reach
        // onColorChanged.
        colorPickerView.setLightnessSlider(lightnessSlider);
        backBtn = findViewById(R.id.backButtonHolder);
        saveBtn = findViewById(R.id.saveButtonHolder);
    }

    private void initListeners() {
        colorPickerView.addOnColorChangedListener(this);
        backBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
    }

    private void initData() {
        // With no stored color, the default comes from R.color.buttonBackground.
        if(mode)
        pickedColor = customizeSp.getInt(getString(R.string.button_color_key), ContextCompat.getColor(this, R.color.buttonBackground));
        else
            pickedColor = customizeSp.getInt(getString(R.string.new_subject_button_color_key), ContextCompat.getColor(this, R.color.buttonBackground));
        // newPickedColor is set before the picker is given the color, so both values match even if
        // the picker reports that color back through onColorChanged, and an untouched save returns
        // RESULT_CANCELED.
        newPickedColor = pickedColor;
        colorPickerView.setColor(pickedColor, true);
    }

    @Override
    public void onColorChanged(int selectedColor) {
        //just remember the selected color
        newPickedColor = selectedColor;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButtonHolder: {
                resultCode = RESULT_CANCELED;
                onBackPressed();
            }
            break;
            case R.id.saveButtonHolder: {
                // For example, with stored red, picking blue and then red again leaves the two
                // equal, so nothing is written and RESULT_CANCELED is returned.
                if (pickedColor != newPickedColor) {
                    resultCode = RESULT_OK;
                    // The key follows mode, matching the one initData read from.
                    if(mode)
                    customizeSp.edit().putInt(getString(R.string.button_color_key), newPickedColor).apply();
                    else  customizeSp.edit().putInt(getString(R.string.new_subject_button_color_key), newPickedColor).apply();
                } else resultCode = RESULT_CANCELED;
                onBackPressed();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before any ad is shown, so it holds whether the activity finishes here
        // or in onInterstitialClose.
        setResult(resultCode);
        if(WebelinxAdManager.getInstance()!=null){
            // When showAd returns true, finishing waits for onInterstitialClose.
            if(!WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
                finish();
            }
        }else{
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // WebelinxAdManager.inApp is static and is true only between onResume and onPause.
        WebelinxAdManager.inApp=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp=true;
        restartAd();
    }
    private void restartAd() {
        SharedPreferences inAppPurchases = getSharedPreferences(getPackageName() + getString(R.string.inapp_shared_pref_name), Context.MODE_PRIVATE);
        // An unset flag reads as false, which means the banner is shown.
        boolean noAds = inAppPurchases.getBoolean(getResources().getString(R.string.no_ads_id), false);
        if (noAds){
            if(BannerHolder!=null && BannerHolder.getChildCount()>0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.setVisibility(View.GONE);
            }
        }else {
            if (WebelinxAdManager.getInstance() != null)
                WebelinxAdManager.getInstance().setAdManagerListener(this);
            // Each resume destroys any previous banner and puts a fresh one from the manager in
            // its place.
            if (WebelinxAdManager.getInstance() != null && BannerHolder != null) {
                if (BannerHolder.getChildCount() > 0) ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                // If the holder was not found earlier, it is looked up again before the banner is
                // added.
                BannerHolder = findViewById(R.id.BannerHolder);
                if (WebelinxAdManager.getInstance() != null && BannerHolder != null) {
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }



    @Override
    public void onInterstitialLoaded(String identifier) {

    }

    @Override
    public void onInterstitialShow(String identifier) {

    }

    @Override
    public void onInterstitialClose(String identifier) {
        finish();
    }


    /**
     * The layout has only a banner slot, so the native ad callbacks do nothing here.
     */
    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onBannerClicked() {
        // A clicked banner is destroyed and replaced with a new one from the manager.
        if(BannerHolder.getChildCount()>0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        if(BannerHolder!=null)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if(BannerHolder!=null)
            BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onRewardedVideoEnds(String identifier, boolean rewarded) {

    }

    @Override
    protected void onDestroy() {
        try {
            // Glide's in-memory cache is cleared, and errors are ignored so the banner is still
            // destroyed and super.onDestroy still runs.
            GlideApp.get(this).clearMemory();
        }
        catch (Exception |   OutOfMemoryError ignored) {
        }
        if(BannerHolder!=null&&BannerHolder.getChildCount()>0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the language saved under "Locale"/"Language" (default
        // "en") before resources are used, so strings appear in that language.
        SharedPreferences preferences = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String language = preferences.getString("Language", "en");
        Context context = LocaleHelper.wrap(newBase, language);
        super.attachBaseContext(context);
    }
}
