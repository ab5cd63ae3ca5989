/*
 * Robolectric tests for the settings area. They check that each settings row opens its screen or
 * sends the expected Play Store intent, that the privacy policy's link can be tapped, that
 * choosing German lasts beyond the language screen, and that the chosen date and time formats
 * change how an entry's reminder is shown. The helper click performs a click and returns the
 * intent it started, and opened reduces that intent to a class name.
 */
package com.example.mytrackerapp;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mytrackerapp.activity.MainActivity;
import com.example.mytrackerapp.activity.SettingsActivity;
import com.example.mytrackerapp.activity_entry.EntryEditActivity;
import com.example.mytrackerapp.activity_settings.DateAndTimeActivity;
import com.example.mytrackerapp.activity_settings.LanguagesActivity;
import com.example.mytrackerapp.activity_settings.NotificationActivity;
import com.example.mytrackerapp.activity_settings.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import static com.example.mytrackerapp.TestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * getNextStartedActivity removes the intent it returns from Robolectric's queue, so each call
     * returns only what this click started, or null if it started nothing.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Throws a NullPointerException if the click started no activity.
     */
    private static String opened(Activity activity, int id) {
        return click(activity, id).getComponent().getClassName();
    }

    @Test
    public void settingsOpensItsScreensAndSendsTheAppLinks() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(LanguagesActivity.class.getName(), opened(settings, R.id.languageHolder));
        assertEquals(DateAndTimeActivity.class.getName(), opened(settings, R.id.dateTimeHolder));
        assertEquals(NotificationActivity.class.getName(), opened(settings, R.id.notificationHolder));
        assertEquals(PrivacyPolicyActivity.class.getName(), opened(settings, R.id.privacy_policy_holder));

        // Rate must open the store details page for this exact package.
        String storePage = "https://play.google.com/store/apps/details?id=" + settings.getPackageName();
        Intent rate = click(settings, R.id.rateHolder);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(storePage, rate.getDataString());
        Intent more = click(settings, R.id.moreAppsHolder);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString(), more.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
        // Share starts a chooser, and the actual send intent is the one carried in EXTRA_INTENT.
        Intent share = click(settings, R.id.shareHolder).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(storePage, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void privacyPolicyShowsItsTextAndAWorkingLink() {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertTrue(((TextView) policy.findViewById(R.id.txtPrivacyPolicyBody)).getText().length() > 50);
        TextView link = policy.findViewById(R.id.txtPrivacyPolicyLink);
        // Aims two pixels inside the left end of the first text line, past the padding, so the
        // touch lands at the start of the link text.
        float x = link.getTotalPaddingLeft() + link.getLayout().getLineLeft(0) + 2, y = link.getTotalPaddingTop() + 2;
        // A down event followed by an up event 10 ms later at the same point forms a tap, which
        // must start a browser intent with an https address.
        link.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        link.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle(1);
        Intent browser = shadowOf(policy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().startsWith("https://"));
    }

    /**
     * A new settings screen is built on each call, so the label reflects whatever language is
     * saved at that moment.
     */
    private static String languageLabel() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return ((TextView) ((ViewGroup) settings.findViewById(R.id.languageHolder)).getChildAt(0)).getText().toString();
    }

    @Test
    public void choosingGermanChangesTheTextsAndLasts() {
        assertEquals("Language", languageLabel());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LanguagesActivity languages = Robolectric.buildActivity(LanguagesActivity.class).setup().get();
        idle(1);
        ((RecyclerView) languages.findViewById(R.id.languageRV)).getChildAt(1).findViewById(R.id.rootView).performClick();
        // Save must start MainActivity and finish the main screen that was already open.
        Intent restart = click(languages, R.id.saveButtonHolder);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // A settings screen built after the languages screen still shows German, so the choice
        // lasts.
        assertEquals("Sprache", languageLabel());
    }

    /** The reminder date and time as the entry's edit screen shows them. */
    private static String shownReminder() {
        // Edit mode for entry uid 5, the same id the test stores its reminder under.
        Intent edit = new Intent().putExtra("EditMode", true).putExtra("uidEntry", 5).putExtra("uidActivity", 1);
        EntryEditActivity entry = Robolectric.buildActivity(EntryEditActivity.class, edit).setup().get();
        idle(1);
        // Date and time are joined with one space, as the expected strings show.
        return ((TextView) entry.findViewById(R.id.datePickedTV)).getText() + " "
                + ((TextView) entry.findViewById(R.id.timePickedTV)).getText();
    }

    @Test
    public void chosenDateAndTimeFormatsShowOnTheEntry() {
        Calendar reminder = Calendar.getInstance();
        reminder.set(2031, Calendar.MARCH, 5, 13, 5);
        NotificationTest.entry(5, "Vet", reminder);
        // The default formats give day.month.year. and a 24-hour time: 5 March, 13:05 shows as
        // "05.03.2031. 13:05".
        assertEquals("05.03.2031. 13:05", shownReminder());

        ActivityController<DateAndTimeActivity> formats = Robolectric.buildActivity(DateAndTimeActivity.class).setup();
        // The second date option puts the month first, and the second time option uses a 12-hour
        // clock, so 13:05 becomes 01:05.
        formats.get().findViewById(R.id.checkImgDate_2).performClick();
        formats.get().findViewById(R.id.checkImgTime_2).performClick();
        // The screen is paused before the entry is rebuilt, and the new formats are expected to be
        // in effect from then on.
        formats.pause();
        assertEquals("03.05.2031. 01:05", shownReminder());
    }
}
