/*
 * Lets the user pick a color with a color wheel and lightness slider, starting from the color in
 * the launching intent's "ColorPicked" extra, and returns the new choice under the same extra.
 * onCreate inflates the layout, then wires views, listeners and initial data in that order, since
 * initListeners and initData use the views found by initLayout. The wheel's listener keeps
 * newPickedColor current. The save and back buttons fix resultCode, and onBackPressed sets the
 * result and either finishes or waits for an interstitial whose close callback finishes. The
 * lifecycle methods and ad callbacks keep a banner in BannerHolder in step with the no-ads
 * purchase flag.
 */
package com.example.mytrackerapp.activity_entry;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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

public class ColorPickerActivity extends AppCompatActivity implements View.OnClickListener,
        WebelinxAdManager.AdManagerListener, OnColorChangedListener {

    private ColorPickerView colorPickerView;
    /**
     * The launching intent, reused as the result data, so the caller gets its own extras back
     * along with any updated color.
     */
    Intent mIntent;

    ConstraintLayout saveBtn, backBtn;
    RelativeLayout BannerHolder;

    /**
     * Written by the save and back handlers and read by onBackPressed.
     */
    int resultCode;
    /**
     * pickedColor is the color received at launch and newPickedColor follows the wheel; saving
     * compares the two to decide whether anything changed.
     */
    private int newPickedColor, pickedColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requests a 32-bit window format so the wheel's gradients draw with full 8-bit color
        // channels.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        try{
            setContentView(R.layout.activity_color_picker);
        }
        catch (Exception | OutOfMemoryError e){
            // If the layout cannot be inflated, the activity reports an error and finishes without
            // running the rest of onCreate.
            Toast.makeText(ColorPickerActivity.this,getString(R.string.errorTryAgainText),Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        mIntent = getIntent();
        initLayout();
        initListeners();
        initData();

        // The ad manager is constructed each time this screen opens; the listener is attached only
        // if getInstance then returns one, so every later ad call here guards against null.
        new WebelinxAdManager(this,false);
        if(WebelinxAdManager.getInstance() != null){
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        setActivityBG();
    }

    private void setActivityBG(){
        CustomizeController customizeController = new CustomizeController(this);
        ImageView bg = findViewById(R.id.app_bg);
        // Uses the same background as the subject screen, selected by the shared static
        // subjectCoreBgNum.
        customizeController.setActivityBackground(bg,SubjectCoreActivity.subjectCoreBgNum);
    }

    private void initLayout() {
        BannerHolder = findViewById(R.id.BannerHolder);
        colorPickerView = findViewById(R.id.color_picker_view);
        LightnessSlider mLightnessSlider = findViewById(R.id.v_lightness_slider);
        // Binding the slider to the wheel makes both controls edit the one color the wheel
        // reports.
        colorPickerView.setLightnessSlider(mLightnessSlider);

        backBtn = findViewById(R.id.backButtonHolder);
        saveBtn = findViewById(R.id.saveButtonHolder);
    }

    private void initListeners(){
        colorPickerView.addOnColorChangedListener(ColorPickerActivity.this);
        backBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

    }

    private void initData() {
        // Falls back to the buttonBackground resource color when the caller passed no
        // "ColorPicked" extra.
        pickedColor  = mIntent.getIntExtra("ColorPicked",ContextCompat.getColor(ColorPickerActivity.this,R.color.buttonBackground));
        // Starting both values equal means pressing save without touching the wheel counts as no
        // change.
        newPickedColor = pickedColor;
        colorPickerView.setColor(pickedColor,true);
    }

    @Override
    public void onColorChanged(int selectedColor) {
        // Only records the latest color; nothing is returned until save is pressed.
        newPickedColor = selectedColor;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.saveButtonHolder:
                // Example: launched with 0xFF2196F3 and dragged to 0xFFE91E63, the values differ,
                // so the result is RESULT_OK and the extra is overwritten. Dragging back to
                // 0xFF2196F3 before saving gives RESULT_CANCELED, with the intent still holding
                // the original extra.
                if(pickedColor != newPickedColor){
                    resultCode = RESULT_OK;
                    mIntent.putExtra("ColorPicked",newPickedColor);
                }
                else {
                    resultCode = RESULT_CANCELED;
                }
                ColorPickerActivity.this.onBackPressed();
                break;

            case R.id.backButtonHolder:
                resultCode = RESULT_CANCELED;
                ColorPickerActivity.this.onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before an interstitial may be shown, so it survives the later finish()
        // in onInterstitialClose. A system back press reuses the last resultCode, which is 0 if
        // neither button was pressed.
        setResult(resultCode,mIntent);
        // If showAd returns true, an interstitial is on screen and the activity stays open until
        // onInterstitialClose finishes it. Otherwise, or with no ad manager, it finishes at once.
        if(WebelinxAdManager.getInstance() != null){
            if(WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))){

            }
            else {
                finish();
            }
        }
        else {
            finish();
        }
    }

    //======================= Banner Ad =======================================================================================
    @Override
    protected void onPause() {
        super.onPause();
        // Static flag shared with the ad manager: false while this screen is in the background,
        // set back to true in onResume.
        WebelinxAdManager.inApp = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        // Rebuilds the banner on every resume, so a change to the no-ads flag takes effect each
        // time the screen returns to the foreground.
        restartAd();
    }

    private void restartAd(){
        // The purchase flag is read from a preferences file named from the package name plus a
        // string resource, keyed by the no_ads_id string. A missing flag means ads are shown.
        SharedPreferences sp = getSharedPreferences(getPackageName()+getString(R.string.inapp_shared_pref_name), Context.MODE_PRIVATE);
        if(sp.getBoolean(getResources().getString(R.string.no_ads_id),false)){
            // With ads turned off, an existing banner is destroyed and its holder hidden; an empty
            // holder is left as it is.
            if(BannerHolder != null){
                if(BannerHolder.getChildCount() > 0){
                    ((AdView)BannerHolder.getChildAt(0)).destroy();
                    BannerHolder.setVisibility(View.GONE);
                }
            }
        }
        else {
            if(WebelinxAdManager.getInstance() != null){
                // Re-registers on each resume so ad callbacks are delivered to this activity.
                WebelinxAdManager.getInstance().setAdManagerListener(this);
            }
            if(WebelinxAdManager.getInstance() != null && BannerHolder != null){
                // The old AdView is destroyed before it is removed, so only one banner stays live.
                // Child 0 is cast to AdView.
                if (BannerHolder.getChildCount() > 0) ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
            else {
                // Reached when the holder or the manager was missing: looks the holder up again
                // and adds a banner only if both now exist.
                BannerHolder = findViewById(R.id.BannerHolder);
                if(WebelinxAdManager.getInstance() != null && BannerHolder != null){
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }

        }
    }

    @Override
    public void onInterstitialShow(String ad) {

    }

    @Override
    public void onInterstitialLoaded(String ad) {

    }

    @Override
    public void onInterstitialClose(String ad) {
        // Completes the exit begun in onBackPressed, whose result is already set.
        ColorPickerActivity.this.finish();
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nad) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerClicked() {
        // Replaces the clicked banner with a fresh one from the ad manager.
        if(BannerHolder.getChildCount() > 0){
            ((AdView)BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if(WebelinxAdManager.getInstance() != null){
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        if(BannerHolder != null){
            // The holder is shown only once a banner has loaded and is hidden again if loading
            // fails.
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRewardedVideoEnds(String ad, boolean isVideoCompleted) {

    }

    @Override
    public void onBannerFailedToLoad() {
        if(BannerHolder != null){
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees Glide's in-memory image cache, then destroys the banner before the activity is
        // torn down.
        GlideApp.get(ColorPickerActivity.this).clearMemory();
        if(BannerHolder != null){
            if(BannerHolder.getChildCount() > 0){
                ((AdView)BannerHolder.getChildAt(0)).destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate. Wrapping the base context with the stored language ("en" by
        // default) makes every getString in this activity use that locale.
        SharedPreferences prefs = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String Language = prefs.getString("Language","en");
        super.attachBaseContext(LocaleHelper.wrap(newBase,Language));
    }

}
