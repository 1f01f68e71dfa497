/*
 * Writes a 1 s 320x240 clip with a tone using ffmpeg and gives its 1000 ms length to the retriever
 * shadow. It opens VideoRotateActivity, clicks rotate buttons, saves, and reads the path
 * EditorActivity receives. start must run before save, which uses the activity and clip fields it
 * sets. The tests check that a quarter turn swaps width and height, and compare a right turn
 * against an ffmpeg transpose=2 reference. They also check that turns adding up to 0° hand on the
 * input path.
 */
package com.syneno.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaMetadataRetriever;

import com.syneno.videoeditor.MediaTestUtil;
import com.syneno.videoeditor.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class VideoRotateActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Both fields are set by start and shared by save and the tests.
     */
    private String clip;
    private VideoRotateActivity activity;

    private void start() throws Exception {
        clip = new File(tmp.getRoot(), "in.mp4").getPath();
        new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25", "-f", "lavfi",
                "-i", "sine", "-t", "1", "-pix_fmt", "yuv420p", "-shortest", clip).inheritIO().start().waitFor();
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        activity = Robolectric.buildActivity(VideoRotateActivity.class,
                new Intent().putExtra("VideoPath", clip)).setup().get();
    }

    /** Clicks the given buttons, then save, and returns the VideoPath EditorActivity is started with. */
    private String save(int... buttons) throws Exception {
        // Buttons are clicked in the given order before save, so the screen sees their net turn.
        for (int id : buttons) activity.findViewById(id).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        Intent next = MediaTestUtil.waitForStarted(activity);
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("VideoPath");
    }

    @Test
    public void aQuarterTurnSavesThe320x240ClipAs240x320() throws Exception {
        start();
        String out = save(R.id.btn_rotate_left);
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "stream=width,height", "-of", "csv=p=0", out).start();
        // ffprobe prints "width,height" of the first video stream; a quarter turn of 320x240 must
        // read 240,320.
        assertEquals("240,320", new Scanner(p.getInputStream()).useDelimiter("\\A").next().trim());
    }

    @Test
    public void rightOnceTurnsThePictureAnticlockwise() throws Exception {
        start();
        String out = save(R.id.btn_rotate_right);
        String anticlockwise = new File(tmp.getRoot(), "ref.mp4").getPath();
        // transpose=2 turns the picture 90° anticlockwise; the result is the reference for the
        // right button.
        new ProcessBuilder("ffmpeg", "-v", "error", "-i", clip, "-vf", "transpose=2", anticlockwise).inheritIO().start().waitFor();
        // Frame 0 of both is compared in gray; the difference must stay under 8 by MediaTestUtil's
        // diff measure.
        assertTrue(MediaTestUtil.diff(MediaTestUtil.frame(out, 0, "gray"), MediaTestUtil.frame(anticlockwise, 0, "gray")) < 8);
    }

    @Test
    public void savingBackAt0DegreesHandsOnTheOriginal() throws Exception {
        start();
        // Four left turns make 360°, and a left then a right cancel out. Either way the net turn
        // is 0°, even though the second save runs on the same screen as the first, so both must
        // return the input path.
        assertEquals(clip, save(R.id.btn_rotate_left, R.id.btn_rotate_left, R.id.btn_rotate_left, R.id.btn_rotate_left));
        assertEquals(clip, save(R.id.btn_rotate_left, R.id.btn_rotate_right));
    }
}
