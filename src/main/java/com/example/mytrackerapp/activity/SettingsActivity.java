/*
 * Shows the settings screen: option cards that open the language, date and time, notification and
 * privacy screens or send rate, more-apps and share intents, plus a bottom navigation bar and
 * slots for a banner ad and a native ad. onCreate inflates the layout, makes sure an ad manager
 * instance exists and registers this activity as its listener, then wires the bottom bar, cards,
 * background and animated shop icon. onResume re-applies the saved card color and refreshes the
 * ads. A loaded native ad hides the banner and takes its place. The activity stores itself in the
 * Constants singleton and clears that reference on destroy.
 */
package com.example.mytrackerapp.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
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
import com.example.mytrackerapp.activity_settings.DateAndTimeActivity;
import com.example.mytrackerapp.activity_settings.LanguagesActivity;
import com.example.mytrackerapp.activity_settings.NotificationActivity;
import com.example.mytrackerapp.activity_settings.PrivacyPolicyActivity;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.BottomBarController;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.helpers.Constants;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    private RelativeLayout BannerHolder;
    private RelativeLayout NativeHolder;
    private BottomBarController bottomBarController;
    /**
     * Cards that setCardColor recolors; the privacy policy holder is a ConstraintLayout and is not
     * in this list, so it keeps its own color.
     */
    ArrayList<CardView> cardViewList;
    private CustomizeController customizeController;
    CardView languageCardView, rateCardView, shareCardView, moreAppsCardView, dateTimeHolder, notificationHolder;
    ConstraintLayout privacyPolicyCardView;
    /**
     * Set by onNativeClicked, which has already requested a new native ad; the next restartAd sees
     * it, skips its own request and resets it to false.
     */
    private boolean nativeClicked = false;
    /**
     * Set when a native ad is shown and never reset in this class, so once a native ad has loaded,
     * onBannerLoaded no longer makes the banner visible.
     */
    boolean nativeLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the layout cannot be inflated, the activity reports an error and finishes without
        // running the rest of onCreate.
        try {
            setContentView(R.layout.activity_settings);
        } catch (Exception | java.lang.OutOfMemoryError e) {
            Toast.makeText(SettingsActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The two checks are separate because listener registration happens only if getInstance
        // returns an instance after the optional construction.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(this, false);
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        // onDestroy clears this field only while it still points to this instance, so a newer
        // settings activity's reference is not wiped.
        Constants.getInstance().settingsActivity = SettingsActivity.this;
        initBottomBar();
        customizeController = new CustomizeController(this);
        initCardViews();
        setActivityBG();
        shopAnimation();

    }
    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // inApp is true only between onResume and onPause of this screen.
        WebelinxAdManager.inApp = true;
        setCardColor();
        restartAd();

    }

    /**
     * When the stored no-ads flag is true, the banner is destroyed and both ad holders are hidden.
     * Otherwise this activity is registered again as listener, a native ad is requested unless a
     * click already requested one, and the banner is swapped for a fresh one from the ad manager.
     */
    private void restartAd() {
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.inapp_shared_pref_name), MODE_PRIVATE);
        if (sharedPreferences.getBoolean(getResources().getString(R.string.no_ads_id), false)) {
            // The cast relies on the holder's first child being the AdView that getBanner
            // supplied.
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
            // Example: after a native click, nativeClicked is true, so this resume requests
            // nothing and resets the flag; the next resume requests again.
            if (WebelinxAdManager.getInstance() != null && !nativeClicked) {
                WebelinxAdManager.getInstance().getNativeAd();
            } else {
                if (nativeClicked) {
                    nativeClicked = false;
                }
            }
            // The old AdView is destroyed before removal so its resources are released, not just
            // detached. If the holder was never found, the else branch looks it up again and adds
            // a banner only if that lookup succeeds.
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

    /**
     * Runs the frame animation set as the shop button background. If setting, casting or starting
     * it throws or runs out of memory, a single static frame is loaded with Glide instead, and a
     * second out-of-memory error is ignored. A missing button causes an exception that skips the
     * fallback through the null check.
     */
    private void shopAnimation() {
        ImageView shopButton = findViewById(R.id.shopButton);
        try {
            shopButton.setBackgroundResource(R.drawable.shop_anim);
            AnimationDrawable frameAnimation = (AnimationDrawable) shopButton.getBackground();
            frameAnimation.start();
        } catch (Exception | java.lang.OutOfMemoryError e) {
            if (shopButton != null) {
                try {
                    GlideApp.with(this).load(R.drawable.shop_1).into(shopButton);
                } catch (java.lang.OutOfMemoryError ignored) {
                }
            }
        }
    }

    /**
     * The bottom bar controller receives the four navigation holders and attaches its own click
     * handling to them.
     */
    private void initBottomBar() {
        bottomBarController = new BottomBarController(this);
        ConstraintLayout homeButtonHolder = findViewById(R.id.homeButtonHolder);
        ConstraintLayout customizeButtonHolder = findViewById(R.id.customizeHolder);
        ConstraintLayout shopButtonHolder = findViewById(R.id.shopHolder);
        ConstraintLayout settingsButtonHolder = findViewById(R.id.settingsButtonHolder);
        bottomBarController.setClickListeners(homeButtonHolder, customizeButtonHolder, shopButtonHolder, settingsButtonHolder);
    }

    /**
     * All cards, including the privacy policy holder, report clicks to onClick. The two ad holders
     * are also looked up here so restartAd and the ad callbacks can use them.
     */
    private void initCardViews() {
        cardViewList = new ArrayList<>();
        languageCardView = findViewById(R.id.languageHolder);
        rateCardView = findViewById(R.id.rateHolder);
        shareCardView = findViewById(R.id.shareHolder);
        moreAppsCardView = findViewById(R.id.moreAppsHolder);
        privacyPolicyCardView = findViewById(R.id.privacy_policy_holder);
        dateTimeHolder = findViewById(R.id.dateTimeHolder);
        notificationHolder = findViewById(R.id.notificationHolder);

        cardViewList.add(languageCardView);
        cardViewList.add(rateCardView);
        cardViewList.add(shareCardView);
        cardViewList.add(moreAppsCardView);
        cardViewList.add(dateTimeHolder);
        cardViewList.add(notificationHolder);

        languageCardView.setOnClickListener(this);
        rateCardView.setOnClickListener(this);
        shareCardView.setOnClickListener(this);
        moreAppsCardView.setOnClickListener(this);
        privacyPolicyCardView.setOnClickListener(this);
        dateTimeHolder.setOnClickListener(this);
        notificationHolder.setOnClickListener(this);
        BannerHolder = findViewById(R.id.BannerHolder);
        NativeHolder = findViewById(R.id.nativeHolder);
    }

    /**
     * Called from onResume, so a button color saved while this screen was in the background
     * appears on return. The default is the buttonBackground color resource when no color is
     * stored.
     */
    private void setCardColor() {
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName()
                + getString(R.string.customize_shared_pref_name), MODE_PRIVATE);

        customizeController.setCardBackgroundColor(cardViewList
                , sharedPreferences.getInt(getString(R.string.button_color_key)
                        , ContextCompat.getColor(this, R.color.buttonBackground)));
    }

    /**
     * Runs once from onCreate; the stored background value defaults to 0 when absent, and the
     * controller decides what that value shows.
     */
    private void setActivityBG() {
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName()
                + getString(R.string.customize_shared_pref_name), MODE_PRIVATE);

        ImageView activity_bg = findViewById(R.id.app_bg);
        customizeController.setActivityBackground(activity_bg, sharedPreferences.getInt(getString(R.string.app_bg_key), 0));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed do nothing. Only the rate and
        // more-apps cases catch ActivityNotFoundException, which occurs when no installed app can
        // open the link.
        switch (v.getId()) {

            case R.id.languageHolder:
                startActivity(new Intent(SettingsActivity.this, LanguagesActivity.class));
                break;

            case R.id.rateHolder:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rateLink))));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.shareHolder:
                // The app name becomes the share subject and the rate link the shared text.
                ShareToAll(getString(R.string.app_name), getString(R.string.rateLink));
                break;

            case R.id.moreAppsHolder:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.moreAppsLink))));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.privacy_policy_holder:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
            case R.id.dateTimeHolder:
                startActivity(new Intent(this, DateAndTimeActivity.class));
                break;
            case R.id.notificationHolder:
                startActivity(new Intent(this, NotificationActivity.class));
                break;

        }
    }

    /**
     * super is not called, so this activity is not finished; REORDER_TO_FRONT brings an existing
     * MainActivity in the task to the front, or starts one if none exists.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Builds a plain-text ACTION_SEND with the given subject and text and wraps it in a chooser
     * titled with the share prompt string; NEW_DOCUMENT requests a separate document task for it.
     */
    public void ShareToAll(String Title, String Link) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, Title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, Link);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.shareLinkText)));
    }

    /**
     * The interstitial and rewarded callbacks are empty; this screen reacts only to banner and
     * native ad events.
     */
    @Override
    public void onInterstitialClose(String s) {

    }

    @Override
    public void onInterstitialLoaded(String s) {

    }

    @Override
    public void onInterstitialShow(String s) {

    }

    @Override
    public void onRewardedVideoEnds(String s, boolean b) {

    }

    /**
     * Requests a replacement native ad at once and marks the click so the resume after returning
     * from the ad does not request a second one.
     */
    @Override
    public void onNativeClicked() {
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().getNativeAd();
            nativeClicked = true;
        }
    }



    @Override
    public void onNativeLoaded(UnifiedNativeAd ad) {
        // With no ad or no holder, the holder (when present) is hidden and the banner is left as
        // it is.
        if (ad == null || NativeHolder == null) {
            if (NativeHolder != null) {
                NativeHolder.setVisibility(View.GONE);
            }
        } else {
            nativeLoaded = true;
            if(BannerHolder != null ) {
                BannerHolder.setVisibility(View.GONE);
            }
            // Inflated without a parent, then the headline, media, body and call-to-action views
            // are registered before setNativeAd so the ad can associate its assets with them.
            // Texts are shortened to 30, 90 and 15 characters.
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                    .inflate(R.layout.main_native_ad, null);
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setMediaView(adView.findViewById(R.id.contentad_image));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
            ((TextView) adView.getHeadlineView()).setText(reformatText(ad.getHeadline(), 30));
            ((TextView) adView.getBodyView()).setText(reformatText(ad.getBody(), 90));
            ((TextView) adView.getCallToActionView())
                    .setText(reformatText(ad.getCallToAction(), 15));
            adView.setNativeAd(ad);
            NativeHolder.removeAllViews();
            NativeHolder.setVisibility(View.VISIBLE);
            NativeHolder.addView(adView);
        }
    }

    /**
     * Returns an empty string for null. Text longer than maxLimit is cut to maxLimit characters
     * and gets "..." appended: a 40-character headline with limit 30 becomes 30 characters plus
     * "...", 33 in all. Text of exactly maxLimit characters is returned unchanged.
     */
    public CharSequence reformatText(CharSequence originalMessage, int maxLimit) {
        if (originalMessage != null) {
            if (originalMessage.length() > maxLimit) {
                originalMessage = originalMessage.subSequence(0, maxLimit) + "...";
            }
            return originalMessage;
        }
        return "";
    }

    /**
     * Swaps the clicked banner for a newly requested one; nothing happens when the holder is
     * empty.
     */
    @Override
    public void onBannerClicked() {
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(SettingsActivity.this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        // The banner stays hidden after a native ad has loaded, since both would otherwise compete
        // for the same space.
        if (BannerHolder != null && !nativeLoaded) {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }
    /**
     * Runs before onCreate, so the saved language code (default "en") is applied to the context
     * before any layout or string resource is loaded.
     */
    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences sharedPreferences = base.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String localeCode = sharedPreferences.getString("Language", "en");
        Context context = LocaleHelper.wrap(base, localeCode);
        super.attachBaseContext(context);
    }

    /**
     * Clears Glide's memory cache and ignores any error from it, destroys the banner AdView, and
     * releases the Constants reference only if it still points here.
     */
    @Override
    public void onDestroy() {
        try {
            GlideApp.get(SettingsActivity.this).clearMemory();
        } catch (Exception ignored) {
        } catch (java.lang.OutOfMemoryError ignored) {
        }
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
        if (Constants.getInstance().settingsActivity == this) Constants.getInstance().settingsActivity = null;
        super.onDestroy();
    }

}
