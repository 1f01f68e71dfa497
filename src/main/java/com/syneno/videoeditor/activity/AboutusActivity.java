/*
 * Shows the about_activity layout; the screen has no behaviour beyond inflating it.
 */
package com.syneno.videoeditor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syneno.videoeditor.R;

public class AboutusActivity extends AppCompatActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
    }
}
