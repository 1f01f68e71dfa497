// Stand-in for m4m's MediaComposer: a transcoding engine is not rebuilt here, so it only keeps the target it is given.
package org.m4m;

public class MediaComposer {
    private String targetFile;
    private int orientationHint;
    private AudioFormat targetAudioFormat;
    private VideoFormat targetVideoFormat;

    public void setTargetFile(String path, int orientationHint) {
        this.targetFile = path;
        this.orientationHint = orientationHint;
    }

    public void setTargetAudioFormat(AudioFormat format) {
        this.targetAudioFormat = format;
    }

    public void setTargetVideoFormat(VideoFormat format) {
        this.targetVideoFormat = format;
    }
}
