/*
 * Shows the customize screen, whose three cards open a background picker, a button-colour picker
 * and a lottery screen, and tints those cards and the screen background from values in the
 * customize preferences file. onCreate registers the activity in the Constants singleton, makes
 * sure an ad manager instance exists and subscribes to it, then builds the bottom bar, layout,
 * listeners and shop animation in that order. Each onResume re-reads the no-ads flag and either
 * hides the ad holders or requests a native ad and swaps in a fresh banner. The ad callbacks then
 * decide which holder is visible. A picker returning RESULT_OK makes the screen re-read the stored
 * colour or background.
 */
package com.example.mytrackerapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.activity_customize.BgAppPickerActivity;
import com.example.mytrackerapp.activity_customize.BtnColorActivity;
import com.example.mytrackerapp.activity_customize.LotteryActivity;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.BottomBarController;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.helpers.Constants;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

public class CustomizeActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {


    CardView bgBtnCardView;
    CardView btnCardView;
    CardView lotteryBtnCardView;

    /**
     * Cards in the order background, button colour, lottery, so that setCardColor can tint them
     * all in one controller call; initCardViews fills it and must run before setCardColor.
     */
    ArrayList<CardView> cardViewList;

    private CustomizeController customizeController;

    private BottomBarController bottomBarController;

    private RelativeLayout NativeHolder;
    private RelativeLayout BannerHolder;

    /**
     * The request codes only route onActivityResult, so their values only need to differ from each
     * other.
     */
    private final int BTN_COLOR_CODE = 1238;
    private final int BG_CODE = 1823;

    /**
     * Set by onNativeClicked, which has already requested a replacement native ad; the next
     * restartAd sees it, skips a second request and clears it.
     */
    private boolean nativeClicked = false;
    /**
     * Set once a native ad is shown; onBannerLoaded checks it and keeps the banner hidden so the
     * native ad has the space.
     */
    boolean nativeLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout cannot be inflated, the activity reports an error and finishes without
        // running the rest of onCreate.
        try {
            setContentView(R.layout.activity_customize);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The Constants singleton keeps a reference to this screen; onDestroy removes it only if
        // it still points at this instance.
        Constants.getInstance().customizeActivity = this;
        customizeController = new CustomizeController(this);

        // getInstance is checked again below rather than assumed non-null after construction, so
        // subscribing as listener happens only when an instance is really available.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(this, false);
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        initBottomBar();
        // initLayout must run before initListener, because the listeners are attached to the cards
        // it looks up.
        initLayout();
        initListener();
        shopAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // inApp is a static flag on the ad manager, so it is shared by every screen: false while
        // paused, true again in onResume.
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        restartAd();
    }

    /**
     * Runs on every onResume. With the no-ads flag stored, it destroys any banner and hides both
     * holders. Otherwise it takes the manager's listener slot back from other screens that may
     * have set it, requests a native ad unless one is already pending from a click, and replaces
     * the banner with a new one from the manager.
     */
    private void restartAd() {
        SharedPreferences inAppSharedPref = getSharedPreferences(getPackageName()+getString(R.string.inapp_shared_pref_name), Context.MODE_PRIVATE);
        // Ads are hidden once the no-ads purchase is stored
        if (inAppSharedPref.getBoolean(getResources().getString(R.string.no_ads_id), false)) {
            // The banner holder is hidden only when it holds an ad view; an empty holder keeps its
            // current visibility.
            if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.setVisibility(View.GONE);
            }
            if (NativeHolder != null) {
                NativeHolder.setVisibility(View.GONE);
            }
        } else {
            if (WebelinxAdManager.getInstance() != null) {
                WebelinxAdManager.getInstance().setAdManagerListener(this);
            }
            if (WebelinxAdManager.getInstance() != null && !nativeClicked) {
                WebelinxAdManager.getInstance().getNativeAd();
            } else if (nativeClicked) {
                nativeClicked = false;
            }
            if (WebelinxAdManager.getInstance() != null && BannerHolder != null) {
                // The old AdView is destroyed before it is removed, so only the new banner is left
                // in the holder.
                if (BannerHolder.getChildCount() > 0) ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner( this));
            } else {
                // Reached when the holder field is null or there is no manager; the holder is
                // looked up again, and nothing is added while there is no manager.
                BannerHolder = findViewById(R.id.BannerHolder);
                if (WebelinxAdManager.getInstance() != null && BannerHolder != null) {
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner( this));
                }
            }
        }
    }


    /**
     * Sets the frame animation as the shop button's background and starts it. On any exception or
     * out-of-memory error it loads a single static frame through Glide instead, and a second
     * out-of-memory error is ignored.
     */
    private void shopAnimation() {

        ImageView shopButton = findViewById(R.id.shopButton);

        try {
            shopButton.setBackgroundResource(R.drawable.shop_anim);
            AnimationDrawable frameAnimation = (AnimationDrawable) shopButton.getBackground();
            frameAnimation.start();
        } catch (Exception | OutOfMemoryError e) {
            // Fall back to a static image when the animation cannot be loaded
            try {
                if (shopButton != null) {
                    GlideApp.with(this).load(R.drawable.shop_1).into(shopButton);
                }
            } catch (OutOfMemoryError ignored) {
            }
        }

    }

    private void initLayout() {

        bgBtnCardView = findViewById(R.id.background_card);
        btnCardView = findViewById(R.id.btn_color_holder);
        lotteryBtnCardView= findViewById(R.id.lottery_holder);


        NativeHolder = findViewById(R.id.nativeHolder);
        BannerHolder = findViewById(R.id.BannerHolder);


        // Must come before setCardColor, which passes the card list to the controller.
        initCardViews();

        setCardColor();
        setActivityBG();
    }

    private void initListener() {

        bgBtnCardView.setOnClickListener(this);
        btnCardView.setOnClickListener(this);
        lotteryBtnCardView.setOnClickListener(this);

    }

    private void initBottomBar() {

        bottomBarController = new BottomBarController(this);
        bottomBarController.setClickListeners(findViewById(R.id.homeButtonHolder), findViewById(R.id.customizeHolder), findViewById(R.id.shopHolder), findViewById(R.id.settingsButtonHolder));
    }

    private void initCardViews() {
        cardViewList = new ArrayList<>();
        cardViewList.add(bgBtnCardView);
        cardViewList.add(btnCardView);
        cardViewList.add(lotteryBtnCardView);
    }

    /**
     * Reads the button colour from the customize preferences, using the buttonBackground colour
     * resource when none is stored, and applies it to all three cards.
     */
    private void setCardColor() {
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.customize_shared_pref_name), MODE_PRIVATE);
        customizeController.setCardBackgroundColor(cardViewList, sharedPreferences.getInt(getString(R.string.button_color_key), ContextCompat.getColor(this, R.color.buttonBackground)));
    }

    private void setActivityBG() {
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.customize_shared_pref_name), MODE_PRIVATE);
        // Passes the stored background int to the controller with the app_bg view; it is 0 when
        // nothing is stored.
        customizeController.setActivityBackground(findViewById(R.id.app_bg), sharedPreferences.getInt(getString(R.string.app_bg_key), 0));
    }

    /**
     * Back does not finish this screen. REORDER_TO_FRONT brings an existing MainActivity in the
     * task to the front, or starts a new one, and this activity stays in the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * The background and button-colour pickers are started for a result so that their changes are
     * applied on return; the lottery screen needs none. This screen passes BgState 0 and
     * CardColorMode true, while the subject design screen passes 1 and false.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.background_card:
                intent = new Intent(this, BgAppPickerActivity.class);
                intent.putExtra("BgState",0);
                startActivityForResult(intent, BG_CODE);
                break;

            case R.id.btn_color_holder:
                intent = new Intent(this, BtnColorActivity.class);
                intent.putExtra("CardColorMode",true);
                startActivityForResult(intent, BTN_COLOR_CODE);
                break;

            case R.id.lottery_holder:
                startActivity(new Intent(this, LotteryActivity.class));
                break;
        }

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK re-reads the preferences; a cancelled picker leaves the current tint and
        // background as they are.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case BTN_COLOR_CODE:
                    setCardColor();
                    break;

                case BG_CODE:
                    setActivityBG();
                    break;

            }
        }
    }

    @Override
    public void onInterstitialClose(String type) {

    }

    @Override
    public void onInterstitialShow(String type) {

    }

    @Override
    public void onInterstitialLoaded(String type) {

    }

    @Override
    public void onNativeClicked() {
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().getNativeAd();
            nativeClicked = true;
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd ad) {
        // A null ad or missing holder hides the native holder. Otherwise the banner is hidden and
        // nativeLoaded is set, so banners that load later stay hidden.
        if (ad != null && NativeHolder != null) {
            nativeLoaded = true;
            if(BannerHolder!=null) {
                BannerHolder.setVisibility(View.GONE);
            }

            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.main_native_ad, null);


            // The asset views must be registered with the ad view before setNativeAd, or they are
            // not tied to this ad.
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setMediaView(adView.findViewById(R.id.contentad_image));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));


            ((TextView) adView.getHeadlineView()).setText(reformatText(ad.getHeadline(), 30));
            ((TextView) adView.getBodyView()).setText(reformatText(ad.getBody(), 90));
            ((TextView) adView.getCallToActionView()).setText(reformatText(ad.getCallToAction(), 15));

            adView.setNativeAd(ad);

            NativeHolder.removeAllViews();
            NativeHolder.setVisibility(View.VISIBLE);

            NativeHolder.addView(adView);

        } else {
            if (NativeHolder != null) {
                NativeHolder.setVisibility(View.GONE);
            }
        }
    }

    // Truncates text longer than the given length and appends "..."; null becomes empty
    public CharSequence reformatText(CharSequence charSequence, int length) {
        // For example, reformatText("Hello World", 5) gives "Hello...", while "Hello" with length
        // 5 is returned unchanged because it is not longer than 5.
        if (charSequence != null) {
            if (charSequence.length() > length) {
                charSequence = charSequence.subSequence(0, length) + "...";
            }
        } else {
            charSequence = "";
        }

        return charSequence;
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
            if (!nativeLoaded){
                BannerHolder.setVisibility(View.VISIBLE);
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
    public void onRewardedVideoEnds(String type, boolean error) {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences shared = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String langType = shared.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, langType));
    }


    @Override
    public void onDestroy() {
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError ignored) {
        }

        // Destroys the banner's AdView so it is released with the screen.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }

        // The reference is cleared only if it still points at this instance, so a newer customize
        // screen that registered itself stays registered.
        if (Constants.getInstance().customizeActivity == this) Constants.getInstance().customizeActivity = null;
        super.onDestroy();
    }
}
