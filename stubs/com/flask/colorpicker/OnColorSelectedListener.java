// Stand-in for the QuadFlask colour picker (com.github.QuadFlask:colorpicker is not served): only the members this app calls.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
