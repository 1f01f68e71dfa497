/*
 * A TextureView that plays video through a MediaPlayer it creates lazily: every public call goes
 * through getPlayer, so the first call made after the view is detached gets a new idle player.
 * Calls need the order set a data source, call prepare, then start once the prepared listener
 * fires. The player's surface is attached either when the texture becomes available or at creation
 * if the texture already exists. Changes to the video size or the view size go to scaleVideoSize,
 * which sets the texture's transform matrix using the static scale type shared by all instances.
 */
package com.syneno.videoeditor.scalableview;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * A TextureView that plays a video with its own MediaPlayer and scales the picture by
 * mScalableType.
 */
public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Static, so the scale type set on one view is used by every view.
     */
    public static ScalableType mScalableType = ScalableType.FIT_XY;
    /**
     * Null until the first getPlayer call and again after detaching.
     */
    private MediaPlayer mMediaPlayer;

    public ScalableVideoView(Context context) {
        this(context, null);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * The player, made on first use and again after the view was detached.
     */
    private MediaPlayer getPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // Registered when the player is created, so scaling runs as soon as the player knows
            // the video's size.
            mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    scaleVideoSize(width, height);
                }
            });
            // If the texture already exists, as when the player is recreated, its surface must be
            // attached here; otherwise onSurfaceTextureAvailable attaches it later.
            if (isAvailable()) {
                mMediaPlayer.setSurface(new Surface(getSurfaceTexture()));
            }
        }
        return mMediaPlayer;
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        getPlayer().setDataSource(context, uri);
    }

    /**
     * Plays a file from the app's assets.
     */
    public void setAssetData(String assetName) throws IOException {
        AssetFileDescriptor afd = getContext().getAssets().openFd(assetName);
        // The offset and length are needed because an asset's descriptor can point into a larger
        // file that holds several assets.
        getPlayer().setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        afd.close();
    }

    /**
     * Prepares in the background; listener gets the player once it can start.
     */
    public void prepare(MediaPlayer.OnPreparedListener listener) {
        getPlayer().setOnPreparedListener(listener);
        // prepareAsync needs a data source to have been set already; the player may be started
        // only once the listener has been called.
        getPlayer().prepareAsync();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        getPlayer().setOnCompletionListener(listener);
    }

    public void setScalableType(ScalableType scalableType) {
        // Only a player that already exists is rescaled now; otherwise the scale is applied when a
        // video size is reported.
        mScalableType = scalableType;
        if (mMediaPlayer != null) {
            scaleVideoSize(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
        }
    }

    /**
     * Sets the transform that fits a videoWidth x videoHeight picture into the view by
     * mScalableType. TextureView stretches the picture to the view, so the scales are relative
     * to that.
     */
    public void scaleVideoSize(int videoWidth, int videoHeight) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // Returns early before layout or before the video size is known, which also avoids
        // dividing by zero.
        if (videoWidth == 0 || videoHeight == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float sx = 1;
        float sy = 1;
        // FIT_XY keeps the identity scale, and setting that matrix still clears any earlier
        // transform.
        PivotPoint pivot = PivotPoint.LEFT_TOP;
        if (mScalableType != ScalableType.FIT_XY) {
            // Example: a 1080x1920 view and a 1920x1080 video. FIT_CENTER takes fit = min(0.5625,
            // 1.78) = 0.5625, giving sx = 1 and sy = 0.316, so the video spans the full width and
            // 0.316 of the height, centred. CENTER_CROP takes fit = 1.78, giving sx = 3.16 and sy
            // = 1, so the sides are cut off.
            float fit = mScalableType == ScalableType.FIT_CENTER
                    ? Math.min(viewWidth / videoWidth, viewHeight / videoHeight)
                    : Math.max(viewWidth / videoWidth, viewHeight / videoHeight);
            sx = videoWidth * fit / viewWidth;
            sy = videoHeight * fit / viewHeight;
            pivot = PivotPoint.CENTER;
        }
        setTransform(getScaleMatrix(sx, sy, pivot));
    }

    private Matrix getScaleMatrix(float sx, float sy, PivotPoint pivot) {
        String name = pivot.name();
        // The pivot is read from the constant's name. For example, LEFT_TOP gives (0, 0), while
        // CENTER matches neither prefix nor suffix and gives the view's middle.
        float px = name.startsWith("LEFT") ? 0 : name.startsWith("RIGHT") ? getWidth() : getWidth() / 2f;
        float py = name.endsWith("TOP") ? 0 : name.endsWith("BOTTOM") ? getHeight() : getHeight() / 2f;
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy, px, py);
        return matrix;
    }

    public int getDuration() {
        return getPlayer().getDuration();
    }

    public int getCurrentPosition() {
        return getPlayer().getCurrentPosition();
    }

    public boolean isPlaying() {
        return getPlayer().isPlaying();
    }

    public void start() {
        getPlayer().start();
    }

    public void pause() {
        getPlayer().pause();
    }

    public void seekTo(int msec) {
        getPlayer().seekTo(msec);
    }

    /**
     * Back to the idle state, ready for a new data source.
     */
    public void reset() {
        getPlayer().reset();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Each new texture is wrapped in a new Surface and given to the player.
        getPlayer().setSurface(new Surface(surfaceTexture));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // A resized view is rescaled using the same video size.
        if (mMediaPlayer != null) {
            scaleVideoSize(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mMediaPlayer != null) {
            // The player's resources are freed; clearing the field makes the next getPlayer call
            // create a new player.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
