/*
 * Drives the entry screens end to end on the shared app database. Activities, subjects and entries
 * are written through the DAOs, a subject's SubjectCoreActivity is opened, and clicks walk through
 * the child screens. Each child screen is started by the code under test. open rebuilds it from
 * the intent its parent last started, and back hands its result to the parent, so open must follow
 * the click that starts a screen and back must follow the click that finishes it. Lists are read
 * from the RecyclerView rows currently laid out, in display order.
 */
package com.example.mytrackerapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mytrackerapp.activity_entry.ActivitiesEntryActivity;
import com.example.mytrackerapp.activity_entry.ColorPickerActivity;
import com.example.mytrackerapp.activity_entry.EntryEditActivity;
import com.example.mytrackerapp.activity_entry.EntryStickerActivity;
import com.example.mytrackerapp.activity_entry.EntryViewActivity;
import com.example.mytrackerapp.activity_entry.PhotosActivity;
import com.example.mytrackerapp.activity_entry.SubjectCoreActivity;
import com.example.mytrackerapp.database.EntityActivity;
import com.example.mytrackerapp.database.EntityEntry;
import com.example.mytrackerapp.database.EntityEntryDAO;
import com.example.mytrackerapp.gallery.CropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import static com.example.mytrackerapp.TestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    private static EntityEntryDAO entries() {
        return ApplicationClass.appDatabase.entityEntryDAO();
    }

    /**
     * Inserts an activity with the given background and text colours and returns the uid the
     * database gave it.
     */
    private static int activity(String name, int bg, int text) {
        EntityActivity activity = new EntityActivity();
        activity.setName(name);
        activity.setBgColor(bg);
        activity.setTextColor(text);
        ApplicationClass.appDatabase.entityActivityDAO().insertActivity(activity);
        List<EntityActivity> all = ApplicationClass.appDatabase.entityActivityDAO().getAll();
        // The last row of getAll is taken as the new activity, which holds only while getAll lists
        // the newest insert last.
        return all.get(all.size() - 1).getUid();
    }

    /**
     * Stores the subject Rex and returns the first stored subject's uid, which is Rex's only while
     * no other subject is stored.
     */
    private static int subject() {
        ApplicationClass.appDatabase.entitySubjectDAO().insertSubject(TestData.subject("Rex", false));
        return ApplicationClass.appDatabase.entitySubjectDAO().getAll().get(0).getUid();
    }

    /** An entry as EntryEditActivity stores it, created on day.month(1-12).year. */
    private static EntityEntry entry(int subject, String title, int activity, int year, int month, int day) {
        Calendar created = Calendar.getInstance();
        // Calendar months are 0-based, so entry(rex, ..., 2024, 3, 5) sets 5 March 2024 as
        // Calendar month 2; the time of day stays as getInstance left it.
        created.set(year, month - 1, day);
        EntityEntry entry = new EntityEntry();
        entry.setTitle(title);
        entry.setSubjectUid(subject);
        entry.setUidActivity(activity);
        entry.setDateCreated(created.getTime());
        entry.setDayCreated(day);
        // The month is stored 0-based, as Calendar keeps it, while the day is stored as given.
        entry.setMonthCreated(month - 1);
        entry.setYearCreated(year);
        entries().insertEntry(entry);
        // Reads the entry back by its exact creation Date, milliseconds included, to get the uid
        // the database assigned.
        return entries().findByDateCreated(created.getTime());
    }

    private static SubjectCoreActivity core(int subject) {
        // The subject uid travels in the "Uid" extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SubjectCoreActivity.class).putExtra("Uid", subject);
        SubjectCoreActivity core = Robolectric.buildActivity(SubjectCoreActivity.class, open).setup().get();
        idle(1);
        return core;
    }

    /** Builds the activity that from started last, as the system would. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        idle(1);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails unless the last screen started is of the requested type, so each open also checks
        // where the preceding click navigated.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the screen through create, start and resume with the very intent the parent
        // sent, so its extras arrive as they would on a device.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle(1);
        return controller;
    }

    /** Hands the finished child's result to from, as the system does. */
    private static void back(Activity from, Activity child) {
        // The child must have finished, or it has no result to deliver.
        assertTrue(child.isFinishing());
        // The child's own intent identifies which earlier start for result this answers, and the
        // code and data are the ones the child set.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(1);
    }

    private static void click(View view) {
        view.performClick();
        idle(1);
    }

    private static void type(View field, String text) {
        ((EditText) field).setText(text);
        idle(1);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int count(Activity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    private static int cardColor(View card) {
        return ((CardView) card).getCardBackgroundColor().getDefaultColor();
    }

    private static View row(Activity activity, int list, int position) {
        return ((RecyclerView) activity.findViewById(list)).getChildAt(position);
    }

    private static View row(Activity activity, int list, int position, int view) {
        return row(activity, list, position).findViewById(view);
    }

    private static List<String> titles(SubjectCoreActivity core) {
        List<String> titles = new ArrayList<>();
        // Walks the rows until getChildAt returns null, reading each row's nameTV, so rows the
        // RecyclerView has not laid out are not seen.
        for (int i = 0; row(core, R.id.entryRV, i) != null; i++) titles.add(text(row(core, R.id.entryRV, i, R.id.nameTV)));
        return titles;
    }

    private static View row(SubjectCoreActivity core, String title) {
        // A title that is not listed gives index -1, for which getChildAt returns null.
        return row(core, R.id.entryRV, titles(core).indexOf(title));
    }

    /**
     * Opens the activity chooser from the editor, ticks the row at position, leaves the chooser
     * and delivers its result to the editor.
     */
    private static void pickActivity(EntryEditActivity edit, int position) {
        click(edit.findViewById(R.id.activityCardView));
        ActivitiesEntryActivity screen = open(edit, ActivitiesEntryActivity.class).get();
        click(row(screen, R.id.activitiesRV, position, R.id.checkImgHolder));
        click(screen.findViewById(R.id.backButtonHolder));
        back(edit, screen);
    }

    /** Adds a photo as the gallery would: CropActivity crops the picked image. */
    private static void addPhoto(ActivityController<EntryEditActivity> edit) throws Exception {
        click(edit.get().findViewById(R.id.addExtraPhotoBtn));
        // Picks the gallery in the photo dialog, but the gallery screens are skipped: CropActivity
        // is built below with the picked file.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.galleryHolder));
        File picked = new File(edit.get().getCacheDir(), "picked.png");
        // Writes an 8x6 PNG into the editor's cache folder as the picked image.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", picked);
        Intent intent = new Intent(edit.get(), CropActivity.class).putExtra("imagePath", Uri.fromFile(picked).toString());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // Polls up to 300 times, 10 ms apart (about 3 seconds), until the crop view shows a
        // drawable; the sleeps give work on other threads time to finish before the crop click
        // needs the image.
        for (int i = 0; i < 300 && ((ImageView) crop.findViewById(R.id.crop_image_view)).getDrawable() == null; i++) {
            Thread.sleep(10);
            idle(1);
        }
        click(crop.findViewById(R.id.cropHolder));
        // Pausing and resuming the editor mirrors it coming back to the front once the crop screen
        // closes.
        edit.pause().resume();
    }

    /**
     * Adds two entries through the editor and checks their list rows. Saving before an activity is
     * chosen shows activity_warning_text and stores nothing. Activity position 0 is Walk and 1 is
     * Swim, as the red and blue checks below expect. Only the walk entry gets sticker row 2, a
     * date of 15 January 2030 (the DatePicker's month 0 is January) and a photo, and only it is
     * expected to show the reminder icon.
     */
    @Test
    public void addedEntriesAreListedWithColoursStickerReminderAndPhoto() throws Exception {
        activity("Walk", Color.RED, Color.WHITE);
        activity("Swim", Color.BLUE, Color.YELLOW);
        SubjectCoreActivity core = core(subject());
        click(core.findViewById(R.id.addNewEntryBtn));
        ActivityController<EntryEditActivity> editing = open(core, EntryEditActivity.class);
        EntryEditActivity edit = editing.get();
        type(edit.findViewById(R.id.titleEditText), "Morning walk");
        click(edit.findViewById(R.id.saveButtonHolder));
        assertEquals(edit.getString(R.string.activity_warning_text),
                shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertTrue(entries().getAll().isEmpty());

        pickActivity(edit, 0);
        click(edit.findViewById(R.id.stickerCardView));
        EntryStickerActivity stickers = open(edit, EntryStickerActivity.class).get();
        // The third sticker row, whose stored stickerNum is expected to be 2.
        click(row(stickers, R.id.stickerRV, 2, R.id.subjectIcon));
        back(edit, stickers);
        click(edit.findViewById(R.id.dateHolder));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, 0, 15);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        addPhoto(editing);
        click(edit.findViewById(R.id.saveButtonHolder));
        // Saving finishes the editor, and its result goes back to the core screen, which then
        // lists the new entry.
        back(core, edit);

        click(core.findViewById(R.id.addNewEntryBtn));
        edit = open(core, EntryEditActivity.class).get();
        type(edit.findViewById(R.id.titleEditText), "Swim");
        pickActivity(edit, 1);
        click(edit.findViewById(R.id.saveButtonHolder));
        back(core, edit);

        View walk = row(core, "Morning walk");
        View swim = row(core, "Swim");
        assertEquals(Color.RED, ((ColorDrawable) walk.findViewById(R.id.cardImg).getBackground()).getColor());
        assertEquals(Color.BLUE, ((ColorDrawable) swim.findViewById(R.id.cardImg).getBackground()).getColor());
        assertEquals(Color.YELLOW, ((TextView) swim.findViewById(R.id.nameTV)).getCurrentTextColor());
        assertEquals(View.VISIBLE, walk.findViewById(R.id.reminderImg).getVisibility());
        assertEquals(View.GONE, swim.findViewById(R.id.reminderImg).getVisibility());
        EntityEntry stored = entries().findByTitle("Morning walk").get(0);
        assertEquals(2, stored.getStickerNum());
        // The stored extra photo path must name a file that exists once the crop is done.
        assertTrue(new File(stored.getExtraImageUrl().get(0)).exists());
        click(core.findViewById(R.id.photosBtn));
        // The subject's photos screen lists exactly the one extra photo added above.
        assertEquals(1, count(open(core, PhotosActivity.class).get(), R.id.photosRV));
    }

    private static EntryViewActivity view(SubjectCoreActivity core, String title) {
        click(row(core, title).findViewById(R.id.cardImg));
        return open(core, EntryViewActivity.class).get();
    }

    private static EntryEditActivity edit(EntryViewActivity view) {
        click(view.findViewById(R.id.editButtonHolder));
        return open(view, EntryEditActivity.class).get();
    }

    /**
     * Stores an entry with a note and two extra photo paths, opens it from the list and checks the
     * view screen. The date 2024, 3, 5 shows as "05.03.2024.", with day and 1-based month in two
     * digits each. Only the number of photo rows is checked, not the files behind the paths.
     */
    @Test
    public void entryOpensInViewWithItsFieldsAndPhotos() {
        int rex = subject();
        EntityEntry vet = entry(rex, "Vet visit", activity("Walk", Color.RED, Color.WHITE), 2024, 3, 5);
        vet.setNote("All fine");
        vet.setExtraImageUrl(new ArrayList<>(Arrays.asList("/a.png", "/b.png")));
        entries().updateEntry(vet);
        EntryViewActivity view = view(core(rex), "Vet visit");
        assertEquals("Vet visit", text(view.findViewById(R.id.titleEditText)));
        assertEquals("All fine", text(view.findViewById(R.id.noteEditText)));
        assertEquals("05.03.2024.", text(view.findViewById(R.id.datePickedTV)));
        assertEquals(2, count(view, R.id.extraPhotosRV));
    }

    /**
     * Edits title and note from the view screen. After the editor's result, the view shows the new
     * note; after the view's result, the core list shows only the new title.
     */
    @Test
    public void editedNoteShowsInViewAndTitleInList() {
        int rex = subject();
        entry(rex, "Vet visit", activity("Walk", Color.RED, Color.WHITE), 2024, 3, 5);
        SubjectCoreActivity core = core(rex);
        EntryViewActivity view = view(core, "Vet visit");
        EntryEditActivity edit = edit(view);
        type(edit.findViewById(R.id.titleEditText), "Vet visit 2");
        type(edit.findViewById(R.id.noteEditText), "Needs pills");
        click(edit.findViewById(R.id.saveButtonHolder));
        back(view, edit);
        assertEquals("Needs pills", text(view.findViewById(R.id.noteEditText)));
        click(view.findViewById(R.id.backButtonHolder));
        back(core, view);
        assertEquals(Arrays.asList("Vet visit 2"), titles(core));
    }

    /**
     * Deleting from the editor is expected to finish both the editor and the view screen, so each
     * result is delivered in turn: editor to view, then view to core.
     */
    @Test
    public void deletedEntryLeavesList() {
        int rex = subject();
        int walk = activity("Walk", Color.RED, Color.WHITE);
        entry(rex, "Vet visit", walk, 2024, 3, 5);
        entry(rex, "Bath", walk, 2024, 3, 6);
        SubjectCoreActivity core = core(rex);
        EntryViewActivity view = view(core, "Bath");
        EntryEditActivity edit = edit(view);
        click(edit.findViewById(R.id.deleteButtonHolder));
        back(view, edit);
        back(core, view);
        assertEquals(Arrays.asList("Vet visit"), titles(core));
    }

    /**
     * Fills the date search dialog. An empty day or month string leaves that part blank, and the
     * holder clicked picks the sort order.
     */
    private static void dateSearch(SubjectCoreActivity core, String day, String month, boolean ascending) {
        click(core.findViewById(R.id.dateSearch));
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.dayEditText), day);
        type(dialog.findViewById(R.id.monthEditText), month);
        click(dialog.findViewById(ascending ? R.id.dateAscendingHolder : R.id.dateDescendingHolder));
        click(dialog.findViewById(R.id.searchButtonHolder));
    }

    /**
     * Entries: Park walk (Walk, 31 May 2023), Lake swim (Swim, 11 May 2024) and Beach walk (stored
     * with Swim, 31 July 2024). Typing "walk" matches two titles, newest first. Month 5 ascending
     * gives Park walk (2023), then Lake swim (2024). Day 31 descending gives Beach walk, then Park
     * walk.
     */
    @Test
    public void searchFindsByTitleDateAndActivityInBothOrders() {
        int rex = subject();
        int walk = activity("Walk", Color.RED, Color.WHITE);
        int swim = activity("Swim", Color.BLUE, Color.YELLOW);
        entry(rex, "Park walk", walk, 2023, 5, 31);
        entry(rex, "Lake swim", swim, 2024, 5, 11);
        entry(rex, "Beach walk", swim, 2024, 7, 31);
        SubjectCoreActivity core = core(rex);

        type(core.findViewById(R.id.searchViewHolder), "walk");
        assertEquals(Arrays.asList("Beach walk", "Park walk"), titles(core));
        click(core.findViewById(R.id.closeSearchView));
        dateSearch(core, "", "5", true);
        assertEquals(Arrays.asList("Park walk", "Lake swim"), titles(core));
        dateSearch(core, "31", "", false);
        assertEquals(Arrays.asList("Beach walk", "Park walk"), titles(core));
        // Opened again, the dialog shows day 31 and keeps it for a search in the other order.
        click(core.findViewById(R.id.dateSearch));
        Dialog dates = ShadowDialog.getLatestDialog();
        assertEquals("31", text(dates.findViewById(R.id.dayEditText)));
        click(dates.findViewById(R.id.dateAscendingHolder));
        click(dates.findViewById(R.id.searchButtonHolder));
        assertEquals(Arrays.asList("Park walk", "Beach walk"), titles(core));

        // Untick Swim (after the default activity and Walk); the filter must hold for the next query.
        click(core.findViewById(R.id.resetSearch));
        click(core.findViewById(R.id.activitySearch));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Row 2 is Swim. Unticking it hides Lake swim and Beach walk, both stored with Swim, which
        // leaves Park walk.
        click(((RecyclerView) dialog.findViewById(R.id.activitiesRV)).getChildAt(2).findViewById(R.id.checkImgHolder));
        click(dialog.findViewById(R.id.searchButtonHolder));
        assertEquals(Arrays.asList("Park walk"), titles(core));
        // The title search must still respect the activity filter: Beach walk matches "walk" but
        // stays hidden.
        type(core.findViewById(R.id.searchViewHolder), "walk");
        assertEquals(Arrays.asList("Park walk"), titles(core));
    }

    private static void dialogButton(int which) {
        // The cast requires the latest dialog to be an AppCompat AlertDialog.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which));
    }

    /**
     * Clicks clicked and returns the focused view of the dialog it opened, which must be that
     * dialog's text field.
     */
    private static EditText editDialog(View clicked) {
        click(clicked);
        return (EditText) ShadowDialog.getLatestDialog().getCurrentFocus();
    }

    /** Touches ColorPickerActivity's colour field, saves, and returns the colour picked. */
    private static int pickColor(ActivitiesEntryActivity screen) {
        ColorPickerActivity colors = open(screen, ColorPickerActivity.class).get();
        View field = colors.findViewById(R.id.color_picker_view);
        // A single ACTION_DOWN a third of the way along the field's top edge picks a colour; the
        // colour is read back from the result, not predicted.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, field.getWidth() / 3f, 0, 0));
        click(colors.findViewById(R.id.saveButtonHolder));
        back(screen, colors);
        // Read after back, from the finished picker's result intent; 0 if the extra is absent.
        return shadowOf(colors).getResultIntent().getIntExtra("ColorPicked", 0);
    }

    /**
     * Works on the activity chooser opened from a new-entry editor. Swim is added, and the neutral
     * button leads to a background colour pick; Swim's dialog is then reopened and the name
     * field's sibling at index 1 leads to a text colour pick. Walk is renamed Long walk and then
     * deleted after Swim is ticked, so the editor receives ActivityFlag and shows Swim's colours.
     */
    @Test
    public void activityScreenAddsColoursRenamesPicksAndDeletes() {
        int rex = subject();
        int vet = entry(rex, "Vet visit", activity("Walk", Color.RED, Color.WHITE), 2024, 3, 5).getUid();
        Intent add = new Intent(RuntimeEnvironment.getApplication(), EntryEditActivity.class).putExtra("UidSubject", rex);
        EntryEditActivity edit = Robolectric.buildActivity(EntryEditActivity.class, add).setup().get();
        click(edit.findViewById(R.id.activityCardView));
        ActivitiesEntryActivity screen = open(edit, ActivitiesEntryActivity.class).get();

        type(editDialog(screen.findViewById(R.id.addActivityHolder)), "Swim");
        dialogButton(DialogInterface.BUTTON_NEUTRAL);
        int bg = pickColor(screen);
        EditText name = editDialog(row(screen, R.id.activitiesRV, 1, R.id.activityCardView));
        assertEquals("Swim", text(name));
        // The sibling at index 1 of the name field, in the same dialog layout, starts the text
        // colour pick.
        click(((ViewGroup) name.getParent()).getChildAt(1));
        int text = pickColor(screen);
        View swim = row(screen, R.id.activitiesRV, 1);
        assertEquals(bg, cardColor(swim.findViewById(R.id.activityCardView)));
        assertEquals(text, ((TextView) swim.findViewById(R.id.activityText)).getCurrentTextColor());

        type(editDialog(row(screen, R.id.activitiesRV, 0, R.id.activityCardView)), "Long walk");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Long walk", text(row(screen, R.id.activitiesRV, 0, R.id.activityText)));
        // Swim is ticked before Walk is deleted, so the chooser still has a picked activity to
        // return.
        click(row(screen, R.id.activitiesRV, 1, R.id.checkImgHolder));
        click(row(screen, R.id.activitiesRV, 0, R.id.deleteBtn));
        assertEquals(1, count(screen, R.id.activitiesRV));
        click(screen.findViewById(R.id.backButtonHolder));
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("ActivityFlag", false));
        back(edit, screen);
        // The editor's activity card takes the picked Swim's background and text colours.
        assertEquals(bg, cardColor(edit.findViewById(R.id.activityCardView)));
        assertEquals(text, ((TextView) edit.findViewById(R.id.activityTextView)).getCurrentTextColor());
        // The deleted activity's entry falls back to the default activity the search lists.
        assertEquals(-1, entries().findByID(vet).getUidActivity());
    }
}
