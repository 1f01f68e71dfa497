/*
 * Drives VideoMergeActivity's overlay, colour-blend and sound tools from clicks to the finished
 * file. start writes a 3 s dark clip with a tone using ffmpeg. It tells Robolectric's media player
 * shadow the clip's length and, through a create listener, its picture size, then opens the
 * screen. Some tests serve overlay files from a local HttpServer (FxServer) on the port named in
 * R.string.glitch_fx_server. waitForEditor polls until EditorActivity starts and returns its
 * VideoPath, which luma and MediaTestUtil.probe measure with ffprobe. Main-looper time moves only
 * through idle and waitUntil, so clicks whose effects are posted are followed by one of them.
 * players records each MediaPlayer the create listener sees.
 */
package com.syneno.videoeditor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.sun.net.httpserver.HttpServer;
import com.syneno.videoeditor.MediaTestUtil;
import com.syneno.videoeditor.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import fxserver.FxServer;

@RunWith(RobolectricTestRunner.class)
public class VideoMergeActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Filled by start's create listener on the main looper, so a player appears here only after
     * the looper has run past its creation.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Test
    public void bundledGlitchIsBlendedOverTheChosenRange() throws Exception {
        VideoMergeActivity activity = start();
        // Selects a tab; the thumbnails clicked next are that tab's overlays.
        activity.findViewById(R.id.vintage_tv).performClick();
        thumbnail(activity, 1).performClick();
        // Lets the overlay's player load and report its size before the range is dragged.
        idle(1000);
        // The range slider: left thumb from 0 to 40%, right thumb from 100% to 70%, over 3 s gives 1..2 s.
        View slider = activity.findViewById(R.id.range_slider);
        drag(slider, 0, 0.4f);
        drag(slider, 1, 0.7f);
        activity.findViewById(R.id.done_fx_img).performClick();

        String out = waitForEditor(activity);
        // The result keeps the input's 320x240 size, not the smaller overlay's.
        assertEquals("320,240", MediaTestUtil.probe(out, "v", "width,height"));
        // Screen blend brightens only the frames between 1 and 2 s (25 fps).
        double[] luma = luma(out);
        // At 25 fps frames 12, 37 and 62 sit at 0.48 s, 1.48 s and 2.48 s: before, inside and
        // after the chosen 1..2 s range. Only the middle one must be 40 levels brighter than both.
        assertTrue(luma[37] > luma[12] + 40 && luma[37] > luma[62] + 40);
    }

    @Test
    public void bundledGlitchOnAPortraitClipKeepsItsSize() throws Exception {
        // A 360x640 portrait clip; the create listener reports that size, so the screen sees a
        // portrait video.
        VideoMergeActivity activity = start(360, 640);
        thumbnail(activity, 1).performClick();
        idle(1000);
        activity.findViewById(R.id.done_fx_img).performClick();
        String out = waitForEditor(activity);
        // A portrait clip must come out at 360x640, not swapped and not forced to a landscape
        // size.
        assertEquals("360,640", MediaTestUtil.probe(out, "v", "width,height"));
        // Frame 37 (1.48 s) must be far brighter than the dark input, so the overlay was blended
        // there.
        assertTrue(luma(out)[37] > 100);
    }

    @Test
    public void overlayOnStorageWhosePathHoldsAnApostropheIsBlended() throws Exception {
        VideoMergeActivity activity = start();
        // The overlay is copied to, and listed from, storage whose path holds an apostrophe.
        ShadowEnvironment.setExternalStorageDirectory(tmp.newFolder("Ann's phone").toPath());
        thumbnail(activity, 1).performClick();
        idle(1000);
        activity.findViewById(R.id.done_fx_img).performClick();
        assertEquals("320,240", MediaTestUtil.probe(waitForEditor(activity), "v", "width,height"));
    }

    @Test
    public void playersOpenedOnlyToReadTheSizeAreReleased() throws Exception {
        VideoMergeActivity activity = start();
        thumbnail(activity, 1).performClick();
        activity.findViewById(R.id.filter_fx).performClick();
        thumbnail(activity, 0).performClick();
        idle(1000);
        // Only the preview's own player still holds the clip.
        DataSource clip = DataSource.toDataSource(new File(tmp.getRoot(), "in.mp4").getPath());
        // Players in END have been released; exactly one live player may still point at the clip.
        assertEquals(1, players.stream().filter(p -> clip.equals(shadowOf(p).getDataSource())
                && shadowOf(p).getState() != ShadowMediaPlayer.State.END).count());
    }

    @Test
    public void theOpeningGlitchTabAndTheBokehTabKeepTheirOwnOverlays() throws Exception {
        File served = tmp.newFolder();
        // Each served file differs in colour and length, so the cached file's bytes show which one
        // was fetched.
        File bokeh = new File(served, "bokeh_1.mp4");
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=white:s=160x120:r=10", "-t", "2",
                "-pix_fmt", "yuv420p", new File(served, "glitch_1.mp4").getPath());
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=160x120:r=10", "-t", "3",
                "-pix_fmt", "yuv420p", bokeh.getPath());
        VideoMergeActivity activity = start();
        // The port is taken from the app's own server address, so the screen's downloads reach
        // this server.
        HttpServer server = FxServer.start(served, Uri.parse(activity.getString(R.string.glitch_fx_server)).getPort());
        try {
            thumbnail(activity, 1).performClick();
            // Opening a glitch overlay shows done_fx_img once the overlay is ready.
            waitUntil(() -> activity.findViewById(R.id.done_fx_img) != null);
            activity.findViewById(R.id.acid_trip_tv).performClick();
            thumbnail(activity, 1).performClick();
            File cached = new File(activity.getCacheDir(), "BOH-kay1");
            // The downloaded bokeh overlay's cached path must join fxPathArray before its bytes
            // are compared.
            waitUntil(() -> activity.fxPathArray.contains(cached.getAbsolutePath()));
            // The cached file must be byte for byte the bokeh file, not the glitch file fetched
            // earlier on the other tab.
            assertArrayEquals(Files.readAllBytes(bokeh.toPath()), Files.readAllBytes(cached.toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void downloadedOverlayIsBlendedAndAMissingOneIsReported() throws Exception {
        File served = tmp.newFolder();
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=white:s=160x120:r=10", "-t", "2",
                "-pix_fmt", "yuv420p", new File(served, "bokeh_2.mp4").getPath());
        VideoMergeActivity activity = start();
        HttpServer server = FxServer.start(served, Uri.parse(activity.getString(R.string.glitch_fx_server)).getPort());
        try {
            activity.findViewById(R.id.acid_trip_tv).performClick();
            thumbnail(activity, 1).performClick();
            waitUntil(() -> ShadowToast.getLatestToast() != null);
            // A missing download must be reported by toast, and done_fx_img must stay absent.
            assertEquals("Unable to download file. Please try again later", ShadowToast.getTextOfLatestToast());
            assertNull(activity.findViewById(R.id.done_fx_img));

            // The served second thumbnail must still work after the failed one.
            thumbnail(activity, 2).performClick();
            waitUntil(() -> activity.findViewById(R.id.done_fx_img) != null);
            idle(1000);
            activity.findViewById(R.id.done_fx_img).performClick();
            String out = waitForEditor(activity);
            assertEquals("320,240", MediaTestUtil.probe(out, "v", "width,height"));
            // A white overlay blended at 1.48 s must lift the mean luma above 200.
            assertTrue(luma(out)[37] > 200);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void normalBlendKeepsTheSetStrengthAfterAFailedRun() throws Exception {
        File served = tmp.newFolder();
        // An empty bokeh_1 file makes the first render fail.
        assertTrue(new File(served, "bokeh_1.mp4").createNewFile());
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=white:s=160x120:r=10", "-t", "2",
                "-pix_fmt", "yuv420p", new File(served, "bokeh_2.mp4").getPath());
        VideoMergeActivity activity = start();
        HttpServer server = FxServer.start(served, Uri.parse(activity.getString(R.string.glitch_fx_server)).getPort());
        try {
            activity.findViewById(R.id.normal_blend_tv).performClick();
            ((SeekBar) activity.findViewById(R.id.seekBar_luminosite)).setProgress(51);
            activity.findViewById(R.id.acid_trip_tv).performClick();
            // The server's first overlay is empty, so its run fails.
            thumbnail(activity, 1).performClick();
            waitUntil(() -> activity.findViewById(R.id.done_fx_img) != null);
            activity.findViewById(R.id.done_fx_img).performClick();
            waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals("File is not supported.Please Select other File", ShadowToast.getTextOfLatestToast());

            thumbnail(activity, 2).performClick();
            waitUntil(() -> activity.findViewById(R.id.done_fx_img) != null);
            idle(1000);
            activity.findViewById(R.id.done_fx_img).performClick();
            // White at 20% over the dark clip.
            double luma = luma(waitForEditor(activity))[12];
            // Frame 12 must land between 50 and 100, brighter than the dark clip yet well below
            // full white.
            assertTrue(luma > 50 && luma < 100);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void colourOverlayIsBlendedOverTheVideo() throws Exception {
        VideoMergeActivity activity = start();
        activity.findViewById(R.id.filter_fx).performClick();
        // Chooses screen blend for the colour overlay picked next.
        activity.findViewById(R.id.screen_blend_tv).performClick();
        thumbnail(activity, 0).performClick();
        idle(1000);
        // add_more starts the render on this tab, where the other tests press done_fx_img.
        activity.findViewById(R.id.add_more).performClick();

        String out = waitForEditor(activity);
        assertEquals("320,240", MediaTestUtil.probe(out, "v", "width,height"));
        assertTrue(luma(out)[37] > 100);
    }

    @Test
    public void bundledSoundIsMixedIntoTheAudio() throws Exception {
        VideoMergeActivity activity = start();
        activity.findViewById(R.id.music_fx).performClick();
        activity.findViewById(R.id.glitch_sounds).performClick();
        idle(1000);
        // The bundled sound list is shown in a dialog; ShadowDialog gives the latest one shown.
        ListView songs = ShadowDialog.getLatestDialog().findViewById(R.id.songs_list);
        songs.getChildAt(0).findViewById(R.id.add_song_icon).performClick();
        idle(1000);
        // The latest dialog is now the one the add icon opened; ok_tv confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();

        String out = waitForEditor(activity);
        assertEquals("320,240", MediaTestUtil.probe(out, "v", "width,height"));
        // The clip's tone, made stereo, merged with the mono sound: three channels.
        assertEquals("3", MediaTestUtil.probe(out, "a", "channels"));
    }

    @Test
    public void customSongIsMixedInOrItsFailureReported() throws Exception {
        VideoMergeActivity activity = start();
        // The music library still lists a song whose file is gone: both runs fail, and it is told.
        addCustomSong(activity, new File(tmp.getRoot(), "gone.mp3").getPath());
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("File is not supported.Please Select other File", ShadowToast.getTextOfLatestToast());
        // After the failure the progress view must be hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_lay).getVisibility());

        // The song's file name holds an apostrophe; the second run must mix it in all the same.
        String song = new File(tmp.getRoot(), "Don't stop.mp3").getPath();
        // An 880 Hz tone lasting 2 s, written as the song file.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=f=880", "-t", "2", song);
        addCustomSong(activity, song);
        assertEquals("3", MediaTestUtil.probe(waitForEditor(activity), "a", "channels"));
    }

    /** Picks the only song of a music library that lists path, and presses OK on the volume dialog. */
    private static void addCustomSong(VideoMergeActivity activity, String path) {
        // Registers a provider for the "media" authority. Every query, whatever its uri,
        // projection or selection, returns the same single row, whose _data column holds path.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor songs = new MatrixCursor(new String[]{"_id", "title", "artist", "_data"});
                songs.addRow(new Object[]{1, "Song", "", path});
                return songs;
            }
            // The remaining provider methods return null or 0; the screen only queries.
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        activity.findViewById(R.id.music_fx).performClick();
        activity.findViewById(R.id.custom_music).performClick();
        idle(1000);
        ListView songs = ShadowDialog.getLatestDialog().findViewById(R.id.songs_list);
        songs.getChildAt(0).findViewById(R.id.add_song_icon).performClick();
        idle(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
    }

    private VideoMergeActivity start() throws Exception {
        // Landscape 320x240 is the size most tests assert on their output.
        return start(320, 240);
    }

    /** A 3 s dark clip with a tone, given to the media player shadow as the device reads it. */
    private VideoMergeActivity start(int width, int height) throws Exception {
        String clip = new File(tmp.getRoot(), "in.mp4").getPath();
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=0x202020:s=" + width + "x" + height + ":r=25", "-f", "lavfi",
                "-i", "sine", "-t", "3", "-pix_fmt", "yuv420p", "-shortest", clip);
        final DataSource source = DataSource.toDataSource(clip);
        // 3000 ms of length and no preparation delay for the clip itself.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Any other data source, such as an overlay or a sound, gets a default MediaInfo, so
        // opening it on a shadow player does not fail.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        // A device reports the clip's size once a player has loaded it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> new Handler(Looper.getMainLooper()).post(() -> {
            players.add(player);
            MediaPlayer.OnVideoSizeChangedListener l = ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
            // Only players on the clip get its size; players on other files or with no listener
            // are left alone.
            if (source.equals(shadow.getDataSource()) && l != null) {
                l.onVideoSizeChanged(player, width, height);
            }
        }));
        VideoMergeActivity activity = Robolectric.buildActivity(VideoMergeActivity.class,
                new Intent().putExtra("VideoPath", clip)).setup().get();
        // Runs the setup work the screen posted, including the size callbacks above.
        idle(1000);
        return activity;
    }

    private static View thumbnail(VideoMergeActivity activity, int i) {
        // The i-th child of the horizontal list is the i-th thumbnail on screen.
        return ((ViewGroup) activity.findViewById(R.id.horizontl_listview)).getChildAt(i);
    }

    /**
     * from and to are fractions of the slider's width; e.g. on a 1000 px slider, 0.4 sends the
     * thumb to x = 400. All three events use y = 1.
     */
    private static void drag(View slider, float from, float to) {
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from * slider.getWidth(), 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to * slider.getWidth(), 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to * slider.getWidth(), 1, 0));
    }

    private static void waitUntil(BooleanSupplier done) throws Exception {
        // At most 300 rounds of 100 ms looper time plus 100 ms of real sleep, about 30 s. It
        // returns quietly on timeout, and the next assertion fails instead.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle(100);
            // The real sleep gives work on other threads, such as downloads and the ffmpeg run,
            // wall time to finish.
            Thread.sleep(100);
        }
    }

    private static void idle(long ms) {
        // idleFor moves the paused looper's clock forward and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for the FFmpeg command; returns the output the editor was started with. */
    private static String waitForEditor(VideoMergeActivity activity) throws Exception {
        // A one-element array, so the lambda can store the intent it polls for.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so it is kept as soon as it
        // appears.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(EditorActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0].getStringExtra("VideoPath");
    }

    private static void run(String... cmd) throws Exception {
        // Waits for the process to finish; its exit status is not checked.
        new ProcessBuilder(cmd).inheritIO().start().waitFor();
    }

    /** Mean luma of each frame. */
    private static double[] luma(String path) throws Exception {
        // ffprobe opens the file through the movie source, and signalstats tags every frame. The
        // csv output gives one YAVG per line, so index n is frame n, at n/25 s for the 25 fps
        // clips.
        return Arrays.stream(read("ffprobe", "-v", "error", "-f", "lavfi", "-i", "movie=" + path + ",signalstats",
                "-show_entries", "frame_tags=lavfi.signalstats.YAVG", "-of", "csv=p=0").split("\n"))
                .mapToDouble(Double::parseDouble).toArray();
    }

    private static String read(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).start();
        // trim drops the final newline, so the split in luma yields no empty last entry to parse.
        return new Scanner(p.getInputStream()).useDelimiter("\\A").next().trim();
    }
}
