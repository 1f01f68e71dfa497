/*
 * Transcodes the video named by the "VideoPath" extra into a new OUT_<millis>.mp4 file in the
 * Video folder on external storage. onCreate loads the FFmpeg binary, whose callbacks only log,
 * and reads the audio track's bit rate, sample rate and channel count. It then builds a fixed
 * command that the start button runs behind a non-cancelable dialog. The dialog shows the elapsed
 * encode time and closes when the run ends. If the input cannot be opened, the activity finishes
 * at once.
 */
package com.syneno.videoeditor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.syneno.videoeditor.R;

import java.io.File;
import java.io.IOException;

public class FfmpegTest extends AppCompatActivity {
    private Button btnStart;

    private static final String TAG = "MainActivity";
    private String videoOutputPath;
    private ProgressDialog progressDialog;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ffmpegtest);
        Intent intent = getIntent();
        if (intent != null) {
            videoPath = intent.getStringExtra("VideoPath");

        }
        videoOutputPath = Environment.getExternalStorageDirectory() + "/Video/OUT_" + System.currentTimeMillis() + ".mp4";
        // Creates the Video folder so that FFmpeg can write the output file into it.
        new File(videoOutputPath).getParentFile().mkdirs();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(this.getResources().getString(R.string.apply_loader));
        progressDialog.setCancelable(false);
        // loadBinary prepares the bundled ffmpeg binary that execute later runs; a device the
        // library does not support is skipped without any message.
        final FFmpeg ffmpeg = FFmpeg.getInstance(this);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onStart() {
                    Log.e(TAG, "onStart: ");
                }

                @Override
                public void onFailure() {
                    Log.e(TAG, "onFailure: ");
                }

                @Override
                public void onSuccess() {
                    Log.e(TAG, "onSuccess: ");
                }

                @Override
                public void onFinish() {
                    Log.e(TAG, "onFinish: ");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            // Ignored: FFmpeg is not supported by this device
        }
        MediaExtractor mex = new MediaExtractor();
        try {
            mex.setDataSource(videoPath);
        } catch (IOException e) {
            e.printStackTrace();
            // Without a readable video there is nothing to transcode.
            finish();
            return;
        }
        // Reads the format of the first audio track (track 0 is usually the video), or of the last
        // track when the video has no sound. A key the format lacks reads as 0.
        int audioTrack = 0;
        while (audioTrack < mex.getTrackCount() - 1 && !mex.getTrackFormat(audioTrack).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
            audioTrack++;
        }
        MediaFormat mf = mex.getTrackFormat(audioTrack);
        int bitRate = mf.containsKey(MediaFormat.KEY_BIT_RATE) ? mf.getInteger(MediaFormat.KEY_BIT_RATE) : 0;
        int sampleRate = mf.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? mf.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 0;
        int channelCount = mf.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? mf.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 0;
        // Releases the extractor once the three values have been read.
        mex.release();


        // Sets width 480 with height -2, which keeps the aspect ratio and rounds the height to an
        // even number. Also sets 20 fps, libx264 ultrafast at 1000k, audio copied unchanged, and
        // yuv420p. -y overwrites an existing output.
        final String[] command = new String[]{"-y", "-i", videoPath, "-filter:v", "scale=480:-2", "-r", "20", "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "copy",
                "-tune", "fastdecode", "-tune", "zerolatency", "-strict", "-2", "-b:v", "1000k", "-pix_fmt", "yuv420p", videoOutputPath};

        btnStart = (Button) findViewById(R.id.start);
        // Each press reruns the same command, which writes to the same output path and overwrites
        // it through -y.
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                        @Override
                        public void onStart() {
                            Log.e(TAG, "onStart: ");
                            progressDialog.show();
                        }

                        @Override
                        public void onProgress(String message) {
                            Log.e(TAG, "onProgress: " + message);
                            if (message.contains("time=")) {
                                // Takes eight characters starting three past "time=", which skips
                                // the hours. For example, "time=00:01:23.45 bitrate" appends
                                // "01:23.45" to the loader text.
                                progressDialog.setMessage(getResources().getString(R.string.apply_loader) + message.substring(message.lastIndexOf("time=") + 8, message.lastIndexOf("time=") + 16));
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            Log.e(TAG, "onFailure: " + message);
                        }

                        @Override
                        public void onSuccess(String message) {
                            Log.e(TAG, "onSuccess: " + message);
                        }

                        @Override
                        public void onFinish() {
                            Log.e(TAG, "onFinish: ");
                            // onFinish follows both success and failure, so the dialog closes in
                            // either case.
                            progressDialog.dismiss();
                        }
                    });
                } catch (FFmpegCommandAlreadyRunningException e) {
                    // Ignored: another command is already running
                }
            }
        });
    }
}
