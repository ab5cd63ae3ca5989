/*
 * Checks reminder alarms and the notifications they post, through the shadow AlarmManager and
 * NotificationManager. Entries with reminder fields are written straight to the database. Each
 * alarm is found by the idNotification extra of its pending broadcast and fired by hand, and each
 * posted notification is looked up by the same id. Times are compared through when, by day of year
 * and hour:minute, so the seconds that day keeps from the current time make no difference.
 */
package com.example.mytrackerapp;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.example.mytrackerapp.activity_entry.EntryEditActivity;
import com.example.mytrackerapp.activity_settings.NotificationActivity;
import com.example.mytrackerapp.database.EntityEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;
import java.util.Date;

import static com.example.mytrackerapp.TestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Runs AsyncTask work inline on the calling thread, so it has finished by the time the
        // call that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The alarms as set through where (each context has its own AlarmManager under Robolectric). */
    private static ShadowAlarmManager alarms(Context where) {
        return shadowOf((AlarmManager) where.getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm set through where whose broadcast carries idNotification id, or null. */
    private static ScheduledAlarm alarm(Context where, int id) {
        for (ScheduledAlarm a : alarms(where).getScheduledAlarms()) {
            // An alarm without the extra reads as 0, so id 0 would match it; the first matching
            // alarm wins.
            if (shadowOf(a.operation).getSavedIntent().getIntExtra("idNotification", 0) == id) return a;
        }
        return null;
    }

    /** Fires the alarm with idNotification id, as AlarmManager would, and runs AlarmReceiver. */
    private static void fire(Context where, int id) {
        alarms(where).fireAlarm(alarm(where, id));
        idle(1);
    }

    private Notification posted(int id) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** Stores an entry whose reminder is at the given calendar's day, hour and minute. */
    static void entry(int uid, String title, Calendar at) {
        EntityEntry e = new EntityEntry();
        // The uid is set explicitly so that the entry's alarm and notification can be found by it.
        e.setUid(uid);
        e.setTitle(title);
        e.setDateCreated(new Date());
        e.setDateReminder(at.getTime());
        e.setDayReminder(at.get(Calendar.DAY_OF_MONTH));
        // Calendar's 0-based month is stored unchanged.
        e.setMonthReminder(at.get(Calendar.MONTH));
        e.setYearReminder(at.get(Calendar.YEAR));
        e.setHourReminder(at.get(Calendar.HOUR_OF_DAY));
        e.setMinutesReminder(at.get(Calendar.MINUTE));
        ApplicationClass.appDatabase.entityEntryDAO().insertEntry(e);
    }

    private static Calendar day(int addDays, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Adds days to now and sets hour and minute; seconds and milliseconds stay as they were
        // now, so day(1, 8, 15) is tomorrow at 08:15 and some seconds.
        c.add(Calendar.DATE, addDays);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    /** Day of the year and time of day, "346 17:45". */
    private static String when(Object time) {
        // %tj is the three-digit day of year and %<tR reuses the same argument as 24-hour HH:MM; a
        // long in milliseconds such as triggerAtTime is accepted as well as a Calendar.
        return String.format("%tj %<tR", time);
    }

    private static String ringsAt(Context where, int id) {
        return when(alarm(where, id).triggerAtTime);
    }

    /**
     * Opens entry 7 in edit mode, sets the reminder to 17:45 with the time picker and saves. The
     * alarm for id 7 must be set through the editor's own context for today at 17:45. Firing it
     * posts notification 7 with the title as its text, and the tap intent reopens the editor
     * showing that entry.
     */
    @Test
    public void entryReminderRingsAndItsNotificationOpensTheEntry() {
        entry(7, "Vet visit", day(0, 8, 0));
        Intent edit = new Intent().putExtra("EditMode", true).putExtra("uidEntry", 7).putExtra("uidActivity", 1);
        EntryEditActivity editor = Robolectric.buildActivity(EntryEditActivity.class, edit).setup().get();
        idle(1);
        editor.findViewById(R.id.timeHolder).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(17, 45);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        editor.findViewById(R.id.saveButtonHolder).performClick();
        idle(1);
        assertEquals(when(day(0, 17, 45)), ringsAt(editor, 7));

        fire(editor, 7);
        assertEquals("Vet visit", posted(7).extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(posted(7).contentIntent).getSavedIntent();
        EntryEditActivity opened = Robolectric.buildActivity(EntryEditActivity.class, tap).setup().get();
        idle(1);
        assertEquals("Vet visit", ((EditText) opened.findViewById(R.id.titleEditText)).getText().toString());
    }

    /** Taps both switches of the notification screen and leaves it, which saves them. */
    private static void toggleBoth(ActivityController<NotificationActivity> screen) {
        screen.resume();
        screen.get().findViewById(R.id.checkToWriteHolder).performClick();
        screen.get().findViewById(R.id.checkToLotteryHolder).performClick();
        screen.pause();
        // Also sends a lottery notification with id -98, so the test has an alarm with that id to
        // fire.
        ApplicationClass.sendLotteryNotification("Lottery is ready", 60000L, -98, true);
    }

    @Test
    public void switchedOffRemindersPostNothingAndWorkAgainWhenOn() {
        ActivityController<NotificationActivity> screen = Robolectric.buildActivity(NotificationActivity.class).setup().pause();
        toggleBoth(screen);
        fire(context, -98);
        fire(context, -97);
        assertNull(posted(-98));
        assertNull(posted(-97));

        toggleBoth(screen);
        fire(context, -98);
        assertEquals("Lottery is ready", posted(-98).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(LoadingActivity.class.getName(), shadowOf(posted(-98).contentIntent).getSavedIntent().getComponent().getClassName());
        assertNotNull("write reminder scheduled again", alarm(context, -97));
        fire(context, -97);
        assertNotNull(posted(-97));
    }

    @Test
    public void dailyJobSchedulesTomorrowsRemindersAtTheirOwnTimes() {
        entry(1, "Walk", day(1, 8, 15));
        entry(2, "Bath", day(1, 20, 40));
        entry(3, "Today", day(0, 9, 0));
        fire(context, -99);
        assertEquals(when(day(1, 8, 15)), ringsAt(context, 1));
        assertEquals(when(day(1, 20, 40)), ringsAt(context, 2));
        assertNull(alarm(context, 3));
    }

    @Test
    public void bootSetsTheRemindersAgain() {
        entry(4, "Pills", day(0, 23, 59));
        entry(5, "Breakfast", day(0, 0, 0));
        // Ten hours ago, so drawn + 86400000 ms lies 14 hours ahead.
        long drawn = System.currentTimeMillis() - 10 * 3600000L;
        // Mode 0 is MODE_PRIVATE; the file name is the package name followed by
        // lock_shared_pref_name.
        context.getSharedPreferences(context.getPackageName() + context.getString(R.string.lock_shared_pref_name), 0)
                .edit().putLong(context.getString(R.string.lotteryTime), drawn).apply();
        // Each getNextScheduledAlarm call takes the next alarm off the shadow's list, so the loop
        // ends once none are left.
        while (alarms(context).getNextScheduledAlarm() != null) {
            // a reboot drops every alarm
        }
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(1);
        assertEquals(when(day(0, 23, 59)), ringsAt(context, 4));
        assertNull("a time already past", alarm(context, 5));
        assertNotNull(alarm(context, -97));
        assertNotNull(alarm(context, -99));
        // Allows 5000 ms either way, since the scheduling code reads the clock slightly after
        // drawn was computed.
        assertEquals(drawn + 86400000L, alarm(context, -98).triggerAtTime, 5000);
    }
}
