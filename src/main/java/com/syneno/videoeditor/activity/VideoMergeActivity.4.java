package com.syneno.videoeditor.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.scalableview.ScalableVideoView;
import java.io.File;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class VideoMergeActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {


    private static final PorterDuff.Mode[] MODES = new PorterDuff.Mode[]{
            PorterDuff.Mode.SCREEN, PorterDuff.Mode.MULTIPLY,
            PorterDuff.Mode.OVERLAY, PorterDuff.Mode.ADD
    };
    public static String filterPath = "";
    /**
     * Built once when the class loads and shared by every instance.
     */
    public static String soundPath = (makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp") + "/glitchfx_sound.mp3");

    MediaPlayer mediaPlayer;

    int paintAlpha;

    Paint paint;

    ImageView playPauseIcon;

    boolean pause;
    FFmpeg ffmpeg;
    String inputPath;
    CountDownTimer waitTimer;


    ScalableVideoView videoView;
    ScalableVideoView videoViewOverlay;

    ImageView overlayImageView;

    @RequiresApi(api = 17)
    public void setBlendMode(int setBlendMode) {
        paint = new Paint();
        // paintAlpha is read only here, so a later change to it takes effect only on the next
        // setBlendMode call.
        paint.setAlpha(paintAlpha);
        // setBlendMode must be 0 to 3 to index MODES; any other value throws
        // ArrayIndexOutOfBoundsException before either view is changed.
        paint.setXfermode(new PorterDuffXfermode(MODES[setBlendMode]));
        // A hardware layer drawn with this paint blends both overlay views onto the content
        // beneath them using the chosen mode.
        videoViewOverlay.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        videoViewOverlay.setLayerPaint(paint);
        overlayImageView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        overlayImageView.setLayerPaint(paint);
    }


    public void onPause() {
        super.onPause();

        // The pause flag makes a repeated onPause a no-op until something clears it again.
        if (!this.pause) {
            this.pause = true;
            this.playPauseIcon.setImageResource(R.drawable.ic_studio_player_play_small);

            // Each view is paused in its own try so a failure on one still lets the other pause.
            try {
                if (this.videoView != null) {
                    this.videoView.pause();
                }
            } catch (Exception e) {
            }
            try {
                if (this.videoViewOverlay != null) {
                    this.videoViewOverlay.pause();
                }
            } catch (Exception e2) {
            }

        }
    }


    public void onDestroy() {
        super.onDestroy();

        // Every cleanup step has its own try, so one failure never skips the steps after it.
        try {
            if (this.waitTimer != null) {
                this.waitTimer.cancel();
                this.waitTimer = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
            }

        } catch (Exception e2) {
            e2.printStackTrace();
        }


        try {
            // These media-scanner broadcasts are sent only below API level 19.
            if (Build.VERSION.SDK_INT < 19) {
                File file = new File(this.inputPath);
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(file));
                sendBroadcast(intent);
            }
        } catch (Exception exception2) {
        }

        try {
            File fOverlay = new File("/sdcard/GlitchEffect/glitchfx_overlay.mp4");
            fOverlay.delete();

            if (Build.VERSION.SDK_INT < 19) {

                Intent intent2 = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent2.setData(Uri.fromFile(fOverlay));
                sendBroadcast(intent2);
            }
        } catch (Exception exception2) {
        }

        try {
            if (Build.VERSION.SDK_INT < 19) {
                File f = new File(filterPath);
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(f));
                sendBroadcast(intent);
            }
        } catch (Exception exception3) {
        }

        try {
            if (Build.VERSION.SDK_INT < 19) {
                File fSound = new File(soundPath);
                Intent intentSound = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intentSound.setData(Uri.fromFile(fSound));
                sendBroadcast(intentSound);

                File file = new File(filterPath);
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(file));
            }
        } catch (Exception exception3) {
        }
        try {
            // If ffmpeg was never set, the NullPointerException is caught and only printed.
            this.ffmpeg.killRunningProcesses();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }


}
