// Stand-in for m4m's MediaFileInfo: reads a file's duration, rotation and track formats with the platform's media classes.
package org.m4m;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import org.m4m.android.AndroidMediaObjectFactory;
import org.m4m.android.AudioFormatAndroid;
import org.m4m.android.VideoFormatAndroid;

import java.io.IOException;

public class MediaFileInfo {
    private final Context context;
    private long durationInMicroSec;
    private int rotation;
    private AudioFormat audioFormat;
    private VideoFormat videoFormat;

    public MediaFileInfo(AndroidMediaObjectFactory factory) {
        this.context = factory.getContext();
    }

    /** Reads the file: the first audio and first video track, the duration and the rotation. */
    public void setUri(Uri uri) throws IOException {
        android.net.Uri fileUri = android.net.Uri.parse(uri.getString());
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(context, fileUri, null);
        audioFormat = null;
        videoFormat = null;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (audioFormat == null && mime.startsWith("audio/")) {
                audioFormat = new AudioFormatAndroid(mime, format.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                        format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
            } else if (videoFormat == null && mime.startsWith("video/")) {
                videoFormat = new VideoFormatAndroid(mime, format.getInteger(MediaFormat.KEY_WIDTH),
                        format.getInteger(MediaFormat.KEY_HEIGHT));
            }
        }
        extractor.release();

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(context, fileUri);
        durationInMicroSec = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
        String degrees = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        rotation = degrees == null ? 0 : Integer.parseInt(degrees);
        retriever.release();
    }

    public long getDurationInMicroSec() {
        return durationInMicroSec;
    }

    /** The first audio track's format, or null when the file has none. */
    public AudioFormat getAudioFormat() {
        return audioFormat;
    }

    /** The first video track's format, or null when the file has none. */
    public VideoFormat getVideoFormat() {
        return videoFormat;
    }

    /** The video's rotation in degrees (0, 90, 180 or 270). */
    public int getRotation() {
        return rotation;
    }
}
