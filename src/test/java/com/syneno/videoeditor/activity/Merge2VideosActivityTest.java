/*
 * Robolectric tests for merging two clips picked from the main screen. The picker's result should
 * open Merge2VideosActivity, whose two trimmers cut each clip before the merge button hands the
 * joined file to EditorActivity. Clip making, probing, range-bar touches and waiting for a started
 * activity come from VideoTrimActivityTest. The shadow retriever and player are given each clip's
 * duration and a frame, because no real decoding runs. pick() is the shared route in, and it is
 * also used to check that a single video is refused.
 */
package com.syneno.videoeditor.activity;

import static com.syneno.videoeditor.activity.VideoTrimActivityTest.clip;
import static com.syneno.videoeditor.activity.VideoTrimActivityTest.probe;
import static com.syneno.videoeditor.activity.VideoTrimActivityTest.touch;
import static com.syneno.videoeditor.activity.VideoTrimActivityTest.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.syneno.videoeditor.MediaTestUtil;
import com.syneno.videoeditor.R;
import com.vincent.filepicker.activity.VideoPickActivity;
import com.vincent.filepicker.filter.entity.VideoFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Merge2VideosActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mergesTheFirstClipTrimmedAndTheSecondWhole() throws Exception {
        String first = clip(tmp.getRoot(), "first.mp4", 6);
        String second = clip(tmp.getRoot(), "second.mp4", 2);
        for (String clip : Arrays.asList(first, second)) {
            // ffprobe's seconds become whole milliseconds, e.g. 6.0 s becomes 6000, for both the
            // retriever and the player info.
            int ms = (int) Math.round(Double.parseDouble(probe(clip, "format=duration")) * 1000);
            ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
            // The shadow's getFrameAtTime() asks for the frame at 1 us.
            ShadowMediaMetadataRetriever.addFrame(clip, 1, Bitmap.createBitmap(Integer.parseInt(probe(clip, "stream=width")),
                    Integer.parseInt(probe(clip, "stream=height")), Bitmap.Config.ARGB_8888));
            // MediaInfo takes the duration and a preparation delay of 0, so the shadow player
            // prepares without waiting.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(ms, 0));
        }

        Intent merge = pick(new VideoFile(first, "first.mp4"), new VideoFile(second, "second.mp4"));
        assertEquals(Merge2VideosActivity.class.getName(), merge.getComponent().getClassName());
        Merge2VideosActivity activity = Robolectric.buildActivity(Merge2VideosActivity.class, merge).setup().get();
        // 200 ms of looper time lets the trimmers load their clips before the range bar is
        // touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View trimmer1 = activity.findViewById(R.id.mVideoTrimmer1);
        View trimmer2 = activity.findViewById(R.id.mVideoTrimmer2);
        View bar = trimmer1.findViewById(R.id.trimmer_range_bar);
        // These two touches set the first trimmer's cut. The merged length of 3 + 2 s checked
        // below depends on them keeping 3 s of the 6-second clip.
        touch(bar, 1100, 6000);
        touch(bar, 4100, 6000);
        trimmer1.findViewById(R.id.trimmer_save).performClick();
        View mergeButton = activity.findViewById(R.id.btn_merge_videos);
        // Saving the first cut finishes in the background, so the loop waits up to 1200 passes of
        // 100 ms for the second trimmer's tool bar to show.
        for (int i = 0; i < 1200 && trimmer2.findViewById(R.id.trimmer_tool_bar).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // The cut moved on to the second trimmer.
        assertEquals(View.GONE, trimmer1.findViewById(R.id.trimmer_tool_bar).getVisibility());
        trimmer2.findViewById(R.id.trimmer_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Saving the second trimmer should reveal the merge button.
        assertEquals(View.VISIBLE, mergeButton.getVisibility());
        mergeButton.performClick();

        String out = waitForStarted(activity, EditorActivity.class).getStringExtra("VideoPath");
        assertTrue(out, out.endsWith("/Text&VideoEditor/MergedVideos/first.mp4_merged.mp4"));
        // The 3 s of trimmed first clip plus the whole 2 s second clip must add up within 0.15 s.
        assertEquals(3 + 2, Double.parseDouble(probe(out, "format=duration")), 0.15);
    }

    @Test
    public void opensWhenTheSilentTrackCannotBeCopiedToTemp() throws Exception {
        String clip = MediaTestUtil.makeClip(tmp.getRoot());
        // A folder where the copy of the silent track would be written.
        new File(Environment.getExternalStorageDirectory(), "Text&VideoEditor/temp/mute10sec.aac").mkdirs();
        Merge2VideosActivity activity = Robolectric.buildActivity(Merge2VideosActivity.class,
                new Intent().putExtra("VideoPath", clip).putExtra("VideoPath2", clip)).setup().get();
        // The folder at that path makes the copy fail, and the activity must still stay open
        // rather than finish.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPickOfOneVideoAsksForTwo() {
        // The path is never opened in this test; a single picked video is expected to be refused
        // with a toast.
        pick(new VideoFile("/sdcard/one.mp4", "one.mp4"));
        assertEquals("You need to select 2 videos", ShadowToast.getTextOfLatestToast());
    }

    /** Clicks the main screen's merge button and hands back these videos as the picker would. */
    private static Intent pick(VideoFile... videos) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The permission request screen (Dexter) is not part of this job.
        MediaTestUtil.leavePermissionScreen(main);
        main.findViewById(R.id.btn_merge_videos).performClick();
        // The merge button asks for a result with request code 512, and the picker is limited to
        // two videos.
        assertEquals(512, shadowOf(main).getNextStartedActivityForResult().requestCode);
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPickActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(2, picker.getIntExtra("MaxNumber", 0));
        // The pick is returned under ResultPickVideo. Whatever the main screen starts next is
        // handed to the caller to check.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("ResultPickVideo", new ArrayList<>(Arrays.asList(videos))));
        return shadowOf(main).getNextStartedActivity();
    }
}
