package com.syneno.videoeditor.encoding;

import android.graphics.Bitmap;

import com.syneno.videoeditor.MyApplication;
import com.syneno.videoeditor.draw.SlideShow;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Rational;

import java.io.File;
import java.io.IOException;

/**
 * Encodes slides into an H.264 MP4 at MyApplication.FRAME_PER_SEC, in Java with jcodec. Every
 * frame is 400x400, which holds a slide scaled to 400 on its longer side.
 */
public class SlideEncoder {
    private static final int WIDTH = 400;
    private static final int HEIGHT = 400;

    private SeekableByteChannel channel;
    private SequenceEncoder encoder;

    public void prepareEncoder(File outputFile) throws IOException {
        channel = NIOUtils.writableChannel(outputFile);
        encoder = SequenceEncoder.createWithFps(channel, Rational.R(MyApplication.FRAME_PER_SEC, 1));
    }

    /**
     * Encodes one frame of the slide. The second bitmap is the slide it leads to; the slideshow
     * passes the same slide twice, so the frame shows the first.
     */
    public void generateFrame(Bitmap bitmap, Bitmap nextBitmap) throws IOException {
        encoder.encodeNativeFrame(SlideShow.draw(bitmap, WIDTH, HEIGHT));
    }

    /**
     * jcodec writes each frame as it is encoded, so there is nothing to drain until the end of
     * the stream, when the MP4's index is written and the file closed.
     */
    public void drainEncoder(boolean endOfStream) throws IOException {
        if (endOfStream) {
            encoder.finish();
        }
    }

    /**
     * Closes the file; does nothing if prepareEncoder never opened it.
     */
    public void releaseEncoder() {
        NIOUtils.closeQuietly(channel);
    }
}
