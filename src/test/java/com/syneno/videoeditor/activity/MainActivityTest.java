/*
 * Robolectric tests that drive MainActivity and the screens it starts: the drawer and buttons, the
 * daily reminder and its notification, the photo slideshow, the camera recording and the device
 * video grid. Media inputs are made with the ffmpeg command line in the temporary folder, and the
 * shadow retriever is given the durations ffprobe reads, because the shadows decode no real media.
 * Each media flow ends in editorVideo, which steps the main looper until EditorActivity is started
 * and returns its VideoPath extra. main() is the shared entry point and leaves the permission
 * screen first.
 */
package com.syneno.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.widget.GridView;

import com.syneno.videoeditor.MediaTestUtil;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.protxt.activities.SavedPostsActivity;
import com.syneno.videoeditor.protxt.activities.TextonPhotoActivity;
import com.vincent.filepicker.filter.entity.ImageFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;

import notification.AlarmReceiver;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The test application, used for system services, permissions, the package manager and the
     * content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void drawerItemsAndButtonsStartTheirScreens() {
        MainActivity activity = main();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // getNextStartedActivity pops started intents in order, so each assertion reads the intent
        // of the item just pressed.
        nav.getMenu().performIdentifierAction(R.id.nav_gallery, 0);
        assertEquals(SavedPostsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_rate_us, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.syneno.videoeditor", rate.getDataString());
        nav.getMenu().performIdentifierAction(R.id.nav_about_us, 0);
        assertEquals(AboutusActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_privacy_policy, 0);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(activity.getString(R.string.privacy_policy_url), privacy.getDataString());
        activity.findViewById(R.id.btn_txt_on_photos).performClick();
        assertEquals(TextonPhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setsADailyReminderFor1pmThatOpensTheApp() throws Exception {
        main();
        // Calling main() is enough for the alarm to be scheduled; the shadow alarm manager hands
        // back the next one.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Only hour and minute are checked, so the trigger may fall on any day, and it must repeat
        // once a day.
        assertEquals(13, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // The system delivers the alarm's broadcast to its receiver.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), broadcast.getComponent().getClassName());
        // The receiver is run by hand with the saved intent, and the first notification it posts
        // must open MainActivity.
        new AlarmReceiver().onReceive(app, broadcast);
        Intent open = shadowOf(shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
                .getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void sixPickedPhotosMakeASlideshowForTheEditorAndFiveAreRefused() throws Exception {
        MainActivity activity = main();
        // A pick of five is refused with a toast, and the same activity then accepts a pick of
        // six.
        pickPhotos(activity, 5);
        assertEquals(activity.getString(R.string.select_image_validation_error), ShadowToast.getTextOfLatestToast());

        pickPhotos(activity, 6);
        String out = editorVideo(activity, true);
        // Six slides of 1 s from 400x300 pictures in 400x400 frames; the transcode drops the
        // first second and scales to 320 wide.
        assertEquals("320,320", probe(out, "stream=width,height"));
        // Six 1-second slides minus the dropped first second gives 5.0 s, allowed 0.1 s either
        // way.
        assertEquals(5.0, Double.parseDouble(probe(out, "format=duration")), 0.1);
    }

    @Test
    public void aRecordedClipIsTranscodedForTheEditor() throws Exception {
        // With the camera permission and a camera feature in place, the record button is expected
        // to go straight to the capture intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        MainActivity activity = main();
        activity.findViewById(R.id.btn_record).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());

        // The camera writes its clip to the file behind the Uri it was given.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.syneno.videoeditor.provider", output.getAuthority());
        // The recorded file is placed by the Uri's last path segment under the temp folder in
        // external storage, which is where the provider's Uri is expected to point.
        File recorded = new File(Environment.getExternalStorageDirectory(), "Text&VideoEditor/temp/" + output.getLastPathSegment());
        Files.copy(clip("rec.mp4").toPath(), recorded.toPath());
        // The retriever must know the file's duration before the result comes back, since the
        // shadow retriever only reports what is added to it.
        addDuration(recorded.getPath());
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());

        String out = editorVideo(activity, false);
        // The 3-second 320x240 clip keeps its frame size and comes out 2.0 s long, one second
        // shorter.
        assertEquals("320,240", probe(out, "stream=width,height"));
        assertEquals(2.0, Double.parseDouble(probe(out, "format=duration")), 0.1);
    }

    @Test
    public void aDeviceVideoTappedInTheGridOpensTheEditorWithItsCopy() throws Exception {
        // The MediaStore row is made first, and its DATA path tells where to copy the clip. The
        // parent folder may not exist yet.
        File video = deviceVideo("device.mp4");
        video.getParentFile().mkdirs();
        Files.copy(clip("device.mp4").toPath(), video.toPath());

        String copy = editorVideo(tapFirstGridVideo(), false);
        // The editor gets a copy at a fixed path, and Files.mismatch returning -1 means its bytes
        // equal the device file's bytes.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "VLog/Video/defaultVideo.mp4").getPath(), copy);
        assertEquals(-1, Files.mismatch(video.toPath(), new File(copy).toPath()));
    }

    @Test
    public void aGridVideoWhoseFileIsGoneOpensNoEditor() throws Exception {
        // Only the MediaStore row is made, so no file exists behind it.
        deviceVideo("gone.mp4");
        VideoItemsActivity activity = tapFirstGridVideo();
        // The loop calls isShowing without a null check, so the tap must have shown a dialog. Up
        // to 100 passes of about 100 ms let it close.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        // No screen is started, and the toast gives the failure.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Failed to open Video", ShadowToast.getTextOfLatestToast());
    }

    /** A video in the device's Movies folder, as MediaStore lists it; returns its file (not made here). */
    private File deviceVideo(String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies");
        // The DATA column of the inserted row gives the file path the caller copies a clip to.
        Uri row = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Cursor cursor = app.getContentResolver().query(row, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File video = new File(cursor.getString(0));
        cursor.close();
        return video;
    }

    /** Opens the device's video grid from the main screen and taps its first video. */
    private static VideoItemsActivity tapFirstGridVideo() {
        MainActivity main = main();
        main.findViewById(R.id.btn_video).performClick();
        // VideoItemsActivity is built from the intent MainActivity started, so it receives the
        // same extras.
        VideoItemsActivity activity = Robolectric.buildActivity(VideoItemsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Idling runs the posted work, so the grid has children before getChildAt(0) is called.
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) activity.findViewById(R.id.grid_view_videos)).getChildAt(0).performClick();
        return activity;
    }

    /** Returns a pick of n photos made by ffmpeg, as the picker would, to the gallery button's request. */
    private void pickPhotos(MainActivity activity, int n) throws Exception {
        File dir = tmp.newFolder();
        // ffmpeg writes n frames of a 640x480 test pattern as p1.png to pn.png. %d numbering
        // starts at 1, which matches the loop below.
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=640x480:rate=1", "-frames:v", "" + n, dir + "/p%d.png");
        ArrayList<ImageFile> picked = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            ImageFile file = new ImageFile(dir + "/p" + i + ".png", "p" + i + ".png");
            file.setSelected(true);
            picked.add(file);
        }
        activity.findViewById(R.id.btn_gallary).performClick();
        // The gallery button's request is answered with the list under the ResultPickImage key.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("ResultPickImage", picked));
    }

    /** MainActivity as the launcher starts it, past the permission screen Dexter opens on a first start. */
    private static MainActivity main() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediaTestUtil.leavePermissionScreen(activity);
        return activity;
    }

    /**
     * Runs the main thread's tasks until the editor opens and returns its video. With slideshow,
     * each encoded file's length is given to the retriever once ffprobe reads it whole, before
     * the next task (the transcode reads it).
     */
    private static String editorVideo(Activity activity, boolean slideshow) throws Exception {
        File temp = new File(Environment.getExternalStorageDirectory(), "Text&VideoEditor/temp");
        // There are up to 3000 passes. Each pass either sleeps 50 ms while the looper is idle, so
        // background encoding can run, or runs exactly one main-thread task. This way a finished
        // file's duration is registered before the next task reads it.
        for (int i = 0; i < 3000; i++) {
            // The temp folder is scanned only for slideshows. A Vid_ file counts as encoded once
            // ffprobe returns a non-empty duration for it.
            for (File f : slideshow ? temp.listFiles() : new File[0]) {
                if (f.getName().startsWith("Vid_") && probe(f.getPath(), "format=duration").length() > 0) {
                    addDuration(f.getPath());
                }
            }
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(50);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // The first started activity must be the editor; any other one fails the assertion.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
                return next.getStringExtra("VideoPath");
            }
        }
        throw new AssertionError("the editor did not open");
    }

    private File clip(String name) throws Exception {
        File clip = new File(tmp.getRoot(), name);
        // Each clip is a 3-second 320x240 test pattern with a sine tone, cut at the shorter input.
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=320x240:rate=25", "-f", "lavfi", "-i", "sine", "-t", "3",
                "-pix_fmt", "yuv420p", "-shortest", clip.getPath());
        return clip;
    }

    /** What a device's MediaMetadataRetriever reads: the length ffprobe gives. */
    private static void addDuration(String path) throws Exception {
        // ffprobe gives seconds as text, and the retriever key takes whole milliseconds as text,
        // so 2.002 s becomes "2002".
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                "" + Math.round(Double.parseDouble(probe(path, "format=duration")) * 1000));
    }

    private static void ffmpeg(String... args) throws Exception {
        // The three fixed arguments go first so ffmpeg prints only errors, and the caller's
        // arguments follow in order.
        String[] command = new String[args.length + 3];
        command[0] = "ffmpeg";
        command[1] = "-v";
        command[2] = "error";
        System.arraycopy(args, 0, command, 3, args.length);
        new ProcessBuilder(command).inheritIO().start().waitFor();
    }

    private static String probe(String path, String entries) throws Exception {
        // Only the first video stream is read, and csv=p=0 prints bare values, so width and height
        // come back as "320,240".
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", entries, "-of", "csv=p=0", path).start();
        // The \A delimiter makes the scanner return the whole output in one token. Empty output
        // gives "", which editorVideo treats as a file ffprobe cannot read yet.
        Scanner scanner = new Scanner(p.getInputStream()).useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next().trim() : "";
    }
}
