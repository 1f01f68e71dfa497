/*
 * Queries MediaStore for the file path of every external video, wraps each path in a VideoModel
 * and hands the list to a GridView whose column count and cell size follow the screen orientation.
 */
package com.syneno.videoeditor.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.GridView;

import com.syneno.videoeditor.R;
import com.syneno.videoeditor.adapter.VideoAdapterClass;
import com.syneno.videoeditor.model.VideoModel;

import java.util.ArrayList;

/**
 * Grid of the device's videos from MediaStore, newest first. A tap opens the video in
 * EditorActivity (VideoAdapterClass copies it first).
 */
public class VideoItemsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_items);

        ArrayList<VideoModel> videoList = new ArrayList<>();
        // Only the DATA column, the file path, is requested, so cursor.getString(0) reads it; a
        // null cursor leaves the list and the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                VideoModel videoModel = new VideoModel();
                videoModel.path = cursor.getString(0);
                videoList.add(videoModel);
            }
            // The models hold plain strings, so the cursor can be closed before the adapter is
            // built.
            cursor.close();
        }

        // Each cell is 1/3 of the screen width in portrait and 1/5 in landscape, with as many
        // columns.
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Any orientation other than portrait, including an undefined one, gets the landscape
        // layout.
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        VideoAdapterClass adapter = new VideoAdapterClass(this, videoList);
        // Integer division: a 1080 px wide portrait screen gives 360 px cells, and a 1920 px wide
        // landscape screen gives 384 px cells.
        adapter.setLayoutParams(portrait ? metrics.widthPixels / 3 : metrics.widthPixels / 5);
        GridView gridView = (GridView) findViewById(R.id.grid_view_videos);
        gridView.setNumColumns(portrait ? 3 : 5);
        gridView.setAdapter(adapter);
    }
}
