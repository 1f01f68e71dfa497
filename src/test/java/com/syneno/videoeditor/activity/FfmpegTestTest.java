/*
 * Robolectric tests that build a real clip with the ffmpeg command line, tell the shadow
 * MediaExtractor which tracks a device would report for it, then open FfmpegTest on the clip,
 * press start and check the single output file with ffprobe through MediaTestUtil. Both tests
 * share transcode(), which drives the main looper until the latest dialog has closed. The
 * temporary folder rule gives each test its own input path.
 */
package com.syneno.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;

import com.syneno.videoeditor.MediaTestUtil;
import com.syneno.videoeditor.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FfmpegTestTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startTranscodesTheClipTo480WideWithItsAudio() throws Exception {
        String clip = new File(tmp.getRoot(), "in.mp4").getPath();
        // ffmpeg renders a 2-second 320x240 test pattern with a sine tone. -shortest ends the file
        // at the shorter input, and waitFor blocks so the clip exists before the extractor is set
        // up.
        new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25", "-f", "lavfi",
                "-i", "sine", "-t", "2", "-pix_fmt", "yuv420p", "-shortest", clip).inheritIO().start().waitFor();
        // What a device's MediaExtractor reads from the clip: the video track, then the audio track.
        DataSource source = DataSource.toDataSource(clip);
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[0]);
        // The audio track's sample rate, channel count and bit rate come from ffprobe on the same
        // clip, so the extractor's track matches the file's real stream.
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm",
                Integer.parseInt(MediaTestUtil.probe(clip, "a", "sample_rate")), Integer.parseInt(MediaTestUtil.probe(clip, "a", "channels")));
        audio.setInteger(MediaFormat.KEY_BIT_RATE, Integer.parseInt(MediaTestUtil.probe(clip, "a", "bit_rate")));
        ShadowMediaExtractor.addTrack(source, audio, new byte[0]);

        File out = transcode(clip);
        // Scaling 320x240 to 480 wide keeps the 4:3 ratio, so the height is 240*480/320 = 360.
        assertEquals("480,360", MediaTestUtil.probe(out.getPath(), "v", "width,height"));
        assertEquals("aac", MediaTestUtil.probe(out.getPath(), "a", "codec_name"));
    }

    @Test
    public void aClipWithoutSoundIsTranscodedToo() throws Exception {
        String clip = new File(tmp.getRoot(), "in.mp4").getPath();
        new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25", "-t", "2",
                "-pix_fmt", "yuv420p", clip).inheritIO().start().waitFor();
        // Only a video track is registered, so the extractor reports no audio for this clip.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip), MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[0]);

        assertEquals("480,360", MediaTestUtil.probe(transcode(clip).getPath(), "v", "width,height"));
    }

    /** Opens the screen on the clip, presses start and returns the one output file once the progress dialog goes. */
    private static File transcode(String clip) throws Exception {
        FfmpegTest activity = Robolectric.buildActivity(FfmpegTest.class,
                new Intent().putExtra("VideoPath", clip)).setup().get();
        activity.findViewById(R.id.start).performClick();
        // The progress dialog shows in onStart and goes in onFinish.
        for (int i = 0; i < 1200 && (ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().isShowing()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        // The test looks for output in the Video folder under external storage. The single-file
        // assertion fails if the run wrote nothing or wrote more than one file.
        File[] out = new File(Environment.getExternalStorageDirectory(), "Video").listFiles();
        assertEquals(1, out.length);
        return out[0];
    }

}
