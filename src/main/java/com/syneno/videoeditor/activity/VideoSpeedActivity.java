package com.syneno.videoeditor.activity;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.syneno.videoeditor.R;

/**
 * Shows the video in a looping player that plays at the speed the user picks (0.5x to 2x). Save
 * runs one ffmpeg command that retimes the pictures with setpts and the sound with atempo; at 1x
 * the original is handed on. The result goes to EditorActivity.
 */
public class VideoSpeedActivity extends VideoToolActivity {
    /**
     * The preview's player, known once it is prepared; the speed buttons change its rate.
     */
    MediaPlayer mMediaPlayer;
    /**
     * The chosen playback rate. It starts at 1, which btn_save takes to mean no change.
     */
    float speed = 1f;

    @Override
    int getLayoutId() {
        return R.layout.video_speed_activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.speed_0_5x).setOnClickListener(this);
        findViewById(R.id.speed_1x).setOnClickListener(this);
        findViewById(R.id.speed_1_5x).setOnClickListener(this);
        findViewById(R.id.speed_2x).setOnClickListener(this);
    }

    /**
     * Keeps the player, which keeps its speed when the preview loops.
     */
    @Override
    void onPreviewStarted(MediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
        setPreviewSpeed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.speed_0_5x:
                speed = 0.5f;
                setPreviewSpeed();
                break;
            case R.id.speed_1x:
                speed = 1f;
                setPreviewSpeed();
                break;
            case R.id.speed_1_5x:
                speed = 1.5f;
                setPreviewSpeed();
                break;
            case R.id.speed_2x:
                speed = 2f;
                setPreviewSpeed();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Plays the preview at the chosen speed. PlaybackParams needs API 23, which is why older
     * devices are sent to VideoViewActivity, whose preview stays at normal speed.
     */
    @TargetApi(Build.VERSION_CODES.M)
    void setPreviewSpeed() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    /**
     * setpts divides every frame's time stamp by the speed, so 2x shows a 10 s clip in 5 s;
     * atempo changes the sound's tempo by the same factor.
     */
    @Override
    String[] getFilterArguments() {
        if (speed == 1) {
            return null;
        }
        return new String[]{"-vf", "setpts=PTS/" + speed, "-af", "atempo=" + speed};
    }

    /**
     * The output lasts durationInMs / speed, so ffmpeg's progress is measured against that: at
     * 2x, 00:00:05.00 of a 20000 ms clip is 50 %.
     */
    @Override
    double getOutputDurationInMs() {
        return durationInMs / (double) speed;
    }
}
