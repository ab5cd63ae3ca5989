// Stand-in for the Unity Ads SDK (no version is served by any reachable registry): the listener
// interface of the 3.x API that ads/WebelinxAdManager implements.
package com.unity3d.ads;

public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
