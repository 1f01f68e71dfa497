/*
 * Robolectric tests of the first-launch intro and its permission requests. The first test follows
 * the editor handing off to IntroActivity, a page that refuses to advance until the three
 * permissions are granted, and the Done button that records the launch and reopens the editor. The
 * second makes the package manager report that a rationale is due, then has MainActivity,
 * StartActivity and finally the intro each ask through Dexter. The permissions are denied between
 * them, so every screen must ask again. The static Constants.mEnablePermission is cleared before
 * each intro because it outlives activities.
 */
package com.syneno.videoeditor.protxt.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.karumi.dexter.DexterActivity;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.activity.MainActivity;
import com.syneno.videoeditor.protxt.classes.Constants;
import com.syneno.videoeditor.protxt.classes.PreferenceClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void firstLaunchRunsTheIntroThenOpensTheEditor() {
        Constants.mEnablePermission = false;
        TextonPhotoActivity editor = Robolectric.buildActivity(TextonPhotoActivity.class).setup().get();
        // On first launch the editor closes itself, and the intent it started is the one the intro
        // is built from.
        assertTrue(editor.isFinishing());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        click(intro, "Next");
        click(intro, "Next");
        click(intro, "Next");
        // The third Next is refused while the permissions are missing, and the refusal shows
        // error_message.
        assertEquals(intro.getString(R.string.error_message), ShadowToast.getTextOfLatestToast());

        shadowOf(intro.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        intro.findViewById(R.id.btn_permissions).performClick();
        // Once the permissions are held, the permissions button is expected to start the editor
        // straight away.
        assertEquals(TextonPhotoActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        click(intro, "Next");
        click(intro, "Done");
        assertTrue(intro.isFinishing());
        // Done on the last page must both close the intro and store the first-launch flag as true.
        assertTrue(PreferenceClass.getFirstTimeLaunchStatus(intro));
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(TextonPhotoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void permissionsDeniedOnceAreAskedAgainAfterTheRationale() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        answerPermissionScreen(main, permissions);
        // Denied again after each grant, so the next activity finds them missing and has to ask.
        shadowOf(main.getApplication()).denyPermissions(permissions);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        answerPermissionScreen(start, permissions);

        shadowOf(start.getApplication()).denyPermissions(permissions);
        // Cleared here so that only the intro's permission answer can turn it true for the final
        // assertion.
        Constants.mEnablePermission = false;
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        click(intro, "Next");
        click(intro, "Next");
        intro.findViewById(R.id.btn_permissions).performClick();
        answerPermissionScreen(intro, permissions);
        assertTrue(Constants.mEnablePermission);
    }

    /** Opens Dexter's screen, which must ask the system again, and grants what it asks for. */
    private static void answerPermissionScreen(Activity activity, String[] permissions) {
        // Lets the activity's pending request run so it starts Dexter's screen, whose intent is
        // taken next.
        shadowOf(Looper.getMainLooper()).idle();
        DexterActivity screen = Robolectric.buildActivity(DexterActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        assertArrayEquals(permissions, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        // new int[3] is {0, 0, 0}, and 0 is PackageManager.PERMISSION_GRANTED, so every permission
        // is reported granted; the idle that follows delivers Dexter's callbacks.
        screen.onRequestPermissionsResult(0, permissions, new int[permissions.length]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, String label) {
        ArrayList<View> views = new ArrayList<>();
        // Matching is case-insensitive and on contained text, and the first match is clicked. With
        // no match, views.get(0) throws and fails the test. The idle lets page changes commit.
        activity.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
