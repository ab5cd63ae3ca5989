// Stand-in for the QuadFlask colorpicker library (served by no reachable registry): a bar from
// black to the picked colour; a touch sets the lightness of the linked ColorPickerView's colour.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;

public class LightnessSlider extends View {

    private final Paint barPaint = new Paint();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorPickerView colorPicker;

    public LightnessSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(4f);
        markerPaint.setColor(Color.WHITE);
    }

    public void setColorPicker(ColorPickerView picker) {
        colorPicker = picker;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colorPicker == null) {
            return;
        }
        barPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, Color.BLACK,
                colorPicker.getFullLightnessColor(), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), barPaint);
        float x = colorPicker.getLightness() * getWidth();
        canvas.drawRect(x - 6f, 2f, x + 6f, getHeight() - 2f, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colorPicker == null || getWidth() == 0) {
            return false;
        }
        colorPicker.setLightness(event.getX() / getWidth());
        return true;
    }
}
