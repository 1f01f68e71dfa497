/*
 * Robolectric tests of InputActivity: one checks that an empty entry is refused with a toast, and
 * the other types on the on-screen keyboard, then switches language through the menu dialog. Both
 * reset the static TextonPhotoActivity.editCheck first, since statics outlive each test's
 * activity, and both read the static InputActivity.et_input directly.
 */
package com.syneno.videoeditor.protxt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.syneno.videoeditor.R;
import com.syneno.videoeditor.protxt.classes.Constants;
import com.syneno.videoeditor.protxt.classes.PreferenceClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {

    @Test
    public void emptyTextShowsAToastAndStays() {
        TextonPhotoActivity.editCheck = false;
        InputActivity input = Robolectric.buildActivity(InputActivity.class).setup().get();
        // With nothing typed, the create menu item must leave the activity open rather than finish
        // it.
        shadowOf(input).clickMenuItem(R.id.menu_createClipart);
        assertEquals("Kindly! Enter your text..", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());
    }

    @Test
    public void typesWithTheArabicKeyboardThenGoesBackToEnglish() {
        TextonPhotoActivity.editCheck = false;
        // Stored before the activity is built, so the preference is already in place when it
        // starts; the keys pressed below must exist on the keyboard it then shows.
        PreferenceClass.setLanguagePreference(RuntimeEnvironment.getApplication(), Constants.PREF_LANGUAGE, 1);
        InputActivity input = Robolectric.buildActivity(InputActivity.class).setup().get();
        KeyboardView keyboardView = (KeyboardView) input.findViewById(R.id.keyboardview);
        InputActivity.et_input.performClick();
        assertEquals(View.VISIBLE, keyboardView.getVisibility());
        press(keyboardView, 'ب');
        press(keyboardView, 'ا');
        press(keyboardView, ' ');
        assertEquals("با ", InputActivity.et_input.getText().toString());

        shadowOf(input).clickMenuItem(R.id.menu_selectLanguage);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the first entry of the language list; after OK, the test expects the custom
        // keyboard to be hidden and to stay hidden on later taps of the field.
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog posted to the main looper before the visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, keyboardView.getVisibility());
        InputActivity.et_input.performClick();
        assertEquals(View.GONE, keyboardView.getVisibility());
    }

    /** Touches the key with this code, as a finger would. */
    private static void press(KeyboardView keyboardView, int code) {
        for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
            // Matches on codes[0], a key's primary code; without a match the loop ends and the
            // AssertionError fails the test instead of typing nothing.
            if (key.codes[0] == code) {
                // Aims at the key's centre in view coordinates: a key at x 10 and width 40, with
                // left padding 4, gives 10 + 20 + 4 = 34.
                float x = key.x + key.width / 2f + keyboardView.getPaddingLeft();
                float y = key.y + key.height / 2f + keyboardView.getPaddingTop();
                long now = SystemClock.uptimeMillis();
                // A down and an up at the same point, 50 ms apart, make one tap.
                keyboardView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboardView.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }
}
