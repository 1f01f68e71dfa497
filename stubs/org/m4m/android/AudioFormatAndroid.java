// Stand-in for m4m's AudioFormatAndroid: an AudioFormat that also keeps the encoder's bitrate and AAC profile.
package org.m4m.android;

import org.m4m.AudioFormat;

public class AudioFormatAndroid extends AudioFormat {
    private int bitrateInBytes;
    private int profile;

    public AudioFormatAndroid(String mimeType, int sampleRate, int channelCount) {
        super(mimeType, sampleRate, channelCount);
    }

    public void setAudioBitrateInBytes(int bitrateInBytes) {
        this.bitrateInBytes = bitrateInBytes;
    }

    public void setAudioProfile(int profile) {
        this.profile = profile;
    }
}
