/*
 * Wraps the Google Mobile Ads and Unity Ads SDKs behind one app-wide object that decides when
 * banners, native ads, interstitials and rewarded videos are requested and shown. Most load and
 * show paths first check the hasAds resource, and most also check a no-ads flag in a private
 * preferences file, so turning either off stops those ads. The constructor registers the object as
 * the static instance. On the home screen it loads a start interstitial whose load result then
 * triggers initAllAds; other screens call initAllAds directly, which builds one interstitial per
 * placement from the interstitialArrayAM resource. Ad events go to one AdManagerListener set by
 * the caller, and Unity videos serve as the fallback for interstitials and rewarded ads.
 */
package com.example.mytrackerapp.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.helpers.CountDownTimer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;

public class WebelinxAdManager {

    /**
     * Global switch read by showStartAd, showAd, showUnityAd and showAdReward; none of them shows
     * anything while it is false, and each full construction sets it to true.
     */
    public static boolean inApp;

    /**
     * Set by the first constructor that runs and cleared by exitApp; while it is set, later
     * constructors return at once, and UnityAdsListener reads its listener through it.
     */
    public static WebelinxAdManager instance;
    /**
     * Preferences file named by the package name plus the inapp_shared_pref_name resource; its
     * boolean under the no_ads_id key, default false, turns off most ad loading and showing when
     * true.
     */
    private SharedPreferences inAppSharedPreferences;

    private AdView amBanner;

    /**
     * Replaced by each getBanner call, so it refers only to the most recently created banner.
     */
    private AdView adView;

    private AdManagerListener adManagerListener;

    /**
     * Start interstitial for the home-screen path; created once on the first
     * loadAMStartInterstitial call and reused after that.
     */
    private InterstitialAd amStartInterstitialAd;
    /**
     * Parallel to placementsAM and fireRateCounter: index i holds the interstitial for placement
     * i. It stays null until initAllAds runs.
     */
    private List<InterstitialAd> amInterstitialAds;

    /**
     * Created lazily by initLoadAdMobRewardAds from the activity stored by initUnityAds; the
     * lifecycle methods skip it while it is null.
     */
    private RewardedVideoAd mRewardedAdMobVideoAd = null;

    /**
     * showAd starts a load itself only while this is false. It is set when showAd or a closed
     * interstitial starts a load, and cleared only when a placement interstitial fails to load.
     */
    boolean startedLoading = false;
    /**
     * True from the moment showAd shows a placement interstitial until that ad closes; while it is
     * true, showAd neither counts calls nor shows anything.
     */
    boolean interstitialIsShow = false;
    /**
     * Guards initAllAds so the placement list and counters are built at most once per object.
     */
    boolean isAllAdsInit=false;
    Context mContext;


    /**
     * Value of the firstRewardVideo resource. "unity", in any case, makes showAdReward try Unity
     * before AdMob; any other value tries AdMob first.
     */
    private String firstReward;

    private AdMobRewardedVideoListener rewardedAdMobVideoListener;

    /**
     * Shared request reused for placement interstitials and banners; the start, native and
     * rewarded loads build their own requests.
     */
    AdRequest adRequest;
    /**
     * getNativeAd hands out the first element of this list when it is not empty.
     */
    ArrayList<UnifiedNativeAd> arrayNativeAd;
    /**
     * Per-placement call counts that showAd compares with fireRates.
     */
    int[] fireRateCounter;

    /**
     * Ad unit IDs and their matching fire rates from resources, in the same index order; fireRates
     * entries are parsed as integers only when showAd uses them.
     */
    String[] placementsAM;
    String[] fireRates;
    /**
     * Activity used to show Unity ads and to create, pause, resume and destroy the rewarded AdMob
     * ad; only initUnityAds sets it.
     */
    private Activity activityUnityAd;
    private UnityAdsListener unityAdsListener;


    /**
     * Only a construction made while instance is null does any work. A later call returns at once
     * and leaves the new object's fields unset, so callers should use getInstance. isHomeActivity
     * chooses the start-interstitial path, which waits to call initAllAds until that ad loads or
     * fails; otherwise all placement interstitials are set up right away.
     */
    public WebelinxAdManager(Context context, boolean isHomeActivity) {

        if (instance != null) return;

        this.mContext = context;
        inAppSharedPreferences = mContext.getSharedPreferences(this.mContext.getPackageName() + this.mContext.getString(R.string.inapp_shared_pref_name), Context.MODE_PRIVATE);
        adRequest = new AdRequest.Builder().build();
        // instance is assigned before the resource reads below, so it is already set if any of
        // them throws.
        instance = this;

        arrayNativeAd = new ArrayList<>();

        try {
            // The SDK is initialised only when hasAds is "yes", an AdMob app ID is configured and
            // the no-ads flag is off. A missing resource is caught and logged, so construction
            // carries on.
            if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
                if ((mContext.getString(R.string.AdMobAppID).length() > 0) && (!inAppSharedPreferences.getBoolean(mContext.getResources().getString(R.string.no_ads_id), false))) {
                    MobileAds.initialize(this.mContext, this.mContext.getString(R.string.AdMobAppID));
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        firstReward = mContext.getString(R.string.firstRewardVideo);


        rewardedAdMobVideoListener = new AdMobRewardedVideoListener();

        placementsAM = mContext.getResources().getStringArray(R.array.interstitialArrayAM);
        fireRates = mContext.getResources().getStringArray(R.array.fireRate);
        inApp = true;

        unityAdsListener = new UnityAdsListener();

        // Same gating as above but without the app ID check. With ads off or the no-ads flag set,
        // no interstitials are created and isAllAdsInit stays false.
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            if (!inAppSharedPreferences.getBoolean(mContext.getResources().getString(R.string.no_ads_id), false)) {
                if (isHomeActivity) {
                    loadAMStartInterstitial();
                }else {
                    initAllAds();
                }
            }
        }
    }

    /**
     * Banner and native-ad callbacks call this listener directly, so it must be set before
     * getBanner or getNativeAd is used.
     */
    public void setAdManagerListener(AdManagerListener adManagerListener) {
        this.adManagerListener = adManagerListener;
    }

    /**
     * Returns null before the first construction and after exitApp.
     */
    public static WebelinxAdManager getInstance() {
        return instance;
    }


    /**
     * Builds the start interstitial only once. Its callbacks call initAllAds on both load success
     * and failure, so the placement ads are set up whichever way the start ad ends.
     */
    private void loadAMStartInterstitial() {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            if (!inAppSharedPreferences.getBoolean(mContext.getResources().getString(R.string.no_ads_id), false)) {

                // A fresh local request is used here instead of the shared field.
                AdRequest adRequest = new AdRequest.Builder().build();
                if (amStartInterstitialAd == null) {

                    amStartInterstitialAd = new InterstitialAd(mContext);
                    amStartInterstitialAd.setAdUnitId(mContext.getString(R.string.startAM));
                    amStartInterstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.v("INTERSTITIAL_START_AM", "Closed");
                            if (adManagerListener != null) {
                                // Start-ad events are reported under the StartAd string instead of
                                // a placement index.
                                adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.StartAd));
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            Log.v("INTERSTITIAL_START_AM", "Error: " + String.valueOf(i));
                            // A failed start ad still moves on to the placement interstitials.
                            initAllAds();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            Log.v("INTERSTITIAL_START_AM", "Loaded");
                            if (adManagerListener != null) {
                                adManagerListener.onInterstitialLoaded(mContext.getResources().getString(R.string.StartAd));
                            }
                            // Calling initAllAds here, after the listener is told, starts the
                            // placement loads once the start ad is ready.
                            initAllAds();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();

                            if (adManagerListener != null) {
                                Log.v("INTERSTITIAL_START_AM", "Opened");
                                adManagerListener.onInterstitialShow(mContext.getResources().getString(R.string.StartAd));
                            } else {
                                Log.v("INTERSTITIAL_START_AM", "Opened = null");
                            }
                        }

                    });

                }

                // A NoClassDefFoundError from the ads classes is swallowed, so the caller carries
                // on without a start ad.
                try {
                    if (!amStartInterstitialAd.isLoaded() || !amStartInterstitialAd.isLoading()) {
                        amStartInterstitialAd.loadAd(adRequest);
                    }
                } catch (NoClassDefFoundError e) {
                }
            }
        }
    }

    /**
     * The first call builds one interstitial per placementsAM entry, sets each counter to zero and
     * then requests them all; later calls do nothing. For example, with three placement IDs,
     * amInterstitialAds and fireRateCounter both get three slots, indexes 0 to 2.
     */
    void initAllAds() {
        if(!isAllAdsInit){
            isAllAdsInit = true;
            amInterstitialAds = new ArrayList<>();

            fireRateCounter = new int[placementsAM.length];

            for (int i = 0; i < placementsAM.length; i++) {
                amInterstitialAds.add(initAMInterstitial(placementsAM[i], i));
                fireRateCounter[i] = 0;
            }

            loadAds();
        }
    }


    /**
     * Requests every placement interstitial with the shared request; amInterstitialAds must
     * already have been filled by initAllAds.
     */
    void loadAds() {
        for (int i = 0; i < placementsAM.length; i++) {
            if (!(amInterstitialAds.get(i).isLoaded()) || !(amInterstitialAds.get(i).isLoading())) {
                amInterstitialAds.get(i).loadAd(adRequest);
            }
        }
    }

    /**
     * Shows the start interstitial only if it has already loaded. Returns true when show was
     * called and false in every other case, including when the start ad was never created.
     */
    public boolean showStartAd() {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            if (!inAppSharedPreferences.getBoolean(mContext.getResources().getString(R.string.no_ads_id), false)) {
                if (inApp) {
                    if (amStartInterstitialAd != null) {
                        if (amStartInterstitialAd.isLoaded()) {
                            amStartInterstitialAd.show();
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * number is a placement index written as a decimal string and must be a valid index into
     * placementsAM and fireRates, or parsing or array access throws. Each call counts toward that
     * placement, and only the call that makes the count equal its fire rate tries to show.
     * Example: with fireRates[1] = "3", the first two showAd("1") calls return false; the third
     * resets the counter to 0 and shows the AdMob ad if it is loaded, or else asks Unity. Before
     * initAllAds has run, a call starts it and returns false without counting.
     */
    public boolean showAd(String number) {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            if (!inAppSharedPreferences.getBoolean(mContext.getResources().getString(R.string.no_ads_id), false)) {
                if (inApp) {
                    if(isAllAdsInit){
                        if (!interstitialIsShow) {
                            int value = Integer.parseInt(number);
                            fireRateCounter[value] = fireRateCounter[value] + 1;
                            if ((Integer.parseInt(fireRates[value])) == (fireRateCounter[value])) {
                                fireRateCounter[value] = 0;

                                if (amInterstitialAds.get(value).isLoaded()) {
                                    // Set before show, so a second showAd while the ad is up is
                                    // ignored until onAdClosed clears it.
                                    interstitialIsShow = true;
                                    amInterstitialAds.get(value).show();
                                    return true;
                                } else {
                                    // A load is started here only while startedLoading is false;
                                    // the return value then comes from the attempt to show the
                                    // Unity default video.
                                    if (!startedLoading) {
                                        startedLoading = true;
                                        amInterstitialAds.get(value).loadAd(adRequest);
                                    }
                                    return showUnityAd();
                                }
                            }
                        }
                    } else {
                        initAllAds();
                    }
                }
                return false;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Creates the interstitial for one placement ID. index is captured so callbacks report the
     * placement by its number and refer back to the same list slot.
     */
    private InterstitialAd initAMInterstitial(String ID, final int index) {
        InterstitialAd interstitialAd = new InterstitialAd(mContext);

        interstitialAd.setAdUnitId(ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.v("INTERSTITIAL_AM", "Closed");
                // Cleared on close so showAd can count and show again.
                interstitialIsShow = false;
                if (adManagerListener != null) {
                    adManagerListener.onInterstitialClose(String.valueOf(index));
                }

                // After closing, the same slot is requested again so a later fire-rate hit can
                // find an ad ready. The ad is read back by index, so this relies on initAllAds
                // having already added it to amInterstitialAds.
                if (!(amInterstitialAds.get(index).isLoading()) || !(amInterstitialAds.get(index).isLoaded())) {
                    startedLoading = true;
                    amInterstitialAds.get(index).loadAd(adRequest);
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.v("INTERSTITIAL_AM", "Failed");
                // A failure only clears startedLoading, so the next fire-rate hit in showAd may
                // start a load again; no retry is scheduled here.
                startedLoading = false;
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.v("INTERSTITIAL_AM", "Loaded");

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.v("INTERSTITIAL_AM", "Opened");
                if (adManagerListener != null) {
                    adManagerListener.onInterstitialShow(String.valueOf(index));
                }
            }
        });
        return interstitialAd;
    }

    /**
     * Always returns a new AdView. When ads are off or the no-ads flag is set, the view gets no
     * size, unit ID or load and stays empty. Otherwise it loads in the background after being
     * returned, and its events go to adManagerListener.
     */
    public AdView getBanner(Activity activity) {

        adView = new AdView(activity);

        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            if (!inAppSharedPreferences.getBoolean(mContext.getResources().getString(R.string.no_ads_id), false)) {
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(activity.getResources().getString(R.string.bannerAM));
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdClicked();
                        Log.v("BANNER_AM", "Opened");
                        adManagerListener.onBannerClicked();

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.v("BANNER_AM", "Failed Opened");
                        adManagerListener.onBannerFailedToLoad();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.v("BANNER_AM", "Loaded");
                        // The no-ads flag is read again when the banner loads, so a no-ads
                        // purchase made while the request was pending means the banner is not
                        // reported.
                        if (!(inAppSharedPreferences.getBoolean(mContext.getResources().getString(R.string.no_ads_id), false)))
                        {
                            adManagerListener.onBannerLoaded();
                        }
                    }
                });

                // The shared request is rebuilt if it is null, then the load starts at once.
                if (adRequest != null) {
                    adView.loadAd(adRequest);
                } else {
                    adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }
                Log.v("BANNER", "Return Banner");
            }
        }
        return adView;
    }

    /**
     * Passes the first stored native ad to onNativeLoaded if there is one; otherwise requests a
     * new ad, which arrives later through the same callback.
     */
    public void getNativeAd() {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            if (!inAppSharedPreferences.getBoolean(mContext.getResources().getString(R.string.no_ads_id), false)) {
                if (arrayNativeAd.isEmpty()) {
                    Log.v("NATIVE_ADMOB", "Empty Array");
                    createNativeAd();
                } else {
                    Log.v("NATIVE_ADMOB", "Get one Native Ad");
                    adManagerListener.onNativeLoaded(arrayNativeAd.remove(0));
                }
            }
        }
    }

    /**
     * Each call builds a new AdLoader for the nativeAM unit with AdChoices at the top right. The
     * loaded ad goes straight to the listener and is not stored, and a failure is only logged.
     */
    private void createNativeAd() {

        AdLoader adLoader = new AdLoader.Builder(mContext, mContext.getString(R.string.nativeAM))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The no-ads flag is checked again when the ad is delivered.
                        if (!(inAppSharedPreferences.getBoolean(mContext.getResources().getString(R.string.no_ads_id), false))) {
                            adManagerListener.onNativeLoaded(unifiedNativeAd);
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build())
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();

                        adManagerListener.onNativeClicked();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        Log.v("NATIVE_ADMOB: ", String.valueOf(i));
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Stores the activity used for all later Unity shows and rewarded AdMob calls, so it must run
     * before initLoadAdMobRewardAds, showUnityAd or showAdReward. When hasAds is not "yes" it does
     * nothing and activityUnityAd stays unset.
     */
    public void initUnityAds(Activity activity) {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            activityUnityAd = activity;
            if (unityAdsListener == null) {
                unityAdsListener = new UnityAdsListener();
            }
            // Unity Ads is initialised once per process; its listener reports to the manager in
            // use now. Later calls only replace the stored activity used for showing.
            if (!(UnityAds.isInitialized())) {

                UnityAds.initialize(activityUnityAd, activityUnityAd.getResources().getString(R.string.exitUnity), unityAdsListener);
            }
        }
    }

    /**
     * Creates and loads the rewarded AdMob ad once; it uses activityUnityAd, so initUnityAds must
     * have run first. This path checks hasAds but not the no-ads flag.
     */
    public void initLoadAdMobRewardAds() {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            if (rewardedAdMobVideoListener == null) {
                rewardedAdMobVideoListener = new AdMobRewardedVideoListener();
            }

            if (mRewardedAdMobVideoAd == null) {
                mRewardedAdMobVideoAd = MobileAds.getRewardedVideoAdInstance(activityUnityAd);
                mRewardedAdMobVideoAd.setRewardedVideoAdListener(rewardedAdMobVideoListener);
                loadAdMobRewardedVideoAd();
            }
        }
    }

    /**
     * Skips the request while an ad is already loaded; it runs after each close and again when the
     * retry timer finishes.
     */
    private void loadAdMobRewardedVideoAd() {

        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            if (!mRewardedAdMobVideoAd.isLoaded()) {
                mRewardedAdMobVideoAd.loadAd(mContext.getString(R.string.rewardedVideoAM), new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Shows the Unity DefaultVideo placement if the SDK reports it ready. It is used directly and
     * as showAd's fallback, and returns false when the placement is not ready or ads are off.
     */
    public boolean showUnityAd() {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            if (!inAppSharedPreferences.getBoolean(mContext.getResources().getString(R.string.no_ads_id), false)) {
                if (inApp) {
                    if (UnityAds.isReady(mContext.getString(R.string.DefaultVideo))) {
                        UnityAds.show(activityUnityAd, mContext.getString(R.string.DefaultVideo));
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * firstReward sets the order: with "unity" it tries the Unity RewardVideo placement and then
     * AdMob, otherwise AdMob and then Unity. Returns true when a show was started; the reward
     * result arrives later through onRewardedVideoEnds. The no-ads flag is not checked here, so
     * rewarded videos can still be shown when it is set.
     */
    public boolean showAdReward() {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            if (inApp) {
                if (firstReward.equalsIgnoreCase("unity")) {
                    if (isUnityRewardLoaded()) {
                        UnityAds.show(activityUnityAd, mContext.getString(R.string.RewardVideo));
                        return true;
                    } else {
                        if (!(mRewardedAdMobVideoAd == null)) {
                            if (isAdMobRewardLoaded()) {
                                mRewardedAdMobVideoAd.show();
                                return true;
                            }
                            return false;
                        }
                        return false;
                    }
                } else {
                    if (!(mRewardedAdMobVideoAd == null)) {
                        if (isAdMobRewardLoaded()) {
                            mRewardedAdMobVideoAd.show();
                            return true;
                        } else {
                            if (isUnityRewardLoaded()) {
                                UnityAds.show(activityUnityAd, mContext.getString(R.string.RewardVideo));
                                return true;
                            }
                            return false;
                        }
                    } else {
                        if (isUnityRewardLoaded()) {
                            UnityAds.show(activityUnityAd, mContext.getString(R.string.RewardVideo));
                            return true;
                        }
                        return false;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * False while the rewarded ad has not been created or ads are off.
     */
    public boolean isAdMobRewardLoaded() {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            if (mRewardedAdMobVideoAd != null) {
                return mRewardedAdMobVideoAd.isLoaded();
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Asks the Unity SDK whether the RewardVideo placement is ready.
     */
    public boolean isUnityRewardLoaded() {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            return UnityAds.isReady(mContext.getString(R.string.RewardVideo));
        }
        return false;
    }


    /**
     * Clears the static instance so a later constructor runs its full setup again, and destroys
     * the rewarded AdMob ad; Unity Ads is not touched.
     */
    public void exitApp() {
        instance = null;
        if (mRewardedAdMobVideoAd != null) {
            mRewardedAdMobVideoAd.destroy(activityUnityAd);
        }
    }

    /**
     * Lifecycle pass-through to the rewarded AdMob ad using the activity stored by initUnityAds;
     * it does nothing before that ad is created.
     */
    public void Pause() {
        if (mRewardedAdMobVideoAd != null) {
            mRewardedAdMobVideoAd.pause(activityUnityAd);
        }
    }

    public void Resume() {
        if (mRewardedAdMobVideoAd != null) {
            mRewardedAdMobVideoAd.resume(activityUnityAd);
        }
    }

    /**
     * Same destroy call as exitApp, but instance stays set.
     */
    public void Destroy() {
        if (mRewardedAdMobVideoAd != null) {
            mRewardedAdMobVideoAd.destroy(activityUnityAd);
        }
    }

    /**
     * Tracks whether the current video earned a reward: reset when the video starts, set by
     * onRewarded and reported when the video closes.
     */
    private class AdMobRewardedVideoListener implements RewardedVideoAdListener {
        boolean reward = false;

        @Override
        public void onRewardedVideoAdLoaded() {
        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoStarted() {
            // Reset for each video so a reward from an earlier playback does not carry over.
            reward = false;
        }

        @Override
        public void onRewardedVideoAdClosed() {
            if (reward == false) {
                if (adManagerListener != null) {
                    adManagerListener.onRewardedVideoEnds(mContext.getResources().getString(R.string.RewardVideo), reward);
                }
            } else {
                if (adManagerListener != null) {
                    adManagerListener.onRewardedVideoEnds(mContext.getResources().getString(R.string.RewardVideo), reward);
                }
            }

            // Requests a new ad after each close so a later showAdReward can find one loaded.
            loadAdMobRewardedVideoAd();
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            reward = true;
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {

        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {

            // Instead of reloading at once, the load is retried from the helper timer's onFinish,
            // and onTick does nothing.
            CountDownTimer countDownTimer = new CountDownTimer(60000, 30000) {

                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    loadAdMobRewardedVideoAd();
                }

            };
            countDownTimer.start();
        }

        @Override
        public void onRewardedVideoCompleted() {

        }
    }

    /**
     * Maps Unity placement events onto the same listener callbacks that the AdMob ads use, on the
     * listener of the manager in use now.
     */
    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placementId) {
            Log.v("UNITY_ADS", "Ready");
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            // After exitApp clears instance this is null and the event is dropped.
            AdManagerListener adManagerListener = instance == null ? null : instance.adManagerListener;
            if (adManagerListener != null) {
                if (placementId.equalsIgnoreCase(mContext.getResources().getString(R.string.DefaultVideo))) {
                    // A default video counts as an interstitial shown under the ExitAd name and a
                    // reward video under its own placement name; other placements are ignored.
                    adManagerListener.onInterstitialShow(mContext.getResources().getString(R.string.ExitAd));
                } else if (placementId.equalsIgnoreCase(mContext.getResources().getString(R.string.RewardVideo))) {
                    adManagerListener.onInterstitialShow(mContext.getResources().getString(R.string.RewardVideo));
                }
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            AdManagerListener adManagerListener = instance == null ? null : instance.adManagerListener;
            if (adManagerListener != null) {
                // A finished DefaultVideo is reported as ExitAd closing, whatever the finish
                // state.
                if (placementId.equalsIgnoreCase(mContext.getResources().getString(R.string.DefaultVideo))) {
                    Log.v("UNITY_ADS", "Finish DefaultVideo");
                    adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.ExitAd));
                }
                if (placementId.equalsIgnoreCase(mContext.getResources().getString(R.string.RewardVideo))) {
                    if (UnityAds.FinishState.COMPLETED == result) {
                        // Reward the user for watching the ad to completion.
                        Log.v("UNITY_ADS", "Finish RewardedVideo");
                        adManagerListener.onRewardedVideoEnds(mContext.getResources().getString(R.string.RewardVideo), true);
                    } else {
                        // Do not reward the user for skipping the ad.
                        adManagerListener.onRewardedVideoEnds(mContext.getResources().getString(R.string.RewardVideo), false);
                    }
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

        }
    }

    /**
     * Callbacks for all ad types. A placementID is either an interstitial index as text or one of
     * the StartAd, ExitAd or RewardVideo resource strings.
     */
    public interface AdManagerListener {

        public void onBannerLoaded();

        public void onBannerClicked();

        public void onBannerFailedToLoad();

        public void onInterstitialShow(String placementID);

        public void onInterstitialLoaded(String placementID);

        public void onInterstitialClose(String placementID);

        public void onNativeLoaded(UnifiedNativeAd nativeAd);

        public void onNativeClicked();

        /**
         * earnReward is true only when AdMob called onRewarded during this playback or Unity
         * finished the video as COMPLETED.
         */
        public void onRewardedVideoEnds(String placementID, boolean earnReward);
    }
}
