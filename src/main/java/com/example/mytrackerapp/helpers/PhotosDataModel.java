package com.example.mytrackerapp.helpers;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.example.mytrackerapp.R;

/**
 * One photo of the photos grid, with its entry's activity colours; starts with the default colors.
 */
public class PhotosDataModel {
    public String pathImage = "";
    public int bgColor;
    public int textColor;

    public PhotosDataModel(Context c) {
        // The colours are resolved once, from the given context's configuration, when the model is
        // made.
        bgColor = ContextCompat.getColor(c, R.color.activity_default_bg_color);
        textColor = ContextCompat.getColor(c, R.color.activity_default_text_color);
    }
}
