package com.example.mytrackerapp.helpers;

import com.example.mytrackerapp.database.EntityActivity;

/**
 * An activity in the search filter, with whether it is selected.
 */
public class SearchActivityModel {
    public boolean selected;
    /**
     * Must be non-null when selected, since searchEntries reads its uid.
     */
    public EntityActivity entityActivity;
}
