/*
 * Shows the privacy policy text with clickable links and sends back navigation through an
 * interstitial ad. A new ad manager is created on every onCreate and this activity registers as
 * its listener. The screen then finishes either at once when no ad is shown or from
 * onInterstitialClose once the ad is dismissed. The banner callbacks are empty, so this screen
 * does nothing with banners.
 */
package com.example.mytrackerapp.activity_settings;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class PrivacyPolicyActivity extends AppCompatActivity implements WebelinxAdManager.AdManagerListener
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // If the layout cannot be inflated, the activity reports an error and finishes without
        // running the rest of onCreate.
        try
        {
            setContentView(R.layout.activity_privacy_policy);
        }
        catch (Exception | OutOfMemoryError e)
        {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Init ad
        new WebelinxAdManager(this, false);

        // Set listener
        if (WebelinxAdManager.getInstance() != null)
        {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        // Make links clickable
        TextView txtPrivacyPolicyBody = findViewById(R.id.txtPrivacyPolicyBody);
        // LinkMovementMethod makes link spans inside the text respond to taps; without it the
        // links are drawn but cannot be followed.
        txtPrivacyPolicyBody.setMovementMethod(LinkMovementMethod.getInstance());

        TextView txtPrivacyPolicyLink = findViewById(R.id.txtPrivacyPolicyLink);
        txtPrivacyPolicyLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onBackPressed()
    {
        // Finishes at once unless showAd reports that an interstitial is being shown, in which
        // case onInterstitialClose finishes the activity later.
        if(WebelinxAdManager.getInstance() != null)
        {
            if(!WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)))
            {
                finish();
            }
        }
        else
        {
            finish();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // inApp for ad
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // inApp is set while this screen is in the foreground and cleared again in onPause.
        WebelinxAdManager.inApp = true;
    }

    //========================================================WEBELINX AD MANAGER====================================
    @Override
    public void onInterstitialLoaded(String placement) {}

    @Override
    public void onNativeLoaded(UnifiedNativeAd ad) {}

    @Override
    public void onNativeClicked() {}

    @Override
    public void onBannerLoaded()
    {
    }

    @Override
    public void onBannerFailedToLoad()
    {
    }

    @Override
    public void onBannerClicked()
    {

    }

    @Override
    public void onInterstitialShow(String placement) {}

    @Override
    public void onInterstitialClose(String placement)
    {
        // After showing interstitial ad then closing it, close this activity
        finish();
    }

    @Override
    public void onRewardedVideoEnds(String placement, boolean isRewarded) {}
    //===============================================================================================================

}
