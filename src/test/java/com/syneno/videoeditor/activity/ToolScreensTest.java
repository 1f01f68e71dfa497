/*
 * Runs four editing screens under Robolectric on a fresh clip, and checks the video path each one
 * hands to EditorActivity after save. Before each test, makeClip writes a new clip into that
 * test's temporary folder. open gives the clip to a screen as its "VideoPath" extra and runs the
 * screen through setup. Each test picks a control and passes the screen to save, which presses
 * save and waits for the next started screen. The input and output are then measured with
 * MediaTestUtil's ffmpeg-based helpers: duration, frame bytes, diff and probe.
 */
package com.syneno.videoeditor.activity;

import static com.syneno.videoeditor.MediaTestUtil.diff;
import static com.syneno.videoeditor.MediaTestUtil.duration;
import static com.syneno.videoeditor.MediaTestUtil.frame;
import static com.syneno.videoeditor.MediaTestUtil.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.syneno.videoeditor.MediaTestUtil;
import com.syneno.videoeditor.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The speed, filter, crop and reverse screens: each saves through its real controls and opens the
 * editor on an output ffprobe confirms.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {
    /**
     * Gives every test its own empty folder, so clips and outputs from one test never reach
     * another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set again by makeClip before every test; open and the measurements all read this same path.
     */
    private String clip;

    @Before
    public void makeClip() throws Exception {
        clip = MediaTestUtil.makeClip(tmp.getRoot());
    }

    /**
     * setup() runs create, start and resume, so the screen's views exist and can be clicked once
     * this returns.
     */
    private <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("VideoPath", clip)).setup().get();
    }

    /**
     * Clicks save and returns the video the editor is opened on. The input is read before this,
     * as a save may delete it (BaseActivity.delete_File).
     */
    private static String save(Activity activity) throws Exception {
        activity.findViewById(R.id.btn_save).performClick();
        Intent editor = MediaTestUtil.waitForStarted(activity);
        // Checking the class first means a wrong screen fails here, rather than as a null or odd
        // VideoPath further on.
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        return editor.getStringExtra("VideoPath");
    }

    @Test
    public void speed2xHalvesTheLength() throws Exception {
        VideoSpeedActivity activity = open(VideoSpeedActivity.class);
        activity.findViewById(R.id.speed_2x).performClick();
        double in = duration(clip);
        String out = save(activity);
        // A changed speed is written to a new file, whose path holds the app's temp folder
        // segment.
        assertTrue(out.contains("Text&VideoEditor/temp/"));
        // The output must last half as long within 0.15 s; e.g. if in were 2.0 s, duration(out)
        // must fall between 0.85 and 1.15.
        assertEquals(in / 2, duration(out), 0.15);
    }

    @Test
    public void speed1xHandsTheOriginalOn() throws Exception {
        // No speed is clicked, so saving with the screen's starting choice must return the input
        // path itself, not a re-encoded copy.
        assertEquals(clip, save(open(VideoSpeedActivity.class)));
    }

    @Test
    public void filterChangesTheColours() throws Exception {
        FilterActivity activity = open(FilterActivity.class);
        activity.findViewById(R.id.filter_sepia).performClick();
        // Frame 0 of the input is read as rgb24 bytes, so it can be compared byte for byte with
        // frame 0 of the output.
        byte[] in = frame(clip, 0, "rgb24");
        // By MediaTestUtil's diff measure, the sepia output must differ from the input by more
        // than 30.
        assertTrue(diff(in, frame(save(activity), 0, "rgb24")) > 30);
    }

    @Test
    public void cropGivesTheChosenRatio() throws Exception {
        VideoCropActivity activity = open(VideoCropActivity.class);
        // Runs the layout and adapter work posted to the main looper; until it runs,
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView presets = activity.findViewById(R.id.recycler_view);
        presets.findViewHolderForAdapterPosition(2).itemView.performClick(); // 1:2
        String[] size = probe(save(activity), "v", "width,height").split(",");
        // Width over height must be 0.5 within 0.02; e.g. 180x360 gives exactly 0.5, and 184x360
        // (0.511) still passes.
        assertEquals(0.5, Integer.parseInt(size[0]) / Double.parseDouble(size[1]), 0.02);
    }

    @Test
    public void reverseStartsOnTheLastFrame() throws Exception {
        // Frame 49 stands for the input's last frame and frame 0 for its first; both are read in
        // gray, so diff compares one byte per pixel.
        byte[] inFirst = frame(clip, 0, "gray"), inLast = frame(clip, 49, "gray");
        byte[] first = frame(save(open(VideoReverseActivity.class)), 0, "gray");
        // The reversed output's first frame must be at least four times nearer the input's last
        // frame than its first; e.g. if diff to inFirst is 40, diff to inLast must be under 10.
        assertTrue(diff(first, inLast) < diff(first, inFirst) / 4);
    }
}
