/*
 * Robolectric tests for the shop list, for purchases as read from the in-app preferences, for
 * banner ads, and for a rewarded video that unlocks a subject icon. They reuse the open, prefs,
 * locks, key and until helpers from CustomizeTest and call CustomizeTest.resetManagers before each
 * test. The tall w400dp-h1400dp screen lets more list rows be laid out, which the adapter-position
 * lookups rely on.
 */
package com.example.mytrackerapp;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mytrackerapp.activity.CustomizeActivity;
import com.example.mytrackerapp.activity.MainActivity;
import com.example.mytrackerapp.activity.SubjectPickerActivity;
import com.example.mytrackerapp.inapp.ShopActivity;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.example.mytrackerapp.CustomizeTest.key;
import static com.example.mytrackerapp.CustomizeTest.locks;
import static com.example.mytrackerapp.CustomizeTest.open;
import static com.example.mytrackerapp.CustomizeTest.prefs;
import static com.example.mytrackerapp.CustomizeTest.until;
import static com.example.mytrackerapp.TestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop tab, purchases as stored by a test, and ads (none filled; Unity marked ready by a test). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class ShopTest {

    @Before
    public void fresh() {
        CustomizeTest.resetManagers();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so a position
     * off screen throws a NullPointerException here.
     */
    private static View row(Activity shop, int position) {
        return ((RecyclerView) shop.findViewById(R.id.shopRV)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void shopListsEveryItemWithItsTextsAndIcon() throws InterruptedException {
        ShopActivity shop = open(ShopActivity.class, null);
        String[] titles = shop.getResources().getStringArray(R.array.inApp_titles);
        String[] texts = shop.getResources().getStringArray(R.array.inApp_desc);
        // The number of product ids sets the expected row count, and titles and descriptions are
        // matched to rows by the same index.
        int items = shop.getResources().getStringArray(R.array.in_app_ids).length;
        assertEquals(items, ((RecyclerView) shop.findViewById(R.id.shopRV)).getAdapter().getItemCount());
        for (int i = 0; i < items; i++) {
            ImageView icon = row(shop, i).findViewById(R.id.iconImg);
            // Waits until the row's icon has a drawable before its texts are read; this wait is
            // why the method declares InterruptedException.
            until(() -> icon.getDrawable() != null);
            assertEquals(titles[i], ((TextView) row(shop, i).findViewById(R.id.inAppTitle)).getText().toString());
            assertEquals(texts[i], ((TextView) row(shop, i).findViewById(R.id.inAppDesc)).getText().toString());
        }
    }

    @Test
    public void purchaseIsAnsweredAsUnpaidAndUnlocksNothing() {
        ShopActivity shop = open(ShopActivity.class, null);
        // Row 4 is the bundle, as the next test shows; its purchase here ends in the
        // connection-failed toast.
        row(shop, 4).findViewById(R.id.priceHolder).performClick();
        idle(1);
        assertEquals(key(R.string.inapp_connection_failed), ShadowToast.getTextOfLatestToast());
        // Nothing is stored as bought, the unlock set keeps its 6 entries and the price stays
        // visible.
        assertTrue(prefs(R.string.inapp_shared_pref_name).getAll().isEmpty());
        assertEquals(6, locks().getStringSet(key(R.string.forUnlock), null).size());
        assertEquals(View.VISIBLE, row(shop, 4).findViewById(R.id.priceHolder).getVisibility());
    }

    @Test
    public void storedBundlePurchaseUnlocksItsItemsAtStart() {
        // A stored bundle purchase must be applied when the main screen starts.
        prefs(R.string.inapp_shared_pref_name).edit().putBoolean("pet_diary_bundle", true).apply();
        open(MainActivity.class, null);
        assertTrue(locks().getStringSet(key(R.string.forUnlock), null).isEmpty());
        for (String item : new String[]{"bg6", "card7", "sticker6"}) {
            // The default true means each item must be written as unlocked, not merely missing.
            assertFalse(item, locks().getBoolean(item, true));
        }
        // A bought item's price holder is GONE in the shop.
        assertEquals(View.GONE, row(open(ShopActivity.class, null), 4).findViewById(R.id.priceHolder).getVisibility());
    }

    @Test
    public void noAdsPurchaseHidesTheBanners() {
        // With the no-ads purchase stored, the banner holder on each of the four screens must have
        // no children.
        prefs(R.string.inapp_shared_pref_name).edit().putBoolean(key(R.string.no_ads_id), true).apply();
        for (Class<? extends Activity> type : new Class[]{MainActivity.class, CustomizeActivity.class, ShopActivity.class, SubjectPickerActivity.class}) {
            ViewGroup banner = open(type, null).findViewById(R.id.BannerHolder);
            assertEquals(type.getSimpleName(), 0, banner.getChildCount());
        }
    }

    @Test
    public void returningToAScreenKeepsOneBanner() {
        for (Class<? extends Activity> type : new Class[]{MainActivity.class, CustomizeActivity.class, ShopActivity.class, SubjectPickerActivity.class}) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
            // Two pause and resume cycles must still leave exactly one banner view, not one added
            // per resume.
            screen.pause().resume().pause().resume();
            assertEquals(type.getSimpleName(), 1, ((ViewGroup) screen.get().findViewById(R.id.BannerHolder)).getChildCount());
        }
    }

    @Test
    public void watchedVideoUnlocksALockedSubjectIcon() {
        SubjectPickerActivity picker = open(SubjectPickerActivity.class, null);
        RecyclerView icons = picker.findViewById(R.id.subjectRV);
        // Icon 8 is locked, so clicking it opens the offer dialog instead of picking the icon.
        icons.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.subjectIcon).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        // With no ad ready, watching shows the no-ads toast and the dialog stays open.
        offer.findViewById(R.id.watchButtonHolder).performClick();
        assertEquals(key(R.string.no_ads_text), ShadowToast.getTextOfLatestToast());
        assertTrue(offer.isShowing());

        // Once the reward video is marked ready, watching closes the dialog.
        UnityAds.markReady(key(R.string.RewardVideo));
        offer.findViewById(R.id.watchButtonHolder).performClick();
        assertFalse(offer.isShowing());
        idle(1);
        // After the reward, clicking icon 8 picks it and returns 8 in "SubjectIconNumber".
        icons.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.subjectIcon).performClick();
        assertEquals(8, shadowOf(picker).getResultIntent().getIntExtra("SubjectIconNumber", -1));
    }
}
