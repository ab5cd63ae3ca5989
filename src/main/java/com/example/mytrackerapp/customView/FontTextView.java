/*
 * Text view that, when built with layout attributes, swaps in the app's bundled font asset and the
 * app text colour.
 */
package com.example.mytrackerapp.customView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.example.mytrackerapp.R;

public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A missing asset makes createFromAsset throw here, so the view fails to construct.
        Typeface face = Typeface.createFromAsset(context.getAssets(), "appDefault.ttf");
        setTypeface(face);
        // Runs after super has applied the XML attributes, so it overrides any textColor set in
        // the layout.
        setTextColor(ContextCompat.getColor(context,R.color.textColorApp));
    }
}
