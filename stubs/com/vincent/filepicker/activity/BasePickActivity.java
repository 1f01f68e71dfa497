// Stand-in for the file picker library's pick screens: the grid, selection and result that ImagePickActivity and VideoPickActivity share.
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vincent.filepicker.filter.entity.BaseFile;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the files of getContentUri() in MediaStore, newest first, by name in a grid. A tap selects
 * or clears a file, up to the MaxNumber extra; Done finishes with RESULT_OK and the selected files,
 * in the order they were tapped, under getResultKey(). No camera tile is offered (IsNeedCamera is
 * not read).
 */
abstract class BasePickActivity extends Activity {
    /**
     * Each cell shows only the file's name on a coloured background, where the library's pick
     * screens show thumbnails of the images or videos.
     */
    private final ArrayList<BaseFile> files = new ArrayList<>();
    private final ArrayList<BaseFile> selected = new ArrayList<>();
    private int maxNumber;
    private Button done;

    abstract Uri getContentUri();

    abstract BaseFile newFile(String path, String name);

    abstract String getResultKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxNumber = getIntent().getIntExtra("MaxNumber", Integer.MAX_VALUE);
        Cursor cursor = getContentResolver().query(getContentUri(), new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                files.add(newFile(path, new File(path).getName()));
            }
            cursor.close();
        }

        final ArrayAdapter<BaseFile> adapter = new ArrayAdapter<BaseFile>(this, android.R.layout.simple_list_item_1, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                BaseFile file = getItem(position);
                view.setText(file.getName());
                view.setBackgroundColor(file.isSelected() ? 0xFF80CBC4 : 0xFFEEEEEE);
                return view;
            }
        };
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setHorizontalSpacing(4);
        grid.setVerticalSpacing(4);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            BaseFile file = files.get(position);
            if (file.isSelected()) {
                file.setSelected(false);
                selected.remove(file);
            } else if (selected.size() < maxNumber) {
                file.setSelected(true);
                selected.add(file);
            } else {
                Toast.makeText(this, "Select up to " + maxNumber, Toast.LENGTH_SHORT).show();
            }
            adapter.notifyDataSetChanged();
            done.setText("Done (" + selected.size() + ")");
        });

        done = new Button(this);
        done.setText("Done (0)");
        done.setOnClickListener(view -> {
            Intent data = new Intent();
            data.putParcelableArrayListExtra(getResultKey(), selected);
            setResult(RESULT_OK, data);
            finish();
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }
}
