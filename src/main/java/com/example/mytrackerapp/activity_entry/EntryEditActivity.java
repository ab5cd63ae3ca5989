/*
 * Lets the user create a tracker entry for a subject, or edit an existing one, with a title, note,
 * sticker, linked activity, profile image, extra photos and an optional reminder. onCreate reads
 * the EditMode extra. In edit mode DatabaseController loads the entry and its activity, which
 * arrive in readEntryDone and readActivityDone. In create mode defaults are shown and the subject
 * is read for its icon. Camera, gallery and crop screens return images through the crop shared
 * preferences, which onResume reads. saveEntry fills the EntityEntry, copies images, handles the
 * reminder and writes through DatabaseController; saveEntryDone then leaves with a result.
 */
package com.example.mytrackerapp.activity_entry;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.mytrackerapp.R;
import com.example.mytrackerapp.adapter.ExtraPhotosAdapter;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.database.DatabaseController;
import com.example.mytrackerapp.database.EntityActivity;
import com.example.mytrackerapp.database.EntityEntry;
import com.example.mytrackerapp.database.EntitySubject;
import com.example.mytrackerapp.gallery.CropActivity;
import com.example.mytrackerapp.gallery.GalleryActivity;
import com.example.mytrackerapp.helpers.CountDownTimer;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.example.mytrackerapp.notification.AlarmReceiver;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own click, date, time, database and ad listener, so every callback here
 * works on the same draft fields. Those fields hold the form state until saveEntry copies it into
 * entityEntry.
 */
public class EntryEditActivity extends AppCompatActivity implements
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener,
        View.OnClickListener,
        DatabaseController.DatabaseEntryListener,
        DatabaseController.DatabaseActivityListener,
        DatabaseController.DatabaseSubjectListener,
        WebelinxAdManager.AdManagerListener {

    ConstraintLayout btnBack, btnSave, dateHolder, timeHolder, btnDelete;
    ImageView stickerImg, subjectProfileImg;
    EditText titleEditText, noteEditText;
    TextView dateDescTV, timeDescTV, activityTextView, stickerTextView,
            reminderTV, timePickedTV, datePickedTV, addImageText;
    Intent mIntent;
    Calendar mCalendar;
    DatePickerDialog datePickerDialog;
    TimePickerDialog timePickerDialog;
    /**
     * Becomes true when a save completes or the activity picker returns ActivityFlag. finisFunc
     * uses it to choose between RESULT_OK with mIntent and RESULT_CANCELED.
     */
    boolean setResultFlag;
    /**
     * These lists fix which cards and labels take the linked activity's background and text
     * colours in setActivityData.
     */
    ArrayList<CardView> cardViewList;
    ArrayList<TextView> textViewList;
    CardView activityCardView, stickerCardView, imagesCardView, reminderCardView;
    DatabaseController databaseController;
    EntityActivity entityActivity;
    EntityEntry entityEntry;
    /**
     * uidActivity is -1 until an activity is chosen, and saveEntry refuses to save at -1. uidEntry
     * is read only in edit mode. stickerNumber and subjectIconNumber pick drawables by name
     * suffix.
     */
    int stickerNumber, subjectIconNumber, uidActivity, uidSubject, uidEntry;
    /**
     * Either dateSet or timeSet being true makes saveEntry store mCalendar as the reminder.
     * profileImgUpdateFlag is set only when onResume receives a new profile crop, and saveEntry
     * copies the image only then.
     */
    boolean dateSet = false, timeSet = false, profileImgUpdateFlag;
    CustomizeController customizeController;
    ImageView addExtraPhotoBtn;
    /**
     * Either the stored image path of the entry being edited or the freshly cropped temp path.
     * setProfileImg and the preview dialog load from it.
     */
    public String profileImagePath;
    /**
     * The destination path of the most recent copy made by copyFile, which ShareToAll then shares.
     */
    public String shareUrl;
    /**
     * The first three request codes match the cases in onActivityResult. SHARE_CODE has no case
     * there, so the result of the share chooser is ignored.
     */
    private final int REQUEST_TAKE_PHOTO = 9513;
    private final int ENTRY_STICKER = 9654;
    private final int ENTRY_ACTIVITY = 9139;
    private final int SHARE_CODE = 4967;
    /**
     * waitAnimationToEnd blocks toggling while a listened animation runs. animFlag records whether
     * the camera and gallery buttons are currently shown.
     */
    boolean waitAnimationToEnd, animFlag;
    View cameraBtn, galleryBtn;
    ImageView addPhotoImg, cameraImg, galleryImg;
    Animation enterToLeft, enterToRight, exitToLeft, exitToRight, rotateOpen, rotateClose;
    /**
     * True while a pick is meant for the extra-photos list rather than the profile image.
     * setExtraPhotoState mirrors it into preferences, and onResume branches on the field.
     */
    boolean extraPhotoPicking;
    private RecyclerView mRecyclerView;
    private ExtraPhotosAdapter extraPhotosAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The target file for copyPasteBitmap. saveEntry assigns it immediately before each copy.
     */
    File imagePath;
    /**
     * The output location handed to the camera app. onActivityResult passes it on to CropActivity
     * once the capture succeeds.
     */
    private Uri photoURI;
    /**
     * deleteImages queues files to remove: a reset profile image or deleted extra photos.
     * tempImages holds extra photos added in this session. onDestroy deletes both unless a list
     * was replaced with an empty one first.
     */
    ArrayList<String> deleteImages, tempImages;
    private RelativeLayout BannerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come before setContentView. Everything after the try depends on the
        // layout being inflated.
        super.onCreate(savedInstanceState);
        // If the layout cannot be inflated, the activity reports an error and finishes without
        // running the rest of onCreate.
        try {
            setContentView(R.layout.activity_entry_edit);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(EntryEditActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // These placeholders give click handlers and setActivityData something to read before the
        // database callbacks replace them.
        entityActivity = new EntityActivity();
        entityEntry = new EntityEntry();
        databaseController = new DatabaseController();
        // All three listeners are registered before any read is started below, so no callback can
        // arrive without a receiver.
        databaseController.setDatabaseEntryListener(EntryEditActivity.this);
        databaseController.setDatabaseActivityListener(EntryEditActivity.this);
        databaseController.setDatabaseListener(EntryEditActivity.this);
        mIntent = getIntent();
        customizeController = new CustomizeController(EntryEditActivity.this);
        profileImgUpdateFlag = false;
        profileImagePath = "";

        // Creates the ad manager singleton if it is missing. The listener is attached only if an
        // instance exists after that attempt.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(this, false);
        }
        if(WebelinxAdManager.getInstance() != null){
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        // The order matters: initLayout finds the views that initListener and
        // cameraAndGallerySetUp attach listeners to.
        initLayout();
        initListener(EntryEditActivity.this);
        cameraAndGallerySetUp();

        // uidSubject defaults to 0 when the extra is absent. EditMode decides between loading a
        // stored entry and starting a blank one.
        uidSubject = mIntent.getIntExtra("UidSubject", 0);
        if (mIntent.getBooleanExtra("EditMode", false)) {
            uidEntry = mIntent.getIntExtra("uidEntry", 0);
            uidActivity = mIntent.getIntExtra("uidActivity", 0);

            // Both reads report back through readEntryDone and readActivityDone, which fill the
            // form and apply colours.
            databaseController.readEntry(uidEntry);
            databaseController.readActivity(uidActivity);

            // The delete button appears only for an existing entry, because it deletes by
            // uidEntry.
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            // -1 means no activity is linked yet. The activity picker must replace it before
            // saveEntry will proceed.
            uidActivity = -1;
            stickerNumber = 0;
            entityActivity = new EntityActivity();
            // A new entry gets the default activity colours until an activity is picked.
            entityActivity.setBgColor(ContextCompat.getColor(EntryEditActivity.this, R.color.activity_default_bg_color));
            entityActivity.setTextColor(ContextCompat.getColor(EntryEditActivity.this, R.color.activity_default_text_color));
            setActivityData();
            setStickerImg();
            // The subject is read only for its icon number, which arrives in readOneDone.
            databaseController.readSubject(uidSubject);
        }

        // Shows either the subject icon or a custom image, based on the tempImageFlag preference.
        // In edit mode readEntryDone calls it again once the stored values arrive.
        setProfileImg();
        // Sets the default result, so leaving before any save or activity change reports
        // cancellation.
        setResult(RESULT_CANCELED);
        setActivityBG();
        // Clears any leftover extra-photo flag, so the next crop result counts as the profile
        // image unless the extra dialog sets it again.
        setExtraPhotoState(false);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // onResume sets this static flag back to true. The ad manager can therefore tell whether
        // this screen is in the foreground.
        WebelinxAdManager.inApp = false;
    }

    /**
     * Runs on every resume. If the no-ads flag is stored, any existing banner is destroyed and
     * hidden. Otherwise the old AdView is destroyed and replaced by a fresh banner from the ad
     * manager. If BannerHolder was null, it is looked up again before adding.
     */
    private void restartAd(){
        SharedPreferences boolValSP = getSharedPreferences(getPackageName() + getString(R.string.inapp_shared_pref_name), MODE_PRIVATE);
        boolean boolVal = boolValSP.getBoolean(getResources().getString(R.string.no_ads_id), false);
        if(boolVal) {
            if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
                // The holder's first child is assumed to be the AdView added by this method or by
                // onBannerClicked.
                AdView adView = ((AdView) BannerHolder.getChildAt(0));
                adView.destroy();
                BannerHolder.setVisibility(View.GONE);
            }

        }else{
            if(WebelinxAdManager.getInstance() != null){
                WebelinxAdManager.getInstance().setAdManagerListener(this);
            }
            if(WebelinxAdManager.getInstance() != null && BannerHolder != null){
                if (BannerHolder.getChildCount() > 0) ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }else{
                BannerHolder = findViewById(R.id.BannerHolder);
                if(WebelinxAdManager.getInstance() != null && BannerHolder != null){
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    private void setActivityBG() {
        // The background number comes from a static field on SubjectCoreActivity, so it follows
        // whatever that screen last stored.
        customizeController.setActivityBackground(findViewById(R.id.app_bg), SubjectCoreActivity.subjectCoreBgNum);
    }

    /**
     * Passing null detaches all of these listeners. saveEntry does this so further taps cannot
     * start a second save or new picks.
     */
    private void initListener(EntryEditActivity entryEditActivity) {
        stickerCardView.setOnClickListener(entryEditActivity);
        activityCardView.setOnClickListener(entryEditActivity);
        btnBack.setOnClickListener(entryEditActivity);
        btnSave.setOnClickListener(entryEditActivity);
        btnDelete.setOnClickListener(entryEditActivity);
        dateHolder.setOnClickListener(entryEditActivity);
        timeHolder.setOnClickListener(entryEditActivity);
        addExtraPhotoBtn.setOnClickListener(entryEditActivity);
        subjectProfileImg.setOnClickListener(entryEditActivity);
    }

    private void initLayout() {
        // Any view lookup that fails here returns null and makes the later listener or setText
        // calls throw.
        BannerHolder = findViewById(R.id.BannerHolder);
        cameraBtn = findViewById(R.id.cameraClickImg);
        galleryBtn = findViewById(R.id.galleryClickImg);
        subjectProfileImg = findViewById(R.id.subject_image);
        titleEditText = findViewById(R.id.titleEditText);
        noteEditText = findViewById(R.id.noteEditText);
        stickerImg = findViewById(R.id.stickerImg);
        addExtraPhotoBtn = findViewById(R.id.addExtraPhotoBtn);

        btnBack = findViewById(R.id.backButtonHolder);
        btnSave = findViewById(R.id.saveButtonHolder);
        btnDelete = findViewById(R.id.deleteButtonHolder);
        datePickedTV = findViewById(R.id.datePickedTV);
        timePickedTV = findViewById(R.id.timePickedTV);
        dateHolder = findViewById(R.id.dateHolder);
        timeHolder = findViewById(R.id.timeHolder);
        // mCalendar starts at the current time. It seeds both pickers and becomes the reminder
        // when either picker is used.
        mCalendar = Calendar.getInstance();

        cardViewList = new ArrayList<>();
        stickerCardView = findViewById(R.id.stickerCardView);
        activityCardView = findViewById(R.id.activityCardView);
        imagesCardView = findViewById(R.id.imagesCardView);
        reminderCardView = findViewById(R.id.reminderCardView);

        cardViewList.add(stickerCardView);
        cardViewList.add(activityCardView);
        cardViewList.add(imagesCardView);
        cardViewList.add(reminderCardView);

        textViewList = new ArrayList<>();
        reminderTV = findViewById(R.id.reminderTV);
        dateDescTV = findViewById(R.id.dateDescTV);
        timeDescTV = findViewById(R.id.timeDescTV);
        activityTextView = findViewById(R.id.activityTextView);
        stickerTextView = findViewById(R.id.stickerTextView);
        addImageText = findViewById(R.id.addImageText);
        textViewList.add(reminderTV);
        textViewList.add(dateDescTV);
        textViewList.add(timeDescTV);
        textViewList.add(activityTextView);
        textViewList.add(stickerTextView);
        textViewList.add(datePickedTV);
        textViewList.add(timePickedTV);
        textViewList.add(addImageText);

        // Until a date is picked, the date label shows the text from dateDefault, which depends on
        // the date-format setting.
        datePickedTV.setText(dateDefault());

        deleteImages = new ArrayList<>();
        tempImages = new ArrayList<>();
        mRecyclerView = findViewById(R.id.imagesRV);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(EntryEditActivity.this, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts empty. readEntryDone fills it in edit mode, and onResume appends new
        // extra photos.
        extraPhotosAdapter = new ExtraPhotosAdapter(EntryEditActivity.this, new ArrayList<String>());
        mRecyclerView.setAdapter(extraPhotosAdapter);
        mRecyclerView.scrollToPosition(0);
        setResultFlag = false;
    }
    /**
     * true hides the hint with INVISIBLE, which keeps its layout space. false shows it again.
     */
    public void setAddImageText(boolean flag){
        if(flag)
            addImageText.setVisibility(View.INVISIBLE);
        else
            addImageText.setVisibility(View.VISIBLE);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the saved language before any resource is read, falling back
        // to "en". This way every getString on this screen is localized.
        SharedPreferences sp = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String language = sp.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, language));
    }

    /**
     * Picks one of two format strings using the same dateFormatKey flag that createDateFormat
     * uses.
     */
    private String dateDefault() {
        SharedPreferences sp = getSharedPreferences(getPackageName() + getString(R.string.settings_shared_pref_name), MODE_PRIVATE);
        if (sp.getBoolean(getString(R.string.dateFormatKey), false)) {
            return getString(R.string.date_format_v2);
        }
        return getString(R.string.date_format_v1);
    }

    /**
     * Exceptions are swallowed, so a failed recolour leaves the previous colours in place.
     */
    private void setActivityData() {
        try {
            customizeController.setCardBackgroundColor(cardViewList, entityActivity.getBgColor());
            customizeController.setTextColor(textViewList, entityActivity.getTextColor());
        } catch (Exception e) {
        }
    }

    private void setStickerImg() {
        try {
            // A new ObjectKey on every call makes Glide treat each load as distinct, so it does
            // not reuse a cached result for this target.
            ObjectKey signatureKey = new ObjectKey(new Object());
            // Builds the drawable name from the sticker prefix and the number, e.g. number 3 gives
            // the prefix followed by "3". getIdentifier returns 0 when no drawable has that name.
            int stickerNumberId = getResources().getIdentifier(getString(R.string.sticker_prefix) + stickerNumber, "drawable", getPackageName());
            GlideApp.with(EntryEditActivity.this)
                    .load(stickerNumberId)
                    .signature(signatureKey)
                    .into(stickerImg);
        } catch (Exception ignored) {
        } catch (OutOfMemoryError ex){
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dateHolder:
                initDatePickerDialog();
                break;
            case R.id.timeHolder:
                initTimePickedDialog();
                break;
            case R.id.stickerCardView:
                // The chosen sticker number comes back in onActivityResult under ENTRY_STICKER.
                startActivityForResult(new Intent(EntryEditActivity.this, EntryStickerActivity.class), ENTRY_STICKER);
                break;
            case R.id.activityCardView:
                Intent intent = new Intent(EntryEditActivity.this, ActivitiesEntryActivity.class);
                // Sends the current uid, -1 when nothing is chosen yet. The picked uid and
                // ActivityFlag come back under ENTRY_ACTIVITY.
                intent.putExtra("ActivityUid", uidActivity);
                startActivityForResult(intent, ENTRY_ACTIVITY);
                break;
            case R.id.saveButtonHolder:
                saveEntry();
                break;
            case R.id.backButtonHolder:
                onBackPressed();
                break;
            // These two buttons have listeners only while animationControl has them shown. Both
            // clear the extra flag, so the picked image becomes the profile image.
            case R.id.cameraClickImg:
                setExtraPhotoState(false);
                openCamera();
                break;
            case R.id.galleryClickImg:
                setExtraPhotoState(false);
                openGallery();
                break;
            // Extra photos use a separate dialog. Setting the flag before opening camera or
            // gallery makes onResume append the crop to the list instead.
            case R.id.addExtraPhotoBtn:
                Dialog dialogCamGallery = new Dialog(EntryEditActivity.this, R.style.CustomDialogTheme);
                dialogCamGallery.setContentView(R.layout.camera_gallery_dialog);
                CardView cameraHolder = dialogCamGallery.findViewById(R.id.cameraHolder);
                CardView galleryHolder = dialogCamGallery.findViewById(R.id.galleryHolder);
                CardView cardView = dialogCamGallery.findViewById(R.id.cardViewPreview);
                // The dialog preview card takes the current activity background colour.
                cardView.setCardBackgroundColor(entityActivity.getBgColor());
                cameraHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setExtraPhotoState(true);
                        openCamera();
                        if (dialogCamGallery != null && dialogCamGallery.isShowing()) {
                            dialogCamGallery.dismiss();
                        }
                    }
                });
                galleryHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setExtraPhotoState(true);
                        openGallery();
                        if (dialogCamGallery != null && dialogCamGallery.isShowing()) {
                            dialogCamGallery.dismiss();
                        }
                    }
                });
                dialogCamGallery.show();
                break;
            // The preview opens only when a custom profile image is set. While only the subject
            // icon shows, the tap does nothing.
            case R.id.subject_image:
                if (getSharedPreferences(getPackageName() + getString(R.string.crop_shared_pref_name), Context.MODE_PRIVATE).getBoolean(getString(R.string.tempImageFlag), false))
                    showProfileImgDialog();
                break;
            case R.id.deleteButtonHolder:
                // The DeletedEntry extra travels on mIntent, which finisFunc hands back as the
                // result data.
                mIntent.putExtra("DeletedEntry", true);
                databaseController.deleteEntry(uidEntry);
                break;
        }
    }

    /**
     * Builds the profile image preview with share and reset actions. The delete button is
     * reskinned as reset because it does not delete at once. It clears tempImageFlag and queues
     * the file, and setProfileImg then falls back to the subject icon.
     */
    private void showProfileImgDialog() {
        Dialog dialogImagePreview = new Dialog(EntryEditActivity.this, R.style.CustomDialogTheme);
        dialogImagePreview.setContentView(R.layout.image_preivew_dialog);
        ConstraintLayout shareButtonHolder = dialogImagePreview.findViewById(R.id.shareButtonHolder);
        ConstraintLayout deleteButtonHolder = dialogImagePreview.findViewById(R.id.deleteButtonHolder);
        ImageView previewImg = dialogImagePreview.findViewById(R.id.imagePreview);
        ImageView deleteButton = dialogImagePreview.findViewById(R.id.deleteButton);
        TextView deleteText = dialogImagePreview.findViewById(R.id.deleteText);
        CardView cardView = dialogImagePreview.findViewById(R.id.cardViewPreview);
        cardView.setCardBackgroundColor(entityActivity.getBgColor());
        try {
            GlideApp.with(EntryEditActivity.this)
                    .load(profileImagePath)
                    .into(previewImg);
            GlideApp.with(EntryEditActivity.this)
                    .load(R.drawable.btn_reset)
                    .into(deleteButton);
            deleteText.setText(getString(R.string.resetText));
        } catch (OutOfMemoryError | Exception ignored) {
        }
        shareButtonHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the image into the public Pictures folder, then opens the share chooser
                // on that copy.
                File picturesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                copyFile(profileImagePath, picturesFolder.getAbsolutePath());
            }
        });
        deleteButtonHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSharedPreferences(getPackageName() + getString(R.string.crop_shared_pref_name), MODE_PRIVATE).edit().putBoolean(getString(R.string.tempImageFlag), false).apply();
                // The file is only queued here. It is removed in saveEntry or onDestroy, unless
                // finisFunc clears the queue on an edit-mode cancel.
                deleteImages.add(profileImagePath);
                setProfileImg();
                dialogImagePreview.dismiss();
            }
        });
        dialogImagePreview.show();
    }

    /**
     * Keeps the field and the crop preference in step. apply writes asynchronously, but onResume
     * reads the field, not the preference.
     */
    private void setExtraPhotoState(boolean picking) {
        extraPhotoPicking = picking;
        getSharedPreferences(getPackageName() + getString(R.string.crop_shared_pref_name), MODE_PRIVATE).edit().putBoolean(getString(R.string.extraPhotoFlag), extraPhotoPicking).apply();
    }

    private void initDatePickerDialog() {
        // Opens at mCalendar's value, which is now for a new entry or the stored reminder in edit
        // mode.
        datePickerDialog = new DatePickerDialog(EntryEditActivity.this, EntryEditActivity.this,
                mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));
        try {
            datePickerDialog.show();
        } catch (Exception e) {
            Toast.makeText(EntryEditActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // month is zero-based, as in Calendar, so createDateFormat adds one when printing it.
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        datePickedTV.setText(createDateFormat(mCalendar));
        // On the first date pick the time label is also filled from mCalendar, so both halves of
        // the reminder are visible.
        if (!dateSet) {
            timePickedTV.setText(createTimeFormat(mCalendar));
        }
        dateSet = true;
    }

    private void initTimePickedDialog() {
        // The third argument selects 24-hour mode from the time-format setting, which defaults to
        // true and matches createTimeFormat's default.
        timePickerDialog = new TimePickerDialog(EntryEditActivity.this, EntryEditActivity.this,
                mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE),
                getSharedPreferences(getPackageName() + getString(R.string.settings_shared_pref_name), MODE_PRIVATE).getBoolean(getString(R.string.timeFormatKey), true));
        try {
            timePickerDialog.show();
        } catch (Exception e) {
            Toast.makeText(EntryEditActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        // On the first time pick the date label is filled from mCalendar, which already holds
        // today or the stored reminder. timeSet alone is enough for saveEntry to store a reminder
        // on that date.
        if (!timeSet) {
            datePickedTV.setText(createDateFormat(mCalendar));
        }
        timeSet = true;
        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCalendar.set(Calendar.MINUTE, minute);
        timePickedTV.setText(createTimeFormat(mCalendar));
    }

    /**
     * In 24-hour mode it prints HOUR_OF_DAY. In 12-hour mode Calendar.HOUR gives 0 for midnight
     * and noon, mapped to 12; e.g. 13:05 gives 01:05 and 00:30 gives 12:30. No AM/PM marker is
     * added.
     */
    private String createTimeFormat(Calendar mCalendar) {
        SharedPreferences sp = getSharedPreferences(getPackageName() + getString(R.string.settings_shared_pref_name), MODE_PRIVATE);
        if (sp.getBoolean(getString(R.string.timeFormatKey), true)) {
            return String.format(Locale.getDefault(), "%02d:%02d", mCalendar.get(Calendar.HOUR_OF_DAY),
                    mCalendar.get(Calendar.MINUTE));
        } else {
            int hour = mCalendar.get(Calendar.HOUR);
            if (hour == 0) {
                hour = 12;
            }
            return String.format(Locale.getDefault(), "%02d:%02d", hour, mCalendar.get(Calendar.MINUTE));
        }
    }

    /**
     * Month is zero-based, hence the +1. With the flag set, the month comes first. E.g. day 7 of
     * month index 0 prints 07.01. plus the year without the flag, and 01.07. plus the year with
     * it. %02d is only a minimum width, so the year prints in full.
     */
    private String createDateFormat(Calendar mCalendar) {
        SharedPreferences sp = getSharedPreferences(getPackageName() + getString(R.string.settings_shared_pref_name), MODE_PRIVATE);
        if (sp.getBoolean(getString(R.string.dateFormatKey), false)) {
            return String.format(Locale.getDefault(), "%02d.%02d.%02d.", mCalendar.get(Calendar.MONTH) + 1, mCalendar.get(Calendar.DAY_OF_MONTH),
                    mCalendar.get(Calendar.YEAR));
        }
        return String.format(Locale.getDefault(), "%02d.%02d.%02d.", mCalendar.get(Calendar.DAY_OF_MONTH),
                mCalendar.get(Calendar.MONTH) + 1, mCalendar.get(Calendar.YEAR));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker leaves state as it was. Any exception in
        // the cases, such as a null data intent, is swallowed.
        if (resultCode == RESULT_OK) {
            try {
                switch (requestCode) {
                    case ENTRY_STICKER:
                        stickerNumber = data.getIntExtra("EntrySticker", 0);
                        setStickerImg();
                        break;
                    case ENTRY_ACTIVITY:
                        // ActivityFlag makes finisFunc report a change even if the entry is not
                        // saved. readActivity then refreshes the colours through readActivityDone.
                        uidActivity = data.getIntExtra("ActivityUid", -1);
                        setResultFlag = data.getBooleanExtra("ActivityFlag", false);
                        databaseController.readActivity(uidActivity);
                        break;
                    case REQUEST_TAKE_PHOTO:
                        // The camera has written to photoURI, so cropping runs next. Its output
                        // reaches onResume through shared preferences. CamOrGallery is false on
                        // this camera path.
                        Intent intent = new Intent(EntryEditActivity.this, CropActivity.class);
                        intent.putExtra("CamOrGallery", false);
                        intent.putExtra("imagePath", photoURI.toString());
                        startActivity(intent);
                        break;
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * With flag true it returns mIntent carrying AlarmReturnFlag (edit mode), AlarmFlag (a picker
     * was used), ActivityFlag and, when set by saveEntry, TimeMillis. With false it cancels. On an
     * edit-mode cancel it empties deleteImages, so onDestroy keeps files the stored entry still
     * references.
     */
    private void finisFunc(boolean flag) {
        if (flag) {
            mIntent.putExtra("AlarmReturnFlag", mIntent.getBooleanExtra("EditMode", false));
            mIntent.putExtra("AlarmFlag", (dateSet || timeSet));
            mIntent.putExtra("ActivityFlag", setResultFlag);
            setResult(RESULT_OK, mIntent);
        } else {
            if (mIntent.getBooleanExtra("EditMode", false)) {
                deleteImages = new ArrayList<>();
            }
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before leaving. If an interstitial is shown, onInterstitialClose
        // finishes later. Otherwise, with no ad manager or when showAd returns false, the activity
        // finishes at once.
        finisFunc(setResultFlag);
        if(WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)))
            finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        // The banner is rebuilt on each resume, so a no-ads purchase made elsewhere takes effect
        // here.
        restartAd();
        SharedPreferences sp = getSharedPreferences(getPackageName() + getString(R.string.crop_shared_pref_name), MODE_PRIVATE);
        // Consumes a crop result. updateImageFlag is cleared first, so each result is applied only
        // once.
        if (sp.getBoolean(getString(R.string.updateImageFlag), false)) {
            sp.edit().putBoolean(getString(R.string.updateImageFlag), false).apply();

            // For a profile pick, the path comes from tempImagePath and profileImgUpdateFlag tells
            // saveEntry to copy it. The 150 ms timer then toggles the camera and gallery buttons
            // closed, because they were opened to start the pick.
            if (!extraPhotoPicking) {
                profileImagePath = sp.getString(getString(R.string.tempImagePath), "");
                profileImgUpdateFlag = true;
                setProfileImg();

                new CountDownTimer(150, 150) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        animationControl();
                    }
                }.start();
            } else {
                // For an extra pick, the flag is reset and a non-empty path is appended. Adding it
                // to tempImages lets onDestroy delete it if the entry is never saved with it.
                setExtraPhotoState(false);
                String tempExtraImage = sp.getString(getString(R.string.tempImagePath), "");
                if (tempExtraImage != null && !tempExtraImage.equalsIgnoreCase("")) {
                    extraPhotosAdapter.addItem(tempExtraImage);
                    tempImages.add(tempExtraImage);
                }
            }
        }
    }

    /**
     * Builds a preview with share and delete for one extra photo. The listeners capture position,
     * so it must still point at the same adapter item when they fire. Delete queues the file and
     * removes it from the list.
     */
    public void openExtraImageDialog(int position) {
        Dialog dialogImagePreview = new Dialog(EntryEditActivity.this, R.style.CustomDialogTheme);
        dialogImagePreview.setContentView(R.layout.image_preivew_dialog);
        ConstraintLayout shareButtonHolder = dialogImagePreview.findViewById(R.id.shareButtonHolder);
        ConstraintLayout deleteButtonHolder = dialogImagePreview.findViewById(R.id.deleteButtonHolder);
        ImageView previewImg = dialogImagePreview.findViewById(R.id.imagePreview);
        CardView cardView = dialogImagePreview.findViewById(R.id.cardViewPreview);
        cardView.setCardBackgroundColor(entityActivity.getBgColor());
        try {
            GlideApp.with(EntryEditActivity.this)
                    .load(extraPhotosAdapter.getExtraImageItem(position))
                    .into(previewImg);
        } catch (OutOfMemoryError | Exception ignored) {
        }
        shareButtonHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File picturesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                copyFile(extraPhotosAdapter.getExtraImageItem(position), picturesFolder.getAbsolutePath());
            }
        });
        deleteButtonHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is read before removeItem, because afterwards the position may refer to
                // a different item.
                String path = extraPhotosAdapter.getExtraImageItem(position);
                deleteImages.add(path);
                extraPhotosAdapter.removeItem(position);
                dialogImagePreview.dismiss();
            }
        });
        dialogImagePreview.show();
    }

    /**
     * Copies the file in 1024-byte chunks, then shares the copy. Any failure, including a missing
     * source, shows the error toast and skips sharing.
     */
    private void copyFile(String filePath, String exportFolder) {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            File exportDir = new File(exportFolder);

            // The mkdirs result is not checked. If the folder is still missing, opening the output
            // stream fails and the toast is shown.
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }

            // The share name is appended directly to the folder path string, and the resulting
            // path is also stored in shareUrl.
            shareUrl = exportDir + getString(R.string.shareImgName);
            inputStream = new FileInputStream(filePath);
            outputStream = new FileOutputStream(shareUrl);
            byte[] buffer = new byte[1024];

            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            inputStream.close();
            inputStream = null;
            outputStream.flush();
            outputStream.close();
            outputStream = null;
            ShareToAll(shareUrl);
        } catch (FileNotFoundException ex) {
            Toast.makeText(EntryEditActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(EntryEditActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the package name as the FileProvider authority. getUriForFile throws
     * IllegalArgumentException if the file is outside the provider's configured paths; called from
     * copyFile, that ends in the error toast.
     */
    private void ShareToAll(String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String type = "image/*";
        intent.setType(type);
        File imageFileToShare = new File(imagePath);

        Uri uri = FileProvider.getUriForFile(
                EntryEditActivity.this,
                getPackageName(),
                imageFileToShare);

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, "");
        // The chooser gets an empty title, and EXTRA_TEXT is set to an empty string.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(Intent.createChooser(intent, ""), SHARE_CODE);
    }

    /**
     * Chooses by tempImageFlag. When false it loads the drawable named by the subject prefix plus
     * subjectIconNumber. When true it loads profileImagePath. A fresh signature bypasses Glide's
     * cache, which matters because saveEntry can overwrite the same file with a new crop.
     */
    private void setProfileImg() {
        SharedPreferences sp = getSharedPreferences(getPackageName() + getString(R.string.crop_shared_pref_name), MODE_PRIVATE);
        if (!sp.getBoolean(getString(R.string.tempImageFlag), false)) {
            int subjectImgId = getResources().getIdentifier(getString(R.string.subject_prefix) + subjectIconNumber, "drawable", getPackageName());
            try {
                ObjectKey signatureKey = new ObjectKey(new Object());
                GlideApp.with(EntryEditActivity.this)
                        .load(subjectImgId)
                        .signature(signatureKey)
                        .into(subjectProfileImg);
            } catch (Exception | OutOfMemoryError ignored) {
            }
        } else {
            try {
                ObjectKey signatureKey = new ObjectKey(new Object());
                GlideApp.with(EntryEditActivity.this)
                        .load(profileImagePath)

                        .signature(signatureKey)
                        .into(subjectProfileImg);
            } catch (Exception | OutOfMemoryError ignored) {
            }
        }
    }

    /**
     * Does nothing but warn while uidActivity is -1. Otherwise it detaches listeners, fills
     * entityEntry from the form, copies images, sets the reminder fields and calls update or save;
     * completion arrives in saveEntryDone. Any exception is only printed, and the listeners stay
     * detached.
     */
    private void saveEntry() {
        try {
            if (uidActivity == -1) {
                AlertDialog alertDialog = new AlertDialog.Builder(EntryEditActivity.this).create();
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.setTitle("");
                alertDialog.setMessage(getString(R.string.activity_warning_text));
                alertDialog.show();
            } else {
                // Detaching before the database call keeps a double tap from saving twice. The
                // camera and gallery buttons are cleared separately because initListener does not
                // cover them.
                initListener(null);
                galleryBtn.setOnClickListener(null);
                cameraBtn.setOnClickListener(null);
                //Entry data
                entityEntry.setTitle(String.valueOf(titleEditText.getText()));
                entityEntry.setNote(String.valueOf(noteEditText.getText()));
                entityEntry.setUidActivity(uidActivity);
                entityEntry.setSubjectUid(uidSubject);
                entityEntry.setStickerNum(stickerNumber);
                // timeMillis is captured now. It is returned as TimeMillis only for a new entry
                // whose reminder falls on today.
                Calendar calendar = Calendar.getInstance();
                Date date = calendar.getTime();
                long timeMillis = date.getTime();
                // Creation date fields are set only for a new entry, so editing keeps the original
                // creation date.
                if (!mIntent.getBooleanExtra("EditMode", false)) {
                    entityEntry.setDateCreated(date);
                    entityEntry.setDayCreated(calendar.get(Calendar.DAY_OF_MONTH));
                    entityEntry.setMonthCreated(calendar.get(Calendar.MONTH));
                    entityEntry.setYearCreated(calendar.get(Calendar.YEAR));
                }

                // Profile Image
                SharedPreferences sp = getSharedPreferences(getPackageName() + getString(R.string.crop_shared_pref_name), MODE_PRIVATE);
                // tempImageFlag holds the current choice: true after a crop or when the entry
                // already had an image, false after a reset.
                entityEntry.setImageFlag(sp.getBoolean(getString(R.string.tempImageFlag), false));
                // The profile image is only copied when a new crop arrived in onResume. When
                // editing an entry that already has an image file, the same file is overwritten in
                // place, so its stored path stays valid, unless a reset queued that file for
                // deletion.
                if (profileImgUpdateFlag) {
                    if (mIntent.getBooleanExtra("EditMode", false)) {
                        if (entityEntry.isImageFlag()) {
                            if (entityEntry.getProfileImageUrl() != null && !deleteImages.contains(entityEntry.getProfileImageUrl())) {
                                imagePath = new File(entityEntry.getProfileImageUrl());
                            } else {
                                imagePath = createImageFile(getPackageName() + System.currentTimeMillis());
                            }
                            copyPasteBitmap(profileImagePath);
                            entityEntry.setProfileImageUrl(imagePath.getAbsolutePath());
                        }
                    } else {
                        if (entityEntry.isImageFlag()) {
                            imagePath = createImageFile(getPackageName() + System.currentTimeMillis());
                            copyPasteBitmap(profileImagePath);
                            entityEntry.setProfileImageUrl(imagePath.getAbsolutePath());
                        }
                    }
                }
                // The subject icon number is stored with the entry, and readEntryDone uses it to
                // draw the fallback icon.
                entityEntry.setSubjectIconNumber(subjectIconNumber);

                // Extra images
                if (extraPhotosAdapter.getExtraImagesList() != null && extraPhotosAdapter.getExtraImagesList().size() > 0) {
                    entityEntry.setExtraImageUrl(extraPhotosAdapter.getExtraImagesList());
                    tempImages = new ArrayList<>();
                    helpDeleteTemp(deleteImages);
                    deleteImages = new ArrayList<>();
                }

                //Alarms
                if (dateSet || timeSet) {
                    entityEntry.setDateReminder(mCalendar.getTime());
                    entityEntry.setDayReminder(mCalendar.get(Calendar.DAY_OF_MONTH));
                    entityEntry.setMonthReminder(mCalendar.get(Calendar.MONTH));
                    entityEntry.setYearReminder(mCalendar.get(Calendar.YEAR));
                    entityEntry.setHourReminder(mCalendar.get(Calendar.HOUR_OF_DAY));
                    entityEntry.setMinutesReminder(mCalendar.get(Calendar.MINUTE));
                    Calendar today = Calendar.getInstance();
                    if ((today.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR))
                            && (today.get(Calendar.MONTH) == mCalendar.get(Calendar.MONTH))
                            && (today.get(Calendar.DAY_OF_MONTH) == mCalendar.get(Calendar.DAY_OF_MONTH))){
                        if (mIntent.getBooleanExtra("EditMode", false)) {
                            setUpAlarm(entityEntry.getTitle(), entityEntry.getUid(), mCalendar);
                        } else {
                            mIntent.putExtra("TimeMillis", timeMillis);
                        }
                    }
                } else {
                    // A new entry without a reminder gets a null date. In edit mode the stored
                    // reminder is left unchanged.
                    if (!mIntent.getBooleanExtra("EditMode", false)) {
                        entityEntry.setDateReminder(null);
                    }
                }
                // Save entry
                if (mIntent.getBooleanExtra("EditMode", false)) {
                    databaseController.updateEntry(entityEntry);
                } else {
                    databaseController.saveEntry(entityEntry);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a broadcast to AlarmReceiver with the title and id. Using idNotification as the
     * request code ties the PendingIntent to this entry, so cancel removes an earlier alarm for
     * the same entry before the new one is set. From M it uses an exact idle-allowed alarm, from
     * KitKat an exact alarm, and before that plain set.
     */
    private void setUpAlarm(String message, int idNotification, Calendar setCalendar) {
        Uri defaultUri = Uri.parse(getString(R.string.rateLink));
        Intent alarmIntent = new Intent("notification", defaultUri, EntryEditActivity.this, AlarmReceiver.class);
        alarmIntent.putExtra("app_name", getString(R.string.app_name));
        alarmIntent.putExtra("alarm_message", message);
        alarmIntent.putExtra("idNotification", idNotification);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, idNotification, alarmIntent, 0);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                am.set(AlarmManager.RTC_WAKEUP, setCalendar.getTimeInMillis(), pendingIntent);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, setCalendar.getTimeInMillis(), pendingIntent);
                } else {
                    am.setExact(AlarmManager.RTC_WAKEUP, setCalendar.getTimeInMillis(), pendingIntent);
                }
            }
        }
    }

    /**
     * Deletes each existing file in the list and skips null paths. An exception stops the loop
     * silently, so later paths stay on disk.
     */
    private void helpDeleteTemp(ArrayList<String> tempImages) {
        try {
            if (tempImages == null || tempImages.size() <= 0) return;
            for (String path : tempImages) {
                if (path == null) continue;
                File imgFile = new File(path);
                if (imgFile.exists())
                    imgFile.delete();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Decodes the image at path and writes it as PNG, a lossless format that ignores the quality
     * value, into imagePath, which the caller must set first. If decoding fails, bm is null and
     * compress throws. The error is swallowed, and the target file has already been opened, which
     * truncates it.
     */
    private void copyPasteBitmap(String path) {
        FileOutputStream outputStream = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bm = BitmapFactory.decodeFile(path, options);
            outputStream = new FileOutputStream(imagePath);
            bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
        } catch (Exception | OutOfMemoryError e) {
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the six animations once. Only enterToLeft and exitToLeft carry listeners, and each
     * toggle in animationControl starts exactly one of them, so waitAnimationToEnd covers every
     * toggle.
     */
    private void cameraAndGallerySetUp() {
        waitAnimationToEnd = false;
        animFlag = false;
        enterToLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.enter_to_left);
        exitToRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.exit_to_right);
        enterToRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.enter_to_right);
        exitToLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.exit_to_left);
        rotateOpen = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_open);
        rotateClose = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_close);

        cameraImg = findViewById(R.id.cameraImg);
        galleryImg = findViewById(R.id.galleryImg);
        addPhotoImg = findViewById(R.id.addPhoto);
        addPhotoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animationControl();
            }
        });
        enterToLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                waitAnimationToEnd = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                waitAnimationToEnd = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        exitToLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                waitAnimationToEnd = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                waitAnimationToEnd = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Ignored while an animation runs. Opening attaches this activity to the camera and gallery
     * buttons, and closing removes the listeners, so hidden buttons cannot be tapped.
     */
    private void animationControl() {
        if (waitAnimationToEnd == false) {
            if (animFlag) {
                cameraImg.startAnimation(exitToRight);
                galleryImg.startAnimation(exitToLeft);
                addPhotoImg.startAnimation(rotateClose);
                galleryBtn.setOnClickListener(null);
                cameraBtn.setOnClickListener(null);
            } else {
                cameraImg.startAnimation(enterToLeft);
                galleryImg.startAnimation(enterToRight);
                addPhotoImg.startAnimation(rotateOpen);
                galleryBtn.setOnClickListener(this);
                cameraBtn.setOnClickListener(this);
            }
            animFlag = !animFlag;
        }
    }

    private void openCamera() {
        // It needs a camera and an app that handles ACTION_IMAGE_CAPTURE. Without a camera it
        // shows a toast; without a handling app it does nothing.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Toast.makeText(EntryEditActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
                if (photoFile != null) {
                    try {
                        // From N onward a content URI from FileProvider is required, because
                        // passing a file URI in an intent throws FileUriExposedException. Earlier
                        // versions pass the file URI directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            photoURI = FileProvider.getUriForFile(EntryEditActivity.this, getString(R.string.app_id_string), photoFile);
                        } else {
                            photoURI = Uri.fromFile(photoFile);
                        }
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Toast.makeText(EntryEditActivity.this, getString(R.string.no_camera), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The file name is the app name plus the current milliseconds, with no extension, in
     * app-specific external Pictures. getExternalFilesDir can return null, and then the File
     * resolves from the name alone.
     */
    private File createImageFile() throws IOException {
        String imageFileName = getString(R.string.app_name) + System.currentTimeMillis();
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir != null && !storageDir.exists())
            storageDir.mkdirs();
        return new File(storageDir, imageFileName);
    }

    /**
     * The same as createImageFile above, except the caller supplies the name. saveEntry uses the
     * package name plus milliseconds.
     */
    private File createImageFile(String imageFileName) throws IOException {
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        if (storageDir != null && !storageDir.exists())
            storageDir.mkdirs();
        File image = new File(storageDir, imageFileName);

        return image;
    }

    private void openGallery() {
        // Plain startActivity is used because the gallery and crop flow reports back through
        // shared preferences read in onResume, not through onActivityResult.
        startActivity(new Intent(EntryEditActivity.this, GalleryActivity.class));
    }

    /**
     * Fills the form from the stored entry. tempImageFlag mirrors whether the entry has an image,
     * and updateImageFlag is cleared so a leftover crop is not applied. dateSet and timeSet stay
     * false, so saving without touching the pickers keeps the stored reminder fields as they are.
     */
    @Override
    public void readEntryDone(EntityEntry entityEntry) {
        if (entityEntry == null) return;
        this.entityEntry = entityEntry;
        titleEditText.setText(this.entityEntry.getTitle());
        noteEditText.setText(this.entityEntry.getNote());
        if (this.entityEntry.getDateReminder() != null) {
            mCalendar.setTime(this.entityEntry.getDateReminder());
            datePickedTV.setText(createDateFormat(mCalendar));
            timePickedTV.setText(createTimeFormat(mCalendar));
        }
        SharedPreferences sp = getSharedPreferences(getPackageName() + getString(R.string.crop_shared_pref_name), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(getString(R.string.tempImageFlag), this.entityEntry.isImageFlag());
        editor.putBoolean(getString(R.string.updateImageFlag), false);
        if (this.entityEntry.isImageFlag()) {
            profileImagePath = this.entityEntry.getProfileImageUrl();
        }
        editor.apply();
        subjectIconNumber = this.entityEntry.getSubjectIconNumber();
        setProfileImg();

        stickerNumber = this.entityEntry.getStickerNum();
        setStickerImg();

        // A null extra-image list leaves the adapter empty.
        if (this.entityEntry.getExtraImageUrl() != null)
            extraPhotosAdapter.setImagesList(this.entityEntry.getExtraImageUrl());
    }

    @Override
    public void readEntriesDone(List<EntityEntry> entityEntryList) {

    }

    /**
     * It sets setResultFlag and leaves even when flag is false. The caller then gets RESULT_OK
     * right after the error toast.
     */
    @Override
    public void saveEntryDone(boolean flag) {
        if (!flag)
            Toast.makeText(EntryEditActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        setResultFlag = true;
        onBackPressed();
    }

    @Override
    public void readActivityDone(EntityActivity entityActivity) {
        // A missing activity falls back to the same default colours used in create mode.
        if (entityActivity != null) this.entityActivity = entityActivity;
        else {
            this.entityActivity = new EntityActivity();
            this.entityActivity.setBgColor(ContextCompat.getColor(EntryEditActivity.this, R.color.activity_default_bg_color));
            this.entityActivity.setTextColor(ContextCompat.getColor(EntryEditActivity.this, R.color.activity_default_text_color));
        }
        setActivityData();
    }

    @Override
    public void readActivitiesDone(List<EntityActivity> entityActivityList) {

    }

    @Override
    public void saveActivityDone(boolean flag) {

    }

    @Override
    public void readOneDone(EntitySubject entitySubject) {
        // This is the subject read from create mode; it supplies the icon shown until a custom
        // image is chosen.
        subjectIconNumber = entitySubject.getSubjectIconNumber();
        setProfileImg();
    }

    @Override
    public void readAllDone(List<EntitySubject> entitySubjectList) {

    }

    @Override
    public void saveDone(boolean flag) {

    }

    @Override
    public void onInterstitialLoaded(String id) {

    }

    @Override
    public void onInterstitialClose(String id) {
        // Completes the exit that onBackPressed deferred while the interstitial was showing.
        finish();
    }

    @Override
    public void onInterstitialShow(String id) {

    }

    @Override
    public void onBannerClicked() {
        // Replaces the clicked banner with a new one from the ad manager, destroying the old
        // AdView first.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            AdView adView = ((AdView) BannerHolder.getChildAt(0));
            adView.destroy();
            BannerHolder.removeAllViews();
            if(WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        // The holder stays hidden until a banner loads, and a load failure hides it again.
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onRewardedVideoEnds(String id, boolean whileActive) {

    }

    @Override
    protected void onDestroy() {
        // Deletes queued and unsaved temp files. A successful save with extras resets both lists
        // first. An edit-mode cancel clears deleteImages, so files the stored entry still uses are
        // kept.
        helpDeleteTemp(deleteImages);
        helpDeleteTemp(tempImages);
        try {
            GlideApp.get(EntryEditActivity.this).clearMemory();
        } catch (Exception | OutOfMemoryError ignored) {}
        // Destroys the banner AdView before the activity goes away.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            AdView adView = ((AdView) BannerHolder.getChildAt(0));
            adView.destroy();
        }

        super.onDestroy();
    }
}
