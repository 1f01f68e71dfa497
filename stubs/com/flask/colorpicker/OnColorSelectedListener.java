// Stand-in for the colour picker library's OnColorSelectedListener (com.flask.colorpicker): told of each colour the user taps.
package com.flask.colorpicker;

/**
 * Called each time the user taps a colour in the picker, before any button is pressed.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
