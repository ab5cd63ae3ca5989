/*
 * Builds one subject record from two kinds of state: fields on this screen (icon number, card
 * number, info strings) and four draft preference stores (new_subject, crop, sticker, pin) that
 * the sub-screens write while this one waits. onResume picks up a finished crop and redraws the
 * preview from those stores. saveSubject packs everything into the entity, with JSON strings for
 * info, stickers and PIN, and hands it to DatabaseController; the readOneDone and saveDone
 * callbacks carry the rest of the flow. Leaving goes through onBackPressed, which may show an
 * interstitial first and then finish in onInterstitialClose.
 */
package com.example.mytrackerapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.signature.ObjectKey;
import com.example.mytrackerapp.R;
import com.example.mytrackerapp.activity_pin.PinActivity;
import com.example.mytrackerapp.ads.WebelinxAdManager;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.database.DatabaseController;
import com.example.mytrackerapp.database.EntitySubject;
import com.example.mytrackerapp.gallery.CropActivity;
import com.example.mytrackerapp.gallery.GalleryActivity;
import com.example.mytrackerapp.helpers.GlideApp;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Creates a subject ("EditMode" false: "SubjectIconNumber" and "subjectInfoData" from
 * SubjectInfoActivity) or edits/deletes one ("EditMode" true: "Uid" from SubjectCoreActivity).
 * Background, button colour, stickers, PIN and photo live in the shared draft preferences that
 * the sub-screens write; the card preview is redrawn from them on every resume.
 */
public class AddSubjectActivity extends AppCompatActivity implements View.OnClickListener, DatabaseController.DatabaseSubjectListener, WebelinxAdManager.AdManagerListener {

    /**
     * Distinct request codes let onActivityResult tell the design screen, the info screen and the
     * camera apart.
     */
    private final int DESIGN_CODE = 2431;
    private final int INFO_CODE = 2432;
    private final int REQUEST_TAKE_PHOTO = 2433;
    /**
     * Preference keys for the four sticker slots, indexed in step with stickerImgs and with the
     * "Sticker_i" JSON keys.
     */
    private final int[] STICKER_KEYS = {R.string.sticker_0, R.string.sticker_1, R.string.sticker_2, R.string.sticker_3};
    /**
     * Preference keys for the four PIN digits, stored as ints with -1 meaning no digit.
     */
    private final int[] PIN_KEYS = {R.string.pinCode_0, R.string.pinCode_1, R.string.pinCode_2, R.string.pinCode_3};

    ImageView cardImg, profile_image;
    ImageView[] stickerImgs;
    TextView nameTV, genderTV, ageTV;
    ArrayList<CardView> cardViewList;
    View saveBtn;
    private RelativeLayout BannerHolder;
    private CustomizeController customizeController;
    DatabaseController databaseController;
    EntitySubject entitySubject;
    /**
     * profileImgUpdateFlag is set only in onResume, after a crop finishes; once set it stays true
     * for the rest of this screen's life, and saveSubject copies the temporary image only while it
     * is true.
     */
    boolean editMode, profileImgUpdateFlag;
    /**
     * cardNumber keeps its default of 0 in create mode until DesignSubjectActivity returns a
     * value.
     */
    int subjectIconNumber, cardNumber;
    String[] subjectInfoData;
    /**
     * The camera writes to this URI and returns no image data, so it is kept from openCamera until
     * the REQUEST_TAKE_PHOTO result arrives.
     */
    private Uri photoURI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_add_subject);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(this, false);
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        customizeController = new CustomizeController(this);
        databaseController = new DatabaseController();
        databaseController.setDatabaseListener(this);
        entitySubject = new EntitySubject();
        initLayout();
        // Leaving without saving reports RESULT_CANCELED; saveDone and the INFO_CODE result
        // replace this.
        setResult(RESULT_CANCELED);

        editMode = getIntent().getBooleanExtra("EditMode", false);
        if (editMode) {
            findViewById(R.id.deleteButtonHolder).setVisibility(View.VISIBLE);
            // readOneDone fills the fields and seeds the draft preferences.
            databaseController.readSubject(getIntent().getIntExtra("Uid", 0));
        } else {
            // In create mode the draft preferences are used as they already stand; nothing here
            // resets them.
            subjectIconNumber = getIntent().getIntExtra("SubjectIconNumber", 0);
            subjectInfoData = getIntent().getExtras().getStringArray("subjectInfoData");
        }
    }

    private void initLayout() {
        cardImg = findViewById(R.id.cardImg);
        profile_image = findViewById(R.id.profile_image);
        nameTV = findViewById(R.id.nameTV);
        genderTV = findViewById(R.id.genderTV);
        ageTV = findViewById(R.id.ageTV);
        // The order here must match STICKER_KEYS, because setPreview pairs index i of both arrays.
        stickerImgs = new ImageView[]{findViewById(R.id.sticker_0), findViewById(R.id.sticker_1), findViewById(R.id.sticker_2), findViewById(R.id.sticker_3)};

        // These three cards open the sub-screens and are also recoloured with the draft button
        // colour in setPreview.
        cardViewList = new ArrayList<>();
        cardViewList.add(findViewById(R.id.designHolder));
        cardViewList.add(findViewById(R.id.infoHolder));
        cardViewList.add(findViewById(R.id.pinButtonHolder));
        for (CardView cardView : cardViewList) {
            cardView.setOnClickListener(this);
        }

        saveBtn = findViewById(R.id.saveButtonHolder);
        saveBtn.setOnClickListener(this);
        findViewById(R.id.backButtonHolder).setOnClickListener(this);
        findViewById(R.id.deleteButtonHolder).setOnClickListener(this);
        findViewById(R.id.cameraClickImg).setOnClickListener(this);
        findViewById(R.id.galleryClickImg).setOnClickListener(this);

        BannerHolder = findViewById(R.id.BannerHolder);
    }

    /**
     * The file name is the package name followed by the resource text. Each call looks the store
     * up afresh, so reads see values just written with apply().
     */
    private SharedPreferences prefs(int nameRes) {
        return getSharedPreferences(getPackageName() + getString(nameRes), MODE_PRIVATE);
    }

    /**
     * With prefix text P and number 3, this resolves the drawable named "P3"; getIdentifier
     * returns 0 when no such drawable exists.
     */
    private int drawableId(int prefixRes, int number) {
        return getResources().getIdentifier(getString(prefixRes) + number, "drawable", getPackageName());
    }

    private void loadImage(Object model, ImageView imageView) {
        try {
            // A new ObjectKey(new Object()) gives every load a unique signature, so Glide never
            // reuses a cached result; the crop temp file keeps its path while its content changes.
            // A failed load is ignored and the view keeps its old image.
            GlideApp.with(this).load(model).signature(new ObjectKey(new Object())).into(imageView);
        } catch (Exception | OutOfMemoryError ignored) {
        }
    }

    /**
     * Draws the subject as it will be saved: background and button colour from the new_subject
     * preferences, the cropped photo or the subject icon, the card, the stickers and the info
     * fields chosen by the info_to_show integers.
     */
    private void setPreview() {
        SharedPreferences subjectSP = prefs(R.string.new_subject_shared_pref_name);
        // Background index 0 and the default button colour are used when no draft exists;
        // saveSubject uses the same defaults, so the saved values match the preview.
        customizeController.setActivityBackground(findViewById(R.id.app_bg), subjectSP.getInt(getString(R.string.new_subject_bg), 0));
        customizeController.setCardBackgroundColor(cardViewList, subjectSP.getInt(getString(R.string.new_subject_button_color_key), ContextCompat.getColor(this, R.color.buttonBackground)));

        SharedPreferences cropSP = prefs(R.string.crop_shared_pref_name);
        // The flag marks a chosen photo. Without one, the preview shows the subject icon.
        if (cropSP.getBoolean(getString(R.string.tempImageFlag), false)) {
            loadImage(cropSP.getString(getString(R.string.tempImagePath), ""), profile_image);
        } else {
            loadImage(drawableId(R.string.subject_prefix, subjectIconNumber), profile_image);
        }
        loadImage(drawableId(R.string.card_prefix, cardNumber), cardImg);

        SharedPreferences stickerSP = prefs(R.string.sticker_shared_pref_name);
        // Slot i defaults to sticker i, so an empty store shows stickers 0 to 3 in order.
        for (int i = 0; i < 4; i++) {
            loadImage(drawableId(R.string.sticker_prefix, stickerSP.getInt(getString(STICKER_KEYS[i]), i)), stickerImgs[i]);
        }

        // The info_to_show integers are indices into subjectInfoData. A null or too-short array
        // throws, and the fields not yet set keep their old text.
        try {
            nameTV.setText(subjectInfoData[getResources().getInteger(R.integer.info_to_show_0)]);
            genderTV.setText(subjectInfoData[getResources().getInteger(R.integer.info_to_show_1)]);
            ageTV.setText(subjectInfoData[getResources().getInteger(R.integer.info_to_show_2)]);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        // One bundle serves both sub-screen cases, since only one runs per click.
        Bundle bundle = new Bundle();
        Intent intent;
        switch (v.getId()) {
            case R.id.backButtonHolder:
                onBackPressed();
                break;
            case R.id.saveButtonHolder:
                saveSubject();
                break;
            case R.id.deleteButtonHolder:
                // Deletes the subject and its entries; saveDone then closes the screen.
                databaseController.deleteSubject(entitySubject.getUid());
                break;
            case R.id.designHolder:
                intent = new Intent(this, DesignSubjectActivity.class);
                // Passing the current numbers makes the design screen start from them; the new
                // values come back under the same keys.
                intent.putExtra("CardNumber", cardNumber);
                intent.putExtra("SubjectIconNumber", subjectIconNumber);
                bundle.putStringArray("subjectInfoData", subjectInfoData);
                intent.putExtras(bundle);
                startActivityForResult(intent, DESIGN_CODE);
                break;
            case R.id.infoHolder:
                intent = new Intent(this, SubjectInfoActivity.class);
                intent.putExtra("newOrOld", true);
                intent.putExtra("SubjectIconNumber", subjectIconNumber);
                bundle.putStringArray("subjectInfoData", subjectInfoData);
                intent.putExtras(bundle);
                startActivityForResult(intent, INFO_CODE);
                break;
            case R.id.pinButtonHolder:
                // Started without a result. The PIN screen's choices reach this screen only
                // through the pin preferences read at save time.
                startActivity(new Intent(this, PinActivity.class));
                break;
            case R.id.cameraClickImg:
                openCamera();
                break;
            case R.id.galleryClickImg:
                // GalleryActivity hands the picked image to CropActivity, whose result comes back
                // through the crop preferences read in onResume.
                startActivity(new Intent(this, GalleryActivity.class));
                break;
        }
    }

    private File newImageFile() {
        // Uses the app-specific external pictures directory, creating it when missing.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir != null && !storageDir.exists())
            storageDir.mkdirs();
        // The name is the package name plus the current time in milliseconds, so two calls within
        // the same millisecond give the same file.
        return new File(storageDir, getPackageName() + System.currentTimeMillis());
    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without a camera app, this shows a toast and returns before any file or URI is made.
        if (takePictureIntent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, getString(R.string.no_camera), Toast.LENGTH_SHORT).show();
            return;
        }
        File photoFile = newImageFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(this, getString(R.string.app_id_string), photoFile);
        } else {
            photoURI = Uri.fromFile(photoFile);
        }
        // EXTRA_OUTPUT makes the camera save the full image to photoURI instead of returning it in
        // the result intent.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
    }

    /**
     * CropActivity always writes to the same temporary file, so a new crop is copied to a file
     * of the subject's own (its existing one when it has one).
     */
    private String copyCroppedImage(String tempPath) throws Exception {
        String oldPath = entitySubject.getImagePath();
        // Reusing the subject's existing path makes an edit overwrite its old image instead of
        // leaving a second file behind.
        File target = (oldPath == null || oldPath.isEmpty()) ? newImageFile() : new File(oldPath);
        // try-with-resources closes both streams even when a read or write fails. The exception
        // then reaches saveSubject, which shows the error toast and saves nothing.
        try (InputStream in = new FileInputStream(tempPath); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return target.getAbsolutePath();
    }

    /**
     * Builds the subject from the screen state and the draft preferences, in the JSON formats
     * that SubjectAdapter, SubjectCoreActivity and PinUnlockActivity parse; the outcome arrives
     * in saveDone.
     */
    private void saveSubject() {
        try {
            SharedPreferences subjectSP = prefs(R.string.new_subject_shared_pref_name);
            SharedPreferences cropSP = prefs(R.string.crop_shared_pref_name);
            SharedPreferences stickerSP = prefs(R.string.sticker_shared_pref_name);
            SharedPreferences pinSP = prefs(R.string.pin_shared_pref_name);

            entitySubject.setSubjectIconNumber(subjectIconNumber);
            entitySubject.setCardNumber(cardNumber);
            // These use the same defaults as setPreview.
            entitySubject.setBgdNumber(subjectSP.getInt(getString(R.string.new_subject_bg), 0));
            entitySubject.setBtnColor(subjectSP.getInt(getString(R.string.new_subject_button_color_key), ContextCompat.getColor(this, R.color.buttonBackground)));

            // There are three cases. With no photo, the path is cleared. With a photo and a new
            // crop, the temp file is copied. With a photo but no new crop, entitySubject keeps the
            // path it already holds, which in edit mode is the stored one.
            entitySubject.setImageFlag(cropSP.getBoolean(getString(R.string.tempImageFlag), false));
            if (!entitySubject.isImageFlag()) {
                entitySubject.setImagePath("");
            } else if (profileImgUpdateFlag) {
                entitySubject.setImagePath(copyCroppedImage(cropSP.getString(getString(R.string.tempImagePath), "")));
            }

            // For example, {"A","B"} becomes
            // {"SubjectInfoLength":2,"SubjectInfoData_0":"A","SubjectInfoData_1":"B"}, which
            // readOneDone parses back. A null subjectInfoData throws here and nothing is saved.
            JSONObject info = new JSONObject();
            info.put("SubjectInfoLength", subjectInfoData.length);
            for (int i = 0; i < subjectInfoData.length; i++) {
                info.put("SubjectInfoData_" + i, subjectInfoData[i]);
            }
            entitySubject.setSubjectInfoData(info.toString());

            // Uses the same slot-index defaults as the preview, so an untouched sticker store
            // saves stickers 0 to 3.
            JSONObject stickers = new JSONObject();
            for (int i = 0; i < 4; i++) {
                stickers.put("Sticker_" + i, stickerSP.getInt(getString(STICKER_KEYS[i]), i));
            }
            entitySubject.setStickers(stickers.toString());

            // With no PIN set, this stores PinFlag false and all four digits as -1. readOneDone
            // reads the same keys back with the same defaults.
            JSONObject pin = new JSONObject();
            pin.put("PinFlag", pinSP.getBoolean(getString(R.string.pinFlag), false));
            for (int i = 0; i < 4; i++) {
                pin.put("Pin" + i, pinSP.getInt(getString(PIN_KEYS[i]), -1));
            }
            pin.put("Question", pinSP.getString(getString(R.string.questionPinText), ""));
            pin.put("Answer", pinSP.getString(getString(R.string.answerPinText), ""));
            entitySubject.setPinNumber(pin.toString());

            // Blocks a second insert while the write is in flight.
            saveBtn.setOnClickListener(null);
            // The save listener is not restored, because saveDone always leaves the screen.
            if (editMode) {
                databaseController.updateSubject(entitySubject);
            } else {
                // The creation date is set only on insert; in edit mode the entity came from
                // readOneDone, so an update keeps its stored date.
                entitySubject.setDateSubjectCreated(new Date());
                databaseController.saveSubject(entitySubject);
            }
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Edit mode only: takes the stored subject and copies its design, stickers, PIN and photo into
     * the shared draft preferences that the sub-screens read and write.
     */
    @Override
    public void readOneDone(EntitySubject subject) {
        // Replacing the empty entity keeps the stored uid, so saveSubject updates this row instead
        // of inserting a new one.
        entitySubject = subject;
        subjectIconNumber = subject.getSubjectIconNumber();
        cardNumber = subject.getCardNumber();

        // apply() updates the in-memory preference map at once, so setPreview and the sub-screens
        // see these values before the disk write ends.
        prefs(R.string.new_subject_shared_pref_name).edit()
                .putInt(getString(R.string.new_subject_bg), subject.getBgdNumber())
                .putInt(getString(R.string.new_subject_button_color_key), subject.getBtnColor())
                .apply();
        prefs(R.string.crop_shared_pref_name).edit()
                .putBoolean(getString(R.string.tempImageFlag), subject.isImageFlag())
                .putString(getString(R.string.tempImagePath), subject.getImagePath())
                .apply();

        try {
            JSONObject info = new JSONObject(subject.getSubjectInfoData());
            // getInt and getString throw on a missing key. Because stickers and PIN share this
            // try, a bad info string also leaves their preferences unchanged.
            subjectInfoData = new String[info.getInt("SubjectInfoLength")];
            for (int i = 0; i < subjectInfoData.length; i++) {
                subjectInfoData[i] = info.getString("SubjectInfoData_" + i);
            }

            JSONObject stickers = new JSONObject(subject.getStickers());
            SharedPreferences.Editor stickerEditor = prefs(R.string.sticker_shared_pref_name).edit();
            for (int i = 0; i < 4; i++) {
                // optInt falls back to the slot index, the same default used when saving.
                stickerEditor.putInt(getString(STICKER_KEYS[i]), stickers.optInt("Sticker_" + i, i));
            }
            stickerEditor.apply();

            JSONObject pin = new JSONObject(subject.getPinNumber());
            SharedPreferences.Editor pinEditor = prefs(R.string.pin_shared_pref_name).edit();
            pinEditor.putBoolean(getString(R.string.pinFlag), pin.optBoolean("PinFlag", false));
            for (int i = 0; i < 4; i++) {
                pinEditor.putInt(getString(PIN_KEYS[i]), pin.optInt("Pin" + i, -1));
            }
            pinEditor.putString(getString(R.string.questionPinText), pin.optString("Question", ""));
            pinEditor.putString(getString(R.string.answerPinText), pin.optString("Answer", ""));
            pinEditor.apply();
        } catch (Exception ignored) {
        }
        // Runs even when parsing failed, so the design and photo seeded above still show.
        setPreview();
    }

    /**
     * After a save, update or delete. A new subject also sets the finish flag, so that
     * SubjectInfoActivity and SubjectPickerActivity close and MainActivity reloads its list.
     */
    @Override
    public void saveDone(boolean done) {
        // A failed write still sets RESULT_OK and closes the screen, after the toast.
        if (!done)
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        if (editMode) {
            setResult(RESULT_OK);
        } else {
            // This flag is written only for new subjects.
            prefs(R.string.finish_shared_pref_name).edit().putBoolean(getString(R.string.finishFlag), true).apply();
            Intent data = new Intent();
            // The info array goes back to the caller with the result.
            data.putExtra("subjectInfoData", subjectInfoData);
            setResult(RESULT_OK, data);
        }
        // Closing through onBackPressed lets an interstitial show first.
        onBackPressed();
    }

    @Override
    public void readAllDone(List<EntitySubject> subjectList) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Exceptions, such as a null data intent, are ignored like in the other editors.
        if (resultCode == RESULT_OK) {
            try {
                switch (requestCode) {
                    case DESIGN_CODE:
                        // The current values are used as defaults, so a missing extra changes
                        // nothing.
                        cardNumber = data.getIntExtra("CardNumber", cardNumber);
                        subjectIconNumber = data.getIntExtra("SubjectIconNumber", subjectIconNumber);
                        break;
                    case INFO_CODE:
                        subjectInfoData = data.getExtras().getStringArray("subjectInfoData");
                        // Back from here still hands the edited info to SubjectInfoActivity.
                        if (!editMode)
                            setResult(RESULT_OK, data);
                        break;
                    case REQUEST_TAKE_PHOTO:
                        Intent cropIntent = new Intent(this, CropActivity.class);
                        // CropActivity gets the camera URI as a string under "imagePath". Its
                        // result returns through the crop preferences, which onResume checks.
                        cropIntent.putExtra("imagePath", photoURI.toString());
                        startActivity(cropIntent);
                        break;
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A finished crop reports through the crop preferences; consume it once.
        SharedPreferences cropSP = prefs(R.string.crop_shared_pref_name);
        if (cropSP.getBoolean(getString(R.string.updateImageFlag), false)) {
            cropSP.edit().putBoolean(getString(R.string.updateImageFlag), false).apply();
            // Because the flag is cleared as it is read, a crop is counted only on the first
            // resume after it.
            profileImgUpdateFlag = true;
        }
        setPreview();

        // inApp is true only between onResume and onPause of this screen.
        WebelinxAdManager.inApp = true;
        restartAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    private void restartAd() {
        // If no-ads was bought, an existing banner is destroyed and its holder hidden.
        if (prefs(R.string.inapp_shared_pref_name).getBoolean(getResources().getString(R.string.no_ads_id), false)) {
            if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.setVisibility(View.GONE);
            }
        } else {
            if (WebelinxAdManager.getInstance() != null) {
                WebelinxAdManager.getInstance().setAdManagerListener(this);
            }
            if (WebelinxAdManager.getInstance() != null && BannerHolder != null) {
                // The old AdView is destroyed before it is replaced, so each resume shows exactly
                // one fresh banner.
                if (BannerHolder.getChildCount() > 0) ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                // The holder is looked up again when the field is null, so a banner can still be
                // attached.
                BannerHolder = findViewById(R.id.BannerHolder);
                if (WebelinxAdManager.getInstance() != null && BannerHolder != null) {
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language saved in the "Locale" preferences, or "en" by default, is applied before
        // any resource lookup in this activity.
        SharedPreferences prefs = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        super.attachBaseContext(LocaleHelper.wrap(newBase, prefs.getString("Language", "en")));
    }

    @Override
    public void onBackPressed() {
        // When an interstitial is shown, onInterstitialClose finishes the screen.
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)))
            finish();
    }

    @Override
    public void onInterstitialClose(String placement) {
        // Completes the back navigation that onBackPressed handed to the interstitial.
        finish();
    }

    @Override
    public void onInterstitialLoaded(String placement) {

    }

    @Override
    public void onInterstitialShow(String placement) {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onRewardedVideoEnds(String placement, boolean completed) {

    }

    @Override
    public void onBannerClicked() {
        // A clicked banner is destroyed and replaced with a new one.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        // The holder becomes visible only after a banner loads, and is hidden again if loading
        // fails.
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Frees Glide's memory cache; any failure here is ignored so teardown still finishes.
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError ignored) {
        }
        // Destroys the banner's AdView before the activity goes away.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
        super.onDestroy();
    }
}
