// Stand-in for m4m's frame size (what VideoFormat.getVideoFrameSize returns): width and height in pixels.
package org.m4m;

public class Resolution {
    private final int width;
    private final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
