/*
 * Applies chosen looks to one screen's views: a numbered background drawable loaded through Glide,
 * and one colour spread across a list of cards or text views. Each method catches any exception or
 * OutOfMemoryError and shows the same long toast instead of propagating it.
 */
package com.example.mytrackerapp.controller;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.helpers.GlideApp;

import java.util.ArrayList;

public class CustomizeController {

    private Context mContext;

    public CustomizeController(Context context) {
        mContext = context;
    }

    //Load the selected background drawable in this activity
    public void setActivityBackground(ImageView backgroundImage, int numberBgd) {
        try {
            // The drawable name is the bg_prefix string with the number appended, so numberBgd 3
            // gives that prefix followed by 3. getIdentifier resolves the name at runtime and
            // yields 0 when no such drawable exists.
            int bgdID = mContext.getResources().getIdentifier(mContext.getString(R.string.bg_prefix) + numberBgd, "drawable", mContext.getPackageName());
            GlideApp.with(mContext).load(bgdID).into(backgroundImage);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(mContext, mContext.getString(R.string.out_of_memory_text), Toast.LENGTH_LONG).show();
        }
    }

    //Sets the card background to this activity
    public void setCardBackgroundColor(ArrayList<CardView> cardArrayList, int colorToSet) {
        try {
            // Each card gets the same colour in list order. An empty list changes nothing, and a
            // null list throws into the catch and shows the toast.
            for (int i = 0; i < cardArrayList.size(); i++) {
                cardArrayList.get(i).setCardBackgroundColor(colorToSet);
            }
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(mContext, mContext.getString(R.string.out_of_memory_text), Toast.LENGTH_LONG).show();
        }
    }

    //Sets the text color on this activity
    public void setTextColor(ArrayList<TextView> textViewArrayList, int colorToSet) {
        try {
            // Same shape as the card loop: one colour for every view, and a null list ends in the
            // toast.
            for (int i = 0; i < textViewArrayList.size(); i++) {
                textViewArrayList.get(i).setTextColor(colorToSet);
            }
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(mContext, mContext.getString(R.string.out_of_memory_text), Toast.LENGTH_LONG).show();
        }
    }


}
