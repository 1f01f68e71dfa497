package com.syneno.videoeditor.activity;

import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.syneno.videoeditor.R;
import com.syneno.videoeditor.adapter.CropAdapter;
import com.syneno.videoeditor.view.CropVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Shows the video in a looping player under a crop rectangle the user moves and resizes, with a
 * row of aspect-ratio presets (CropAdapter) that shape it. Save maps the rectangle to video pixels
 * and runs one ffmpeg crop command; the result goes to EditorActivity.
 */
public class VideoCropActivity extends VideoToolActivity {
    /**
     * Static so that CropAdapter's rows can set its aspect ratio; it refers to the most recently
     * created screen.
     */
    public static CropVideoView cropVideoView;

    @Override
    int getLayoutId() {
        return R.layout.video_crop_activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The rectangle maps to the upright picture, which ffmpeg crops: a clip stored sideways
        // with a 90 or 270 degree rotation flag is turned upright first, so its sides swap.
        int videoWidth = (int) getVideoWidth(videoPath);
        int videoHeight = (int) getVideoHeight(videoPath);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        cropVideoView = (CropVideoView) findViewById(R.id.crop_video_view);
        if ("90".equals(rotation) || "270".equals(rotation)) {
            cropVideoView.setVideoSize(videoHeight, videoWidth);
        } else {
            cropVideoView.setVideoSize(videoWidth, videoHeight);
        }

        // CropAdapter binds each row's position to one preset, in this order.
        ArrayList<String> cropNames = new ArrayList<>(Arrays.asList("Free", "Square", "1:2", "2:1", "3:2", "5:4", "7:8", "16:9"));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new CropAdapter(this, cropNames, new ArrayList<>(Collections.nCopies(cropNames.size(), R.drawable.crop_effect))));
    }

    /**
     * crop=w:h:x:y keeps the w x h area whose top left corner is at (x, y).
     */
    @Override
    String[] getFilterArguments() {
        Rect crop = cropVideoView.getCropRect();
        return new String[]{"-vf", "crop=" + crop.width() + ":" + crop.height() + ":" + crop.left + ":" + crop.top};
    }
}
