/*
 * Lazily created singleton that holds references to open activities, so one screen can finish
 * another, plus shared resource-id lists. Activities register themselves in these fields and clear
 * them on destroy.
 */
package com.example.mytrackerapp.helpers;

import android.content.Context;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.activity.CustomizeActivity;
import com.example.mytrackerapp.activity.MainActivity;
import com.example.mytrackerapp.activity.SettingsActivity;
import com.example.mytrackerapp.activity.SubjectInfoActivity;
import com.example.mytrackerapp.activity.SubjectPickerActivity;
import com.example.mytrackerapp.activity_entry.SubjectCoreActivity;
import com.example.mytrackerapp.activity_pin.PinActivity;
import com.example.mytrackerapp.gallery.GalleryActivity;
import com.example.mytrackerapp.gallery.ImagesGridActivity;
import com.example.mytrackerapp.inapp.ShopActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class Constants {

    private static Constants ourInstance;
    public MainActivity mainActivity;
    public ShopActivity shopActivity;
    public ArrayList<Integer> subjects;
    public GalleryActivity galleryActivity;
    public CustomizeActivity customizeActivity;
    public SubjectCoreActivity subjectCoreActivity;
    public SettingsActivity settingsActivity;
    public SubjectPickerActivity subjectPickerActivity;
    public SubjectInfoActivity subjectInfoActivity;
    public PinActivity pinActivity;
    public ImagesGridActivity imagesGridActivity;
    public ArrayList<Integer> stickers;
    public ArrayList<Integer> backgrounds;
    public ArrayList<Integer> cards;
    public ArrayList<String> names;

    public static Constants getInstance() {
        if (ourInstance == null) {
            ourInstance = new Constants();
        }
        return ourInstance;
    }

    /**
     * Each clear method finishes its activity only when one is registered; the field itself is
     * left set.
     */
    public void clearShop() {
        if (shopActivity != null) {
            shopActivity.finish();
        }
    }

    public void clearCustomize() {
        if(customizeActivity != null) {
            customizeActivity.finish();
        }
    }

    public void clearSettings() {
        if(settingsActivity != null) {
            settingsActivity.finish();
        }
    }

    /**
     * Scans R.drawable by reflection for names made of the prefix followed by a digit. For prefix
     * "bg", "bg1" and "bg12" match but "bg_x" does not. Matching names go into a fresh names list,
     * and their ids, resolved with getIdentifier, go into the given list, which is cleared in
     * place first. The old names list is also cleared, so anyone still holding it sees it empty.
     * Result order follows getFields order.
     */
    public void listRaw(String prefix, Context context, ArrayList<Integer> listOfImageResIds) {
        Field[] drawables = R.drawable.class.getFields();
        if (listOfImageResIds != null) {
            listOfImageResIds.clear();
        }
        if (names != null) {
            names.clear();
        }
        names = new ArrayList<>();
        for (Field f : drawables) {
            if (f.getName().startsWith(prefix)) {
                char digitItem = f.getName().charAt(prefix.length());
                if (Character.isDigit(digitItem)) {
                    drawables[0].getGenericType().toString();
                    int resourceId = context.getResources().getIdentifier(f.getName(), "drawable", context.getPackageName());
                    names.add(f.getName());
                    if (listOfImageResIds != null) {
                        listOfImageResIds.add(resourceId);
                    }
                }
            }
        }
    }
}
