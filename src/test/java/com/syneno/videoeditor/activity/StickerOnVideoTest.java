/*
 * Each test builds a grey clip with ffmpeg, opens AddEmoji or AddTextToVideo on it, and fakes the
 * VideoView's prepared callback with the clip's upright size before saving. saveAndCompare
 * measures the box the sticker view draws on screen and scales it by video width over view width.
 * It then compares that box with the box of pixels that changed between the input and output
 * frames, both grabbed at 1 s as raw RGB by ffmpeg. The width and height fields are set by clip()
 * and read by prepare(), saveAndCompare() and frame(), so clip() must run first for each clip.
 */
package com.syneno.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.VideoView;

import com.syneno.videoeditor.R;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Emoji and text stickers saved onto a clip: the output frame changes only where the sticker sits. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StickerOnVideoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /** The upright size of the clip, which the output frame has. */
    private int width, height;

    @Test
    public void chosenEmojiIsBurntIntoTheVideoWhereItSits() throws Exception {
        // Rotation 0 leaves the upright size at 320x240.
        String clip = clip(320, 240, "0");
        AddEmoji activity = Robolectric.buildActivity(AddEmoji.class, new Intent().putExtra("VideoPath", clip)).setup().get();
        prepare(activity);
        // A resume prepares the video again.
        prepare(activity);
        // After two prepares the view still holds one sticker, so preparing again adds none.
        assertEquals(1, ((StickerView) activity.findViewById(R.id.sticker_view)).getStickerCount());
        GridView grid = activity.findViewById(R.id.gridEmoji);
        grid.getChildAt(2).performClick();
        byte[] out = saveAndCompare(activity, R.id.btn_done, clip);
        // The third emoji asset, red.png, at the centre of the frame.
        int centre = (120 * 320 + 160) * 3;
        // The output is rgb24 at 3 bytes a pixel, so the centre pixel (row 120, column 160 of 320)
        // starts at (120*320+160)*3 = 115680. Its red byte must exceed its green byte by more than
        // 100.
        assertTrue((out[centre] & 255) > (out[centre + 1] & 255) + 100);
    }

    @Test
    public void defaultTextIsBurntIntoTheVideoWhereItSits() throws Exception {
        String clip = clip(320, 240, "0");
        AddTextToVideo activity = Robolectric.buildActivity(AddTextToVideo.class,
                new Intent().putExtra("VideoPath", clip).putExtra("defaulttext", "Hi")).setup().get();
        prepare(activity);
        prepare(activity);
        assertEquals(1, ((StickerView) activity.findViewById(R.id.sticker_view)).getStickerCount());
        saveAndCompare(activity, R.id.btn_save, clip);
    }

    /** A clip whose metadata can't be read, and a phone's portrait clip (stored turned 90 degrees). */
    @Test
    public void stickersLandWhereTheySitOnPortraitAndUnreadableClips() throws Exception {
        // A null rotation makes the retriever throw for the clip. Rotation 90 swaps width and
        // height, so a 160x120 clip gives a 120x160 frame.
        for (String rotation : new String[]{null, "90"}) {
            String clip = clip(160, 120, rotation);
            AddEmoji emoji = Robolectric.buildActivity(AddEmoji.class, new Intent().putExtra("VideoPath", clip)).setup().get();
            prepare(emoji);
            saveAndCompare(emoji, R.id.btn_done, clip);
            // A fresh clip in its own folder resets width and height for the text activity.
            clip = clip(160, 120, rotation);
            AddTextToVideo text = Robolectric.buildActivity(AddTextToVideo.class,
                    new Intent().putExtra("VideoPath", clip).putExtra("defaulttext", "Hi")).setup().get();
            prepare(text);
            saveAndCompare(text, R.id.btn_save, clip);
        }
    }

    @Test
    public void textChangedInTheDialogIsBurntIn() throws Exception {
        String clip = clip(320, 240, "0");
        AddTextToVideo activity = Robolectric.buildActivity(AddTextToVideo.class,
                new Intent().putExtra("VideoPath", clip).putExtra("defaulttext", "Hi")).setup().get();
        prepare(activity);
        View stickers = activity.findViewById(R.id.sticker_view);
        // The drawn sticker's width before the edit: right edge minus left edge.
        int before = stickerBox(stickers)[2] - stickerBox(stickers)[0];
        tap(stickers);
        tap(stickers);
        // The dialog the two centre taps opened is the one edited below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_save)).setText("Hello there");
        dialog.findViewById(R.id.btn_add_text_dialog).performClick();
        idle();
        // "Hello there" has 11 characters against the 2 of "Hi", so its drawn box should be more
        // than twice as wide.
        assertTrue(stickerBox(stickers)[2] - stickerBox(stickers)[0] > 2 * before);
        saveAndCompare(activity, R.id.btn_save, clip);
    }

    /**
     * A grey clip with a tone, stored w x h turned by rotation, in a folder whose name has a space;
     * the retriever gets what a device would read from it, or fails for a null rotation.
     */
    private String clip(int w, int h, String rotation) throws Exception {
        // System.nanoTime gives each call its own folder, so clips made in one test never
        // overwrite each other.
        File dir = new File(tmp.getRoot(), "my clips " + System.nanoTime());
        dir.mkdir();
        String plain = new File(dir, "plain.mp4").getPath(), clip = new File(dir, "in.mp4").getPath();
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=gray:s=" + w + "x" + h + ":r=25", "-f", "lavfi", "-i", "sine",
                "-t", "2", "-pix_fmt", "yuv420p", "-shortest", plain);
        // This second pass copies the streams without re-encoding and sets only the video stream's
        // rotate tag. A null rotation yields the text "rotate=null".
        run("ffmpeg", "-v", "error", "-i", plain, "-c", "copy", "-metadata:s:v:0", "rotate=" + rotation, clip);
        boolean turned = "90".equals(rotation);
        // For 90 the upright frame is h wide and w tall, e.g. 160x120 becomes 120x160.
        width = turned ? h : w;
        height = turned ? w : h;
        if (rotation == null) {
            // Only the exception is registered, so no size, rotation or duration is known for this
            // clip.
            ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(clip), new IllegalArgumentException());
            return clip;
        }
        // The size given here is the stored, unrotated size. Rotation and a 2000 ms duration are
        // added next to it.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + w);
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + h);
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, rotation);
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        return clip;
    }

    /** The player reports the clip prepared at its upright size, as the VideoView's would. */
    private void prepare(Activity activity) {
        MediaPlayer player = new MediaPlayer();
        // The shadow player's size fields are set by reflection, so the player reports the upright
        // size to the listener.
        ReflectionHelpers.setField(shadowOf(player), "videoWidth", width);
        ReflectionHelpers.setField(shadowOf(player), "videoHeight", height);
        VideoView video = activity.findViewById(R.id.demovideoview);
        // The listener the activity registered on the VideoView is called directly, as the view's
        // player would call it on prepare.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        idle();
    }

    /**
     * Saves, waits for the editor, and checks that the output frame differs from the input frame
     * exactly within the box the sticker covers on screen, scaled to the video.
     */
    private byte[] saveAndCompare(Activity activity, int saveId, String clip) throws Exception {
        // The input frame and the sticker box are taken before the save click, while the screen
        // still shows the sticker.
        byte[] in = frame(clip);
        int[] box = stickerBox(activity.findViewById(R.id.sticker_view));
        // Screen pixels map to video pixels by video width over view width; a 320-pixel video in a
        // 640-pixel view gives 0.5.
        float scale = (float) width / activity.findViewById(R.id.sticker_view).getWidth();
        activity.findViewById(saveId).performClick();
        Intent next = null;
        // Up to 600 passes of about 100 ms wait for the save to finish and the next screen to
        // start.
        for (int i = 0; i < 600 && next == null; i++) {
            idle();
            Thread.sleep(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("VideoPath").contains("/Text&VideoEditor/slowfast/VID_"));
        byte[] out = frame(next.getStringExtra("VideoPath"));
        // The box starts inverted, with minimums at the far edges and maximums at -1, so the first
        // changed pixel sets all four values.
        int[] changed = {width, height, -1, -1};
        for (int p = 0; p < width * height; p++) {
            int d = 0;
            for (int c = 0; c < 3; c++) {
                // The differences over R, G and B are summed, and a pixel counts as changed only
                // above 60, which leaves room for small encoding differences.
                d += Math.abs((in[p * 3 + c] & 255) - (out[p * 3 + c] & 255));
            }
            if (d > 60) {
                // p % width is the column and p / width the row; with width 320, p = 38560 is
                // column 160, row 120.
                changed = new int[]{Math.min(changed[0], p % width), Math.min(changed[1], p / width),
                        Math.max(changed[2], p % width), Math.max(changed[3], p / width)};
            }
        }
        for (int k = 0; k < 4; k++) {
            // Each edge of the changed box must match the scaled sticker box within 3 pixels, e.g.
            // a left edge of 100 at scale 0.5 expects 50 ± 3.
            assertEquals("edge " + k, box[k] * scale, changed[k], 3);
        }
        return out;
    }

    /** Left, top, right, bottom of what the sticker view draws on screen. */
    private static int[] stickerBox(View stickers) {
        Bitmap shot = Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888);
        stickers.draw(new Canvas(shot));
        // The same inverted start is used as in saveAndCompare. A pixel counts when its alpha, the
        // top byte, is above 64.
        int[] box = {shot.getWidth(), shot.getHeight(), -1, -1};
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                if (shot.getPixel(x, y) >>> 24 > 64) {
                    box = new int[]{Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y)};
                }
            }
        }
        // A right edge still at -1 would mean the view drew nothing.
        assertTrue(box[2] >= 0);
        return box;
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // A DOWN and an UP at the same time and spot, with no move between them, make a tap at the
        // view's centre.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The frame at 1 s as RGB bytes. */
    private byte[] frame(String path) throws Exception {
        // -ss 1 before -i seeks the input to 1 s, and raw rgb24 output on stdout gives 3 bytes per
        // pixel.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "1", "-i", path, "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        // All bytes are read before waitFor, so the process cannot stall on a full output pipe.
        byte[] bytes = p.getInputStream().readAllBytes();
        p.waitFor();
        // The size check proves the frame has the upright size; 320x240 gives 230400 bytes.
        assertEquals(width * height * 3, bytes.length);
        return bytes;
    }

    private static void run(String... command) throws Exception {
        // A non-zero exit fails the test before the clip is used.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }
}
