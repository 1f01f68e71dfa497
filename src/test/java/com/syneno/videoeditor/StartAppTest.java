/*
 * Finds the launcher through the package manager instead of naming it, so the test follows
 * whatever activity the manifest declares. The permission screen opened at launch is closed first.
 * The decor view is then drawn into a bitmap and saved to target/main-screen.png, and five main
 * buttons must be visible with nonzero size.
 */
package com.syneno.videoeditor;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its users do here (README, "Start the app"): the launcher activity the
 * manifest names comes up, and its screen is saved as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartAppTest {

    @Test
    public void startsTheLauncherAndShowsItsFiveButtons() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Null if the manifest declares no launcher, which would fail the test on the next line.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Closed before drawing so that Dexter's open request doesn't block the next screen that
        // asks.
        MediaTestUtil.leavePermissionScreen(activity);

        View root = activity.getWindow().getDecorView();
        // The size comes from the w360dp-h640dp qualifiers; NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen: " + png);

        for (int id : new int[]{R.id.btn_record, R.id.btn_video, R.id.btn_gallary, R.id.btn_merge_videos, R.id.btn_txt_on_photos}) {
            View button = activity.findViewById(id);
            // isShown also requires every ancestor to be visible.
            assertTrue(button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
        }
    }
}
