/*
 * Robolectric tests that drive the subject screens by clicking their views, then check both what
 * the screens show and the rows stored in ApplicationClass.appDatabase. Each launch goes through
 * next, which takes the intent the previous activity started and builds that activity from it.
 * Each return goes through back, which hands the finished activity's result to its caller, so
 * together they replay the start-for-result chain the system would run. TestData.idle advances the
 * main looper between steps so posted work has run before the next assertion. Two tests seed
 * subjects straight into the database with TestData.subject and open the subject screen by uid.
 */
package com.example.mytrackerapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mytrackerapp.activity.AddSubjectActivity;
import com.example.mytrackerapp.activity.CardPickActivity;
import com.example.mytrackerapp.activity.DesignSubjectActivity;
import com.example.mytrackerapp.activity.MainActivity;
import com.example.mytrackerapp.activity.PetStickerActivity;
import com.example.mytrackerapp.activity.SubjectInfoActivity;
import com.example.mytrackerapp.activity.SubjectPickerActivity;
import com.example.mytrackerapp.activity_entry.SubjectCoreActivity;
import com.example.mytrackerapp.activity_pin.PinActivity;
import com.example.mytrackerapp.activity_pin.PinQuestionActivity;
import com.example.mytrackerapp.activity_pin.PinUnlockActivity;
import com.example.mytrackerapp.database.EntityEntry;
import com.example.mytrackerapp.database.EntitySubject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.example.mytrackerapp.TestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a subject from the home screen, and editing and deleting one from its own screen. */
@RunWith(RobolectricTestRunner.class)
public class SubjectTest {

    /** Starts the activity that "from" started last, as the system would. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from Robolectric's queue of started
        // activities, so each start is followed once; with nothing queued it gives null and the
        // next line fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Runs one second of main-looper time after setup, so work the new activity posted has
        // happened before the caller reads its views.
        idle(1);
        return controller;
    }

    /** Hands the result of the finished activity done back to caller and resumes caller. */
    private static void back(ActivityController<?> caller, Activity done) {
        assertTrue(done.isFinishing());
        // Pause, result, then resume is the order the system uses when an activity returns to the
        // front, so the caller's onActivityResult runs before its onResume.
        caller.pause();
        // Robolectric finds the request code by matching done's own starting intent against those
        // the caller started for a result, so done must be the activity that next built from the
        // caller's intent.
        shadowOf(caller.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        caller.resume();
        idle(1);
    }

    private static void type(Activity activity, String text) {
        // Only the first row of the info list is filled; the later name assertions show that this
        // row becomes the subject's name.
        RecyclerView fields = activity.findViewById(R.id.infoRV);
        ((EditText) fields.getChildAt(0).findViewById(R.id.subject_info_edit_text)).setText(text);
    }

    private static String name(Activity activity) {
        return ((TextView) activity.findViewById(R.id.nameTV)).getText().toString();
    }

    private static List<EntitySubject> subjects() {
        // Reads straight from the app's static database, so assertions see what the screens stored
        // rather than what they display.
        return ApplicationClass.appDatabase.entitySubjectDAO().getAll();
    }

    private static ActivityController<AddSubjectActivity> editFromCore(ActivityController<SubjectCoreActivity> core) {
        core.get().findViewById(R.id.editImageBtn).performClick();
        return next(core.get(), AddSubjectActivity.class);
    }

    private static ActivityController<SubjectCoreActivity> openCore(int uid) {
        // The "Uid" extra is the database uid of the subject to show, as the name check after
        // openCore confirms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectCoreActivity.class).putExtra("Uid", uid);
        ActivityController<SubjectCoreActivity> core = Robolectric.buildActivity(SubjectCoreActivity.class, intent).setup();
        idle(1);
        return core;
    }

    @Test
    public void newSubjectWithCardStickerAndPinAppearsOnHome() throws Exception {
        // Granted before MainActivity is set up, so the permission is already held when its
        // startup code runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.addNewCategoryBtn).performClick();
        ActivityController<SubjectPickerActivity> picker = next(main.get(), SubjectPickerActivity.class);
        ((RecyclerView) picker.get().findViewById(R.id.subjectRV)).getChildAt(2).findViewById(R.id.subjectIcon).performClick();
        ActivityController<SubjectInfoActivity> info = next(picker.get(), SubjectInfoActivity.class);
        type(info.get(), "Rex");
        info.get().findViewById(R.id.nextButtonHolder).performClick();
        ActivityController<AddSubjectActivity> add = next(info.get(), AddSubjectActivity.class);
        assertEquals("Rex", name(add.get()));

        add.get().findViewById(R.id.designHolder).performClick();
        ActivityController<DesignSubjectActivity> design = next(add.get(), DesignSubjectActivity.class);
        design.get().findViewById(R.id.cardHolder).performClick();
        // Card row 1 is picked below, matching the stored card number of 1 asserted at the end.
        CardPickActivity cards = next(design.get(), CardPickActivity.class).get();
        ((RecyclerView) cards.findViewById(R.id.cardRV)).getChildAt(1).findViewById(R.id.rootView).performClick();
        cards.findViewById(R.id.saveButtonHolder).performClick();
        back(design, cards);
        design.get().findViewById(R.id.cardStickerHolder).performClick();
        PetStickerActivity stickers = next(design.get(), PetStickerActivity.class).get();
        // Slot sticker_1 is selected first, then icon row 5 is clicked for it; the end of the test
        // expects Sticker_1 to be 5 in the stored stickers JSON.
        stickers.findViewById(R.id.sticker_1).performClick();
        ((RecyclerView) stickers.findViewById(R.id.stickerRV)).getChildAt(5).findViewById(R.id.subjectIcon).performClick();
        stickers.findViewById(R.id.saveButtonHolder).performClick();
        design.get().findViewById(R.id.backButtonHolder).performClick();
        back(add, design.get());

        add.get().findViewById(R.id.pinButtonHolder).performClick();
        PinActivity pin = next(add.get(), PinActivity.class).get();
        // One tap each on image_1 to image_4 enters four digits before the question screen is
        // opened.
        for (int digit : new int[]{R.id.image_1, R.id.image_2, R.id.image_3, R.id.image_4}) {
            pin.findViewById(digit).performClick();
        }
        pin.findViewById(R.id.nextButtonHolder).performClick();
        PinQuestionActivity question = next(pin, PinQuestionActivity.class).get();
        ((EditText) question.findViewById(R.id.questionEditText)).setText("q?");
        ((EditText) question.findViewById(R.id.answerEditText)).setText("a");
        question.findViewById(R.id.saveButtonHolder).performClick();

        add.get().findViewById(R.id.saveButtonHolder).performClick();
        // A second of looper time lets work posted by the save finish before back checks that the
        // add screen is finishing.
        idle(1);
        back(info, add.get());
        // A saved result also closes the info screen, unlike the back case in the next test, where
        // info stays open.
        assertTrue(info.get().isFinishing());
        // The picker gets no result here, only the pause and resume it would see when info closes
        // above it; back then requires it to be finishing as well.
        picker.pause().resume();
        back(main, picker.get());

        RecyclerView list = main.get().findViewById(R.id.subjectRV);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Rex", name(main.get()));
        EntitySubject stored = subjects().get(0);
        assertEquals(1, stored.getCardNumber());
        assertEquals(5, new JSONObject(stored.getStickers()).getInt("Sticker_1"));
        list.getChildAt(0).findViewById(R.id.rootView).performClick();
        // Because this subject was given a PIN, opening its row leads to the unlock screen rather
        // than straight to the subject.
        Intent unlock = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PinUnlockActivity.class.getName(), unlock.getComponent().getClassName());
    }

    @Test
    public void backFromNewSubjectSavesNothingAndKeepsInfoOpen() {
        // Starts at the info screen with the newOrOld extra false, skipping the home and picker
        // screens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectInfoActivity.class).putExtra("newOrOld", false);
        ActivityController<SubjectInfoActivity> info = Robolectric.buildActivity(SubjectInfoActivity.class, intent).setup();
        type(info.get(), "Rex");
        info.get().findViewById(R.id.nextButtonHolder).performClick();
        AddSubjectActivity add = next(info.get(), AddSubjectActivity.class).get();
        add.findViewById(R.id.backButtonHolder).performClick();
        back(info, add);
        // Leaving the add screen with back must not close info, and the empty table shows nothing
        // was inserted along the way.
        assertFalse(info.get().isFinishing());
        assertTrue(subjects().isEmpty());
    }

    @Test
    public void editedNameShowsOnSubjectScreen() {
        // Seeded with PinFlag false, as a subject saved without a PIN.
        ApplicationClass.appDatabase.entitySubjectDAO().insertSubject(TestData.subject("Rex", false));
        ActivityController<SubjectCoreActivity> core = openCore(subjects().get(0).getUid());
        assertEquals("Rex", name(core.get()));
        ActivityController<AddSubjectActivity> add = editFromCore(core);
        add.get().findViewById(R.id.infoHolder).performClick();
        SubjectInfoActivity info = next(add.get(), SubjectInfoActivity.class).get();
        type(info, "Max");
        info.findViewById(R.id.saveButtonHolder).performClick();
        back(add, info);
        add.get().findViewById(R.id.saveButtonHolder).performClick();
        idle(1);
        back(core, add.get());
        assertEquals("Max", name(core.get()));
        // One row after saving means the edit updated the seeded subject rather than adding a new
        // one.
        assertEquals(1, subjects().size());
    }

    @Test
    public void deleteRemovesSubjectAndItsEntriesOnly() {
        ApplicationClass.appDatabase.entitySubjectDAO().insertSubject(TestData.subject("Rex", false));
        ApplicationClass.appDatabase.entitySubjectDAO().insertSubject(TestData.subject("Tom", false));
        // Takes row 0 as Rex and row 1 as Tom, so this relies on getAll returning rows in insert
        // order.
        int rex = subjects().get(0).getUid();
        int tom = subjects().get(1).getUid();
        // Each subject gets one entry, so the test can tell that only the deleted subject's
        // entries are removed.
        for (int uid : new int[]{rex, tom}) {
            EntityEntry entry = new EntityEntry();
            entry.setSubjectUid(uid);
            entry.setDateCreated(new Date());
            entry.setTitle("walk");
            entry.setExtraImageUrl(new ArrayList<>());
            ApplicationClass.appDatabase.entityEntryDAO().insertEntry(entry);
        }
        ActivityController<SubjectCoreActivity> core = openCore(rex);
        ActivityController<AddSubjectActivity> add = editFromCore(core);
        // Delete is reached through the edit screen; it finishes that screen, and after back the
        // subject screen must be finishing too.
        add.get().findViewById(R.id.deleteButtonHolder).performClick();
        idle(1);
        back(core, add.get());
        assertTrue(core.get().isFinishing());
        assertEquals(1, subjects().size());
        assertEquals(tom, subjects().get(0).getUid());
        List<EntityEntry> entries = ApplicationClass.appDatabase.entityEntryDAO().getAll();
        assertEquals(1, entries.size());
        // The one remaining entry must belong to Tom, so Rex's entry went with Rex and Tom's was
        // kept.
        assertEquals(tom, entries.get(0).getSubjectUid());
    }
}
