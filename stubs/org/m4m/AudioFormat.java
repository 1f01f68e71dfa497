// Stand-in for m4m's AudioFormat: an audio track's mime type, sample rate and channel count.
package org.m4m;

public class AudioFormat {
    private final String mimeType;
    private final int sampleRate;
    private final int channelCount;

    public AudioFormat(String mimeType, int sampleRate, int channelCount) {
        this.mimeType = mimeType;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }

    public int getAudioSampleRateInHz() {
        return sampleRate;
    }

    public int getAudioChannelCount() {
        return channelCount;
    }
}
