// Stand-in for the colour picker library's ColorPickerClickListener (com.flask.colorpicker.builder): the dialog's positive button.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/**
 * Gets the colour picked when the positive button is pressed; allColors holds that one colour.
 */
public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
