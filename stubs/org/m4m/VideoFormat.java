// Stand-in for m4m's VideoFormat: a video track's mime type and frame size.
package org.m4m;

public class VideoFormat {
    private final String mimeType;
    private final Resolution frameSize;

    public VideoFormat(String mimeType, int width, int height) {
        this.mimeType = mimeType;
        this.frameSize = new Resolution(width, height);
    }

    public Resolution getVideoFrameSize() {
        return frameSize;
    }
}
