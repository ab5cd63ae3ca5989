/*
 * Checks the splash and home screens. LoadingActivity is expected to store the activities from
 * activities_names_default and then start MainActivity, but not while it is paused. MainActivity
 * shows noItemHolder when no subject exists and hides it once one is stored.
 */
package com.example.mytrackerapp;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mytrackerapp.activity.MainActivity;
import com.example.mytrackerapp.database.EntityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static com.example.mytrackerapp.TestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Test
    public void firstStartStoresDefaultActivitiesAndOpensEmptyHome() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // This much idling is expected to be enough for the splash to start its next screen; the
        // pause test uses the same count after resuming.
        idle(11);
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        String[] names = loading.getResources().getStringArray(R.array.activities_names_default);
        List<EntityActivity> stored = ApplicationClass.appDatabase.entityActivityDAO().getAll();
        assertEquals(names.length, stored.size());
        // Only the row count and the first name are compared, so the order past the first row goes
        // unchecked.
        assertEquals(names[0], stored.get(0).getName());

        // Built from the intent the splash started, as the system would build it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.noItemHolder).getVisibility());
    }

    @Test
    public void splashWaitsWhileInTheBackground() {
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        idle(2);
        // Pausing after idle(2) must hold the switch: even after idle(30), nothing is started
        // until resume.
        controller.pause();
        idle(30);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.resume();
        idle(11);
        assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeListsSavedSubject() {
        ApplicationClass.appDatabase.entitySubjectDAO().insertSubject(TestData.subject("Rex", false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1);
        RecyclerView list = main.findViewById(R.id.subjectRV);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Rex", ((TextView) list.getChildAt(0).findViewById(R.id.nameTV)).getText().toString());
        // INVISIBLE, not GONE, is the expected hidden state.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.noItemHolder).getVisibility());
    }
}
