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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Emoji and text stickers saved onto a clip: the output frame changes only where the sticker sits. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StickerOnVideoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void chosenEmojiIsBurntIntoTheVideoWhereItSits() throws Exception {
        String clip = clip();
        AddEmoji activity = Robolectric.buildActivity(AddEmoji.class, new Intent().putExtra("VideoPath", clip)).setup().get();
        prepare(activity);
        GridView grid = activity.findViewById(R.id.gridEmoji);
        grid.getChildAt(2).performClick();
        byte[] out = saveAndCompare(activity, R.id.btn_done, clip);
        // The third emoji asset, red.png, at the centre of the frame.
        int centre = (120 * 320 + 160) * 3;
        assertTrue((out[centre] & 255) > (out[centre + 1] & 255) + 100);
    }

    @Test
    public void defaultTextIsBurntIntoTheVideoWhereItSits() throws Exception {
        String clip = clip();
        AddTextToVideo activity = Robolectric.buildActivity(AddTextToVideo.class,
                new Intent().putExtra("VideoPath", clip).putExtra("defaulttext", "Hi")).setup().get();
        prepare(activity);
        saveAndCompare(activity, R.id.btn_save, clip);
    }

    @Test
    public void textChangedInTheDialogIsBurntIn() throws Exception {
        String clip = clip();
        AddTextToVideo activity = Robolectric.buildActivity(AddTextToVideo.class,
                new Intent().putExtra("VideoPath", clip).putExtra("defaulttext", "Hi")).setup().get();
        prepare(activity);
        View stickers = activity.findViewById(R.id.sticker_view);
        int before = stickerBox(stickers)[2] - stickerBox(stickers)[0];
        tap(stickers);
        tap(stickers);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_save)).setText("Hello there");
        dialog.findViewById(R.id.btn_add_text_dialog).performClick();
        idle();
        assertTrue(stickerBox(stickers)[2] - stickerBox(stickers)[0] > 2 * before);
        saveAndCompare(activity, R.id.btn_save, clip);
    }

    /** A grey 320x240 clip with a tone; the retriever gets what a device would read from it. */
    private String clip() throws Exception {
        String clip = new File(tmp.getRoot(), "in.mp4").getPath();
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=gray:s=320x240:r=25", "-f", "lavfi", "-i", "sine",
                "-t", "2", "-pix_fmt", "yuv420p", "-shortest", clip);
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        return clip;
    }

    /** The player reports the clip prepared at its size, as the VideoView's would. */
    private static void prepare(Activity activity) {
        MediaPlayer player = new MediaPlayer();
        ReflectionHelpers.setField(shadowOf(player), "videoWidth", 320);
        ReflectionHelpers.setField(shadowOf(player), "videoHeight", 240);
        VideoView video = activity.findViewById(R.id.demovideoview);
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        idle();
    }

    /**
     * Saves, waits for the editor, and checks that the output frame differs from the input frame
     * exactly within the box the sticker covers on screen, scaled to the video.
     */
    private byte[] saveAndCompare(Activity activity, int saveId, String clip) throws Exception {
        byte[] in = frame(clip);
        int[] box = stickerBox(activity.findViewById(R.id.sticker_view));
        float scale = 320f / activity.findViewById(R.id.sticker_view).getWidth();
        activity.findViewById(saveId).performClick();
        Intent next = null;
        for (int i = 0; i < 600 && next == null; i++) {
            idle();
            Thread.sleep(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("VideoPath").contains("/Text&VideoEditor/slowfast/VID_"));
        byte[] out = frame(next.getStringExtra("VideoPath"));
        int[] changed = {320, 240, -1, -1};
        for (int p = 0; p < 320 * 240; p++) {
            int d = 0;
            for (int c = 0; c < 3; c++) {
                d += Math.abs((in[p * 3 + c] & 255) - (out[p * 3 + c] & 255));
            }
            if (d > 60) {
                changed = new int[]{Math.min(changed[0], p % 320), Math.min(changed[1], p / 320),
                        Math.max(changed[2], p % 320), Math.max(changed[3], p / 320)};
            }
        }
        for (int k = 0; k < 4; k++) {
            assertEquals("edge " + k, box[k] * scale, changed[k], 3);
        }
        return out;
    }

    /** Left, top, right, bottom of what the sticker view draws on screen. */
    private static int[] stickerBox(View stickers) {
        Bitmap shot = Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888);
        stickers.draw(new Canvas(shot));
        int[] box = {shot.getWidth(), shot.getHeight(), -1, -1};
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                if (shot.getPixel(x, y) >>> 24 > 64) {
                    box = new int[]{Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y)};
                }
            }
        }
        assertTrue(box[2] >= 0);
        return box;
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The frame at 1 s as RGB bytes. */
    private static byte[] frame(String path) throws Exception {
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "1", "-i", path, "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] bytes = p.getInputStream().readAllBytes();
        p.waitFor();
        assertEquals(320 * 240 * 3, bytes.length);
        return bytes;
    }

    private static void run(String... command) throws Exception {
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }
}
