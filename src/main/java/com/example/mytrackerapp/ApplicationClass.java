/*
 * Sets up process-wide state when the app process starts: a Room database named after the package,
 * resource name lists held in the Constants singleton, and SharedPreferences flags for unlockable
 * content and subject selections. onCreate runs its steps in a fixed order. The lists are filled
 * first because setContentState, easterEgg and reorderSubjects read their sizes, and the first-use
 * and easter-egg flags then decide which one-time migrations run. The static helpers schedule
 * AlarmManager broadcasts to AlarmReceiver that share one data URI and action and differ by
 * request code. reorderSubjects asks the DatabaseController for all subjects, and the answer
 * returns through readAllDone, which remaps icon numbers and writes them back.
 */
package com.example.mytrackerapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.multidex.MultiDexApplication;
import androidx.room.Room;

import com.example.mytrackerapp.database.AppDatabase;
import com.example.mytrackerapp.database.DatabaseController;
import com.example.mytrackerapp.database.EntitySubject;
import com.example.mytrackerapp.helpers.Constants;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.notification.AlarmReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Registers itself as the listener of its own DatabaseController, so reads started here are
 * answered through the callback methods at the end of the class.
 */
public class ApplicationClass extends MultiDexApplication implements DatabaseController.DatabaseSubjectListener {

    /**
     * These static fields are assigned in onCreate, so the static helpers below can only be called
     * after the Application has been created.
     */
    public static AppDatabase appDatabase;
    public static Context applicationContext;
    public static String database_name;
    private DatabaseController databaseController;

    @Override
    public void onCreate() {
        super.onCreate();

        applicationContext = getApplicationContext();
        database_name = getPackageName();

        // Room normally throws when queries run on the main thread, and allowMainThreadQueries
        // lifts that check.
        appDatabase = Room.databaseBuilder(applicationContext, AppDatabase.class, database_name)
                .allowMainThreadQueries()
                .build();

        databaseController = new DatabaseController();
        // The listener must be set before reorderSubjects calls readAllSubjects, or readAllDone
        // would not receive the result.
        databaseController.setDatabaseListener(this);

        // Each list is replaced by a fresh ArrayList and then passed to listRaw with a prefix
        // string; later steps in onCreate depend on these lists' sizes, so this must run first.
        Constants.getInstance().backgrounds = new ArrayList<>();
        Constants.getInstance().listRaw(applicationContext.getString(R.string.bg_prefix), getApplicationContext(), Constants.getInstance().backgrounds);
        Constants.getInstance().subjects = new ArrayList<>();
        Constants.getInstance().listRaw(applicationContext.getString(R.string.subject_prefix), getApplicationContext(), Constants.getInstance().subjects);
        Constants.getInstance().cards = new ArrayList<>();
        Constants.getInstance().listRaw(applicationContext.getString(R.string.card_prefix), getApplicationContext(), Constants.getInstance().cards);
        Constants.getInstance().stickers = new ArrayList<>();
        Constants.getInstance().listRaw(applicationContext.getString(R.string.sticker_prefix), getApplicationContext(), Constants.getInstance().stickers);

        // Runs after the four lists are filled, because it compares their sizes with the counts
        // stored on the previous launch.
        setContentState();

        SharedPreferences shP = applicationContext.getSharedPreferences(applicationContext.getPackageName(), Context.MODE_PRIVATE);
        // A missing key reads as true, so a fresh install counts as first use and gets its alarms
        // scheduled exactly once.
        boolean firstUse = shP.getBoolean(getString(R.string.firstUseKey), true);
        if(firstUse){
            shP.edit().putBoolean(getString(R.string.firstUseKey), false).apply();
            setUpAlarmOnceADay();
            pushReminderNotification();
        }
        else{
            // On every launch after the first, the easter-egg flag is forced to false. apply()
            // updates the in-memory preferences at once, so the read just below already sees false
            // and takes the reorder path.
            SharedPreferences sh = getSharedPreferences(applicationContext.getPackageName() + applicationContext.getString(R.string.subject_eggs_shared_pref_name), 0);
            sh.edit().putBoolean(getString(R.string.easterEggKey), false).apply();
        }

        SharedPreferences sh = applicationContext.getSharedPreferences(applicationContext.getPackageName() + applicationContext.getString(R.string.subject_eggs_shared_pref_name), 0);
        // The key can only be missing here on the first launch. The easter egg then depends on the
        // easterEgg string resource being "yes", and it clears both flags so neither it nor the
        // reorder runs later.
        boolean useEggs = sh.getBoolean(getString(R.string.easterEggKey), true);
        if(useEggs){
            if(getString(R.string.easterEgg).equalsIgnoreCase("yes")){
                SharedPreferences.Editor editor = sh.edit();
                editor.putBoolean(getString(R.string.easterEggKey), false);
                editor.putBoolean(getString(R.string.reorderSubjectsKey), false);
                editor.apply();

                easterEgg();
            }
        }
        else{
            // For example, if the first launch skipped the easter egg, the reorder key is still
            // absent on the second launch, so it reads true: the reorder runs once and the flag is
            // then stored as false. If the easter egg did run, the flag is already false and the
            // reorder never runs.
            boolean useReorder = sh.getBoolean(getString(R.string.reorderSubjectsKey), true);
            if(useReorder){
                reorderSubjects();
                sh.edit().putBoolean(getString(R.string.reorderSubjectsKey), false).apply();
            }
        }

        checkAppReplacingState();

        deleteCache(applicationContext);
    }

    /**
     * Moves each subject's flag from the key built with its old index to the key built with its
     * position. For example, if subjects_index[0] is 3, the value stored under prefix+3 ends up
     * under prefix+0. All values are read before the file is cleared, so none is lost or
     * overwritten mid-copy. subjects_index must have at least as many entries as there are
     * subjects.
     */
    private void reorderSubjects(){
        SharedPreferences sh = applicationContext.getSharedPreferences(applicationContext.getPackageName() + applicationContext.getString(R.string.subject_eggs_shared_pref_name), 0);
        int[] old_index = applicationContext.getResources().getIntArray(R.array.subjects_index);
        boolean[] bool = new boolean[Constants.getInstance().subjects.size()];
        for (int i = 0; i < Constants.getInstance().subjects.size(); i++) {
            bool[i] = sh.getBoolean(applicationContext.getString(R.string.subject_prefix) + old_index[i], false);
        }

        // The clear also removes the easter-egg and reorder keys; onCreate writes the reorder flag
        // back as false after this method returns.
        sh.edit().clear().apply();

        SharedPreferences.Editor editor = sh.edit();
        for (int i = 0; i < Constants.getInstance().subjects.size(); i++) {
            editor.putBoolean(getString(R.string.subject_prefix) + i, bool[i]);
        }
        editor.apply();

        // The result arrives in readAllDone, which remaps the stored icon numbers.
        databaseController.readAllSubjects();
    }

    /**
     * Sets the flag to true for every subject from index 8 upward and leaves indices 0 to 7
     * untouched; with eight or fewer subjects it writes nothing.
     */
    private void easterEgg(){
        SharedPreferences sh = applicationContext.getSharedPreferences(getPackageName() + applicationContext.getString(R.string.subject_eggs_shared_pref_name), 0);
        SharedPreferences.Editor editor = sh.edit();
        for (int i = 8; i < Constants.getInstance().subjects.size(); i++) {
            editor.putBoolean(getString(R.string.subject_prefix) + i, true);
        }
        editor.apply();
    }

    /**
     * Only items whose index is at least the count stored on the previous launch are handled. For
     * example, a stored background count of 10 with 12 backgrounds now handles only indices 10 and
     * 11. On the first run (count 0), indices 0 to 5 are stored as false. Each other new item is
     * either stored as false with a matching "_present" flag, when its key appears in the
     * instantUnlock array, or added to the forUnlock set.
     */
    private void setContentState(){
        SharedPreferences sh = applicationContext.getSharedPreferences(getPackageName() + applicationContext.getString(R.string.lock_shared_pref_name), 0);

        // The set returned by getStringSet must not be modified, so it is copied into a new
        // HashSet before items are added.
        Set<String> unlocks = new HashSet<>(sh.getStringSet(getString(R.string.forUnlock), new HashSet<String>()));

        int prevBg = sh.getInt(getString(R.string.bgForUnlockCount), 0);
        int prevCard = sh.getInt(getString(R.string.cardForUnlockCount), 0);
        int prevSticker = sh.getInt(getString(R.string.stickerForUnlockCount), 0);

        String[] instantUnlockedArr = applicationContext.getResources().getStringArray(R.array.instantUnlock);
        List<String> instantUnlocked = new ArrayList<>();
        for(String s: instantUnlockedArr){
            instantUnlocked.add(s);
        }

        SharedPreferences.Editor editor = sh.edit();

        for (int i = prevBg; i < Constants.getInstance().backgrounds.size(); i++){
            if(i <= 5 && prevBg == 0) {
                editor.putBoolean(getString(R.string.bg_prefix) + i, false);
            }
            else{
                if(!instantUnlocked.isEmpty() && instantUnlocked.contains(getString(R.string.bg_prefix) + i)){
                    editor.putBoolean(getString(R.string.bg_prefix) + i, false);
                    editor.putBoolean(getString(R.string.bg_prefix) + i + "_present", true);
                }
                else {
                    unlocks.add(getString(R.string.bg_prefix) + i);
                }
            }
        }
        for (int i = prevCard; i < Constants.getInstance().cards.size(); i++){
            if(i <= 5 && prevCard == 0) {
                editor.putBoolean(getString(R.string.card_prefix) + i, false);
            }
            else{
                if(!instantUnlocked.isEmpty() && instantUnlocked.contains(getString(R.string.card_prefix) + i)){
                    editor.putBoolean(getString(R.string.card_prefix) + i, false);
                    editor.putBoolean(getString(R.string.card_prefix) + i + "_present", true);
                }
                else {
                    unlocks.add(getString(R.string.card_prefix) + i);
                }
            }
        }
        for (int i = prevSticker; i < Constants.getInstance().stickers.size(); i++){
            if(i <= 5 && prevSticker == 0) {
                editor.putBoolean(getString(R.string.sticker_prefix) + i, false);
            }
            else{
                // Unlike backgrounds and cards, a sticker whose key already exists in the
                // preferences is skipped entirely.
                if(!sh.contains(getString(R.string.sticker_prefix) + i)){
                    if(!instantUnlocked.isEmpty() && instantUnlocked.contains(getString(R.string.sticker_prefix) + i)){
                        editor.putBoolean(getString(R.string.sticker_prefix) + i, false);
                        editor.putBoolean(getString(R.string.sticker_prefix) + i + "_present", true);
                    }
                    else {
                        unlocks.add(getString(R.string.sticker_prefix) + i);
                    }
                }
            }
        }

        // The stored counts become the current sizes, so the next launch only handles items added
        // after this one.
        editor.putStringSet(getString(R.string.forUnlock), unlocks);
        editor.putInt(getString(R.string.bgForUnlockCount), Constants.getInstance().backgrounds.size());
        editor.putInt(getString(R.string.cardForUnlockCount), Constants.getInstance().cards.size());
        editor.putInt(getString(R.string.stickerForUnlockCount), Constants.getInstance().stickers.size());

        editor.apply();
    }

    /**
     * Schedules a daily repeating broadcast that starts today at 23:48 local time; the seconds and
     * milliseconds are kept from the current time. It uses request code -99 and carries the
     * package name as its message.
     */
    public static void setUpAlarmOnceADay(){
        String message = applicationContext.getPackageName();

        Intent notificationIntent = new Intent(applicationContext, AlarmReceiver.class);
        notificationIntent.setData(Uri.parse(applicationContext.getString(R.string.rateLink)));
        notificationIntent.setAction("notification");
        notificationIntent.putExtra("app_name", applicationContext.getString(R.string.app_name));
        notificationIntent.putExtra("alarm_message", message);
        notificationIntent.putExtra("idNotification", -99);


        AlarmManager alarmManager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent broadcast = PendingIntent.getBroadcast(applicationContext, -99, notificationIntent, 0);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 48);
        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, broadcast);
        }
    }

    /**
     * Schedules one reminder a random number of hours ahead, and the same value is also added as
     * minutes. For example, a value of 4 fires 4 hours and 4 minutes from now. Its message is a
     * random string resource named writeBack_prefix followed by an index from 0 up to
     * write_text_back_number - 1.
     */
    public static void pushReminderNotification(){
        int min = applicationContext.getResources().getInteger(R.integer.min_hour_reminder);
        int max = applicationContext.getResources().getInteger(R.integer.max_hour_reminder);
        Random random = new Random();
        int randomValue = 0;
        // The range is min to max. For example, min=2 and max=6 give 2 to 6.
        randomValue += min;
        randomValue += random.nextInt(max - min + 1);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, randomValue);

        calendar.add(Calendar.MINUTE, randomValue);


        int code = applicationContext.getResources().getInteger(R.integer.reminder_code);

        int writeBackNumber = applicationContext.getResources().getInteger(R.integer.write_text_back_number);
        int textNumber = random.nextInt(writeBackNumber);
        String valueName = applicationContext.getString(R.string.writeBack_prefix) + textNumber;
        // getIdentifier returns 0 when no string has that name, and getString(0) then throws, so
        // every index below write_text_back_number needs a matching resource.
        int textResourceId = applicationContext.getResources().getIdentifier(valueName, "string", applicationContext.getPackageName());
        String message = applicationContext.getString(textResourceId);

        Intent notificationIntent = new Intent(applicationContext, AlarmReceiver.class);
        notificationIntent.setData(Uri.parse(applicationContext.getString(R.string.rateLink)));
        notificationIntent.setAction("notification");
        notificationIntent.putExtra("app_name", applicationContext.getString(R.string.app_name));
        notificationIntent.putExtra("alarm_message", message);
        notificationIntent.putExtra("idNotification", code);


        AlarmManager alarmManager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
        // FLAG_UPDATE_CURRENT means a later call with the same request code replaces the extras of
        // the existing PendingIntent, including the message.
        PendingIntent broadcast = PendingIntent.getBroadcast(applicationContext, code, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmManager != null) {
            // Below KitKat, set() fires at the exact time. Versions 19 to 22 need setExact for
            // that, and from Marshmallow setExactAndAllowWhileIdle also fires during Doze.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
            }
        }
    }

    /**
     * Schedules a one-shot broadcast delay milliseconds from now. unicNotId is used both as the
     * PendingIntent request code and as the notification id extra, so different ids give
     * independent alarms. With cancelCurrent, any alarm pending for the same PendingIntent is
     * cancelled before the new one is set.
     */
    public static void sendLotteryNotification(String msg, long delay, int unicNotId, boolean cancelCurrent){
        Intent notificationIntent = new Intent(applicationContext, AlarmReceiver.class);
        notificationIntent.setData(Uri.parse(applicationContext.getString(R.string.rateLink)));
        notificationIntent.setAction("notification");
        notificationIntent.putExtra("app_name", applicationContext.getString(R.string.app_name));
        notificationIntent.putExtra("alarm_message", msg);
        notificationIntent.putExtra("idNotification", unicNotId);


        AlarmManager alarmManager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent broadcast = PendingIntent.getBroadcast(applicationContext, unicNotId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if(cancelCurrent) {
            if (alarmManager != null) {
                alarmManager.cancel(broadcast);
                alarmManager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
            }
        }

        if (alarmManager != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, broadcast);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, broadcast);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, broadcast);
            }
        }
    }

    /**
     * Clears the cache directory whenever the versionCode stored in the "CACHE" preferences
     * differs from the installed one, then stores the new code. The stored value defaults to 0, so
     * the first launch always clears. If the package lookup fails, versionCode stays 1, and any
     * exception is swallowed so startup carries on.
     */
    public static void deleteCache(Context context) {
        try {
            int versionCode = 1;
            try{
                versionCode = applicationContext.getPackageManager()
                        .getPackageInfo(applicationContext.getPackageName(),
                                0).versionCode;
            } catch (PackageManager.NameNotFoundException ignored) { }
            SharedPreferences cachePreferences = applicationContext.getSharedPreferences("CACHE", Context.MODE_PRIVATE);
            int currentVersion = cachePreferences.getInt("version", 0);
            if (currentVersion != versionCode) {
                deleteDir(context.getCacheDir());
                SharedPreferences.Editor editor = cachePreferences.edit();
                editor.putInt("version", versionCode);
                editor.apply();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes depth-first, removing children before their directory, and returns false at the
     * first child that fails, leaving the remaining entries in place. A null path, or one that is
     * neither a file nor a directory, returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Glide's in-memory caches are dropped when the system reports low memory, and trimmed in
        // proportion to the level in onTrimMemory.
        GlideApp.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        GlideApp.get(this).trimMemory(level);
    }

    /**
     * Ends the process at once when getResources() returns null, so the rest of startup does not
     * run without resources.
     */
    private void checkAppReplacingState() {
        if (getResources() == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Required by DatabaseSubjectListener; only readAllDone acts on its result here.
     */
    @Override
    public void saveDone(boolean done) {

    }

    @Override
    public void readOneDone(EntitySubject subject) {

    }

    /**
     * Each subject's stored icon number is used as an index into old_subjects_index and replaced
     * by the value found there. For example, icon 2 with the array [5, 0, 7] becomes 7. The whole
     * list is saved in one updateMultiplySubject call. An exception, such as an icon number beyond
     * the array, skips the update for every subject, and a null or empty list does nothing.
     */
    @Override
    public void readAllDone(List<EntitySubject> subjectList) {
        if(subjectList != null && subjectList.size() > 0) {
            int[] old_index = applicationContext.getResources().getIntArray(R.array.old_subjects_index);
            try{
                for (int i = 0; i < subjectList.size(); i++) {
                    int icon = subjectList.get(i).getSubjectIconNumber();

                    subjectList.get(i).setSubjectIconNumber(old_index[icon]);
                }
                databaseController.updateMultiplySubject(subjectList);
            }
            catch (Exception ignored){}
        }
    }
}
