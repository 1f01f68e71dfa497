/*
 * Shows a grid of drawable images and returns the tapped cell's index to the caller. The "item"
 * extra picks the image array: 1 selects stickers, and any other value selects backgrounds. On a
 * tap, the position goes back as "bgPosition" with RESULT_OK and the activity finishes, so the
 * caller must resolve the index against the same array.
 */
package com.syneno.videoeditor.protxt.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syneno.videoeditor.R;
import com.syneno.videoeditor.protxt.adapter.GridViewAdapter;

public class BackgroundsActivity extends AppCompatActivity {

    GridView gv_backgrounds;
    int pos;
    Bundle bundle;
    GridViewAdapter adapter;

    //Background Images
    int[] backgrounds = {R.drawable.ic_logo};
    //Sticker Images
    int[] stickers = {R.drawable.ic_logo};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backgrounds);
        // "item" selects which image set to show: 1 for stickers, otherwise backgrounds
        bundle = getIntent().getExtras();

        // getExtras() must be non-null, so the activity expects to be started with extras. If the
        // "item" key is missing, it reads as 0, which shows backgrounds.
        pos = bundle.getInt("item");

        gv_backgrounds = (GridView) findViewById(R.id.gv_backgrounds);

        if (pos == 1) {
            adapter = new GridViewAdapter(BackgroundsActivity.this, stickers);
        } else {
            adapter = new GridViewAdapter(BackgroundsActivity.this, backgrounds);
        }
        // Assigning the grid view adapter
        gv_backgrounds.setAdapter(adapter);

        // OnClick Listener on GridView item
        gv_backgrounds.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                Intent i = new Intent();
                i.putExtra("bgPosition", position);
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }
}
