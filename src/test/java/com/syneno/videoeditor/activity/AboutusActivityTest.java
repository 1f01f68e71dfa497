/*
 * Checks the About screen's layout order: the first child of the content root must show the app
 * name and the second the about text, so reordering those views fails the test.
 */
package com.syneno.videoeditor.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.syneno.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutusActivityTest {

    @Test
    public void showsTheAppNameAndWhatItDoes() {
        AboutusActivity activity = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        // The content frame holds the inflated layout as its only child.
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.app_name), ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals(activity.getString(R.string.about_text), ((TextView) content.getChildAt(1)).getText().toString());
    }
}
