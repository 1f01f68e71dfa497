/*
 * A single Robolectric test walks the text-on-photo flow from start to finish. A colour is picked
 * in BackgroundSelectionActivity's dialog and the editor opens on it. Text is added and then
 * edited through InputActivity, a font is chosen in FontsActivity, and the picture is saved and
 * read back from disk. Native graphics mode makes the saved PNG hold real pixels, which the test
 * counts, and the fixed 360 by 640 dp screen keeps the layout the same on each run. Results flow
 * back by hand through receiveResult, and the editor's state is read from its static fields.
 */
package com.syneno.videoeditor.protxt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.syneno.videoeditor.R;
import com.syneno.videoeditor.protxt.ClipartsModule.TextClipArt;
import com.syneno.videoeditor.protxt.classes.Constants;
import com.syneno.videoeditor.protxt.classes.PreferenceClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class TextonPhotoActivityTest {

    @Test
    public void writesTextInAFontOverTheChosenColourAndSavesAPng() throws Exception {
        // Marked as already launched so the editor does not hand off to the intro.
        PreferenceClass.setFirstTimeLaunchStatus(RuntimeEnvironment.getApplication(), Constants.PREF_LAUNCH, true);
        BackgroundSelectionActivity selection = Robolectric.buildActivity(BackgroundSelectionActivity.class).setup().get();
        selection.findViewById(R.id.layout_colors).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toEditor = shadowOf(selection).getNextStartedActivity();
        // White is the default, so a missing extra also fails the next assertion.
        int colour = toEditor.getIntExtra(Constants.BACKGROUND_COLOR, Color.WHITE);
        assertNotEquals(Color.WHITE, colour);
        TextonPhotoActivity editor = Robolectric.buildActivity(TextonPhotoActivity.class, toEditor).setup().get();

        editor.findViewById(R.id.btn_add_text).performClick();
        enterText(editor, "Hello");
        TextClipArt item = TextonPhotoActivity.clipArtList.get(0);
        // Tapping the added text reopens the input, and the second enterText replaces the text.
        item.performClick();
        enterText(editor, "Hello you");
        assertEquals("Hello you", item.tv.getText().toString());

        editor.findViewById(R.id.btn_font).performClick();
        Intent toFonts = shadowOf(editor).getNextStartedActivity();
        FontsActivity fonts = Robolectric.buildActivity(FontsActivity.class, toFonts).setup().get();
        ((RecyclerView) fonts.findViewById(R.id.rv_fonts)).getChildAt(2).performClick();
        shadowOf(editor).receiveResult(toFonts, Activity.RESULT_OK, shadowOf(fonts).getResultIntent());
        assertNotNull(TextonPhotoActivity.tf);
        assertSame(TextonPhotoActivity.tf, item.tv.getTypeface());

        File folder = new File(Environment.getExternalStorageDirectory(), "Text&VideoEditor/TextonPhoto");
        // An empty older file, dated 1000 ms after the epoch, forces the save to use a new name,
        // and the grid later shows two entries with the new one first.
        File older = new File(folder, "IMG_1.png");
        new FileOutputStream(older).close();
        older.setLastModified(1000);
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.btn_save).performClick();
        // Any file other than the older one is taken to be the save; the test expects exactly one.
        File saved = folder.listFiles((dir, name) -> !name.equals("IMG_1.png"))[0];
        BufferedImage png = ImageIO.read(saved);
        // getRGB and Color both use ARGB ints, so opaque values compare directly. The corner must
        // show the background, and more than 100 pixels must be opaque black text.
        assertEquals(colour, png.getRGB(0, 0));
        int black = 0;
        for (int x = 0; x < png.getWidth(); x++) {
            for (int y = 0; y < png.getHeight(); y++) {
                if (png.getRGB(x, y) == Color.BLACK) black++;
            }
        }
        assertTrue("text pixels: " + black, black > 100);

        SavedPostsActivity posts = Robolectric.buildActivity(SavedPostsActivity.class).setup().get();
        GridView grid = (GridView) posts.findViewById(R.id.gv_posts);
        assertEquals(2, grid.getCount());
        assertEquals(saved, grid.getItemAtPosition(0));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, posts.findViewById(R.id.iv_post).getVisibility());
    }

    /** Types the text in the InputActivity the editor started and gives its result back. */
    private static void enterText(TextonPhotoActivity editor, String text) {
        // Each call consumes the editor's latest startActivityForResult, so the two calls line up
        // with adding the text and tapping it.
        ShadowActivity.IntentForResult toInput = shadowOf(editor).getNextStartedActivityForResult();
        InputActivity input = Robolectric.buildActivity(InputActivity.class, toInput.intent).setup().get();
        InputActivity.et_input.setText(text);
        shadowOf(input).clickMenuItem(R.id.menu_createClipart);
        // Passes InputActivity's own result code and intent back, as the system would on return.
        shadowOf(editor).receiveResult(toInput.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }
}
