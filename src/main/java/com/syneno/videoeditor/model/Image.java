package com.syneno.videoeditor.model;

/**
 * A device image in the image grid, and whether it is selected.
 */
public class Image {
    public String path;
    public boolean isSelected;
}
