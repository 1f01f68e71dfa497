// Stand-in for m4m's VideoFormatAndroid: a VideoFormat that also keeps the encoder's bitrate, frame rate and key-frame interval.
package org.m4m.android;

import org.m4m.VideoFormat;

public class VideoFormatAndroid extends VideoFormat {
    private int bitRateInKBytes;
    private int frameRate;
    private int iFrameInterval;

    public VideoFormatAndroid(String mimeType, int width, int height) {
        super(mimeType, width, height);
    }

    public void setVideoBitRateInKBytes(int bitRateInKBytes) {
        this.bitRateInKBytes = bitRateInKBytes;
    }

    public void setVideoFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setVideoIFrameInterval(int iFrameInterval) {
        this.iFrameInterval = iFrameInterval;
    }
}
