package com.syneno.videoeditor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdView;
import com.syneno.videoeditor.MyApplication;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.utils.ConstantFlag;
import com.syneno.videoeditor.utils.VideoControl;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * What the speed, filter, crop and reverse screens share: a looping preview of the video,
 * btn_back, btn_save, the progress overlay and the banner. Save runs the screen's ffmpeg arguments
 * with the usual encoding tail into Text&VideoEditor/temp; the result goes to EditorActivity.
 * Each screen gives its layout and its arguments and handles its own controls.
 */
public abstract class VideoToolActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "VideoToolActivity";
    private RelativeLayout mLinearVideo;
    VideoView mVideoView;
    String videoPath;
    private ImageView btn_back, btn_save;
    private AdView mAdView;
    long durationInMs;
    RelativeLayout progress_lay;
    NumberProgressBar number_progress_bar;
    private String output_path;
    FFmpeg ffmpeg;

    /**
     * The screen's layout. Besides its own controls it holds the views looked up here.
     */
    abstract int getLayoutId();

    /**
     * The ffmpeg arguments that go between the input and the encoding tail, e.g. {"-vf", "negate"}.
     * Null means nothing to change: the original is handed on without running ffmpeg.
     */
    abstract String[] getFilterArguments();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // The flag is static and shared with other screens, so it starts false (back allowed).
        ConstantFlag.isbackpressEnable = false;

        progress_lay = (RelativeLayout) findViewById(R.id.progress_lay);
        number_progress_bar = (NumberProgressBar) findViewById(R.id.number_progress_bar);

        Intent intent = getIntent();
        if (intent != null) {
            videoPath = intent.getStringExtra("VideoPath");
        }

        durationInMs = VideoControl.getDuration(this, Uri.parse(videoPath));
        mVideoView = (VideoView) findViewById(R.id.videoview);
        mLinearVideo = (RelativeLayout) findViewById(R.id.layout_surface_view);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mVideoView.setVideoPath(videoPath);
            }
        }, 100);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Fits the video inside mLinearVideo while keeping its aspect ratio, as the other
                // tool screens do.
                float videoProportion = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
                float screenWidth = mLinearVideo.getWidth();
                float screenHeight = mLinearVideo.getHeight();
                float screenProportion = screenWidth / screenHeight;
                android.view.ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
                if (videoProportion > screenProportion) {
                    lp.width = (int) screenWidth;
                    lp.height = (int) (screenWidth / videoProportion);
                } else {
                    lp.width = (int) (videoProportion * screenHeight);
                    lp.height = (int) screenHeight;
                }
                mVideoView.setLayoutParams(lp);
                mediaPlayer.start();
                onPreviewStarted(mediaPlayer);
            }
        });
        // Restarting on completion makes the preview loop; the player keeps its settings.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });

        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        btn_save = (ImageView) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        ffmpeg = FFmpeg.getInstance(this);
        loadFFMpegBinary();

        mAdView = (AdView) findViewById(R.id.adView);
        showBannerAds(mAdView);

        // The millisecond timestamp gives each visit its own file in the temp folder.
        output_path = makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp") + "/VID_" + System.currentTimeMillis() + ".mp4";
    }

    /**
     * Called once the preview's player is prepared and started. Nothing to do here; the speed
     * screen keeps the player to change its rate.
     */
    void onPreviewStarted(MediaPlayer mediaPlayer) {
    }

    /**
     * How long the output lasts, against which ffmpeg's progress is measured. The same as the
     * input here; the speed screen changes it.
     */
    double getOutputDurationInMs() {
        return durationInMs;
    }

    /**
     * Handles btn_back and btn_save; the screens pass on the clicks on views that are not theirs.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                if (!ConstantFlag.isbackpressEnable) {
                    onBackPressed();
                }
                break;

            case R.id.btn_save:
                String[] arguments = getFilterArguments();
                if (arguments == null) {
                    // Nothing to change: the original is handed on without running ffmpeg.
                    openEditor(videoPath);
                } else {
                    ArrayList<String> command = new ArrayList<>(Arrays.asList("-y", "-i", videoPath));
                    command.addAll(Arrays.asList(arguments));
                    command.addAll(Arrays.asList("-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", output_path));
                    progress_lay.setVisibility(View.VISIBLE);
                    // Raised so that back does nothing while ffmpeg runs; both results lower it.
                    ConstantFlag.isbackpressEnable = true;
                    execFFmpegBinary(command.toArray(new String[0]));
                }
                break;
        }
    }

    /**
     * Opens the editor on the given video, dropping the screens above it (CLEAR_TOP).
     */
    private void openEditor(String path) {
        Intent intent = new Intent(VideoToolActivity.this, EditorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("VideoPath", path);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        MyApplication.showInterstialAd();
    }

    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new loadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * A load failure shows a dialog that cannot be cancelled. Its only button finishes this
     * activity.
     */
    class loadBinaryResponseHandler extends LoadBinaryResponseHandler {
        @Override
        public void onFailure() {
            showUnsupportedExceptionDialog();
        }
    }

    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(VideoToolActivity.this).setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .setTitle("devise not supported").setMessage("devise not supported")
                .setCancelable(false).setPositiveButton("Cancel", new progressDialogInterface())
                .create().show();
    }

    class progressDialogInterface implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new executeBinaryResponseHandler(command));
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    /**
     * Result callbacks for one ffmpeg run. Success and failure both hide the progress overlay and
     * re-enable back navigation before doing anything else.
     */
    class executeBinaryResponseHandler extends ExecuteBinaryResponseHandler {
        final String[] command;

        executeBinaryResponseHandler(final String[] command) {
            this.command = command;
        }

        @Override
        public void onFailure(String s) {
            Log.e(TAG, "Failure command : ffmpeg " + s);
            progress_lay.setVisibility(View.GONE);
            ConstantFlag.isbackpressEnable = false;
            Toast.makeText(VideoToolActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(String s) {
            Log.e(TAG, "Succes " + s);
            // The source is passed to delete_File once the new copy exists.
            delete_File(videoPath);
            progress_lay.setVisibility(View.GONE);
            ConstantFlag.isbackpressEnable = false;
            openEditor(output_path);
        }

        @Override
        public void onProgress(String s) {
            Log.e(TAG, "Progress command : ffmpeg " + s);
            // The "time=" stamp against the output's length, e.g. 00:00:05.00 of a 20000 ms
            // output is 25 %.
            if (s.contains("time=")) {
                String currentpos = s.substring(s.lastIndexOf("time=") + 5, s.lastIndexOf("time=") + 16);
                number_progress_bar.setProgress((int) (VideoControl.progressDurationInMs(currentpos) / getOutputDurationInMs() * 100));
            }
        }

        @Override
        public void onStart() {
            Log.d(TAG, "Started command : ffmpeg " + command);
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "Finished command : ffmpeg " + command);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    /**
     * Back navigation is ignored while the flag is raised.
     */
    @Override
    public void onBackPressed() {
        if (!ConstantFlag.isbackpressEnable) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }
}
