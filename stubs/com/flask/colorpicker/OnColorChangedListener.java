// Stand-in for the QuadFlask colorpicker library (served by no reachable registry).
package com.flask.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
