/*
 * Tests VideoTrimActivity on a 6 s clip made with ffmpeg. start gives the retriever shadow the
 * clip's ffprobe-measured length in milliseconds, opens the screen and lets its posted setup run.
 * The single test first saves at whole length and expects the source path back. It then touches
 * the range bar at 1.1 s and 4.1 s, saves, and expects a 3 s, 480-wide output in EditorActivity.
 * touch, waitForStarted, clip and probe are package-visible static helpers. waitForStarted polls
 * with both looper time and real sleeps, as the cut itself runs through ffmpeg.
 */
package com.syneno.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syneno.videoeditor.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.time.Duration;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class VideoTrimActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void saveCutsTheChosenSecondsTo480WideAndWholeLengthHandsTheSourceOn() throws Exception {
        String clip = clip(tmp.getRoot(), "in.mp4", 6);

        // Whole length: the source goes on as it is.
        VideoTrimActivity whole = start(clip);
        whole.findViewById(R.id.trimmer_save).performClick();
        // The pass-through starts its screen during the click, so no waiting is needed here.
        assertEquals(clip, shadowOf(whole).getNextStartedActivity().getStringExtra("VideoPath"));

        // Seconds 1 to 4 of 6.
        VideoTrimActivity activity = start(clip);
        View bar = activity.findViewById(R.id.trimmer_range_bar);
        // x positions for 1.1 s and 4.1 s of 6 s; e.g. on a 1000 px track with no padding these
        // are x = 183.3 and 683.3.
        touch(bar, 1100, 6000);
        touch(bar, 4100, 6000);
        activity.findViewById(R.id.trimmer_save).performClick();
        String out = waitForStarted(activity, EditorActivity.class).getStringExtra("VideoPath");
        // The cut must last 3 s within 0.1 s.
        assertEquals(3, Double.parseDouble(probe(out, "format=duration")), 0.1);
        // The output is scaled to 480 wide, although the source is 320 wide.
        assertEquals("480", probe(out, "stream=width"));
    }

    private VideoTrimActivity start(String clip) throws Exception {
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION,
                "" + Math.round(Double.parseDouble(probe(clip, "format=duration")) * 1000));
        VideoTrimActivity activity = Robolectric.buildActivity(VideoTrimActivity.class,
                new Intent().putExtra("VideoPath", clip)).setup().get();
        // Runs the layout and other work the screen posted, so the range bar has a width before it
        // is touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    /** Presses and lets go of the range bar where ms of total lies, as a finger would. */
    static void touch(View bar, int ms, int total) {
        // Maps ms onto the track between the paddings; e.g. padding 20 on each side, width 1040,
        // ms 1100 of 6000: 20 + 1000 × 1100 / 6000 = 203.3.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * ms / (float) total;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A press and a release at the same point, halfway down the bar, with no move in
            // between.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, bar.getHeight() / 2f, 0));
        }
    }

    /** Idles the main looper (and its clock) until the activity starts a screen of that class. */
    static Intent waitForStarted(Activity activity, Class<?> screen) throws Exception {
        // At most 1200 rounds of 100 ms looper time plus 100 ms of sleep, about 2 minutes of wall
        // time, before failing.
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // A screen of the wrong class fails at once instead of being waited past.
                assertEquals(screen.getName(), next.getComponent().getClassName());
                return next;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no screen started");
    }

    static String clip(File dir, String name, int seconds) throws Exception {
        String path = new File(dir, name).getPath();
        new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25", "-f", "lavfi",
                "-i", "sine", "-t", "" + seconds, "-pix_fmt", "yuv420p", "-shortest", path).inheritIO().start().waitFor();
        return path;
    }

    /** One figure ffprobe reads, e.g. "format=duration" or "stream=width" (of the first video stream). */
    static String probe(String path, String entry) throws Exception {
        // -select_streams picks the first video stream for stream entries, while "format=..."
        // entries describe the whole file. csv=p=0 prints only the values.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", entry, "-of", "csv=p=0", path).start();
        return new Scanner(p.getInputStream()).useDelimiter("\\A").next().trim();
    }
}
