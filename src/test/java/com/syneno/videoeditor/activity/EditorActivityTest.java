/*
 * Robolectric tests of the editor screen on clips from MediaTestUtil.makeClip. Saving must copy
 * the file byte for byte into Text&VideoEditor/Saved as VID_ followed by digits and .mp4, then
 * finish the screen. A save that can't write must close its dialog and leave the screen open. Grid
 * tile 11 must share the video through a chooser, and tile 10 must open VideoReverseActivity with
 * the path. MediaScannerConnection is shadowed so that a scan completes at once.
 */
package com.syneno.videoeditor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.syneno.videoeditor.MediaTestUtil;
import com.syneno.videoeditor.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditorActivityTest.ScanningShadow.class)
public class EditorActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A device's media scanner, which reports the scanned file back with a Uri. */
    @Implements(MediaScannerConnection.class)
    public static class ScanningShadow {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Calls back at once on the caller's thread, reporting only the first path with its
            // file Uri.
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    private EditorActivity open(String clip) {
        return Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("VideoPath", clip)).setup().get();
    }

    private static void clickTile(EditorActivity activity, int position) {
        // Idling lets the RecyclerView lay out, without which findViewHolderForAdapterPosition has
        // no holder to return.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void saveWritesAnIdenticalCopyInSaved() throws Exception {
        String clip = MediaTestUtil.makeClip(tmp.getRoot());
        byte[] in = Files.readAllBytes(new File(clip).toPath());
        EditorActivity activity = open(clip);
        activity.findViewById(R.id.btn_save).performClick();
        // Waits up to 100 × 100 ms = 10 s for the save to finish the activity.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        File[] saved = new File(Environment.getExternalStorageDirectory(), "Text&VideoEditor/Saved").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("VID_\\d+\\.mp4"));
        assertArrayEquals(in, Files.readAllBytes(saved[0].toPath()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSaveThatCannotWriteStaysOnTheScreen() throws Exception {
        EditorActivity activity = open(MediaTestUtil.makeClip(tmp.getRoot()));
        // A file where the Saved folder would be made.
        new File(Environment.getExternalStorageDirectory(), "Text&VideoEditor/Saved").createNewFile();
        activity.findViewById(R.id.btn_save).performClick();
        // Waits until the progress dialog closes, the sign that the failed save has ended.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareTileStartsAChooserCarryingTheVideo() throws Exception {
        String clip = MediaTestUtil.makeClip(tmp.getRoot());
        EditorActivity activity = open(clip);
        // Position 11 is the share tile, and position 10 opens VideoReverseActivity.
        clickTile(activity, 11);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        // The stream must be a file Uri whose path is exactly the clip the screen was opened with.
        assertEquals(clip, ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void tileStartsItsScreenWithThePath() throws Exception {
        String clip = MediaTestUtil.makeClip(tmp.getRoot());
        EditorActivity activity = open(clip);
        clickTile(activity, 10);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoReverseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(clip, started.getStringExtra("VideoPath"));
    }
}
