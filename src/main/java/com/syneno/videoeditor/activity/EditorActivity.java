/*
 * Shows the working video, whose path arrives in the "VideoPath" intent extra, playing in a loop
 * and scaled to fit its container. Below it, a four-column grid of effect icons is built by
 * EffectListAdapter from the icon list and that same path. Save copies the file into the Saved
 * folder on an AsyncTask while a blocking spinner is shown, then reports the outcome in a
 * Snackbar. Both a successful save and the back action pass the input path to delete_File before
 * leaving. The static fields let other code reach the latest instance and its grid.
 */
package com.syneno.videoeditor.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.google.android.gms.ads.AdView;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.adapter.EffectListAdapter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class EditorActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "EditorActivity";
    /**
     * Static fields are overwritten by each onCreate, so they refer to the most recently created
     * instance; its onDestroy clears editorActivity and mRecyclerView.
     */
    public static String videoInputPath;
    private RelativeLayout mLinearVideo;
    public static EditorActivity editorActivity;
    private ImageView btn_back, btn_save;
    private VideoView mVideoView;
    public static RecyclerView mRecyclerView;
    RecyclerView.Adapter effectAdapter;
    RecyclerView.LayoutManager effectLayoutManager;
    ArrayList<String> effName;
    ArrayList<Integer> effImage;
    private ProgressDialog mProgressDialog;
    private AdView mAdView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The fullscreen flags are set before super.onCreate and setContentView, so the window is
        // fullscreen before any content exists.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_activity);
        editorActivity = this;
        Intent intent = getIntent();
        if (intent != null) {
            // Null when the extra is absent. The adapter, playback and the save and delete paths
            // all read this static field.
            videoInputPath = intent.getStringExtra("VideoPath");
            Log.e(TAG, "Incoming Input File: " + videoInputPath);
        }

        effName = new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "1"));
        // Twelve icons in grid order; with the four-column grid below they form three rows.
        effImage = new ArrayList<>(Arrays.asList(R.drawable.trim_effect, R.drawable.motion_effect, R.drawable.music_effect, R.drawable.merge_effect, R.drawable.filter_effect,
                R.drawable.rotate_effect, R.drawable.crop_effect, R.drawable.emoji_effect, R.drawable.text_effect, R.drawable.brightness_effect, R.drawable.reverse_effect, R.drawable.share_effect));

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        effectLayoutManager = new LinearLayoutManager(EditorActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(new GridLayoutManager(EditorActivity.this, 4));
        effectAdapter = new EffectListAdapter(EditorActivity.this, effImage, videoInputPath);
        mRecyclerView.setAdapter(effectAdapter);


        mLinearVideo = (RelativeLayout) findViewById(R.id.layout_surface_view);
        mVideoView = (VideoView) findViewById(R.id.videoview);
        if (!mVideoView.isPlaying()) {
            // setVideoPath is posted to the main thread to run 100 ms later, after onCreate has
            // returned. Preparing the video then triggers onPrepared.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVideoView.setVideoPath(videoInputPath);
                }
            }, 100);

        }
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Fits the video inside the container while keeping its aspect ratio. For example,
                // a 1920x1080 video (1.78) in a 1080x1920 container (0.56) gives scale 3.16, so
                // the width is 1080 and the height 1080/1.78 = 607; a scale of 1 or less fills the
                // height instead.
                final float videoRatio = mp.getVideoWidth() / (float) mp.getVideoHeight();
                int width = mLinearVideo.getWidth();
                int height = mLinearVideo.getHeight();
                float viewRatio = width / (float) height;
                float scale = videoRatio / viewRatio;
                ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
                if (scale > 1) {
                    lp.width = width;
                    lp.height = (int) (width / videoRatio);
                } else {
                    lp.width = (int) (height * videoRatio);
                    lp.height = height;
                }
                mVideoView.setLayoutParams(lp);
                mp.start();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion makes playback loop.
                mp.start();
            }
        });

        btn_back = (ImageView) findViewById(R.id.btn_close);
        btn_back.setOnClickListener(this);

        btn_save = (ImageView) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        mAdView = (AdView) findViewById(R.id.adView);

        showBannerAds(mAdView);

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and does not call the completion listener.
                return true;
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                onBackPressed();
                break;
            case R.id.btn_save:
                mProgressDialog = new ProgressDialog(EditorActivity.this);
                mProgressDialog.setMessage(this.getResources().getString(R.string.apply_loader));
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCancelable(false);
                ProgressBar progress = new ProgressBar(this);
                // mutate gives this drawable its own state, so the accent colour filter does not
                // spread to other ProgressBars that share the drawable.
                Drawable drawable = progress.getIndeterminateDrawable().mutate();
                drawable.setColorFilter(ContextCompat.getColor(EditorActivity.this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                mProgressDialog.setIndeterminateDrawable(drawable);
                mProgressDialog.show();
                // The dialog stays up until onPostExecute dismisses it.
                saveVideoFile(videoInputPath, view);
                break;
        }
    }

    private void saveVideoFile(String videoInputPath, View view) {
        new saveVideoFile(videoInputPath, view).execute("");
    }

    /**
     * Copies the working video into the Saved folder and registers it in MediaStore. It returns
     * true once the copy is written, even if the MediaStore insert then throws.
     */
    private class saveVideoFile extends AsyncTask<String, Void, Boolean> {
        String videoInputPath;
        View view;
        String savedPath;

        public saveVideoFile(String videoInputPath, View view) {
            this.videoInputPath = videoInputPath;
            this.view = view;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Set to true only after both streams close, so a failure while opening or copying
            // returns false.
            boolean copied = false;
            try {
                FileInputStream in = new FileInputStream(videoInputPath);
                // Names the copy VID_ plus the current epoch milliseconds, so saves made in
                // different milliseconds never collide.
                savedPath = makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "Saved") + "/" + "VID_" + (new Date().getTime()) + ".mp4";
                FileOutputStream out = new FileOutputStream(savedPath);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
                copied = true;
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DATA, savedPath);
                getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return copied;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Dismisses the spinner shown by onClick before the result is reported.
            mProgressDialog.dismiss();
            super.onPostExecute(result);
            Snackbar.make(view, result ? "File Saved" : "Failed to save Video", Snackbar.LENGTH_SHORT).show();
            // A failed copy keeps the working input and the screen.
            if (!result) {
                return;
            }
            // After a successful copy the working input is removed. onBackPressed then calls
            // delete_File again, which finds no file or is refused again, and does nothing.
            delete_File(videoInputPath);
            onBackPressed();
            return;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving by back also discards the working input, subject to delete_File's check against
        // ConstantFlag.VIDEO_INPUT_PATH. The slide animation is set after super.onBackPressed
        // begins finishing the activity.
        delete_File(videoInputPath);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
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
            // If the view is still not playing after resume, its path is set again 100 ms later;
            // it is then prepared anew and onPrepared starts it.
            mVideoView.resume();
            if (!mVideoView.isPlaying()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVideoView.setVideoPath(videoInputPath);
                    }
                }, 100);

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.stopPlayback();

        }
        // The identity check keeps the references of a newer instance when an older instance is
        // destroyed after the newer one was created.
        if (editorActivity == this) {
            editorActivity = null;
            mRecyclerView = null;
        }
    }
}
