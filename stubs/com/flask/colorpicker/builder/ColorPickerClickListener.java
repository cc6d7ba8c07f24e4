// Stand-in for the QuadFlask colour picker (com.github.QuadFlask:colorpicker is not served): only the members this app calls.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
