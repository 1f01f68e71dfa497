/*
 * Robolectric tests of the add-music screen that run real ffmpeg and ffprobe processes on clips
 * made in a temporary folder. A track is written to MediaStore and registered with the shadow
 * player and retriever, since those shadows decode nothing. The first test picks a track, drags
 * its start, saves, and checks the result: unchanged picture, an mp3 stream and an audible mean
 * volume. The other two tests cover a track that won't open and a device with no audio.
 */
package com.syneno.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore.Audio.Media;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.syneno.videoeditor.R;
import com.syneno.videoeditor.view.VideoSliceSeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AddMusicActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * As on a device, a player with no source (the screen's first one) reports a length of 0 and
     * answers a call in the wrong state (start in onResume) with an error instead of playing.
     */
    @Before
    public void playersActLikeADevices() {
        // Applies to every player made from now on, the activity's own included.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
            // MediaInfo(0, 0): a length of 0 ms and no preparation delay.
            ReflectionHelpers.setField(shadow, "mediaInfo", new ShadowMediaPlayer.MediaInfo(0, 0));
        });
    }

    @Test
    public void pickedTrackFromTheMovedStartGoesUnderTheVideo() throws Exception {
        String clip = clip();
        String track = track();
        // Taken before editing: the saved file's decoded frames must hash the same, so the picture
        // must be unchanged.
        String picture = md5OfPicture(clip);

        AddMusicActivity activity = Robolectric.buildActivity(AddMusicActivity.class,
                new Intent().putExtra("VideoPath", clip)).setup().get();
        pick(activity);
        // Drag the start thumb from the left end to three quarters of the bar.
        VideoSliceSeekBar bar = activity.findViewById(R.id.seek_bar);
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // The gesture starts at x = 0 to catch the left (start) thumb.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, bar.getWidth() * 3 / 4f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() * 3 / 4f, y, 0));
        // The tone begins at 3000 ms, so a start above 3500 ms gives the 2 s clip tone throughout:
        // 3500 + 2000 = 5500, still before the track's 6000 ms end.
        assertTrue(bar.getLeftProgress() > 3500);

        activity.findViewById(R.id.btn_save).performClick();
        Intent next = null;
        // Waits up to 600 × 100 ms = 60 s, idling the main looper so that work posted back when
        // ffmpeg finishes gets run.
        for (int i = 0; i < 600 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        String out = next.getStringExtra("VideoPath");
        assertEquals(picture, md5OfPicture(out));
        assertEquals("mp3", output("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries", "stream=codec_name",
                "-of", "csv=p=0", out));
        // Any silent stretch would pull the mean far lower, so a value above -25 dB means the tone
        // covers the audio.
        assertTrue(meanVolume(out) > -25);
    }

    @Test
    public void trackThePlayerCannotOpenIsNotSelected() throws Exception {
        // setDataSource now throws for this track, and the screen must keep its player hidden.
        ShadowMediaPlayer.addException(DataSource.toDataSource(track()), new IOException("unsupported"));
        AddMusicActivity activity = Robolectric.buildActivity(AddMusicActivity.class,
                new Intent().putExtra("VideoPath", clip())).setup().get();
        pick(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.playerr_layout).getVisibility());
    }

    @Test
    public void noAudioOnTheDeviceShowsTheNoAudioImage() {
        AddMusicActivity activity = Robolectric.buildActivity(AddMusicActivity.class,
                new Intent().putExtra("VideoPath", "/none.mp4")).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_no_audio_found).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.audio_recyclerview).getVisibility());
    }

    /** A 2 s test clip with a tone, in a folder whose name has a space. */
    private String clip() throws Exception {
        // nanoTime keeps each folder unique, and the space checks that the screen's ffmpeg command
        // handles such paths.
        File dir = new File(tmp.getRoot(), "my videos " + System.nanoTime());
        dir.mkdir();
        String clip = new File(dir, "in.mp4").getPath();
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25", "-f", "lavfi", "-i", "sine",
                "-t", "2", "-pix_fmt", "yuv420p", "-shortest", clip);
        return clip;
    }

    /** 3 s of silence, then 3 s of a tone, in the device's library: only a start moved past 3 s puts the tone under the whole video. */
    private String track() throws Exception {
        File made = new File(tmp.getRoot(), "track.mp3");
        // volume=0 applies only while t < 3, which gives 3 s of silence and then 3 s of a 1000 Hz
        // tone.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=1000:duration=6,volume=0:enable='lt(t,3)'", made.getPath());
        String track = addToMediaStore(made, 6000);
        // The shadow player and retriever learn the 6000 ms length here, because they can't read
        // the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(6000, 0));
        ShadowMediaMetadataRetriever.addMetadata(track, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        return track;
    }

    /** Taps the first track in the list. */
    private static void pick(AddMusicActivity activity) {
        RecyclerView list = activity.findViewById(R.id.audio_recyclerview);
        // The click listener sits on the row's myaudio view, not on the row itself.
        list.getChildAt(0).findViewById(R.id.myaudio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores the track on the device as a music app would (a MediaStore row, then the file where it says) and gives its path. */
    private static String addToMediaStore(File track, long durationMs) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(Media.DISPLAY_NAME, track.getName());
        values.put(Media.DURATION, durationMs);
        values.put(Media.ALBUM, "Tones");
        Uri uri = resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor row = resolver.query(uri, new String[]{Media.DATA}, null, null, null)) {
            row.moveToFirst();
            // The file is copied to the path the row reports in DATA; parent folders are made
            // first because nothing exists there yet.
            File stored = new File(row.getString(0));
            stored.getParentFile().mkdirs();
            Files.copy(track.toPath(), stored.toPath());
            return stored.getPath();
        }
    }

    private static String md5OfPicture(String path) throws Exception {
        // -f md5 hashes the decoded frames of the first video stream, not the file's bytes.
        return output("ffmpeg", "-v", "error", "-i", path, "-map", "0:v", "-f", "md5", "-");
    }

    private static double meanVolume(String path) throws Exception {
        // volumedetect reports on stderr, which is merged into stdout here; "-f null -" throws
        // away the decoded output.
        Process p = new ProcessBuilder("ffmpeg", "-i", path, "-map", "0:a", "-af", "volumedetect", "-f", "null", "-")
                .redirectErrorStream(true).start();
        Matcher m = Pattern.compile("mean_volume: (\\S+) dB").matcher(new Scanner(p.getInputStream()).useDelimiter("\\A").next());
        // Fails here when the file has no audio stream to measure.
        assertTrue(m.find());
        return Double.parseDouble(m.group(1));
    }

    private static String output(String... command) throws Exception {
        Process p = new ProcessBuilder(command).start();
        // The "\\A" delimiter reads the whole stream as one token, and trim drops the trailing
        // newline; empty output makes next throw.
        return new Scanner(p.getInputStream()).useDelimiter("\\A").next().trim();
    }

    private static void run(String... command) throws Exception {
        // inheritIO shows ffmpeg's errors in the test log, and a nonzero exit fails the test.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }
}
