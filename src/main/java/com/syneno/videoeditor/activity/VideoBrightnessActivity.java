/*
 * Previews a chosen video with adjustable brightness and, on save, renders that brightness into a
 * new file with FFmpeg before returning to the editor screen. initializeView reads the input path
 * from the intent, reads rotation and duration metadata, creates the MediaPlayer, and hands it to
 * a portrait or landscape surface view, then loads the FFmpeg binary. The seek bar sets one
 * brightness factor, progressValue, which both the live preview and the save command read. Saving
 * either forwards the unchanged input when the factor is 1 or runs FFmpeg with a progress overlay.
 * While FFmpeg runs, the shared ConstantFlag.isbackpressEnable flag blocks back navigation, and
 * the inner response handlers clear it and move on when FFmpeg reports back.
 */
package com.syneno.videoeditor.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.videoeditor.MyApplication;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.network.ConnectivityReceiver;
import com.syneno.videoeditor.utils.ConstantFlag;
import com.syneno.videoeditor.utils.VideoControl;
import com.syneno.videoeditor.view.BrightnessEffect;
import com.syneno.videoeditor.view.NoEffect;
import com.syneno.videoeditor.view.VideoSurfaceView;

import java.io.IOException;

public class VideoBrightnessActivity extends BaseActivity implements View.OnClickListener{
    private String TAG = VideoBrightnessActivity.class.getSimpleName();
    private VideoSurfaceView mVideoView;
    private MediaPlayer mMediaPlayer;
    private SeekBar seekBar;
    private ImageView backIv, tickIv;
    private Typeface typeface;
    double checkVal = 0;
    final int max = 4;
    final int min = 1;
    FFmpeg ffmpeg;
    private String rotation;
    /**
     * Total length from VideoControl; it is the denominator when FFmpeg's reported time is turned
     * into a percentage in onProgress.
     */
    private long durationInMs;
    NumberProgressBar number_progress_bar;
    /**
     * Brightness factor, the seek progress divided by 10, so it runs from 0.0 to 2.0; exactly 1.0
     * means no change, and onClick then skips rendering.
     */
    float progressValue = 0;
    double videoDuration = 0;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    /**
     * Path from the "VideoPath" intent extra; it is forwarded unchanged when the factor is 1, or
     * deleted after a successful render.
     */
    public String videoInputPath = null;
    /**
     * Built on each save under the app's temp folder, and passed to EditorActivity once FFmpeg
     * succeeds.
     */
    String videoOutputPath = null;
    MediaMetadataRetriever retriever;

    LinearLayout demoLinearLayout;
    RelativeLayout progress_lay;
    RelativeLayout relativeLayout;

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before the content view is inflated, so the first layout
        // already covers the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_brithness_activity);
        progress_lay = (RelativeLayout) findViewById(R.id.progress_lay);
        // The flag is static, so it is cleared here in case a previous screen left it set, which
        // would make the back button do nothing on this one.
        ConstantFlag.isbackpressEnable = false;
        number_progress_bar = (NumberProgressBar) findViewById(R.id.number_progress_bar);
        // Loaded before setMyFont runs, because setMyFont applies this field to every text view it
        // finds.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/aftaserifthin.otf");
        ViewGroup mRoot = (ViewGroup) findViewById(android.R.id.content);
        setMyFont(mRoot);
        initializeView();

        mAdView = (AdView) findViewById(R.id.adView);
        showBannerAds(mAdView);
    }

    @Override
    public void showBannerAds(AdView adView) {
        // An ad is requested only while connected; offline, the banner keeps its layout visibility
        // and only a log line is written.
        if (ConnectivityReceiver.isConnected()){
            adView.setVisibility(View.VISIBLE);
            AdRequest.Builder adBuilder = new AdRequest.Builder();
            adBuilder.addTestDevice(getResources().getString(R.string.testing_ads_deviseIDMI));
            adBuilder.addTestDevice(getResources().getString(R.string.testing_ads_deviseIDSamsung));
            adBuilder.addTestDevice(getResources().getString(R.string.testing_ads_deviseIDLenovo));
            AdRequest adRequest = adBuilder.build();
            adView.loadAd(adRequest);
            Log.e(TAG, "BannerAds. Internet Connected: ");
        }else {
            Log.e(TAG, "BannerAds. No Internet Connected: ");
        }
    }

    @Override
    public void setMyFont(ViewGroup viewGroup) {
        // Walks the view tree depth-first: nested groups are descended recursively, and any
        // TextView, including subclasses such as Button, gets the typeface.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                setMyFont((ViewGroup) view);
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            }
        }
    }

    public void initializeView(){

        demoLinearLayout = (LinearLayout) findViewById(R.id.demoLinearLayout);
        relativeLayout = (RelativeLayout) findViewById(R.id.videoview_layout);
        // Metadata is read only when the extra is present; rotation decides which surface view is
        // used.
        if (getIntent().getStringExtra("VideoPath") != null) {
            videoInputPath = getIntent().getStringExtra("VideoPath");
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoInputPath);
            // String.valueOf turns a missing rotation entry into the text "null", which matches
            // neither "90" nor "270", so such a video takes the landscape branch.
            rotation = String.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            videoDuration = Double.parseDouble(durationStr);
        }
        durationInMs = VideoControl.getDuration(this,Uri.parse(videoInputPath));
        MediaMetadataRetriever mediaRetriever = new MediaMetadataRetriever();
        mediaRetriever.setDataSource(videoInputPath);
        String durationStr = mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        videoDuration = Double.parseDouble(durationStr);
        checkVal = videoDuration / 100;
        // Both retrievers are released once their metadata has been read; release is wrapped
        // because it is declared to throw IOException.
        try {
            retriever.release();
            mediaRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The player gets only its data source here; the surface view receives it in
        // initializeViews along with an effect.
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(videoInputPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initializeViews();
        initUI();
        ffmpeg = FFmpeg.getInstance(VideoBrightnessActivity.this);
        loadFFMpegBinary();
    }
    private void initializeViews() {

        // Rotated videos use the portrait surface view
        if (rotation.equals("90") || rotation.equals("270")) {
            mVideoView = (VideoSurfaceView) findViewById(R.id.mVideoSurfaceViewP);
            mVideoView.setVisibility(View.VISIBLE);

        } else {
            mVideoView = (VideoSurfaceView) findViewById(R.id.mVideoSurfaceViewL);
            mVideoView.setVisibility(View.VISIBLE);
        }

        // Whenever the decoder reports a frame size, the surface is resized to fit inside the
        // container while keeping the video's shape.
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                setFitToFillAspectRatio(mp, width, height);
            }
        });

        mVideoView.init(mMediaPlayer, new NoEffect());

        backIv = (ImageView) findViewById(R.id.btn_back);
        tickIv = (ImageView) findViewById(R.id.btn_save);
        backIv.setOnClickListener(this);
        tickIv.setOnClickListener(this);

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        // A range of 0 to 20 with a start of 10 gives factors from 0.0 to 2.0 in steps of 0.1,
        // starting at 1.0.
        seekBar.setMax(20);
        seekBar.setProgress(10);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 13 gives 1.3; each change re-initialises the view with a
                // new BrightnessEffect so the preview follows the bar.
                progressValue = Float.valueOf(progress) / 10;
                mVideoView.init(mMediaPlayer, new BrightnessEffect(progressValue));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // setProgress ran before the listener was attached, so no callback fired; the factor and
        // preview are set to 1.0 by hand to match the bar's starting position.
        progressValue = Float.valueOf(10) / 10;
        mVideoView.init(mMediaPlayer, new BrightnessEffect(progressValue));

        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The preview loops so the user can keep judging the effect while dragging.
                mp.setLooping(true);
            }
        });
    }

    /**
     * Scales the surface to the largest size that fits the container at the video's aspect ratio.
     * For example, a 1920x1080 video (ratio about 1.78) in a 1080x1500 container (ratio 0.72) is
     * wider, so it gets width 1080 and height 1080/1.78, about 607.
     */
    private void setFitToFillAspectRatio(MediaPlayer mp, int videoWidth, int videoHeight) {
        if (mp != null) {
            float videoProportion = (float) videoWidth / (float) videoHeight;

            int relativeLayoutWidth = relativeLayout.getWidth();
            int relativeLayoutHeight = relativeLayout.getHeight();

            float relativeLayoutProportion = (float) relativeLayoutWidth / (float) relativeLayoutHeight;

            ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();

            // A video relatively wider than the container is limited by width; otherwise it is
            // limited by height and the width is derived.
            if (videoProportion > relativeLayoutProportion) {
                lp.width = relativeLayoutWidth;
                lp.height = (int) ((float) relativeLayoutWidth / videoProportion);
            } else {
                lp.width = (int) (videoProportion * (float) relativeLayoutHeight);
                lp.height = relativeLayoutHeight;
            }

            mVideoView.setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // While a render is running the flag is set, so the back button is ignored.
                if (!ConstantFlag.isbackpressEnable)
                    onBackPressed();
                break;

            case R.id.btn_save:
                try {
                    // 10/10 yields exactly 1.0 as a float, so leaving the bar at its start skips
                    // FFmpeg; the player is stopped and released, and the original path goes back
                    // to the editor.
                    if (progressValue == 1) {
                        try {
                            if (mMediaPlayer != null) {
                                mMediaPlayer.stop();
                                mMediaPlayer.release();
                            }
                        } catch (IllegalStateException ise) {
                            ise.printStackTrace();
                        }
                        Intent intent = new Intent(VideoBrightnessActivity.this, EditorActivity.class);
                        // CLEAR_TOP returns to an existing EditorActivity in the task and removes
                        // the activities above it, instead of stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("VideoPath", videoInputPath);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        MyApplication.showInterstialAd();
                    } else {
                        String folderDir = makeAppFolder("Text&VideoEditor");
                        // The file name is unique per save by its millisecond timestamp, e.g.
                        // VID_<millis>.mp4 in the temp subfolder.
                        videoOutputPath = makeSubAppFolder(folderDir,"temp")+"/VID_" + System.currentTimeMillis() + ".mp4";
                        // lutyuv multiplies each luma value by the factor and leaves chroma
                        // unchanged, so 1.3 brightens and 0.5 darkens. -y overwrites any existing
                        // output, the video is re-encoded as mpeg4 at the given bitrate, and the
                        // audio becomes stereo at 22050 Hz.
                        String[] command = {"-y", "-i", videoInputPath, "-vf", "lutyuv=y=val*" + progressValue,
                                "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050",
                                videoOutputPath};
                        if (command.length != 0) {
                            // The overlay and flag stay on until a response handler's success or
                            // failure clears them, which keeps back navigation locked during the
                            // render.
                            progress_lay.setVisibility(View.VISIBLE);
                            ConstantFlag.isbackpressEnable = true;
                            execFFmpegBinary(command);
                        } else {
                            Toast.makeText(VideoBrightnessActivity.this, "null command", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    private void loadFFMpegBinary() {
        try {
            // Loading runs through the library's handler; an asynchronous failure reaches the same
            // dialog as the unsupported-device exception.
            ffmpeg.loadBinary(new loadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    private void showUnsupportedExceptionDialog() {
        // The dialog cannot be cancelled, and its only button finishes the activity, so an
        // unsupported device cannot stay on this screen.
        new AlertDialog.Builder(VideoBrightnessActivity.this)
                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .setTitle("devise not supported")
                .setMessage("devise not supported")
                .setCancelable(false)
                .setPositiveButton("Cancel", new progressDialogInterface())
                .create()
                .show();
    }

    private void execFFmpegBinary(final String[] command) {
        try {
            // The command is passed to the handler as well so its start and finish logs can refer
            // to it.
            ffmpeg.execute(command, new executeBinaryResponseHandler(command));
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    private void initUI() {

    }

    @Override
    public void onBackPressed() {
        try {
            // The player is released only when no render is running, since in that case back does
            // not leave the screen.
            if (mMediaPlayer != null && !ConstantFlag.isbackpressEnable) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
        // While FFmpeg is running, back does nothing at all, including the transition animation.
        if (!ConstantFlag.isbackpressEnable) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The surface view is told about pause and resume so its rendering follows the activity
        // lifecycle.
        if (mVideoView != null) {
            mVideoView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player's native resources when the activity is destroyed.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    /**
     * Load failure means FFmpeg cannot run here, so it reuses the unsupported dialog.
     */
    class loadBinaryResponseHandler extends LoadBinaryResponseHandler {
        @Override
        public void onFailure() {
            showUnsupportedExceptionDialog();
        }
    }

    class progressDialogInterface implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }
    /**
     * Receives FFmpeg's callbacks for one save: progress updates the bar, success hands the output
     * to the editor, and failure restores the screen.
     */
    class executeBinaryResponseHandler extends ExecuteBinaryResponseHandler {
        final String[] command;
        executeBinaryResponseHandler(String[] command) {
            this.command = command;
        }

        @Override
        public void onFailure(String s) {
            Log.e(TAG, "Failure command : ffmpeg " + s);
            // On failure the overlay is hidden and back is re-enabled, leaving the user on this
            // screen to try again.
            progress_lay.setVisibility(View.GONE);
            ConstantFlag.isbackpressEnable = false;
            Toast.makeText(VideoBrightnessActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(String s) {
            Log.e(TAG, "Succes " + s);

            // The input file is deleted before moving on, so only the rendered output continues
            // through the editor.
            delete_File(videoInputPath);

            try {
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                }
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            }

            progress_lay.setVisibility(View.GONE);
            ConstantFlag.isbackpressEnable = false;
            Intent intent = new Intent(VideoBrightnessActivity.this, EditorActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("VideoPath",videoOutputPath);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            MyApplication.showInterstialAd();
        }

        @Override
        public void onProgress(String s) {
            Log.e(TAG, "Progress command : ffmpeg " + s);
            if (s.contains("time=")) {
                // Takes the 11 characters after the last "time=", e.g. "00:00:05.00".
                // VideoControl.progressDurationInMs converts them, and the result is divided by
                // durationInMs and scaled to a percentage; a result of 5000 against 20000 gives
                // 25.
                number_progress_bar.setProgress((int) ((VideoControl.progressDurationInMs(s.substring(s.lastIndexOf("time=") + 5, s.lastIndexOf("time=") + 16)) / (double) durationInMs) * 100));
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
}
