package com.syneno.videoeditor.encoding;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * An ADTS AAC sound file, of which a span can be written out as AAC in an MP4 container.
 */
public class SoundFile {

    /**
     * Told when the whole file has been read.
     */
    public interface ProgressListener {
        void onProgress(float fraction);
    }

    private Track track;

    /**
     * Reads the AAC frames of the file at path; listener may be null.
     */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        SoundFile soundFile = new SoundFile();
        soundFile.track = new AACTrackImpl(new FileDataSourceImpl(path));
        if (listener != null) {
            listener.onProgress(1);
        }
        return soundFile;
    }

    /**
     * Writes the AAC frames from startSeconds up to endSeconds, whole frames only (1024 samples
     * each, about 23 ms at 44.1 kHz), so the span is rounded out to frame edges.
     */
    public void writeFile(File outputFile, float startSeconds, float endSeconds) throws IOException {
        double frameSeconds = (double) track.getSampleDurations()[0] / track.getTrackMetaData().getTimescale();
        long fromFrame = (long) (startSeconds / frameSeconds);
        long toFrame = (long) Math.ceil(endSeconds / frameSeconds);
        Movie movie = new Movie();
        movie.addTrack(new CroppedTrack(track, fromFrame, toFrame));
        Container container = new DefaultMp4Builder().build(movie);
        FileOutputStream outputStream = new FileOutputStream(outputFile);
        container.writeContainer(outputStream.getChannel());
        outputStream.close();
    }
}
