/*
 * Shows a trimming view for an input video, cuts the chosen range with FFmpeg and then opens
 * EditorActivity on the result. onCreate reads the path from the Intent, gets the total length
 * with MediaMetadataRetriever and passes it to the K4LVideoTrimmerNew view, registering this
 * activity as its OnTrimVideoListener, then loads the FFmpeg binary. When a range arrives in
 * getPosition, it is saved as H:MM:SS strings, and a cut command is built and run whose success
 * callback deletes the input and opens the editor on the new file. ConstantFlag.isbackpressEnable
 * is true while the progress overlay is shown, and while it is set back navigation is blocked.
 */
package com.syneno.videoeditor.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdView;
import com.syneno.videoeditor.MyApplication;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.listener.OnTrimVideoListener;
import com.syneno.videoeditor.utils.ConstantFlag;
import com.syneno.videoeditor.utils.VideoControl;
import com.syneno.videoeditor.view.K4LVideoTrimmerNew;

import java.io.IOException;
import java.util.Formatter;

public class VideoTrimActivity extends BaseActivity implements OnTrimVideoListener {

    private static final String TAG = "VideoTrimActivity";

    /**
     * Static strings updated on each getPosition call, formatted by stringForTime as H:MM:SS.
     */
    public static String mStartPosition;
    public static String mEndPosition;

    RelativeLayout progress_lay;
    NumberProgressBar number_progress_bar;

    private String videoInputPath;

    private K4LVideoTrimmerNew mVideoTrimmer;
    Handler handler;
    /**
     * Total length in milliseconds from the file's metadata; it stays 0 if the metadata cannot be
     * read or parsed.
     */
    int duration;

    FFmpeg ffmpeg;

    private AdView mAdView;

    private long durationInMs;

    private String videooutputPath;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.video_trim_activity_new);

        ConstantFlag.isbackpressEnable = false;

        progress_lay = (RelativeLayout) findViewById(R.id.progress_lay);
        number_progress_bar = (NumberProgressBar) findViewById(R.id.number_progress_bar);

        Intent extraIntent = getIntent();

        if (extraIntent != null) {
            videoInputPath = extraIntent.getStringExtra("VideoPath");
            durationInMs = VideoControl.getDuration(this, Uri.parse(videoInputPath));
            Log.e(TAG , "Incoming Video File:" + videoInputPath);
        }

        // Any failure while reading or parsing the length is only logged, and the trimmer then
        // gets a total duration of 0.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoInputPath);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            duration = Integer.parseInt(time);      //duration in milliseconds
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no path in the Intent, only a toast is shown and the trimmer is left unconfigured,
        // but ads and FFmpeg are still set up below.
        if (videoInputPath == null) {
            Toast.makeText(getApplicationContext(),"invalid_video_file",Toast.LENGTH_SHORT).show();
        } else {
            mVideoTrimmer = ((K4LVideoTrimmerNew) findViewById(R.id.videotrimmer));
            if (mVideoTrimmer != null) {
                mVideoTrimmer.setMaxDuration(600);
                mVideoTrimmer.setTotalDuration(duration);
                mVideoTrimmer.setOnTrimVideoListener(VideoTrimActivity.this);
                Log.e(TAG , "Incoming Video"+ videoInputPath);
                mVideoTrimmer.setVideoURI(Uri.parse(videoInputPath));
                // The URI is set a second time 100 ms later through a Handler on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVideoTrimmer.setVideoURI(Uri.parse(videoInputPath));
                    }
                },100);

            }
        }

        mAdView = (AdView) findViewById(R.id.adView);
        showBannerAds(mAdView);

        ffmpeg = FFmpeg.getInstance(VideoTrimActivity.this);
        loadFFMpegBinary();


        try {
            // An IOException from copyAssets is only logged.
            copyAssets();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the overlay and blocks back navigation until a result, error, cancel or FFmpeg
     * callback clears it.
     */
    @Override
    public void onTrimStarted() {
        progress_lay.setVisibility(View.VISIBLE);
        ConstantFlag.isbackpressEnable = true;

    }

    @Override
    public void getResult(final Uri uri) {
        // Opens the editor on the URI that was passed in; hiding the overlay and showing the ad
        // are posted through runOnUiThread.
        Log.e(TAG , "uri videoInputPath"+uri.toString());
        ConstantFlag.isbackpressEnable = false;

        Intent intent = new Intent(VideoTrimActivity.this, EditorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("VideoPath", uri.toString());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress_lay.setVisibility(View.GONE);
                MyApplication.showInterstialAd();

            }
        });
    }

    @Override
    public void getPosition(final int startMs, final int endMs) {
        // Example: startMs 3725000 gives mStartPosition "1:02:05".
        mStartPosition = stringForTime(startMs);
        mEndPosition = stringForTime(endMs);

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                executeCutVideoCommand(startMs, endMs);
            }
        });
    }

    //output file result after cut the video;

    private void executeCutVideoCommand(int startMs, int endMs) {

        // Builds the cut. Both folder calls resolve the same temp folder, which holds the new
        // output and the mute10sec.aac file read as a second input. With startMs 12500 and endMs
        // 30000, integer division gives -ss 12 and -t 17, so fractions of a second are dropped. In
        // FFmpeg, scale=480:-2 sets the width to 480 and keeps the aspect ratio with an even
        // height.
        String appFolder=makeAppFolder("Text&VideoEditor");
        String tempurl= makeSubAppFolder(appFolder,"temp");
        String musicurl= makeSubAppFolder(appFolder,"temp");

        videooutputPath= tempurl+"/temp_"+System.currentTimeMillis()+".mp4";
        // The cut's own length is what the progress percentage is measured against.
        durationInMs = endMs - startMs;
        String mutesound= musicurl+"/mute10sec.aac";
        final String[] complexCommand = {"-ss", "" + startMs / 1000, "-y", "-i",videoInputPath ,"-i",mutesound, "-t", "" + (endMs - startMs) / 1000, "-filter:v", "scale=480:-2", "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050",videooutputPath};

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                execFFmpegBinary(complexCommand);
            }
        });

    }

    @Override
    public void cancelAction() {

        // The flag is cleared before the check below, so onBackPressed goes through and the screen
        // closes after the trimmer is destroyed.
        progress_lay.setVisibility(View.GONE);
        ConstantFlag.isbackpressEnable = false;

        mVideoTrimmer.destroy();

        if (!ConstantFlag.isbackpressEnable) {
            onBackPressed();

        }
    }

    @Override
    public void onError(final String message) {
        // Hides the overlay and unblocks back, then posts the message to the UI thread as a toast.
        progress_lay.setVisibility(View.GONE);
        ConstantFlag.isbackpressEnable = false;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoTrimActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Whole seconds only, and hours do not wrap: 90000000 ms becomes "25:00:00".
     */
    public static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return new Formatter().format("%d:%02d:%02d", hours, minutes, seconds).toString();
    }

    private void loadFFMpegBinary() {
        try {
            // A load failure is only logged here, with no dialog, so the screen stays open.
            ffmpeg.loadBinary(new loadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            Log.e(TAG , "onFailure: ");
            e.printStackTrace();
        }
    }

    class loadBinaryResponseHandler extends LoadBinaryResponseHandler {
        @Override
        public void onFailure() {
            Log.e(TAG , "onFailure: ");
        }
    }


    private void execFFmpegBinary(final String[] command) {
        try {
            // If another command is already running, the overlay is hidden and back unblocked, so
            // the screen does not stay locked.
            ffmpeg.execute(command, new executeBinaryResponseHandler(command));
        } catch (FFmpegCommandAlreadyRunningException e) {
            progress_lay.setVisibility(View.GONE);
            ConstantFlag.isbackpressEnable = false;
        }
    }


    class executeBinaryResponseHandler extends ExecuteBinaryResponseHandler {
        final String[] command;

        executeBinaryResponseHandler(final String[] command) {
            this.command = command;
        }

        @Override
        public void onFailure(String s) {
            Log.e(TAG, "Failure command : ffmpeg " + s);
            // On failure the user stays on the trimmer with back unblocked and sees a toast.
            progress_lay.setVisibility(View.GONE);
            ConstantFlag.isbackpressEnable = false;

            Toast.makeText(VideoTrimActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();


        }

        @Override
        public void onSuccess(String s) {
            Log.e(TAG, "Succes " + s);
            progress_lay.setVisibility(View.GONE);
            ConstantFlag.isbackpressEnable = false;

            // The input file is deleted only after the cut succeeded, and the editor then opens on
            // videooutputPath.
            delete_File(videoInputPath);


            Intent intent = new Intent(VideoTrimActivity.this, EditorActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("VideoPath", videooutputPath);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            MyApplication.showInterstialAd();
        }

        @Override
        public void onProgress(String s) {
            Log.e(TAG, "Progress command : ffmpeg " + s);
            // Same timestamp parsing as the rotate screen, measured against the cut's length.
            if (s.contains("time=")) {
                String currentpos = s.substring(s.lastIndexOf("time=") + 5,
                        s.lastIndexOf("time=") + 16);

                // Example: durationInMs set to a 17500 ms cut and a position that
                // progressDurationInMs turns into 8750 give 50 on the bar.
                number_progress_bar.setProgress((int) (VideoControl.progressDurationInMs(currentpos) / (double) durationInMs * 100));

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
    public void onBackPressed() {
        // Ignored while the overlay's flag is set; otherwise the screen closes with the reverse
        // slide animation.
        if (!ConstantFlag.isbackpressEnable) {

            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
