package com.syneno.videoeditor.activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.scalableview.ScalableType;
import com.syneno.videoeditor.scalableview.ScalableVideoView;
import com.syneno.videoeditor.utils.Constants;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@RequiresApi(api = 11) public class VideoMergeActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener
{
    /**
     * Computed once when the class loads. Opening a cached effect replaces it with that effect's
     * path, and every later overlay that is not a bundled asset plays from it.
     */
    public static String waterMarkPath = makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp") + "/glitchfx_overlay.mp4";
    TextView addMore;

    IOException e2;

    FFmpeg ffmpeg;

    RelativeLayout frameParentLay;
    LinearLayout layout_music;
    String inputPath;

    int selectedEffectPos;

    ImageView overlayImageView;
    ImageView playPauseIcon;


    ImageView editSoundIcon;

    CountDownTimer waitTimer;
    private int checkTrippyTab;
    int originalWidthVideo;
    int originalHeightVideo;
    int width;
    ScalableVideoView videoView;
    ScalableVideoView videoViewOverlay;
    boolean pause;

    String orientation;

    ArrayList<String> fxPathArray;
    ArrayList mArray;

    /**
     * Plays effect mPosition of the current tab. A cached file is used if present, otherwise it is
     * downloaded. urls is checked only for emptiness, and an empty list does nothing.
     */
    public void playUrlVideosFx(final ArrayList<String> urls, final int mPosition, final View mView, final ViewGroup tabRootView) {
        if (urls.size() <= 0) {
            return;
        }
        String tabWiseString = "";
        // The cache file name is the tab prefix followed by the position, e.g. tab 3 at position 4
        // gives "hearts4". Tabs 2 and 4 share the "flowers" prefix, so equal positions in those
        // tabs map to the same file.
        if (this.checkTrippyTab == 0) {
            tabWiseString = "glitchfx" + mPosition;
        }
        else if (this.checkTrippyTab == 1) {
            tabWiseString = "BOH-kay" + mPosition;
        }
        else if (this.checkTrippyTab == 2) {
            tabWiseString = "flowers" + mPosition;
        }
        else if (this.checkTrippyTab == 3) {
            tabWiseString = "hearts" + mPosition;
        }
        else if (this.checkTrippyTab == 4) {
            tabWiseString = "flowers" + mPosition;
        }
        final File file = new File(this.getCacheDir(), tabWiseString.toString().trim());
        Log.e("CheckCachePath", file.getAbsolutePath());
        final String absolutePath = file.getAbsolutePath();
        // Already downloaded effects are played straight from the cache
        if (this.fxPathArray.contains(absolutePath.toString().trim())) {
            this.layout_music.setVisibility(View.GONE);
            this.editSoundIcon.setVisibility(View.GONE);
            this.videoViewOverlay.setVisibility(View.INVISIBLE);
            try {
                // Both players are paused only when both are playing. Otherwise the pause flag and
                // icon stay as they are.
                if (this.videoView != null) {
                    if (this.videoView.isPlaying()) {
                        if (this.videoViewOverlay != null) {
                            if (this.videoViewOverlay.isPlaying()) {
                                try {
                                    this.videoViewOverlay.pause();
                                    this.videoView.pause();
                                }
                                catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                this.pause = true;
                                this.playPauseIcon.setImageResource(R.drawable.ic_studio_player_play_small);
                            }
                        }
                    }
                }
            }
            catch (Exception e3) {
                e3.printStackTrace();
            }
            // Must be set before playOverlayVideo, which reads it as the overlay source for
            // anything other than a bundled glitch asset.
            VideoMergeActivity.waterMarkPath = absolutePath.toString().trim();
            this.playOverlayVideo(mPosition, mView, tabRootView);
        }
        else {
            this.addMore.setVisibility(View.GONE);
            int j = mPosition;
            // The first glitch effects ship as assets, so remote indices start after them
            if (this.checkTrippyTab == 0) {
                // Tab 0 position 7 becomes download index 0, matching the bundled range 0–6
                // checked in playOverlayVideo.
                j -= 7;
            }
            if (Constants.isConnected(this)) {
                // The download index j is passed along with the cache file name, so the result
                // lands where the cache check above looks next time.
                new downloadVideoFXAsyncTask(j, tabWiseString.toString().trim(), mView, tabRootView).execute(new String[0]);
            }
            else {
                this.addMore.setVisibility(View.GONE);
                Constants.showAlertDialog(this, "Enable internet connection and then try again", "No Internet Connection", "All Right").show();
            }
        }
    }

    /**
     * Shows the overlay effect at the given position over the main video. A separate player on
     * inputPath is used only to learn the video size and lay out the views. The overlay then gets
     * its source and starts muted and looping.
     */
    public void playOverlayVideo(final int position, final View clickedView, final ViewGroup tabRootView) {
        this.ShowSliderToolTip(clickedView, tabRootView);
        this.videoViewOverlay.setVisibility(View.VISIBLE);
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(this, Uri.parse(new File(this.inputPath).toString()));
            mediaPlayer.prepare();
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                public void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height) {
                    VideoMergeActivity.this.originalHeightVideo = height;
                    VideoMergeActivity.this.originalWidthVideo = width;
                    if (width < height) {
                        VideoMergeActivity.this.orientation = "vertical";
                        // Portrait case, e.g. a 720x1280 video on a 1080x1920 screen: proportion
                        // 0.5625, views become 607 wide and 1920 high. The same params object goes
                        // to both views.
                        final float verticalProportion = width / (float)height;
                        final int vWidth = VideoMergeActivity.this.getWindowManager().getDefaultDisplay().getWidth();
                        final int vHeight = VideoMergeActivity.this.getWindowManager().getDefaultDisplay().getHeight();
                        Log.e("verticalProportion=", verticalProportion + " " + vWidth / (float)vHeight);
                        final ViewGroup.LayoutParams params = VideoMergeActivity.this.videoViewOverlay.getLayoutParams();
                        params.width = (int)(vWidth * verticalProportion);
                        params.height = vHeight;
                        VideoMergeActivity.this.videoViewOverlay.setLayoutParams(params);
                        VideoMergeActivity.this.videoView.setLayoutParams(params);
                        // mScalableType is a static field, so this setting is shared by every
                        // ScalableVideoView, not just this one.
                        ScalableVideoView.mScalableType = ScalableType.FIT_XY;
                        VideoMergeActivity.this.videoView.scaleVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                        VideoMergeActivity.this.videoView.invalidate();
                        VideoMergeActivity.this.videoViewOverlay.setScalableType(ScalableType.CENTER_CROP);
                        VideoMergeActivity.this.videoViewOverlay.invalidate();
                    }
                    else if (width > height) {
                        VideoMergeActivity.this.orientation = "horizontal";
                        // Landscape case: fit the video inside the screen. For 1920x1080 on a
                        // 1080x1920 screen, 1.78 > 0.5625, so the view is 1080 wide and 607 high.
                        // If the video were narrower than the screen ratio, height is filled
                        // instead. Only the overlay is resized here.
                        final float horizontalProportion = width / (float)height;
                        final int vWidth2 = VideoMergeActivity.this.getWindowManager().getDefaultDisplay().getWidth();
                        final int vHeight2 = VideoMergeActivity.this.getWindowManager().getDefaultDisplay().getHeight();
                        final float vScreenProportion = vWidth2 / (float)vHeight2;
                        Log.e("horizontalProportion=", horizontalProportion + " " + vScreenProportion);
                        final ViewGroup.LayoutParams params2 = VideoMergeActivity.this.videoViewOverlay.getLayoutParams();
                        if (horizontalProportion > vScreenProportion) {
                            params2.width = vWidth2;
                            params2.height = (int)(vWidth2 / horizontalProportion);
                        }
                        else {
                            params2.width = (int)(vHeight2 * horizontalProportion);
                            params2.height = vHeight2;
                        }
                        VideoMergeActivity.this.videoViewOverlay.setLayoutParams(params2);
                        VideoMergeActivity.this.videoView.setScalableType(ScalableType.FIT_CENTER);
                        VideoMergeActivity.this.videoView.invalidate();
                        VideoMergeActivity.this.videoViewOverlay.setScalableType(ScalableType.CENTER_CROP);
                        VideoMergeActivity.this.videoViewOverlay.invalidate();
                    }
                    else if (width == height) {
                        VideoMergeActivity.this.orientation = "square";
                        VideoMergeActivity.this.videoView.setScalableType(ScalableType.FIT_CENTER);
                        VideoMergeActivity.this.videoView.invalidate();
                        VideoMergeActivity.this.videoViewOverlay.setScalableType(ScalableType.CENTER_CROP);
                        VideoMergeActivity.this.videoViewOverlay.invalidate();
                    }
                    Log.e(" Width & Height  =", width + " " + height + "  " + VideoMergeActivity.this.orientation);
                }
            });
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (SecurityException e2) {
            e2.printStackTrace();
        }
        catch (IllegalStateException e3) {
            e3.printStackTrace();
        }
        catch (IOException e4) {
            e4.printStackTrace();
        }
        // The overlay is reset before it is given a new source. A failure here is logged and the
        // new source is still tried.
        try {
            if (this.videoViewOverlay != null) {
                this.videoViewOverlay.reset();
            }
        }
        catch (Exception e5) {
            e5.printStackTrace();
        }
        try {
            // Tab 0 positions 0–6 ship as assets named glitch_fx_0.mp4 to glitch_fx_6.mp4. Every
            // other effect plays from waterMarkPath.
            if (this.checkTrippyTab == 0 && position >= 0 && position <= 6) {
                this.videoViewOverlay.setAssetData("glitch_fx_" + position + ".mp4");
                this.copyAssets("glitch_fx_" + position + ".mp4");
            }
            else {
                this.videoViewOverlay.setDataSource(this, Uri.parse(new File(VideoMergeActivity.waterMarkPath).toString()));
            }
            try {
                this.videoViewOverlay.prepare(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(final MediaPlayer mp) {
                        // Starts 500 ms after preparation. The overlay loops at zero volume so
                        // only the main video is heard. The pause flag and icon switch to the
                        // playing state, and the main video is started if it is not already
                        // running.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mp.start();
                                mp.setLooping(true);
                                mp.setVolume(0.0f, 0.0f);
                                VideoMergeActivity.this.pause = false;
                                VideoMergeActivity.this.playPauseIcon.setImageResource(R.drawable.ic_studio_player_pause_small);
                                try {
                                    if (!VideoMergeActivity.this.videoView.isPlaying()) {
                                        VideoMergeActivity.this.videoView.start();
                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 500L);
                    }
                });
            }
            catch (Exception e3) {
                e3.printStackTrace();
                // If the delayed prepare throws, preparation is tried once more, this time
                // starting at once without the delay.
                try {
                    this.videoViewOverlay.prepare(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(final MediaPlayer mp) {
                            mp.start();
                            mp.setLooping(true);
                            mp.setVolume(0.0f, 0.0f);
                            VideoMergeActivity.this.pause = false;
                            VideoMergeActivity.this.playPauseIcon.setImageResource(R.drawable.ic_studio_player_pause_small);
                            try {
                                if (!VideoMergeActivity.this.videoView.isPlaying()) {
                                    VideoMergeActivity.this.videoView.start();
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        }
        catch (IOException e4) {
            e4.printStackTrace();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            // playVideo is called only while no waitTimer exists.
            if (this.waitTimer == null) {
                this.playVideo();
            }
        }
        catch (Exception e5) {
            e5.printStackTrace();
        }
    }

    /**
     * Shows the image overlay at the given position. position indexes mArray, whose elements are
     * cast to Integer and used as drawable resource ids. An index outside mArray throws inside the
     * size callback.
     */
    public void OverlayFilterFx(final int position) {
        this.overlayImageView.setVisibility(View.VISIBLE);
        try {
            final MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(this, Uri.parse(new File(this.inputPath).toString()));
            mediaPlayer.prepare();
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                public void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height) {
                    VideoMergeActivity.this.originalHeightVideo = height;
                    VideoMergeActivity.this.originalWidthVideo = width;
                    if (width < height) {
                        VideoMergeActivity.this.orientation = "vertical";
                        final float verticalProportion = width / (float)height;
                        final int vWidth = VideoMergeActivity.this.getWindowManager().getDefaultDisplay().getWidth();
                        final int vHeight = VideoMergeActivity.this.getWindowManager().getDefaultDisplay().getHeight();
                        Log.e("verticalProportion=", verticalProportion + " " + vWidth / (float)vHeight);
                        // The layout rules match playOverlayVideo, but they are applied to
                        // frameParentLay and videoView instead of the overlay player.
                        final ViewGroup.LayoutParams params = VideoMergeActivity.this.frameParentLay.getLayoutParams();
                        params.width = (int)(vWidth * verticalProportion);
                        params.height = vHeight;
                        VideoMergeActivity.this.videoView.setLayoutParams(params);
                        ScalableVideoView.mScalableType = ScalableType.FIT_XY;
                        VideoMergeActivity.this.videoView.scaleVideoSize(mp.getVideoWidth(), mp.getVideoWidth());
                        VideoMergeActivity.this.videoView.invalidate();
                        VideoMergeActivity.this.frameParentLay.setLayoutParams(params);
                        VideoMergeActivity.this.overlayImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    else if (width > height) {
                        VideoMergeActivity.this.orientation = "horizontal";
                        final float horizontalProportion = width / (float)height;
                        final int vWidth2 = VideoMergeActivity.this.getWindowManager().getDefaultDisplay().getWidth();
                        final int vHeight2 = VideoMergeActivity.this.getWindowManager().getDefaultDisplay().getHeight();
                        final float vScreenProportion = vWidth2 / (float)vHeight2;
                        Log.e("horizontalProportion=", horizontalProportion + " " + vScreenProportion);
                        final ViewGroup.LayoutParams params2 = VideoMergeActivity.this.frameParentLay.getLayoutParams();
                        if (horizontalProportion > vScreenProportion) {
                            params2.width = vWidth2;
                            params2.height = (int)(vWidth2 / horizontalProportion);
                        }
                        else {
                            params2.width = (int)(vHeight2 * horizontalProportion);
                            params2.height = vHeight2;
                        }
                        VideoMergeActivity.this.videoView.setScalableType(ScalableType.FIT_CENTER);
                        VideoMergeActivity.this.videoView.invalidate();
                        VideoMergeActivity.this.frameParentLay.setLayoutParams(params2);
                        VideoMergeActivity.this.overlayImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    else if (width == height) {
                        VideoMergeActivity.this.orientation = "square";
                        VideoMergeActivity.this.overlayImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        VideoMergeActivity.this.videoView.setScalableType(ScalableType.FIT_CENTER);
                        VideoMergeActivity.this.videoView.invalidate();
                    }
                    Log.e(" Width & Height  =", width + " " + height + "  " + VideoMergeActivity.this.orientation);
                    // The image and selectedEffectPos are set only inside the size callback. Until
                    // the video reports its size, neither changes, though the image view is
                    // already visible.
                    VideoMergeActivity.this.overlayImageView.setImageResource((Integer)VideoMergeActivity.this.mArray.get(position));
                    VideoMergeActivity.this.selectedEffectPos = position;
                }
            });
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (SecurityException e2) {
            e2.printStackTrace();
        }
        catch (IllegalStateException e3) {
            e3.printStackTrace();
        }
        catch (IOException e4) {
            e4.printStackTrace();
        }
    }

    /**
     * Both an asynchronous load failure and an unsupported device lead to the same dialog. A
     * successful load shows nothing.
     */
    private void loadFFMpegBinary() {
        try {
            this.ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    VideoMergeActivity.this.showUnsupportedExceptionDialog();
                }
            });
        }
        catch (FFmpegNotSupportedException e) {
            this.showUnsupportedExceptionDialog();
        }
    }

}
