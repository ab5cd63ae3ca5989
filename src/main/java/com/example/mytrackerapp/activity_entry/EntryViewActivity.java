/*
 * Shows one saved tracker entry read-only and lets the user open it for editing, share a photo or
 * leave through an optional interstitial ad. The entry ids arrive as intent extras, and the
 * database controller reports the loaded entry back through readEntryDone, which fills the views
 * and the horizontal extra-photo pager. When the editor returns, the entry is read again, and a
 * reminder alarm may be scheduled if the edit asked for one. editIsDone and mIntent carry the edit
 * outcome until finisFunc turns them into this activity's own result for the caller.
 */
package com.example.mytrackerapp.activity_entry;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.bumptech.glide.signature.ObjectKey;
import com.example.mytrackerapp.R;
import com.example.mytrackerapp.adapter.ViewerExtraPhotosAdapter;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.database.DatabaseController;
import com.example.mytrackerapp.database.EntityEntry;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.example.mytrackerapp.notification.AlarmReceiver;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class EntryViewActivity extends AppCompatActivity implements WebelinxAdManager.AdManagerListener,View.OnClickListener, DatabaseController.DatabaseEntryListener {
    /**
     * Request code that lets onActivityResult recognise the editor's reply; SHARE_CODE only tags
     * the share chooser launch.
     */
    private final int ENTRY_EDIT_CODE = 3645;
    private final int SHARE_CODE = 6987;
    ConstraintLayout backBtn,editBtn;
    ImageView profileImg, stickerImg;
    TextView noteTextView, titleTextView, orderNumTextView,dateCreatedTextView;
    Intent mIntent;
    /**
     * Each id defaults to 0 when the launching intent omits its extra, so readEntry is then asked
     * for uid 0.
     */
    int uidSubject, uidActivity, uidEntry;
    boolean editMode,editModeBtn;
    DatabaseController databaseController;
    private RecyclerView mRecyclerView;
    private ViewerExtraPhotosAdapter extraPhotosAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Set only when the editor requests a new reminder; readEntryDone reads it and clears it so a
     * later reload does not schedule the alarm again.
     */
    boolean setUpAlarmFlag;
    /**
     * Full path of the copied share image, built in copyFile and handed to ShareToAll.
     */
    public String shareUrl;
    /**
     * Once true, finisFunc reports RESULT_OK with mIntent so the caller knows the entry changed.
     */
    boolean editIsDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflation failures, including running out of memory on the layout's images, end the
        // activity with a toast instead of a crash.
        try {
            setContentView(R.layout.activity_entry_view);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;

        }catch (OutOfMemoryError outOfMemoryError){
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }


        //init all database elements needed
        databaseController = new DatabaseController();
        // Register before readEntry so the loaded entry is delivered to readEntryDone on this
        // activity.
        databaseController.setDatabaseEntryListener(this);


        //get all important data
        mIntent = getIntent();

        uidSubject = mIntent.getIntExtra("UidSubject", 0);
        uidActivity = mIntent.getIntExtra("uidActivity", 0);
        uidEntry = mIntent.getIntExtra("uidEntry", 0);
        editMode = mIntent.getBooleanExtra("EditMode", true);
        editModeBtn = mIntent.getBooleanExtra("EditBtn", true);
        databaseController.readEntry(uidEntry);

        setUpAlarmFlag = false;
        initLayout();
        initListeners();
        setActivityBG();
        // With EditBtn false the edit holder is both hidden and detached from onClick, so it
        // cannot be triggered while invisible.
        if (editModeBtn == false) {
            editBtn.setOnClickListener(null);
            editBtn.setVisibility(View.INVISIBLE);
        }


    }


    private void initListeners() {

        backBtn.setOnClickListener(this);
        editBtn.setOnClickListener(this);

    }

    private void setActivityBG() {
        ImageView bgImg = findViewById(R.id.app_bg);
        CustomizeController customizeController = new CustomizeController(this);
        customizeController.setActivityBackground(bgImg, SubjectCoreActivity.subjectCoreBgNum);
    }


    private void initLayout() {
        backBtn = findViewById(R.id.backButtonHolder);
        editBtn = findViewById(R.id.editButtonHolder);
        profileImg = findViewById(R.id.subject_image);
        stickerImg = findViewById(R.id.stickerImage);
        noteTextView = findViewById(R.id.noteEditText);
        titleTextView = findViewById(R.id.titleEditText);
        orderNumTextView = findViewById(R.id.orderNumTextView);
        dateCreatedTextView = findViewById(R.id.datePickedTV);

        mRecyclerView = findViewById(R.id.extraPhotosRV);
        // Fixed size lets RecyclerView skip re-measuring itself when the photo list is swapped in
        // readEntryDone.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Starts empty; readEntryDone replaces the list once the entry's extra image paths are
        // known.
        ArrayList<String> myDataset = new ArrayList<>();
        extraPhotosAdapter = new ViewerExtraPhotosAdapter(this, myDataset);
        mRecyclerView.setAdapter(extraPhotosAdapter);
        mRecyclerView.scrollToPosition(0);
        // PagerSnapHelper makes the horizontal list settle on one photo per swipe, like a pager.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButtonHolder: {

                onBackPressed();

                break;
            }
            case R.id.editButtonHolder: {
                // Passes the same ids the viewer received so the editor opens this exact entry;
                // the reply comes back under ENTRY_EDIT_CODE.
                Intent myIntent = new Intent(this, EntryEditActivity.class);
                myIntent.putExtra("EditMode", true);
                myIntent.putExtra("uidEntry", uidEntry);
                myIntent.putExtra("uidActivity", uidActivity);
                myIntent.putExtra("UidSubject", uidSubject);
                startActivityForResult(myIntent, ENTRY_EDIT_CODE);

                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled edits and share-chooser results are ignored here, so the shown data stays as
        // it was.
        if (resultCode == RESULT_OK && requestCode == ENTRY_EDIT_CODE) {

            try {
                editIsDone = true;

                // Copies the editor's ActivityFlag into the intent that finisFunc later returns,
                // passing it on to whoever opened this viewer.
                mIntent.putExtra("ActivityFlag", data.getBooleanExtra("ActivityFlag", false));


                //if entry was deleted
                if (data.getBooleanExtra("DeletedEntry", false)) {

                    finisFunc();
                    finish();
                } else {

                    //check if there is reminder

                    boolean alarmFlag = data.getBooleanExtra("AlarmFlag", false);
                    // The default is true, so an editor reply without AlarmReturnFlag never
                    // schedules an alarm from here.
                    boolean alarmReinit = data.getBooleanExtra("AlarmReturnFlag", true);
                    long timeMilis = data.getLongExtra("TimeMillis", 0);

                    // An alarm is set up only when the editor enabled a reminder and
                    // AlarmReturnFlag is false; the flag makes readEntryDone schedule it when
                    // entry data next arrives.
                    if (!alarmReinit && alarmFlag) {
                        setUpAlarmFlag = true;
                        databaseController.readEntryTimeMilis(timeMilis);

                    }

                    //update entry elements
                    databaseController.readEntry(uidEntry);


                }


            } catch (Exception e) {

            }


        }
    }


    @Override
    public void onBackPressed() {

        // The result must be set before finish, which may run later from onInterstitialClose
        // instead of here.
        finisFunc();



        if (WebelinxAdManager.getInstance() != null) {
            // showAd returning false means no ad is shown, so the activity closes at once;
            // otherwise onInterstitialClose closes it when the ad is dismissed.
            if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
                finish();
            }
        } else {
            finish();
        }



    }


    /**
     * Decides what the caller sees: RESULT_OK with mIntent after any completed edit, otherwise
     * RESULT_CANCELED with no data.
     */
    private void finisFunc() {

        if (editIsDone) {
            setResult(RESULT_OK, mIntent);
        } else {
            setResult(RESULT_CANCELED);
        }

    }


    public void copyFile(String inputPath, String outputPath) {

        InputStream in = null;
        OutputStream out = null;

        try {

            //Folder for saved image
            File dir = new File(outputPath);
            if (!dir.exists())
                dir.mkdirs();

            // Plain string concatenation adds no separator, so the share name resource must begin
            // with one to land inside dir.
            shareUrl = dir + getString(R.string.shareImgName);
            in = new FileInputStream(inputPath);
            out = new FileOutputStream(shareUrl);

            // Copies in 1024-byte chunks until read returns -1 at end of stream; a final chunk
            // shorter than the buffer is written using only its count of bytes read.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);

            }
            in.close();


            // write the output file
            out.flush();
            out.close();

            // Sharing starts only after the copy is flushed and closed, so the receiving app gets
            // a complete file.
            ShareToAll(shareUrl);
        } catch (FileNotFoundException fileNotFoundEx) {

            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {


            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Wraps the copied file in a content Uri from FileProvider under the package-name authority,
     * so other apps can read it without a raw file path.
     */
    private void ShareToAll(String finalPath) {
        //share the copied image

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/*");
        Uri uri = (FileProvider.getUriForFile(this, getPackageName(), new File(finalPath)));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(Intent.createChooser(intent, ""), SHARE_CODE);
    }








    @Override
    public void saveEntryDone(boolean done) {

    }

    @Override
    public void readEntryDone(EntityEntry entry) {
        // A null entry leaves every view as it was.
        if (entry == null) {
            return;
        }
        setImageSrcWithID(entry.getStickerNum(), getString(R.string.sticker_prefix), stickerImg);

        // An entry either uses its own photo path or a built-in subject icon chosen by number.
        if (entry.isImageFlag()) {
            setImageSrcWithPath(entry.getProfileImageUrl(), profileImg);

        } else {
            setImageSrcWithID(entry.getSubjectIconNumber(), getString(R.string.subject_prefix), profileImg);
        }


        Calendar createdDate = Calendar.getInstance();
        createdDate.setTime(entry.getDateCreated());

        String date = createDateFormat(createdDate);

        dateCreatedTextView.setText(date);
        titleTextView.setText(entry.getTitle());
        noteTextView.setText(entry.getNote());

        // Without extra images the adapter keeps its current list, which is empty on first load.
        if ((entry.getExtraImageUrl() != null)) {
            extraPhotosAdapter.setImagesList(entry.getExtraImageUrl());
        }

        if (setUpAlarmFlag) {
            setUpAlarmFlag = false;


            // Reminder date and current date are both read in the default time zone, so the day
            // comparison uses local calendar fields.
            TimeZone timeZone = TimeZone.getDefault();

            Calendar currentDate = Calendar.getInstance(timeZone);
            Calendar calendar = Calendar.getInstance(timeZone);

            Date reminderDate = entry.getDateReminder();
            calendar.setTime(reminderDate);

            // Only a reminder falling on today's year, month and day is scheduled here; a reminder
            // for another day leaves the alarms untouched.
            if (currentDate.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                if (currentDate.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
                    if (currentDate.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {


                        //set up new notification
                        setUpAlarm(entry.getTitle(), entry.getUid(), calendar);

                    }}}



        }

    }

    /**
     * The PendingIntent uses the entry uid as its request code, so cancel removes an alarm made
     * earlier for the same entry before the new one is set; entries with different uids keep
     * separate alarms.
     */
    private void setUpAlarm(String tittle, int uidEntry, Calendar calendar) {

        Uri rateUri = Uri.parse(getString(R.string.rateLink));


        //Intent for the alarm
        Intent alarmIntent = new Intent("notification", rateUri, this, AlarmReceiver.class);
        alarmIntent.putExtra("app_name", getString(R.string.app_name));
        alarmIntent.putExtra("alarm_message", tittle);
        alarmIntent.putExtra("idNotification", uidEntry);


        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, uidEntry, alarmIntent, 0);

        if (alarmManager != null) {

            alarmManager.cancel(pendingIntent);

            AlarmManager alarmMgr2 = (AlarmManager) getSystemService(ALARM_SERVICE);

            // Below KitKat set already fires at the exact time; from M on
            // setExactAndAllowWhileIdle still fires in Doze; in between setExact is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                alarmMgr2.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmMgr2.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                alarmMgr2.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }

        }
    }


    @Override
    public void readEntriesDone(List<EntityEntry> entryList) {

    }

    /**
     * getIdentifier turns prefix plus number into a drawable name looked up at runtime and returns
     * 0 when no such drawable exists.
     */
    private void setImageSrcWithID(int id, String prefix, ImageView imageView) {


        try {
            // A fresh ObjectKey matches no earlier Glide cache entry, so each call loads the image
            // again instead of reusing a cached copy.
            ObjectKey signature = new ObjectKey(new Object());
            int resId = getResources().getIdentifier(prefix + id, "drawable", getPackageName());

            //place image
            GlideApp
                    .with(this)
                    .load(resId)
                    .signature(signature)

                    .into(imageView);
        } catch (Exception e) {

        } catch (OutOfMemoryError error) {
        }
    }

    /**
     * Loads a stored image path through Glide; load errors and out-of-memory are swallowed,
     * leaving the view as it was.
     */
    private void setImageSrcWithPath(String image, ImageView imageView) {


        try {
            ObjectKey signature = new ObjectKey(new Object());
            //place image
            GlideApp
                    .with(this)
                    .load(image)
                    .signature(signature)
                    .into(imageView);
        } catch (Exception e) {

        } catch (OutOfMemoryError error) {
        }
    }

    private String createDateFormat(Calendar calendar) {
        String date;

        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + getString(R.string.settings_shared_pref_name), MODE_PRIVATE);

        // True puts the month first; the stored false default shows day first. With day 5 and
        // Calendar.MONTH 2 (zero-based, so +1 gives 3), true yields 03.05. and false yields
        // 05.03., each followed by the year and a dot.
        boolean dateFormat = sharedPreferences.getBoolean(getString(R.string.dateFormatKey), false);

        if (dateFormat) {
            date = String.format(Locale.getDefault(), "%02d.%02d.%02d.", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.YEAR));

        } else {
            date = String.format(Locale.getDefault(), "%02d.%02d.%02d.", calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.YEAR));

        }
        return date;
    }


    @Override
    protected void attachBaseContext(Context newBase) {

        //init sharedPrefs
        SharedPreferences prefs = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);

        //read language code from shared Preferences
        String language = prefs.getString("Language", "en");

        super.attachBaseContext(LocaleHelper.wrap(newBase, language));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering this activity as the ad listener on each resume makes onInterstitialClose
        // reach the visible screen.
        WebelinxAdManager.inApp = true;
        restartAd();

    }

    private void restartAd() {
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }




    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onInterstitialLoaded(String rewardType) {

    }

    /**
     * Ends the back navigation that onBackPressed deferred while the interstitial was shown; the
     * result was already set by finisFunc.
     */
    @Override
    public void onInterstitialClose(String rewardType) {
        finish();
    }

    @Override
    public void onInterstitialShow(String rewardType) {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void onRewardedVideoEnds(String rewardType, boolean loaded) {

    }

    @Override
    public void onNativeClicked() {

    }
}
