/*
 * Turns alarm broadcasts and the boot-completed broadcast into notifications or new alarms. Intent
 * extras give the message, the title and a notification id, and the id selects the branch. The
 * set-reminders id makes ReadDayEntries load one calendar day of entries from the database and
 * schedule an exact alarm per entry through setUpAlarm. The lottery and write-reminder ids post a
 * notification that opens LoadingActivity when their preference allows it. Any other id is taken
 * as an entry uid, which ReadEntry loads to post a notification opening EntryEditActivity. Fields
 * carry state from onReceive into the async tasks and pushNotification.
 */
package com.example.mytrackerapp.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.example.mytrackerapp.ApplicationClass;
import com.example.mytrackerapp.LoadingActivity;
import com.example.mytrackerapp.R;
import com.example.mytrackerapp.activity_entry.EntryEditActivity;
import com.example.mytrackerapp.database.EntityEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Reset at the top of onReceive so values from an earlier broadcast on the same instance never
     * leak into this one.
     */
    String message = "";
    int idNotification = 0;
    CharSequence from = "";
    /**
     * Kept as a field because the async tasks use it after onReceive has returned.
     */
    Context mContext;
    Calendar myCalendar;
    NotificationManager notificationManager;
    /**
     * Filled by ReadDayEntries on a background thread and read in its onPostExecute.
     */
    private List<EntityEntry> entityEntryList;
    private EntityEntry entityEntry;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception is swallowed, so a bad broadcast ends silently instead of crashing the
        // process.
        try
        {
            mContext = context;
            message = "";
            idNotification = 0;
            from = "";
            // Without extras the defaults stay: empty message and title, id 0.
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                message = bundle.getString("alarm_message");
                idNotification = bundle.getInt("idNotification");
                from = bundle.getString("app_name");
            }

            entityEntryList = new ArrayList<>();
            entityEntry= new EntityEntry();
            myCalendar = Calendar.getInstance();
            // For the set-reminders id the calendar moves one day ahead, so a broadcast received
            // on day N makes ReadDayEntries load the entries of day N+1.
            if(idNotification == mContext.getResources().getInteger(R.integer.set_reminders_code))
                myCalendar.add(Calendar.DATE, 1); //add 1 day

            notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Alarms do not survive a reboot, so this branch re-creates the daily alarm, the write
            // reminder and a pending lottery reminder, then re-reads the day's entries.
            if(intent.getAction() != null && intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
            {
                ApplicationClass.setUpAlarmOnceADay();
                ApplicationClass.pushReminderNotification();
                SharedPreferences prefs = mContext.getSharedPreferences(mContext.getPackageName() + mContext.getString(R.string.lock_shared_pref_name), Context.MODE_PRIVATE);
                long currentTime = System.currentTimeMillis();
                long lotteryTime = prefs.getLong(mContext.getString(R.string.lotteryTime), 0L);
                // The lottery window lasts 86400000 ms, 24 hours after lotteryTime. If lotteryTime
                // was 10 hours ago, the delay is 86400000 - 36000000 = 50400000 ms, 14 hours. A
                // missing lotteryTime defaults to 0, whose window lies far in the past, so nothing
                // is scheduled.
                if(currentTime < (lotteryTime + 86400000L))
                    ApplicationClass.sendLotteryNotification(mContext.getString(R.string.reminderLotteryText),86400000L - (currentTime - lotteryTime),mContext.getResources().getInteger(R.integer.lottery_code),true);

                new ReadDayEntries().execute();
            }
            else if(idNotification == mContext.getResources().getInteger(R.integer.set_reminders_code))
            {
                new ReadDayEntries().execute();
            } else {
                SharedPreferences prefs = mContext.getSharedPreferences(mContext.getPackageName() + mContext.getString(R.string.notification_shared_pref_name), Context.MODE_PRIVATE);
                Intent notifyIntent;
                PendingIntent pendingIntent;
                // The write reminder schedules its next occurrence even while it is switched off,
                // so switching it on again finds it running.
                if(idNotification == mContext.getResources().getInteger(R.integer.reminder_code))
                    ApplicationClass.pushReminderNotification();
                // Both the lottery and write-reminder notifications default to enabled when their
                // preference was never stored.
                if(idNotification == mContext.getResources().getInteger(R.integer.lottery_code) && prefs.getBoolean(mContext.getString(R.string.reminderLotteryKey), true))
                {
                    notifyIntent = new Intent(mContext, LoadingActivity.class);
                    notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    pendingIntent = PendingIntent.getActivity(mContext, 0, notifyIntent, 0);
                    pushNotification(pendingIntent);
                }
                else if(idNotification == mContext.getResources().getInteger(R.integer.reminder_code) && prefs.getBoolean(mContext.getString(R.string.reminderToWriteKey), true))
                {
                    notifyIntent = new Intent(mContext, LoadingActivity.class);
                    notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    pendingIntent = PendingIntent.getActivity(mContext, 0, notifyIntent, 0);
                    pushNotification(pendingIntent);
                }
                else if(idNotification != mContext.getResources().getInteger(R.integer.lottery_code) && idNotification != mContext.getResources().getInteger(R.integer.reminder_code))
                    new ReadEntry().execute();
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Posts the notification under idNotification, so a later notification with the same id
     * replaces it. From Android O on it first creates a low-importance channel whose id is the
     * package name and whose name is the title; creating it again with the same id updates it
     * rather than adding a second channel. With a null PendingIntent the notification has no tap
     * action.
     */
    private void pushNotification(PendingIntent pendingIntent)
    {
        String CHANNEL_ID = mContext.getPackageName();

        //OREO CHECK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = from;
            String description = CHANNEL_ID;
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            notificationManager.createNotificationChannel(channel);
        }

        //ACTION CHECK
        Notification mNotify;
        if(pendingIntent != null)
            mNotify = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(from)
                    .setContentText(message)
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setChannelId(CHANNEL_ID)
                    .setAutoCancel(true)
                    .build();
        else
            mNotify = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                    .setContentTitle(from)
                    .setContentText(message)
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setChannelId(CHANNEL_ID)
                    .setAutoCancel(true)
                    .build();

        //CREATE NOTIFICATION
        notificationManager.notify(idNotification,mNotify);
    }

    /**
     * Metodo necessario per impostare un allarme
     * @param notificationMessage --> messaggio da mostrare
     * @param uniqueId            --> id univoco
     * @param reminderTime        --> ora in cui facci partire l'allarme
     */
    private void setUpAlarm(String notificationMessage,int uniqueId,Calendar reminderTime)
    {
        Uri myUri = Uri.parse(mContext.getString(R.string.rateLink));
        // The action and data Uri take part in Intent matching, and uniqueId is the request code,
        // so each entry gets its own PendingIntent, and the cancel below removes an earlier alarm
        // for the same entry before the new one is set.
        Intent notifyIntent = new Intent("notification",myUri,mContext,AlarmReceiver.class);
        notifyIntent.putExtra("app_name",mContext.getString(R.string.app_name));
        notifyIntent.putExtra("alarm_message",notificationMessage);
        notifyIntent.putExtra("idNotification",uniqueId);
        AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,uniqueId,notifyIntent,0);
        if(alarmManager != null)
        {
            AlarmManager stopManager;
            alarmManager.cancel(pendingIntent);
            stopManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            // Before KitKat set fires at the exact time. From KitKat setExact is needed for exact
            // timing, and from M setExactAndAllowWhileIdle also fires while the device is idle in
            // Doze.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                stopManager.set(AlarmManager.RTC_WAKEUP, reminderTime.getTimeInMillis(), pendingIntent);
            else
            {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    stopManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, reminderTime.getTimeInMillis(), pendingIntent);
                else
                    stopManager.setExact(AlarmManager.RTC_WAKEUP, reminderTime.getTimeInMillis(), pendingIntent);
            }
        }
    }

    /**
     * Reads the entries for myCalendar's day off the main thread. It returns 1 on success and 99
     * on any failure; onPostExecute ignores 99. The month it passes is Calendar.MONTH, which
     * counts from 0.
     */
    private class ReadDayEntries extends AsyncTask<Void, Void, Integer>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
        @Override
        protected Integer doInBackground(Void... voids)
        {
            try
            {
                entityEntryList = new ArrayList<>();
                entityEntryList = ApplicationClass.appDatabase.entityEntryDAO().getWholeDay(myCalendar.get(Calendar.DAY_OF_MONTH), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.YEAR));
                return 1;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return 99;
            }
        }
        @Override
        protected void onPostExecute(Integer integer)
        {
            super.onPostExecute(integer);
            int code = integer;
            switch (code)
            {
                case 1:
                    if(entityEntryList != null && entityEntryList.size() > 0)
                    {
                        try
                        {
                            // A single clone is reused for every entry, so setting hour and minute
                            // never changes myCalendar; setUpAlarm reads the time right away,
                            // before the next entry overwrites it.
                            Calendar calendar = (Calendar) myCalendar.clone();
                            for(int i=0;i<entityEntryList.size();i++)
                            {
                                // Entries without a reminder date get no alarm.
                                if(entityEntryList.get(i).getDateReminder() != null)
                                {
                                    // Hour and minute come from the entry, on the date the
                                    // entries were read for. A time that has already passed, as
                                    // after a late boot, is not set again.
                                    calendar.set(Calendar.HOUR_OF_DAY,entityEntryList.get(i).getHourReminder());
                                    calendar.set(Calendar.MINUTE,entityEntryList.get(i).getMinutesReminder());
                                    if(calendar.getTimeInMillis() > System.currentTimeMillis())
                                        setUpAlarm(entityEntryList.get(i).getTitle(),entityEntryList.get(i).getUid(),calendar);
                                }
                            }
                        } catch (Exception ignore){}
                    }
                    break;
                case 99:
                    break;
                default:
            }
        }
    }

    /**
     * Loads the entry whose uid equals idNotification and, if it exists, posts a notification that
     * opens EntryEditActivity for that entry in edit mode with the edit button off.
     */
    private class ReadEntry extends AsyncTask<Void, Void, Integer>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
        @Override
        protected Integer doInBackground(Void... voids)
        {
            try
            {
                entityEntry = new EntityEntry();
                entityEntry = ApplicationClass.appDatabase.entityEntryDAO().findByID(idNotification);
                return 1;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return 99;
            }
        }
        @Override
        protected void onPostExecute(Integer integer)
        {
            super.onPostExecute(integer);
            int code = integer;
            switch (code)
            {
                case 1:
                    // A null result, meaning no entry has that uid, posts nothing.
                    if(entityEntry != null)
                    {
                        Intent intent = new Intent(mContext, EntryEditActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("EditMode", true);
                        intent.putExtra("uidEntry", entityEntry.getUid());
                        intent.putExtra("uidActivity", entityEntry.getUidActivity());
                        intent.putExtra("UidSubject",entityEntry.getSubjectUid());
                        intent.putExtra("EditBtn", false);
                        // The timestamp action makes each Intent distinct, so
                        // PendingIntent.getActivity with request code 0 creates a new
                        // PendingIntent instead of returning an earlier one that carries another
                        // entry's extras.
                        intent.setAction("actionstring" + System.currentTimeMillis()); //NOT NULL
                        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,0);
                        pushNotification(pendingIntent);
                    }
                    break;
                case 99:
                    break;
                default:
            }
        }
    }
}
