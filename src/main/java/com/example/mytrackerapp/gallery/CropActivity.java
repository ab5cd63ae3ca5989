/*
 * Lets the user rotate and crop one picture, then stores the crop and reports it through shared
 * preferences. onCreate loads the image named by the "imagePath" extra into the crop view. The
 * rotate buttons turn it in 90-degree steps, and the crop button starts one asynchronous crop at a
 * time. When the crop completes, saveToInternalStorage writes it as a PNG under the app's external
 * pictures folder and the gallery screens registered in Constants are finished. onBackPressed then
 * passes the result to chooseUserPhoto before closing, and backing out without a crop goes through
 * the same path and records that no image was updated.
 */
package com.example.mytrackerapp.gallery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.controller.CustomizeController;
import com.example.mytrackerapp.helpers.Constants;
import com.example.mytrackerapp.helpers.LocaleHelper;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {

    View backBtn, rotLeftBtn, rotRightBtn, cropBtn;
    CropImageView cropImageView;
    /**
     * cropStarted blocks a second crop request while one is running; cropDone tells onBackPressed
     * whether imagePath holds a finished crop.
     */
    boolean cropDone, cropStarted;
    Intent cropIntent;
    /**
     * Set by saveToInternalStorage; onBackPressed reads it only when cropDone is true.
     */
    File imagePath;
    SharedPreferences spCropImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the layout cannot be inflated, the activity reports an error and finishes without
        // running the rest of onCreate.
        try {
            setContentView(R.layout.activity_crop);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        } catch (OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        cropIntent = getIntent();
        cropDone = false;

        //finding views
        backBtn = findViewById(R.id.homeButtonHolder);
        rotLeftBtn = findViewById(R.id.leftHolder);
        rotRightBtn = findViewById(R.id.rightHolder);
        cropBtn = findViewById(R.id.cropHolder);
        cropImageView = findViewById(R.id.crop_image_view);

        //setting listeners
        backBtn.setOnClickListener(this);
        rotLeftBtn.setOnClickListener(this);
        rotRightBtn.setOnClickListener(this);
        cropBtn.setOnClickListener(this);

        // The same preferences file that setActivityBG reads; chooseUserPhoto writes the crop
        // result into it.
        spCropImage = getSharedPreferences(getPackageName() + getString(R.string.crop_shared_pref_name), MODE_PRIVATE);

        Uri uri = Uri.parse(getIntent().getStringExtra("imagePath"));
        // Loads the image off the main thread; the string extra is parsed back into the Uri that
        // the grid adapters sent as uri.toString().
        cropImageView.setImageUriAsync(uri);
        // Runs after getCroppedImageAsync finishes, with the cropped bitmap in result.
        cropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {

                try {
                    Bitmap bitmap = result.getBitmap();
                    saveToInternalStorage(bitmap);

                    // Closes the folder and image grid screens, so leaving this screen returns
                    // past the picker instead of to it.
                    if (Constants.getInstance() != null) {
                        if (Constants.getInstance().galleryActivity != null) {
                            Constants.getInstance().galleryActivity.finish();
                        }

                        if (Constants.getInstance().imagesGridActivity != null) {
                            Constants.getInstance().imagesGridActivity.finish();
                        }
                    }

                    // Must be set before onBackPressed, which reads it to decide whether to
                    // publish imagePath.
                    cropDone = true;
                    onBackPressed();
                } catch (Exception e) {
                    Toast.makeText(CropActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                    finish();
                } catch (OutOfMemoryError e) {
                    Toast.makeText(CropActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                    finish();
                }

                // Cleared whether the crop succeeded or failed, so a later tap on the crop button
                // can start a new crop.
                cropStarted = false;
            }
        });

        setActivityBG();
    }

    private void setActivityBG() {

        CustomizeController customizeController = new CustomizeController(this);

        SharedPreferences spCropFlag = getSharedPreferences(getPackageName() + getString(R.string.crop_shared_pref_name), MODE_PRIVATE);
        // The background choice is an int stored under the gallery-crop key, 0 when nothing was
        // saved, and is applied to the root view.
        customizeController.setActivityBackground(findViewById(R.id.app_bg), spCropFlag.getInt(getString(R.string.bg_gallery_crop), 0));
    }

    private void saveToInternalStorage(Bitmap bitmapImage) {

        try {
            // With extraPhotoFlag set, each crop gets its own file named by the package name plus
            // the current time in milliseconds; otherwise every crop overwrites one fixed temp
            // file.
            if (spCropImage.getBoolean(getString(R.string.extraPhotoFlag), false)) {
                imagePath = createImageFile(getPackageName() + System.currentTimeMillis());
            } else
                imagePath = createImageFile(getPackageName() + getString(R.string.tempImageKey));

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
        }

        // If createImageFile failed, imagePath is still null here, so the write below fails. A
        // failed write, or no bitmap, goes back to the caller, which publishes no crop.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imagePath);
            // PNG is lossless, so the quality value of 100 has no effect; a false return from
            // compress is turned into an exception so the caller sees the failure.
            if (!bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos))
                throw new IOException("The crop was not written");
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown unchecked so that the catch in the completion listener shows the error and
            // closes the screen.
            throw new RuntimeException(e);
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // Runs before onCreate, so every resource string this screen loads uses the language saved
        // in the "Locale" preferences, English when none is saved.
        SharedPreferences settings = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String language = settings.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, language));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.homeButtonHolder:
                onBackPressed();
                break;

            case R.id.leftHolder: {
                cropImageView.rotateImage(-90);
                break;
            }

            case R.id.rightHolder: {
                cropImageView.rotateImage(90);
                break;
            }

            case R.id.cropHolder: {
                // Ignores taps while a crop is already in progress; the completion listener clears
                // the flag.
                if (!cropStarted) {
                    cropStarted = true;
                    cropImageView.getCroppedImageAsync();
                }
                break;
            }

        }
    }

    @Override
    public void onBackPressed() {

        // Reached from the crop listener after a successful save, and from the back and home
        // buttons, where cropDone is still false and an empty path is recorded.
        if (cropDone)
            chooseUserPhoto(cropDone, imagePath.getAbsolutePath());
        else
            chooseUserPhoto(cropDone, "");

        finish();
    }

    /**
     * updateImageFlag is always written. A finished crop also publishes its path and, in
     * single-photo mode, sets the temp image flag; a cancelled crop leaves both as they were.
     */
    public void chooseUserPhoto(boolean cropDone, String image) {

        SharedPreferences.Editor editor = spCropImage.edit();
        if (cropDone) {
            if (!spCropImage.getBoolean(getString(R.string.extraPhotoFlag), false))
                editor.putBoolean(getString(R.string.tempImageFlag), true);
            editor.putString(getString(R.string.tempImagePath), image);
        }
        editor.putBoolean(getString(R.string.updateImageFlag), cropDone);
        editor.apply();
    }

    private File createImageFile(String name) throws IOException {

        // The app-specific pictures folder can be null when external storage is unavailable, and
        // new File with a null parent then yields a bare relative name. A missing folder is
        // created, and the same File is returned whether or not mkdirs succeeds.
        File root = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (root != null && !root.exists()) {
            if (root.mkdirs()) {
                return new File(root, name);
            } else
                return new File(root, name);
        } else {
            return new File(root, name);
        }
    }

}
