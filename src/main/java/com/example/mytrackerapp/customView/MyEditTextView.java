/*
 * Edit field that applies the app's bundled font and text colour when built with layout
 * attributes.
 */
package com.example.mytrackerapp.customView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.example.mytrackerapp.R;

public class MyEditTextView extends AppCompatEditText {
    public MyEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A runtime failure here, such as a missing font asset, is swallowed, so the field still
        // inflates with whatever typeface and colour its attributes gave it.
        try {
            Typeface face = Typeface.createFromAsset(context.getAssets(), "appDefault.ttf");
            setTypeface(face);
            setTextColor(ContextCompat.getColor(context, R.color.textColorApp));
        } catch (RuntimeException e) {
        }
    }

}
