// Stand-in for the Unity Ads SDK (no version is served by any reachable registry). No ad is ever
// fetched: no placement is ready unless a test marks it ready with markReady; showing a ready
// placement uses it up and reports, later on the main thread as a played video would, its start
// and a COMPLETED finish to the listener.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    private static IUnityAdsListener listener;
    private static final Set<String> readyPlacements = new HashSet<>();

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static boolean isInitialized() {
        return listener != null;
    }

    public static boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    /** For tests only: makes a placement ready, as if an ad had been fetched for it. */
    public static void markReady(String placementId) {
        readyPlacements.add(placementId);
        if (listener != null) {
            listener.onUnityAdsReady(placementId);
        }
    }

    public static void show(Activity activity, final String placementId) {
        if (listener == null) {
            return;
        }
        if (!readyPlacements.remove(placementId)) {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId + " is not ready");
            return;
        }
        final IUnityAdsListener played = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                played.onUnityAdsStart(placementId);
                played.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
