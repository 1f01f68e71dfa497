package com.syneno.videoeditor.model;

/**
 * One colour of the text colour grid.
 */
public class ColorModel {
    private int color;
    private boolean selected;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
