package com.syneno.videoeditor.activity;

import com.syneno.videoeditor.R;

/**
 * Shows the video in a looping player. Save runs one ffmpeg command that plays the pictures
 * (reverse) and the sound (areverse) backwards; the result goes to EditorActivity.
 */
public class VideoReverseActivity extends VideoToolActivity {

    @Override
    int getLayoutId() {
        return R.layout.video_reverse_activity;
    }

    /**
     * reverse holds every frame in memory before writing them out last first; areverse does the
     * same with the sound.
     */
    @Override
    String[] getFilterArguments() {
        return new String[]{"-vf", "reverse", "-af", "areverse"};
    }
}
