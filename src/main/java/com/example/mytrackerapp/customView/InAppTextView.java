/*
 * Text view that swaps in the app's bundled font asset when built with layout attributes, but
 * unlike FontTextView leaves the text colour from the layout or theme untouched.
 */
package com.example.mytrackerapp.customView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class InAppTextView extends AppCompatTextView {
    public InAppTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Typeface face = Typeface.createFromAsset(context.getAssets(), "appDefault.ttf");
        setTypeface(face);
    }
}
