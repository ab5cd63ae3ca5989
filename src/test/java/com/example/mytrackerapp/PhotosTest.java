/*
 * Checks picking, cropping, storing and sharing photos. A small content provider under the "media"
 * authority answers MediaStore queries and file opens from an in-memory row list, and 40x20 PNG
 * files are written to the app's Pictures folder. Screens that the code under test would start are
 * built directly from the intents they are sent, and cropAndReturn clicks crop and then pauses and
 * resumes the opener. Saved crops are expected to be 20x20 squares.
 */
package com.example.mytrackerapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mytrackerapp.activity.AddSubjectActivity;
import com.example.mytrackerapp.activity_entry.EntryEditActivity;
import com.example.mytrackerapp.activity_entry.EntryViewActivity;
import com.example.mytrackerapp.activity_entry.PhotosActivity;
import com.example.mytrackerapp.database.EntityActivity;
import com.example.mytrackerapp.database.EntityEntry;
import com.example.mytrackerapp.database.EntitySubject;
import com.example.mytrackerapp.gallery.CropActivity;
import com.example.mytrackerapp.gallery.GalleryActivity;
import com.example.mytrackerapp.gallery.ImagesGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static com.example.mytrackerapp.TestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    /** The device's media store (authority "media"): rows of GalleryActivity.projections. */
    public static class Media extends ContentProvider {
        /**
         * Each row holds, in order, the id, absolute file path, folder name, folder id and file
         * name; tests add rows directly.
         */
        final List<Object[]> rows = new ArrayList<>();

        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows)
                if (args == null || row[3].equals(args[0])) cursor.addRow(row);
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Ids map to list positions as id - 1, so ids must start at 1 and follow insertion
            // order: ".../4" opens rows.get(3).
            int id = Integer.parseInt(uri.getLastPathSegment());
            return ParcelFileDescriptor.open(new File((String) rows.get(id - 1)[1]), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;
    private Media media;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registering under "media" sends MediaStore content URIs to this provider.
        media = Robolectric.setupContentProvider(Media.class, "media");
        // The host's storage as on a device: the public Pictures folder under the external root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // FileProvider keeps its roots across tests, whose storage folders differ.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** A 40x20 PNG named name in the app's Pictures folder (where the camera also writes). */
    private File png(String name) throws Exception {
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times, 20 ms apart (about 2 seconds). A timeout returns silently and
        // leaves the failure to the assertions that follow.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(1);
        }
    }

    private static Bitmap shown(CropActivity crop) {
        // The cast requires the shown drawable to be a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.crop_image_view)).getDrawable()).getBitmap();
    }

    /** Opens CropActivity as intent asks and waits until it shows the image. */
    private static CropActivity openCrop(Intent intent) throws InterruptedException {
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        ImageView view = crop.findViewById(R.id.crop_image_view);
        waitFor(() -> view.getDrawable() != null);
        return crop;
    }

    private CropActivity openCrop(File picked) throws Exception {
        return openCrop(new Intent().putExtra("imagePath", Uri.fromFile(picked).toString()));
    }

    /** Crops in crop and brings the screen that opened it back to the front. */
    private static void cropAndReturn(CropActivity crop, ActivityController<?> opener) {
        crop.findViewById(R.id.cropHolder).performClick();
        idle(1);
        // Pausing and resuming the opener mirrors it coming back to the front after the crop
        // screen closes.
        opener.pause().resume();
        idle(1);
    }

    /** Stores entry 1 of subject 1 with activity 1, its photo photo (or none). */
    private static void storeEntry(File photo) {
        EntityActivity activity = new EntityActivity();
        activity.setName("Walk");
        // On the empty database, the activity and the entry both get uid 1, which editEntry and
        // storedEntry rely on.
        ApplicationClass.appDatabase.entityActivityDAO().insertActivity(activity);
        EntityEntry entry = new EntityEntry();
        entry.setSubjectUid(1);
        entry.setUidActivity(1);
        entry.setDateCreated(new Date());
        // The image flag follows whether a photo is given, and the path is null without one.
        entry.setImageFlag(photo != null);
        entry.setProfileImageUrl(photo == null ? null : photo.getAbsolutePath());
        ApplicationClass.appDatabase.entityEntryDAO().insertEntry(entry);
    }

    private static EntityEntry storedEntry() {
        return ApplicationClass.appDatabase.entityEntryDAO().findByID(1);
    }

    private ActivityController<EntryEditActivity> editEntry() {
        // Edit mode for entry 1 of subject 1 with activity 1, the rows storeEntry writes.
        Intent intent = new Intent(app, EntryEditActivity.class).putExtra("EditMode", true)
                .putExtra("uidEntry", 1).putExtra("uidActivity", 1).putExtra("UidSubject", 1);
        ActivityController<EntryEditActivity> edit = Robolectric.buildActivity(EntryEditActivity.class, intent).setup();
        idle(1);
        return edit;
    }

    private static void save(Activity screen) {
        screen.findViewById(R.id.saveButtonHolder).performClick();
        idle(1);
    }

    /** The photo at path is the 20x20 square cropped from a 40x20 picture. */
    private static void assertCrop(String path) {
        Bitmap photo = BitmapFactory.decodeFile(path);
        assertEquals(20, photo.getWidth());
        assertEquals(20, photo.getHeight());
    }

    @Test
    public void galleryListsImageFoldersAndAFolderItsImages() throws Exception {
        String[] folders = {"Camera", "Dogs", "Camera", "Dogs"};
        for (int i = 0; i < folders.length; i++)
            media.rows.add(new Object[]{i + 1L, png(i + ".png").getAbsolutePath(), folders[i], "id" + folders[i], i + ".png"});
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView list = gallery.findViewById(R.id.recyclerViewGallery);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Camera", ((TextView) list.getChildAt(0).findViewById(R.id.gv_title)).getText().toString());
        assertEquals("Dogs", ((TextView) list.getChildAt(1).findViewById(R.id.gv_title)).getText().toString());

        list.getChildAt(1).performClick();
        ImagesGridActivity grid = Robolectric.buildActivity(ImagesGridActivity.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        RecyclerView images = grid.findViewById(R.id.recycler_view);
        waitFor(() -> images.getChildCount() > 0);
        assertEquals(2, images.getAdapter().getItemCount());
        images.getChildAt(1).performClick();
        Intent crop = shadowOf(grid).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/4", crop.getStringExtra("imagePath"));
    }

    @Test
    public void pickedImageOpensInCropAndTurnsLeftAndRight() throws Exception {
        media.rows.add(new Object[]{1L, png("b.png").getAbsolutePath(), "Dogs", "1", "b.png"});
        CropActivity crop = openCrop(new Intent().putExtra("imagePath", MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"));
        assertEquals(40, shown(crop).getWidth());

        crop.findViewById(R.id.leftHolder).performClick();
        assertEquals(40, shown(crop).getHeight());
        assertTrue(shadowOf(shown(crop)).getDescription().endsWith("rotate -90.0]] with filter"));
        crop.findViewById(R.id.rightHolder).performClick();
        assertEquals(40, shown(crop).getWidth());
        assertTrue(shadowOf(shown(crop)).getDescription().endsWith("rotate 90.0]] with filter"));
    }

    @Test
    public void croppedGalleryPhotoIsSavedWithTheSubject() throws Exception {
        Intent intent = new Intent(app, AddSubjectActivity.class).putExtra("SubjectIconNumber", 0)
                .putExtra("subjectInfoData", new String[]{"Rex", "Dog", "3", ""});
        ActivityController<AddSubjectActivity> subject = Robolectric.buildActivity(AddSubjectActivity.class, intent).setup();
        subject.get().findViewById(R.id.galleryClickImg).performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(subject.get()).getNextStartedActivity().getComponent().getClassName());

        cropAndReturn(openCrop(png("b.png")), subject);
        save(subject.get());
        EntitySubject saved = ApplicationClass.appDatabase.entitySubjectDAO().getAll().get(0);
        assertTrue(saved.isImageFlag());
        assertCrop(saved.getImagePath());
    }

    @Test
    public void cameraPictureIsCroppedIntoTheEntry() throws Exception {
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(pm).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        storeEntry(null);
        ActivityController<EntryEditActivity> edit = editEntry();
        edit.get().findViewById(R.id.addPhoto).performClick();
        edit.get().findViewById(R.id.cameraClickImg).performClick();

        ShadowActivity.IntentForResult capture = shadowOf(edit.get()).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is handed a content URI, not a file URI.
        assertEquals("content", output.getScheme());
        // Writes the picture as the camera would. This works only if the URI's last segment is the
        // file's name in the app's Pictures folder.
        png(output.getLastPathSegment());
        // RESULT_OK with no data, since the picture lives at the output URI; the editor then
        // starts CropActivity, whose intent is used next.
        shadowOf(edit.get()).receiveResult(capture.intent, Activity.RESULT_OK, null);
        cropAndReturn(openCrop(shadowOf(edit.get()).getNextStartedActivity()), edit);
        save(edit.get());
        assertTrue(storedEntry().isImageFlag());
        assertCrop(storedEntry().getProfileImageUrl());
    }

    @Test
    public void entryKeepsExtraPhotosShowsThemLargeAndRemovesOne() throws Exception {
        storeEntry(null);
        ActivityController<EntryEditActivity> edit = editEntry();
        for (String name : new String[]{"one.png", "two.png", "three.png"}) {
            edit.get().findViewById(R.id.addExtraPhotoBtn).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.galleryHolder).performClick();
            cropAndReturn(openCrop(png(name)), edit);
        }
        save(edit.get());
        List<String> saved = storedEntry().getExtraImageUrl();
        assertEquals(3, saved.size());
        assertCrop(saved.get(0));
        assertCrop(saved.get(1));
        assertCrop(saved.get(2));

        Intent view = new Intent(app, EntryViewActivity.class).putExtra("uidEntry", 1).putExtra("UidSubject", 1);
        EntryViewActivity viewer = Robolectric.buildActivity(EntryViewActivity.class, view).setup().get();
        idle(1);
        assertEquals(3, ((RecyclerView) viewer.findViewById(R.id.extraPhotosRV)).getAdapter().getItemCount());

        edit = editEntry();
        RecyclerView extras = edit.get().findViewById(R.id.imagesRV);
        extras.getChildAt(0).findViewById(R.id.subjectIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButtonHolder).performClick();
        idle(1);
        // The rows behind the removed one now open their own photo.
        extras.getChildAt(1).findViewById(R.id.subjectIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButtonHolder).performClick();
        idle(1);
        assertEquals(1, extras.getChildCount());
        save(edit.get());
        assertEquals(saved.subList(1, 2), storedEntry().getExtraImageUrl());
        assertFalse(new File(saved.get(0)).exists());
    }

    @Test
    public void sharingAPhotoSendsItsContentUri() throws Exception {
        File photo = png("photo.png");
        storeEntry(photo);
        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class, new Intent().putExtra("Uid", 1)).setup().get();
        idle(1);
        ((RecyclerView) photos.findViewById(R.id.photosRV)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.shareButtonHolder).performClick();

        Intent send = shadowOf(photos).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        try (Cursor file = app.getContentResolver().query(shared, null, null, null, null)) {
            file.moveToFirst();
            assertEquals(photo.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void photoPickedAfterAResetOutlivesTheEditor() throws Exception {
        storeEntry(png("photo.png"));
        ActivityController<EntryEditActivity> edit = editEntry();
        edit.get().findViewById(R.id.subject_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButtonHolder).performClick();
        cropAndReturn(openCrop(png("b.png")), edit);
        save(edit.get());
        edit.pause().stop().destroy();
        assertTrue(new File(storedEntry().getProfileImageUrl()).exists());
        assertCrop(storedEntry().getProfileImageUrl());
    }

    @Test
    public void backFromCropOrAFailedCropKeepsTheEntrysPhoto() throws Exception {
        File photo = png("photo.png");
        storeEntry(photo);
        ActivityController<EntryEditActivity> edit = editEntry();
        CropActivity crop = openCrop(png("b.png"));
        crop.findViewById(R.id.homeButtonHolder).performClick();
        assertTrue(crop.isFinishing());
        edit.pause().resume();
        idle(1);
        save(edit.get());
        assertTrue(storedEntry().isImageFlag());
        assertEquals(photo.getAbsolutePath(), storedEntry().getProfileImageUrl());

        // A crop that yields no picture hands back nothing either.
        long size = photo.length();
        // gone.png is never written, so the crop screen has no picture to work on.
        File gone = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "gone.png");
        edit = editEntry();
        cropAndReturn(Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("imagePath", Uri.fromFile(gone).toString())).setup().get(), edit);
        save(edit.get());
        // The stored file still has the original 40x20 PNG's length, so no crop replaced it.
        assertEquals(size, new File(storedEntry().getProfileImageUrl()).length());
    }
}
