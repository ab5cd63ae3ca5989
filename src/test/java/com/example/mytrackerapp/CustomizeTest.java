/*
 * Robolectric tests of the customisation screens: they drive real activities by clicking their
 * views, pass each picker's result back with receiveResult, and check both the saved shared
 * preferences and what the screens show. Helpers open the app's preference files by name, fetch
 * resource strings, open fully set-up activities and poll the main looper for work done on other
 * threads. Tests that need a certain state write it to the preferences before opening the screen.
 */
package com.example.mytrackerapp;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.example.mytrackerapp.activity.CustomizeActivity;
import com.example.mytrackerapp.activity.MainActivity;
import com.example.mytrackerapp.activity_customize.BgAppPickerActivity;
import com.example.mytrackerapp.activity_customize.BtnColorActivity;
import com.example.mytrackerapp.activity_customize.LotteryActivity;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.inapp.InAppManager;
import com.flask.colorpicker.ColorPickerView;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import static com.example.mytrackerapp.TestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customize tab: background and button colour pickers, lottery. Tall screen: whole grids laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class CustomizeTest {

    /** The ad and billing managers and Unity Ads outlive a test: each test starts without them. */
    @Before
    public void fresh() {
        resetManagers();
    }

    /**
     * Static so other test classes can clear the same singletons too.
     */
    static void resetManagers() {
        WebelinxAdManager.instance = null;
        InAppManager.instance = null;
        UnityAds.initialize(null, "", null);
    }

    /**
     * The file name is the package name followed by the string resource, so the test reads and
     * seeds the same file the app uses, for example the lock preferences.
     */
    static SharedPreferences prefs(int suffix) {
        Context c = RuntimeEnvironment.getApplication();
        return c.getSharedPreferences(c.getPackageName() + c.getString(suffix), Context.MODE_PRIVATE);
    }

    static SharedPreferences locks() {
        return prefs(R.string.lock_shared_pref_name);
    }

    static String key(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(1);
        return activity;
    }

    /** Runs the main looper until done, giving other threads (Glide, the lottery's Timer) time. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of a 50 ms sleep plus one main-looper idle, about five seconds; the
        // final assert fails the test if the condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The screen's background is loaded from background number n (the request Glide was given). */
    private static void assertBackground(Activity screen, int n) {
        // into(ImageView) takes its transformation from the scale type and isEquivalentTo compares
        // the request options, so the probe's scale type must match app_bg's for the two requests
        // to compare equal.
        ImageView probe = new ImageView(screen);
        probe.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The drawable is looked up by name: the bg_prefix string followed by n.
        int id = screen.getResources().getIdentifier(key(R.string.bg_prefix) + n, "drawable", screen.getPackageName());
        Request expected = GlideApp.with(screen).load(id).into(probe).getRequest();
        // Glide keeps a view target's request in the view's tag under
        // glide_custom_view_target_tag, which is what is compared here.
        assertTrue(((Request) screen.findViewById(R.id.app_bg).getTag(R.id.glide_custom_view_target_tag)).isEquivalentTo(expected));
    }

    /** Visibility of one mark (lock, check) of the background picker's tile at position. */
    private static int mark(Activity picker, int position, int mark) {
        RecyclerView grid = picker.findViewById(R.id.bgRV);
        // findViewHolderForAdapterPosition returns null for a tile that is not laid out, so every
        // position used must fit on the tall test screen.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(mark).getVisibility();
    }

    private static void tap(Activity picker, int position) {
        ((RecyclerView) picker.findViewById(R.id.bgRV)).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(1);
    }

    @Test
    public void chosenBackgroundShowsOnCustomizeAndHomeAfterGoingBack() {
        // home is kept as a controller so it can be stopped now and restarted later, as happens
        // when going back.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.customizeHolder).performClick();
        CustomizeActivity customize = open(CustomizeActivity.class, shadowOf(home.get()).getNextStartedActivity());
        // Stopping home mirrors it going into the background while Customize is on top.
        home.pause().stop();
        customize.findViewById(R.id.background_card).performClick();
        Intent pick = shadowOf(customize).getNextStartedActivity();
        BgAppPickerActivity picker = open(BgAppPickerActivity.class, pick);
        // no native ad was filled, so the grid holds the backgrounds only
        assertEquals(8, ((RecyclerView) picker.findViewById(R.id.bgRV)).getAdapter().getItemCount());

        tap(picker, 3);
        assertEquals(View.VISIBLE, mark(picker, 3, R.id.checkImg));
        picker.findViewById(R.id.saveButtonHolder).performClick();
        // Saving writes the chosen position, 3, under app_bg_key; the getter's default of 0 means
        // a missing key reads as background 0.
        assertEquals(3, prefs(R.string.customize_shared_pref_name).getInt(key(R.string.app_bg_key), 0));
        // Robolectric does not deliver activity results by itself, so receiveResult hands the
        // picker's result code to Customize's onActivityResult.
        shadowOf(customize).receiveResult(pick, shadowOf(picker).getResultCode(), null);
        assertBackground(customize, 3);

        customize.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(customize).getNextStartedActivity().getComponent().getClassName());
        // Restarting and then resuming runs home's lifecycle again, after which it has to show the
        // new background.
        home.restart().resume();
        assertBackground(home.get(), 3);
    }

    @Test
    public void lockedBackgroundShowsLockAndIgnoresTap() {
        BgAppPickerActivity picker = open(BgAppPickerActivity.class, null);
        // With the lock preferences of a fresh test, tile 5 is free and tile 6 is locked.
        assertEquals(View.INVISIBLE, mark(picker, 5, R.id.lockImg));
        assertEquals(View.VISIBLE, mark(picker, 6, R.id.lockImg));
        tap(picker, 6);
        assertEquals(View.INVISIBLE, mark(picker, 6, R.id.checkImg));
        // The check mark stays on tile 0, the selection the picker opened with.
        assertEquals(View.VISIBLE, mark(picker, 0, R.id.checkImg));
        picker.findViewById(R.id.saveButtonHolder).performClick();
        // Saving after the ignored tap ends with RESULT_CANCELED, not RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void pickedColourColoursTheButtons() {
        CustomizeActivity customize = open(CustomizeActivity.class, null);
        customize.findViewById(R.id.btn_color_holder).performClick();
        Intent intent = shadowOf(customize).getNextStartedActivity();
        BtnColorActivity colours = open(BtnColorActivity.class, intent);
        ColorPickerView picker = colours.findViewById(R.id.color_picker_view);
        // A single ACTION_DOWN at half the width and a quarter of the height selects some colour;
        // the assertion reads getSelectedColor back, so the exact colour does not matter.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, picker.getWidth() / 2f, picker.getHeight() / 4f, 0));
        colours.findViewById(R.id.saveButtonHolder).performClick();
        shadowOf(customize).receiveResult(intent, shadowOf(colours).getResultCode(), null);

        CardView button = customize.findViewById(R.id.lottery_holder);
        // lottery_holder is a CardView that the button colour is applied to, so its default card
        // colour must equal the picked one.
        assertEquals(picker.getSelectedColor(), button.getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void lotterySpendsTicketAndUnlocksTheShownBackground() {
        // The set of backgrounds still to unlock is narrowed to the one name bg7 before the
        // lottery opens.
        locks().edit().putStringSet(key(R.string.forUnlock), Collections.singleton("bg7")).apply();
        LotteryActivity lottery = open(LotteryActivity.class, null);
        lottery.findViewById(R.id.startButton).performClick();
        // The ticket is taken as soon as the spin starts: 3 are left before the draw finishes.
        assertEquals(3, locks().getInt(key(R.string.numberOfTickets), 0));
        idle(3);
        assertEquals(View.VISIBLE, lottery.findViewById(R.id.bg_image).getVisibility());
        assertEquals(key(R.string.wonBgText), ((TextView) lottery.findViewById(R.id.lotteryInfoText)).getText().toString());
        lottery.findViewById(R.id.backButton).performClick();

        BgAppPickerActivity picker = open(BgAppPickerActivity.class, null);
        // Position 7 now shows no lock and accepts a tap, unlike locked tile 6 in the test above.
        assertEquals(View.INVISIBLE, mark(picker, 7, R.id.lockImg));
        tap(picker, 7);
        assertEquals(View.VISIBLE, mark(picker, 7, R.id.checkImg));
    }

    @Test
    public void lastTicketSchedulesReminderAndRefusesNextSpin() {
        // Seeds one ticket, no rewards and firstUseLottery 0; with this state the test expects the
        // spin to lose.
        locks().edit().putInt(key(R.string.numberOfTickets), 1)
                .putInt(key(R.string.numberOfRewards), 0).putInt(key(R.string.firstUseLottery), 0).apply();
        LotteryActivity lottery = open(LotteryActivity.class, null);
        TextView info = lottery.findViewById(R.id.lotteryInfoText);
        lottery.findViewById(R.id.startButton).performClick();
        idle(3);
        assertEquals(key(R.string.lostLotteryText), info.getText().toString());

        // lotteryTime holds the moment of the draw; the reminder alarm must carry the reminder
        // text and fire one day (86400000 ms) after it, within a second.
        long drawn = locks().getLong(key(R.string.lotteryTime), 0);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getScheduledAlarms().stream().anyMatch(alarm ->
                key(R.string.reminderLotteryText).equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("alarm_message"))
                        && Math.abs(alarm.getTriggerAtMs() - drawn - 86400000L) < 1000));

        // With the last ticket spent, a second press leaves the lost text in place.
        lottery.findViewById(R.id.startButton).performClick();
        idle(3);
        assertEquals(key(R.string.lostLotteryText), info.getText().toString());
        lottery.findViewById(R.id.backButton).performClick();
    }

    /** Opens the lottery with no tickets and waitLeft ms to wait, and watches a rewarded video. */
    private static LotteryActivity watchVideoWhileWaiting(long waitLeft) throws InterruptedException {
        // lotteryTime is set a day minus waitLeft ago, so waitLeft ms of the one-day wait remain:
        // 7200000 leaves two hours.
        locks().edit().putInt(key(R.string.numberOfTickets), 0)
                .putLong(key(R.string.lotteryTime), System.currentTimeMillis() - 86400000L + waitLeft).apply();
        UnityAds.markReady(key(R.string.RewardVideo));
        LotteryActivity lottery = open(LotteryActivity.class, null);
        View reward = lottery.findViewById(R.id.rewardButton);
        // Polled with until, since the button may become visible only after work on other threads.
        until(() -> reward.getVisibility() == View.VISIBLE);
        reward.performClick();
        idle(1);
        return lottery;
    }

    @Test
    public void rewardedVideoGivesTicketsWhenLessThanThreeHoursAreLeft() throws InterruptedException {
        // Two hours is under the three-hour mark, so the lottery finishes and starts a new copy of
        // itself, where a spin leaves 3 tickets.
        LotteryActivity waiting = watchVideoWhileWaiting(7200000L);
        assertTrue(waiting.isFinishing());
        LotteryActivity lottery = open(LotteryActivity.class, shadowOf(waiting).getNextStartedActivity());
        lottery.findViewById(R.id.startButton).performClick();
        assertEquals(3, locks().getInt(key(R.string.numberOfTickets), 0));
        idle(3);
        lottery.findViewById(R.id.backButton).performClick();
    }

    @Test
    public void rewardedVideoShortensALongerWaitByThreeHoursInTheReopenedApp() throws InterruptedException {
        // Back on home ends the first run and its ad manager; Unity Ads stays initialised.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().onBackPressed();
        home.pause().stop().destroy();
        // Ten hours minus three leaves seven, so the countdown should soon read 06:59 followed by
        // seconds.
        LotteryActivity lottery = watchVideoWhileWaiting(36000000L);
        TextView countdown = lottery.findViewById(R.id.startText);
        until(() -> countdown.getText().toString().startsWith("06:59:"));
        lottery.findViewById(R.id.backButton).performClick();
    }
}
