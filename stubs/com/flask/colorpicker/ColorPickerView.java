// Stand-in for the QuadFlask colorpicker library (served by no reachable registry): a hue (left to
// right) by saturation (top to bottom) field; a touch picks the colour at that point, with the
// lightness of the linked LightnessSlider.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.slider.LightnessSlider;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {

    private final float[] hsv = {0f, 1f, 1f};
    private final List<OnColorChangedListener> listeners = new ArrayList<>();
    private final Paint huePaint = new Paint();
    private final Paint saturationPaint = new Paint();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LightnessSlider lightnessSlider;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(4f);
    }

    public void setLightnessSlider(LightnessSlider slider) {
        lightnessSlider = slider;
        slider.setColorPicker(this);
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        listeners.add(listener);
    }

    /** Shows the colour; tells the listeners when notify is true. */
    public void setColor(int color, boolean notify) {
        Color.colorToHSV(color, hsv);
        changed(notify);
    }

    public int getSelectedColor() {
        return Color.HSVToColor(hsv);
    }

    /** The colour at this point of the field at full lightness, for the slider's gradient. */
    public int getFullLightnessColor() {
        return Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f});
    }

    public float getLightness() {
        return hsv[2];
    }

    public void setLightness(float lightness) {
        hsv[2] = Math.max(0f, Math.min(1f, lightness));
        changed(true);
    }

    private void changed(boolean notify) {
        invalidate();
        if (lightnessSlider != null) {
            lightnessSlider.invalidate();
        }
        if (notify) {
            for (OnColorChangedListener listener : listeners) {
                listener.onColorChanged(getSelectedColor());
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        huePaint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
        saturationPaint.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
        canvas.drawRect(0, 0, getWidth(), getHeight(), saturationPaint);
        markerPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(hsv[0] / 360f * getWidth(), (1f - hsv[1]) * getHeight(), 16f, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // A touch here maps x to hue and y to saturation over a plain rectangle; the library's
        // view instead picks from a colour wheel drawn around its centre.
        float x = Math.max(0f, Math.min(event.getX(), getWidth()));
        float y = Math.max(0f, Math.min(event.getY(), getHeight()));
        hsv[0] = Math.min(x / getWidth() * 360f, 359.9f);
        hsv[1] = 1f - y / getHeight();
        changed(true);
        return true;
    }
}
