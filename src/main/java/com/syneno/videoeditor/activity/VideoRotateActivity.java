/*
 * Lets the user preview a video, turn it in quarter steps and save the turned copy with FFmpeg
 * before opening EditorActivity on it. onCreate reads the input path from the launching Intent,
 * loops a preview fitted to its container, loads the FFmpeg binary and fixes a timestamped output
 * path in the app's temp folder. The two rotate buttons move rotateDegree through four states, and
 * each state sets the preview container's rotation and rebuilds complexCommand. Save either
 * forwards the original path, when complexCommand is still the {"null"} sentinel, or runs the
 * command and opens the editor on the output once it succeeds. ConstantFlag.isbackpressEnable is
 * true while FFmpeg runs, and while it is set the back button and the back key do nothing.
 */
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.syneno.videoeditor.utils.ConstantFlag;
import com.syneno.videoeditor.utils.VideoControl;
import com.syneno.videoeditor.view.VideoViewMain;

public class VideoRotateActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "VideoRotateActivity";
    private RelativeLayout mLinearVideo;
    VideoViewMain mVideoView;
    private String videoPath;
    public ImageView rotateLeft;
    public ImageView rotateRight;
    public ImageView btn_save;
    public ImageView btn_back;
    private AdView mAdView;
    private long durationInMs;
    RelativeLayout progress_lay;
    NumberProgressBar number_progress_bar;
    private String output_path;
    /**
     * Quarter-turn state from 1 to 4: state n turns the preview (n-1)*90 degrees and puts n-1
     * chained transpose=1 filters into complexCommand, so 1 means unrotated.
     */
    private int rotateDegree=1;
    /**
     * FFmpeg argument list for the current state; the one-element {"null"} array is the sentinel
     * that Save checks to pass the video on without re-encoding.
     */
    String complexCommand[] = {"null"};
    private String coomandStr = "null";
    FFmpeg ffmpeg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

		// The fullscreen flag is set before super.onCreate and setContentView, so the window is
		// already fullscreen when the layout is inflated.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);


        setContentView(R.layout.video_rotate_activity);

        // Clears the shared static flag on entry so back navigation works here even if another
        // screen left it set.
        ConstantFlag.isbackpressEnable=false;

        progress_lay= (RelativeLayout) findViewById(R.id.progress_lay);
        number_progress_bar=(NumberProgressBar)findViewById(R.id.number_progress_bar);

        initUI();

        Intent intent=getIntent();
        if(intent!=null){
            videoPath=intent.getStringExtra("VideoPath");

        }

        // The length of the input is the denominator for the percentage shown during an encode.
        durationInMs = VideoControl.getDuration(this, Uri.parse(videoPath));
        mVideoView = (VideoViewMain) findViewById(R.id.home_videoview);
        mLinearVideo = (RelativeLayout) findViewById(R.id.layout_surface_view);
        mVideoView.setVideoPath(videoPath);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mVideoView.setVideoPath(videoPath);
            }
        },100);


        // Fits the video inside mLinearVideo without distortion. Example: a 1920x1080 video
        // (proportion 1.78) in a 1080x1920 container (0.5625) is wider than the container, so the
        // view gets width 1080 and height 1080/1.78 = 607.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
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
                Log.e("Aspect Video", "Resolution: W: " + lp.width + " H: " + lp.height);
                mVideoView.setLayoutParams(lp);
                mediaPlayer.start();
            }
        });
        // Restarting on completion makes the preview loop endlessly.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });

        btn_back = (ImageView)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        btn_save = (ImageView)findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        rotateLeft = (ImageView)findViewById(R.id.btn_rotate_left);
        rotateLeft.setOnClickListener(this);

        rotateRight = (ImageView)findViewById(R.id.btn_rotate_right);
        rotateRight.setOnClickListener(this);

		// The binary is loaded here, before any Save can run a command; a load failure shows a
		// dialog whose only button finishes the activity.
		ffmpeg = FFmpeg.getInstance(this);
		loadFFMpegBinary();

        mAdView = (AdView) findViewById(R.id.adView);
        showBannerAds(mAdView);

        // The output path is fixed once per screen, so every save writes the same file; the -y
        // argument lets FFmpeg overwrite it.
        String appFolder=makeAppFolder("Text&VideoEditor");
        String tempurl= makeSubAppFolder(appFolder,"temp");

        output_path=tempurl+"/VID_"+System.currentTimeMillis()+".mp4";

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            // Left moves the state forward, 1→2→3→4→1, and adds 90 degrees to the preview each
            // press. From state 3, one press gives 270 degrees and three transposes; from 4 it
            // wraps to 0 and restores the sentinel.
            case R.id.btn_rotate_left:
                coomandStr = "";
                //set the video orientation
                if (rotateDegree == 1) {
                    mLinearVideo.setRotation(90);
                    rotateDegree = 2;
                    Log.e("Count Rotate", ""+rotateDegree);
                    // In FFmpeg, transpose=1 turns the frame 90 degrees clockwise. The video is
                    // re-encoded with the mpeg4 codec and fixed audio settings.
                    complexCommand = new String[]{"-y", "-i", videoPath, "-vf", "transpose=1","-vcodec", "mpeg4","-b:v", "2097152","-b:a", "48000","-ac", "2","-ar", "22050",output_path};
                } else if (rotateDegree == 2) {
                    mLinearVideo.setRotation(180);
                    rotateDegree = 3;
                    Log.e("Count Rotate", ""+rotateDegree);
                    complexCommand = new String[]{"-y", "-i", videoPath, "-vf", "transpose=1,transpose=1", "-vcodec", "mpeg4","-b:v", "2097152","-b:a", "48000","-ac", "2","-ar", "22050",output_path};
                } else if (rotateDegree == 3) {
                    mLinearVideo.setRotation(270);
                    rotateDegree = 4;
                    Log.e("Count Rotate", ""+rotateDegree);
                    complexCommand = new String[]{"-y", "-i", videoPath, "-vf", "transpose=1,transpose=1,transpose=1", "-vcodec", "mpeg4","-b:v", "2097152","-b:a", "48000","-ac", "2","-ar", "22050",output_path};
                    coomandStr = "-y -i " + videoPath + " -strict experimental -vf transpose=1,transpose=1,transpose=1 -r 30 -ab 48000 -ac 2 -ar 22050 -b 2097k " + output_path;
                } else if (rotateDegree == 4) {
                    mLinearVideo.setRotation(0);
                    rotateDegree = 1;
                    Log.e("Count Rotate", "" + rotateDegree);
                    complexCommand = new String[]{"null"};
                }

                break;

            // Right moves the state backward, 1→4→3→2→1, the inverse of left. A left press
            // followed by a right press therefore returns to state 1 and the sentinel command.
            case R.id.btn_rotate_right:
                coomandStr = "";

                if (rotateDegree == 1) {
                    mLinearVideo.setRotation(270);
                    rotateDegree = 4;
                    Log.e("Count Rotate", "" + rotateDegree);
                    complexCommand = new String[]{"-y", "-i", videoPath, "-vf", "transpose=1,transpose=1,transpose=1", "-vcodec", "mpeg4","-b:v", "2097152","-b:a", "48000","-ac", "2","-ar", "22050",output_path};

                } else if (rotateDegree == 2) {
                    mLinearVideo.setRotation(0);
                    rotateDegree = 1;
                    Log.e("Count Rotate", ""+rotateDegree);
                    complexCommand = new String[]{"null"};

                } else if (rotateDegree == 3) {
                    mLinearVideo.setRotation(90);
                    rotateDegree = 2;
                    Log.e("Count Rotate", ""+rotateDegree);
                    complexCommand = new String[]{"-y", "-i", videoPath, "-vf", "transpose=1", "-vcodec", "mpeg4","-b:v", "2097152","-b:a", "48000","-ac", "2","-ar", "22050",output_path};

                } else if (rotateDegree == 4) {
                    mLinearVideo.setRotation(180);
                    rotateDegree = 3;
                    Log.e("Count Rotate", ""+rotateDegree);
                    complexCommand = new String[]{"-y", "-i", videoPath, "-vf", "transpose=1,transpose=1", "-vcodec", "mpeg4","-b:v", "2097152","-b:a", "48000","-ac", "2","-ar", "22050",output_path};

                }
                break;

            case R.id.btn_back:
                // The on-screen back button is ignored while an encode is running, just like the
                // back key.
                if (!ConstantFlag.isbackpressEnable){
                    onBackPressed();
                }
                break;

            case R.id.btn_save:
                try {
                    // no rotation chosen yet: pass the original video on unchanged
                    if (complexCommand.length == 1 && "null".equals(complexCommand[0])) {
                        Intent intent = new Intent(VideoRotateActivity.this, EditorActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("VideoPath", videoPath);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        MyApplication.showInterstialAd();

                    } else {


                        if(complexCommand.length!=0){

                            // The overlay is shown and back navigation blocked before the
                            // asynchronous execute starts; the handler's onSuccess or onFailure
                            // undoes both.
                            progress_lay.setVisibility(View.VISIBLE);
                            ConstantFlag.isbackpressEnable=true;
                            execFFmpegBinary(complexCommand);
                        }else {
                            Toast.makeText(this, "Null command", Toast.LENGTH_SHORT).show();
                        }


                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

        }
    }

    private void loadFFMpegBinary() {
		try {
			// Registers the handler whose onFailure shows the same dialog as an unsupported
			// device.
			ffmpeg.loadBinary(new loadBinaryResponseHandler());
		} catch (FFmpegNotSupportedException e) {
			showUnsupportedExceptionDialog();
		}
	}
    class loadBinaryResponseHandler extends LoadBinaryResponseHandler {
		@Override
		public void onFailure() {
			showUnsupportedExceptionDialog();
		}
	}

    private void showUnsupportedExceptionDialog() {
		// The dialog cannot be cancelled, and its only button finishes the activity, so the screen
		// cannot be used without a working FFmpeg binary.
		new AlertDialog.Builder(VideoRotateActivity.this).setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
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
			// execute returns at once; progress and the result arrive later through the handler
			// passed here.
			ffmpeg.execute(command, new executeBinaryResponseHandler(command));
		} catch (FFmpegCommandAlreadyRunningException e) {



		}
	}

    /**
     * Callback set for one FFmpeg run; it keeps the argument array only so onStart and onFinish
     * can log it.
     */
    class executeBinaryResponseHandler extends ExecuteBinaryResponseHandler {
        final String[] command;

		executeBinaryResponseHandler(final String[] command) {

			this.command = command;
		}


		@Override
		public void onFailure(String s) {
			// On failure the overlay is hidden and back is unblocked, leaving the user on this
			// screen to try again.
			Log.e(TAG, "Failure command : ffmpeg " + s);
			progress_lay.setVisibility(View.GONE);
            ConstantFlag.isbackpressEnable=false;

            Toast.makeText(VideoRotateActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();




		}

		@Override
		public void onSuccess(String s) {
			Log.e(TAG, "Succes "+s);

            // The input file is deleted only after FFmpeg has reported success, and then the
            // editor is opened on output_path in its place.
            delete_File(videoPath);


            progress_lay.setVisibility(View.GONE);
            ConstantFlag.isbackpressEnable=false;

            Intent intent = new Intent(VideoRotateActivity.this, EditorActivity.class);

            // CLEAR_TOP reuses an EditorActivity already in the back stack and drops the screens
            // above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("VideoPath", output_path);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            MyApplication.showInterstialAd();
        }

		@Override
		public void onProgress(String s) {
			Log.e(TAG, "Progress command : ffmpeg " + s);




			// Takes the 11 characters after the last "time=", such as "00:00:05.12". If
			// progressDurationInMs returns 5120 for that and durationInMs is 20000, the bar shows
			// (int)(0.256*100) = 25.
			if (s.contains("time=")) {
				String currentpos = s.substring(s.lastIndexOf("time=") + 5,
						s.lastIndexOf("time=") + 16);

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
    protected void onPause() {
        super.onPause();
        // The preview is paused while the activity is hidden; onResume restarts it and onDestroy
        // stops playback.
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

    @Override
    public void onBackPressed() {
        // While the flag is set the key press is dropped; otherwise the screen closes with a slide
        // opposite to the forward transition.
        if(!ConstantFlag.isbackpressEnable){

            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

        }
    }

    private void initUI(){

    }
}
