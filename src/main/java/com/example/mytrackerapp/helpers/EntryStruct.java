/*
 * Pairs an activity entity with an entry entity, giving the activity default background and text
 * colors from resources.
 */
package com.example.mytrackerapp.helpers;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.database.EntityActivity;
import com.example.mytrackerapp.database.EntityEntry;

public class EntryStruct {
    public EntityActivity entityActivity;
    public EntityEntry entityEntry;

    public EntryStruct(Context c) {
        entityActivity = new EntityActivity();
        entityActivity.setBgColor(ContextCompat.getColor(c, R.color.activity_default_bg_color));
        entityActivity.setTextColor(ContextCompat.getColor(c, R.color.activity_default_text_color));
        // The activity starts with uid -1 and the entry is left empty.
        entityActivity.setUid(-1);
        entityEntry = new EntityEntry();
    }
}
