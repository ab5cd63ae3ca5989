/*
 * Robolectric tests that walk the PIN screens end to end: setting a four-digit PIN with a recovery
 * question and then removing it, unlocking a locked subject from the main list with that subject's
 * own PIN, and recovery that shows the PIN only after the right answer. Each screen is built from
 * the intent the previous screen started, taken with shadowOf(...).getNextStartedActivity(), so
 * the tests follow the app's real navigation. Results are checked in the PIN shared preferences
 * and in the database reached through ApplicationClass.appDatabase. The helpers tap and text click
 * and read views by resource id.
 */
package com.example.mytrackerapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mytrackerapp.activity.MainActivity;
import com.example.mytrackerapp.activity_entry.SubjectCoreActivity;
import com.example.mytrackerapp.activity_pin.PinActivity;
import com.example.mytrackerapp.activity_pin.PinQuestionActivity;
import com.example.mytrackerapp.activity_pin.PinRecoveryActivity;
import com.example.mytrackerapp.activity_pin.PinUnlockActivity;
import com.example.mytrackerapp.database.EntitySubject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.example.mytrackerapp.TestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PinTest {

    /**
     * Clicks the views in the order given, so a run of digit image ids acts like typing on the
     * keypad; an id the layout lacks ends in a NullPointerException.
     */
    private static void tap(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    /**
     * Casts to TextView, which also covers EditText fields, and returns their current text as a
     * String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingStoresPinWithQuestionAndRemovingClearsIt() {
        PinActivity pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        // The delete key removes the 7, so the digits kept are 5, 6, 8 and 9, which is the "5689"
        // checked below.
        tap(pin, R.id.image_5, R.id.image_7, R.id.image_delete, R.id.image_6, R.id.image_8, R.id.image_9);
        pin.findViewById(R.id.nextButtonHolder).performClick();
        PinQuestionActivity question = Robolectric.buildActivity(PinQuestionActivity.class,
                shadowOf(pin).getNextStartedActivity()).setup().get();
        // Saving with the question and answer left empty must show the warning toast and keep the
        // question screen open.
        question.findViewById(R.id.saveButtonHolder).performClick();
        assertEquals(question.getString(R.string.warningPinText), ShadowToast.getTextOfLatestToast());
        assertFalse(question.isFinishing());

        ((EditText) question.findViewById(R.id.questionEditText)).setText("Vet?");
        ((EditText) question.findViewById(R.id.answerEditText)).setText("Bob");
        question.findViewById(R.id.saveButtonHolder).performClick();
        // A valid save finishes the question screen and also the PIN screen that started it.
        assertTrue(question.isFinishing() && pin.isFinishing());
        // The file name is the package name followed by a string resource, so it has to be built
        // exactly as the app builds it.
        SharedPreferences prefs = pin.getSharedPreferences(pin.getPackageName()
                + pin.getString(R.string.pin_shared_pref_name), Activity.MODE_PRIVATE);
        assertTrue(prefs.getBoolean(pin.getString(R.string.pinFlag), false));
        // The four digits are stored as separate ints and joined here; a missing key reads as -1,
        // which would make the joined text differ from "5689".
        assertEquals("5689", "" + prefs.getInt(pin.getString(R.string.pinCode_0), -1)
                + prefs.getInt(pin.getString(R.string.pinCode_1), -1)
                + prefs.getInt(pin.getString(R.string.pinCode_2), -1)
                + prefs.getInt(pin.getString(R.string.pinCode_3), -1));
        assertEquals("Vet?", prefs.getString(pin.getString(R.string.questionPinText), ""));
        assertEquals("Bob", prefs.getString(pin.getString(R.string.answerPinText), ""));

        // With a PIN now stored, a fresh PIN screen's next button opens the question screen filled
        // with the saved question.
        PinActivity again = Robolectric.buildActivity(PinActivity.class).setup().get();
        again.findViewById(R.id.nextButtonHolder).performClick();
        PinQuestionActivity edit = Robolectric.buildActivity(PinQuestionActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        assertEquals("Vet?", text(edit, R.id.questionEditText));
        // Remove opens an AlertDialog, and its positive button confirms the removal.
        again.findViewById(R.id.removeButtonHolder).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        // The defaults are chosen so that removing the keys would fail: the flag must be written
        // as false and the answer as "", not deleted.
        assertFalse(prefs.getBoolean(pin.getString(R.string.pinFlag), true));
        assertEquals("", prefs.getString(pin.getString(R.string.answerPinText), null));
        assertTrue(again.isFinishing());
    }

    @Test
    public void lockedSubjectAsksItsOwnPinAndClearsKeypadOnWrongOne() {
        // Both subjects are locked; Max's PIN text has its first digit changed from 1 to 9, so
        // with Rex's PIN reading 1234 (see the recovery test), Max's becomes 9234.
        ApplicationClass.appDatabase.entitySubjectDAO().insertSubject(TestData.subject("Rex", true));
        EntitySubject max = TestData.subject("Max", true);
        max.setPinNumber(max.getPinNumber().replace("\"Pin0\":1", "\"Pin0\":9"));
        ApplicationClass.appDatabase.entitySubjectDAO().insertSubject(max);
        // Max's uid is found by scanning every subject for one whose info contains "Max".
        int maxUid = -1;
        for (EntitySubject s : ApplicationClass.appDatabase.entitySubjectDAO().getAll()) {
            if (s.getSubjectInfoData().contains("Max")) maxUid = s.getUid();
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1);
        RecyclerView list = main.findViewById(R.id.subjectRV);
        View row = list.getChildAt(0);
        // Row order is not assumed: the second child is used when the first row's name is not Max.
        if (!"Max".equals(((TextView) row.findViewById(R.id.nameTV)).getText().toString())) row = list.getChildAt(1);
        row.findViewById(R.id.rootView).performClick();
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(PinUnlockActivity.class.getName(), ask.getComponent().getClassName());

        PinUnlockActivity unlock = Robolectric.buildActivity(PinUnlockActivity.class, ask).setup().get();
        // 1234 is Rex's PIN, not Max's, so no screen may open, which shows the PIN is checked per
        // subject.
        tap(unlock, R.id.image_1, R.id.image_2, R.id.image_3, R.id.image_4);
        idle(3);
        assertNull(shadowOf(unlock).getNextStartedActivity());
        // 9234 matches Max's PIN and must open SubjectCoreActivity with Max's uid in the "Uid"
        // extra.
        tap(unlock, R.id.image_9, R.id.image_2, R.id.image_3, R.id.image_4);
        idle(3);
        Intent open = shadowOf(unlock).getNextStartedActivity();
        assertEquals(SubjectCoreActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(maxUid, open.getIntExtra("Uid", -1));
    }

    @Test
    public void recoveryShowsPinOnlyForRightAnswer() {
        // The unlock screen is started directly with Rex's stored PIN data in "PinString",
        // skipping the main list.
        Intent ask = new Intent().putExtra("PinString", TestData.subject("Rex", true).getPinNumber());
        PinUnlockActivity unlock = Robolectric.buildActivity(PinUnlockActivity.class, ask).setup().get();
        unlock.findViewById(R.id.image_recovery).performClick();
        PinRecoveryActivity recovery = Robolectric.buildActivity(PinRecoveryActivity.class,
                shadowOf(unlock).getNextStartedActivity()).setup().get();
        assertEquals("q?", text(recovery, R.id.questionEditText));
        EditText answer = recovery.findViewById(R.id.answerEditText);
        View pinHolder = recovery.findViewById(R.id.pinHolder);

        // An empty answer turns the answer card to the wrong-answer color.
        recovery.findViewById(R.id.saveButtonHolder).performClick();
        CardView card = recovery.findViewById(R.id.answerCardView);
        assertEquals(ContextCompat.getColor(recovery, R.color.buttonBackgroundAnswerWrong),
                card.getCardBackgroundColor().getDefaultColor());
        // "b" is a wrong answer, so the PIN stays invisible.
        answer.setText("b");
        recovery.findViewById(R.id.saveButtonHolder).performClick();
        assertEquals(View.INVISIBLE, pinHolder.getVisibility());

        // "A" is accepted, and the four PIN digits shown read 1234.
        answer.setText("A");
        recovery.findViewById(R.id.saveButtonHolder).performClick();
        assertEquals(View.VISIBLE, pinHolder.getVisibility());
        assertEquals("1234", text(recovery, R.id.textPin_0) + text(recovery, R.id.textPin_1)
                + text(recovery, R.id.textPin_2) + text(recovery, R.id.textPin_3));
    }
}
