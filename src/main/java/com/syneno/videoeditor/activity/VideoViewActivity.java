package com.syneno.videoeditor.activity;

/**
 * The speed screen for devices below API 23, where MediaPlayer cannot change its playback rate:
 * the same controls and save as VideoSpeedActivity, with the preview left at normal speed.
 */
public class VideoViewActivity extends VideoSpeedActivity {

    @Override
    void setPreviewSpeed() {
    }
}
