package com.syneno.videoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.karumi.dexter.DexterActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

/**
 * Clips, waits and ffprobe figures for the tests that drive the FFmpeg screens.
 */
public class MediaTestUtil {

    /**
     * A 2 s, 320x240, 25 fps test-pattern clip with a tone; the shadow retriever is told its size
     * and length, as a device would read them.
     */
    public static String makeClip(File dir) throws Exception {
        String clip = new File(dir, "in.mp4").getPath();
        new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25", "-f", "lavfi",
                "-i", "sine", "-t", "2", "-pix_fmt", "yuv420p", "-shortest", clip).inheritIO().start().waitFor();
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(duration(clip) * 1000)));
        return clip;
    }

    /**
     * Idles the main looper until the activity starts another one (at most two minutes) and
     * returns that intent, or null.
     */
    public static Intent waitForStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 1200 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Opens and leaves the permission screen Dexter started for the activity's request, so that
     * no request stays open for the next screen that asks (Dexter allows one at a time).
     */
    public static void leavePermissionScreen(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<DexterActivity> screen =
                Robolectric.buildActivity(DexterActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // The system's permission dialog that the screen asks for, answered with a denial so that
        // Dexter closes the request.
        String[] asked = shadowOf(activity).getNextStartedActivity().getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        screen.get().onRequestPermissionsResult(0, asked, denied);
        screen.destroy();
    }

    /** Stream entries as ffprobe prints them, e.g. "320,240" for "width,height". */
    public static String probe(String path, String stream, String entries) throws Exception {
        return read(new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", stream + ":0",
                "-show_entries", "stream=" + entries, "-of", "csv=p=0", path).start().getInputStream()).trim();
    }

    /** The container's length in seconds. */
    public static double duration(String path) throws Exception {
        return Double.parseDouble(read(new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", path).start().getInputStream()).trim());
    }

    /** Frame number n as 32x24 raw pixels in pixFmt (e.g. "gray", "rgb24"). */
    public static byte[] frame(String path, int n, String pixFmt) throws Exception {
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", path, "-vf",
                "select=eq(n\\," + n + "),scale=32:24,format=" + pixFmt, "-frames:v", "1", "-f", "rawvideo", "-").start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int len; (len = p.getInputStream().read(buf)) > 0; ) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    /** Mean absolute difference of two frames' bytes, 0 to 255. */
    public static double diff(byte[] a, byte[] b) {
        long sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
        }
        return sum / (double) a.length;
    }

    private static String read(InputStream in) {
        return new Scanner(in).useDelimiter("\\A").next();
    }
}
