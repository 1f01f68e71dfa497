/*
 * Tests VideoBrightnessActivity end to end on a real clip. saveAt writes a 1 s 320x240
 * test-pattern clip with a tone using ffmpeg. It registers that clip's duration and rotation with
 * Robolectric's retriever and player shadows, opens the screen, sets the seek bar and presses
 * save. It returns the path handed to EditorActivity. One test compares the mean first-frame luma
 * of the output and the input through ffmpeg's signalstats. The other checks that progress 10
 * returns the input path unchanged.
 */
package com.syneno.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.widget.SeekBar;

import com.syneno.videoeditor.MediaTestUtil;
import com.syneno.videoeditor.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class VideoBrightnessActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Starts the screen on a new clip, sets the seek bar and saves; returns the VideoPath EditorActivity gets. */
    private String saveAt(String clip, int progress) throws Exception {
        // waitFor blocks until ffmpeg has written the clip, so the shadows and the activity below
        // see a complete file.
        new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25", "-f", "lavfi",
                "-i", "sine", "-t", "1", "-pix_fmt", "yuv420p", "-shortest", clip).inheritIO().start().waitFor();
        // The shadow retriever has no decoder and answers only what is registered per path: here
        // 1000 ms of length and a rotation of 0.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // MediaInfo(1000, 0) gives the shadow player a 1000 ms duration and no preparation delay,
        // so preparing this clip completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoBrightnessActivity activity = Robolectric.buildActivity(VideoBrightnessActivity.class,
                new Intent().putExtra("VideoPath", clip)).setup().get();
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(progress);
        activity.findViewById(R.id.btn_save).performClick();
        // Blocks until the save's work starts the next screen.
        Intent next = MediaTestUtil.waitForStarted(activity);
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("VideoPath");
    }

    @Test
    public void brightness15RaisesTheMeanLuma() throws Exception {
        String clip = new File(tmp.getRoot(), "in.mp4").getPath();
        String out = saveAt(clip, 15);
        // The output's first frame must average at least 10 luma levels above the input's first
        // frame.
        assertTrue(meanLuma(out) > meanLuma(clip) + 10);
    }

    @Test
    public void savingAt10HandsOnTheOriginal() throws Exception {
        String clip = new File(tmp.getRoot(), "in.mp4").getPath();
        // At progress 10 the save must hand on the very same path, so no new file is made.
        assertEquals(clip, saveAt(clip, 10));
    }

    /** Mean luma of the first frame, by ffmpeg's signalstats. */
    private static double meanLuma(String path) throws Exception {
        // "-f null -" decodes the single frame without writing a file, and metadata=print with
        // file=- writes the YAVG tag to stdout.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", path, "-frames:v", "1", "-vf",
                "signalstats,metadata=print:key=lavfi.signalstats.YAVG:file=-", "-f", "null", "-").start();
        // The "\\A" delimiter makes the whole output one token, so next() returns all of it at
        // once.
        String s = new Scanner(p.getInputStream()).useDelimiter("\\A").next();
        // Takes the text after the first "YAVG=" up to the next whitespace; e.g. a line ending in
        // "YAVG=16.25" yields 16.25.
        return Double.parseDouble(s.split("YAVG=")[1].split("\\s")[0]);
    }
}
