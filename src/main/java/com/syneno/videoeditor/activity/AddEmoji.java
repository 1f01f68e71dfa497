/*
 * Places one emoji from the app's emoji assets over a video and burns it into a new MP4 with
 * ffmpeg. onCreate reads the video's stored size and rotation, starts looping playback and loads
 * the ffmpeg binary; once the player is prepared, the VideoView is fitted to its container and the
 * emoji chosen by the static emojiPos is added to the StickerView. Tapping done captures the
 * sticker layer as a PNG scaled to the encoded frame width, then runs an ffmpeg overlay of that
 * PNG onto the input. ffmpeg progress lines drive the number bar, and on success the temporary
 * files are passed to delete helpers and EditorActivity opens with the output path.
 * ConstantFlag.isbackpressEnable stays set while encoding, so both the system back and the back
 * button do nothing.
 */
package com.syneno.videoeditor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.syneno.videoeditor.adapter.EmojiAdapter;
import com.syneno.videoeditor.utils.ConstantFlag;
import com.syneno.videoeditor.utils.FileUtil;
import com.syneno.videoeditor.utils.VideoControl;
import com.snatik.storage.Storage;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Inherits getAssertFile, makeAppFolder, makeSubAppFolder, deleteTemp, delete_File and
 * showBannerAds from BaseActivity; this class calls them but does not define them.
 */
public class AddEmoji extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AddEmoji";
    /**
     * These views and sizes are static, so they outlive one activity instance; the buttons and
     * grid are reassigned in onCreate and stickerView in onPrepared.
     */
    public static ImageView btn_back = null;
    public static ImageView btn_done = null;
    /**
     * Index into emojiName of the emoji to place; this class only reads it, in onPrepared.
     */
    public static int emojiPos = 0;
    /**
     * Size in pixels given to the VideoView in onPrepared; this class writes these but never reads
     * them back.
     */
    public static float layoutheight;
    public static float layoutwidth;
    public static StickerView stickerView = null;
    public static GridView sticker_grid = null;
    /**
     * Pixel size from the file metadata; if parsing fails, they stay 0 until onPrepared gives the
     * player's size.
     */
    public static float videoheight;
    public static float videowidth;
    LinearLayout demoLinearLayout = null;
    /**
     * Input length from VideoControl.getDuration; onProgress divides ffmpeg's elapsed time by it
     * to get a percentage.
     */
    private long durationInMs;
    /**
     * Asset file names from the emoji folder; the grid shows them and addTextSticker opens emoji/
     * plus the chosen name.
     */
    ArrayList<String> emojiName;
    FFmpeg ffmpeg = null;
    private String inputPath;
    private AdView mAdView;
    Storage mstorage;
    /**
     * Path of the captured sticker PNG, the second ffmpeg input; it is handed to the delete
     * helpers after success.
     */
    String newPath;
    NumberProgressBar number_progress_bar = null;
    /**
     * MP4 that ffmpeg writes in the slowfast subfolder, passed on to EditorActivity.
     */
    String output_path;
    RelativeLayout progress_lay = null;
    RelativeLayout relativeLayout = null;
    /**
     * Rotation metadata as read in onCreate; onClick uses it to choose which stored dimension
     * becomes the encoded width, and it stays null if reading fails before it is set.
     */
    String rotation;
    private TextSticker sticker;
    VideoView videoView = null;

    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set on the window before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Back starts enabled; onClick sets the flag for as long as ffmpeg runs.
        ConstantFlag.isbackpressEnable = false;
        setContentView(R.layout.add_emoji_to_video);
        this.mstorage = new Storage(getApplicationContext());
        this.progress_lay = (RelativeLayout) findViewById(R.id.progress_lay);
        this.number_progress_bar = (NumberProgressBar) findViewById(R.id.number_progress_bar);
        // Copies the asset names into a new list, which both the grid adapter and addTextSticker
        // index.
        this.emojiName = new ArrayList<>(getAssertFile("emoji"));
        Intent intent = getIntent();
        if (intent != null) {
            this.inputPath = intent.getStringExtra("VideoPath");
            Log.e(TAG, "Incoming Input File: " + this.inputPath);
        }
        // The duration is read once here and reused by every progress update.
        this.durationInMs = VideoControl.getDuration(this, Uri.parse(this.inputPath));
        this.relativeLayout = (RelativeLayout) findViewById(R.id.videoLayout);
        this.demoLinearLayout = (LinearLayout) findViewById(R.id.demoLinearLayout);
        this.videoView = (VideoView) findViewById(R.id.demovideoview);
        this.videoView.setVideoPath(this.inputPath);
        // Sets the same path again 100 ms later on the main thread, which re-prepares the player
        // and fires onPrepared a second time; the sticker-count check inside onPrepared keeps that
        // from adding a second emoji.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                AddEmoji.this.videoView.setVideoPath(AddEmoji.this.inputPath);
            }
        }, 100);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // Zeroed because the fields are static and would otherwise keep the previous video's size;
        // zero is what onPrepared tests for.
        videoheight = videowidth = 0;
        try {
            mediaMetadataRetriever.setDataSource(this.inputPath);
            // Rotation comes back as a degree string such as "90".
            String height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            this.rotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            Log.e("temp", "Resolution:  Width: " + width + " Height: " + height + " :Rotation: " + this.rotation);
            // A missing value makes parseFloat throw, and the catch leaves the size at 0; if
            // height parses but width does not, only height is set, and onPrepared then replaces
            // both.
            videoheight = Float.parseFloat(height);
            videowidth = Float.parseFloat(width);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sticker_grid = (GridView) findViewById(R.id.gridEmoji);
        sticker_grid.setAdapter(new EmojiAdapter(this, this.emojiName, this.emojiName));
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // It is fitted inside the container without distortion,
                // e.g. 1920x1080 (1.778) in 1080x1500 (0.72) is wider, giving 1080x607.
                float videoAspect = ((float) mp.getVideoWidth()) / mp.getVideoHeight();
                // Both sides are replaced together if either is 0, so the pair always comes from
                // one source.
                if (AddEmoji.videowidth == 0 || AddEmoji.videoheight == 0) {
                    AddEmoji.videowidth = mp.getVideoWidth();
                    AddEmoji.videoheight = mp.getVideoHeight();
                }
                float width = AddEmoji.this.demoLinearLayout.getWidth();
                float height = AddEmoji.this.demoLinearLayout.getHeight();
                ViewGroup.LayoutParams layoutParams = AddEmoji.this.videoView.getLayoutParams();
                // The other branch fits to height, e.g. a 720x1280 video (0.5625) in 1080x1500
                // gets 843x1500.
                if (videoAspect > width / height) {
                    layoutParams.width = (int) width;
                    layoutParams.height = (int) (width / videoAspect);
                } else {
                    layoutParams.width = (int) (videoAspect * height);
                    layoutParams.height = (int) height;
                }
                Log.e("Aspect Video", "Resolution: W: " + layoutParams.width + " H: " + layoutParams.height);
                AddEmoji.layoutheight = layoutParams.height;
                AddEmoji.layoutwidth = layoutParams.width;
                AddEmoji.this.videoView.setLayoutParams(layoutParams);
                // stickerView is looked up only here, so it stays null until the player has been
                // prepared once.
                AddEmoji.stickerView = (StickerView) AddEmoji.this.findViewById(R.id.sticker_view);
                BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(AddEmoji.this, R.drawable.sticker_ic_close_white_18dp), 1);
                BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(AddEmoji.this, R.drawable.sticker_ic_scale_white_18dp), 3);
                new BitmapStickerIcon(ContextCompat.getDrawable(AddEmoji.this, R.drawable.sticker_ic_flip_white_18dp), 0).setIconEvent(new FlipHorizontallyEvent());
                deleteIcon.setIconEvent(new DeleteIconEvent());
                zoomIcon.setIconEvent(new ZoomIconEvent());
                // With an empty icon list the sticker shows no corner controls; the delete, zoom
                // and flip icons built above are not passed in.
                AddEmoji.stickerView.setIcons(Arrays.asList(new BitmapStickerIcon[0]));
                // A transparent background, so the captured layer holds only the emoji and the
                // overlay leaves the rest of each frame visible.
                AddEmoji.stickerView.setBackgroundColor(Color.TRANSPARENT);
                // Unlocked so the emoji can be moved and scaled by touch.
                AddEmoji.stickerView.setLocked(false);
                AddEmoji.stickerView.setConstrained(true);
                AddEmoji.this.sticker = new TextSticker(AddEmoji.this);
                AddEmoji.this.sticker.setText(" ");
                AddEmoji.this.sticker.setTextColor(Color.TRANSPARENT);
                AddEmoji.this.sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                AddEmoji.this.sticker.resizeText();
                // Each callback only logs; nothing here changes state.
                AddEmoji.stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
                    public void onStickerAdded(@NonNull Sticker sticker) {
                        Log.d(AddEmoji.TAG, "onStickerAdded");
                    }

                    public void onStickerClicked(@NonNull Sticker sticker) {
                        Log.d(AddEmoji.TAG, "onStickerClicked");
                    }

                    public void onStickerDeleted(@NonNull Sticker sticker) {
                        Log.d(AddEmoji.TAG, "onStickerDeleted");
                    }

                    public void onStickerDragFinished(@NonNull Sticker sticker) {
                        Log.d(AddEmoji.TAG, "onStickerDragFinished");
                    }

                    public void onStickerZoomFinished(@NonNull Sticker sticker) {
                        Log.d(AddEmoji.TAG, "onStickerZoomFinished");
                    }

                    public void onStickerFlipped(@NonNull Sticker sticker) {
                        Log.d(AddEmoji.TAG, "onStickerFlipped");
                    }

                    public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                        Log.d(AddEmoji.TAG, "onDoubleTapped: double tap will be with two click");
                    }
                });
                // Adds the emoji selected by emojiPos, unless a second prepare (after a resume)
                // finds it already there.
                if (AddEmoji.stickerView.getStickerCount() == 0) {
                    AddEmoji.this.addTextSticker(AddEmoji.emojiPos);
                }
            }
        });
        // VideoView records a start request made before preparing finishes and begins playback
        // once prepared.
        this.videoView.start();
        // Restarting on completion makes the preview loop.
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        // Returning true marks the error handled, so VideoView shows no error dialog and does not
        // go on to the completion listener.
        this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(AddEmoji.TAG, " videoView setOnErrorListener(: " + what);
                return true;
            }
        });
        initUI();
        // The binary is loaded here, before any tap on done can reach execFFmpegBinary.
        this.ffmpeg = FFmpeg.getInstance(this);
        loadFFMpegBinary();
        btn_back = (ImageView) findViewById(R.id.btnback_text);
        btn_back.setOnClickListener(this);
        btn_done = (ImageView) findViewById(R.id.btn_done);
        btn_done.setOnClickListener(this);
        this.mAdView = (AdView) findViewById(R.id.adView);
        showBannerAds(this.mAdView);
    }

    /**
     * Drives the save flow: capture the sticker layer, write it as a PNG, then start ffmpeg; the
     * result arrives later through executeBinaryResponseHandler.
     */
    public void onClick(View view) {
        Bitmap bitmap;
        int id = view.getId();
        // For any view other than done, only the back button acts, and only while no encode is
        // running.
        if (id != R.id.btn_done) {
            if (id == R.id.btnback_text && !ConstantFlag.isbackpressEnable) {
                onBackPressed();
            }
            return;
        }
        // The progress panel is shown and back is blocked before any file work, so back stays
        // blocked until onFailure or onSuccess clears it.
        this.progress_lay.setVisibility(View.VISIBLE);
        ConstantFlag.isbackpressEnable = true;
        // The millisecond timestamp keeps PNG names apart between runs.
        this.newPath = makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp") + "/EM" + System.currentTimeMillis() + ".png";
        // newFile is only tested for null and logged; the PNG is written to newPath.
        File newFile = FileUtil.getNewFile(this, "temp");
        if (newFile != null) {
            // Both rotation branches scale the capture to the width of the upright frame ffmpeg
            // encodes, keeping aspect, e.g. 1080x608 scaled to width 1920 gives 1920x1080; for 90
            // and 270 that width is the stored height.
            if ("90".equals(this.rotation) || "270".equals(this.rotation)) {
                Log.e(TAG, "onClick: Video Width: " + videowidth + " Video Height: " + videoheight);
                stickerView.setDrawingCacheEnabled(true);
                stickerView.buildDrawingCache();
                // Copies the drawing cache, which holds the StickerView as shown on screen at its
                // on-screen size.
                Bitmap layer = Bitmap.createBitmap(stickerView.getDrawingCache());
                float width = layer.getWidth();
                bitmap = Bitmap.createScaledBitmap(layer, (int) videoheight, (int) ((videoheight * layer.getHeight()) / width), true);
            } else if (this.rotation == null || this.rotation.equals("0") || this.rotation.equals("180")) {
                Log.e(TAG, "onClick:  Video Width: " + videowidth + " Video Height: " + videoheight);
                stickerView.setDrawingCacheEnabled(true);
                stickerView.buildDrawingCache();
                Bitmap layer = Bitmap.createBitmap(stickerView.getDrawingCache());
                float width = layer.getWidth();
                bitmap = Bitmap.createScaledBitmap(layer, (int) videowidth, (int) ((videowidth * layer.getHeight()) / width), true);
            } else {
                bitmap = null;
            }
            try {
                // PNG is lossless, so the quality 100 has no effect, and the transparent
                // background is kept.
                FileOutputStream fileOutputStream = new FileOutputStream(this.newPath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "onClick:Apply saved in " + newFile.getAbsolutePath());
        } else {
            this.progress_lay.setVisibility(View.GONE);
            ConstantFlag.isbackpressEnable = false;
            Toast.makeText(this, "the file is null", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "onClick: the file is null");
            return;
        }
        // A fresh timestamp name per run, so an earlier output is not overwritten.
        this.output_path = makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "slowfast") + "/VID_" + System.currentTimeMillis() + ".mp4";
        // overlay=0:0 pins the PNG to the frame's top-left corner; video is 25 fps at a fixed
        // 5000k; audio is 48k bitrate, stereo, 22050 Hz. For the video codec, ffmpeg uses only the
        // last option, -c:v libx264, not -vcodec mpeg4.
        // The paths are whole arguments, so they may contain spaces.
        String[] command = {"-i", this.inputPath, "-i", this.newPath, "-filter_complex", "overlay=0:0", "-r", "25", "-b:v", "5000k",
                "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050",
                "-c:v", "libx264", "-preset", "superfast", this.output_path};
        if (command.length != 0) {
            // execute returns at once; the handler reports start, progress, success or failure and
            // finish.
            execFFmpegBinary(command);
        } else {
            Toast.makeText(this, "null command", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes an image and scales it to newWidth keeping aspect, e.g. 800x600 at width 400 gives
     * 400x300; returns null when decoding fails.
     */
    private Bitmap decodeFile(String path, float newWidth) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return bitmap;
        }
        float width = bitmap.getWidth();
        return Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) ((bitmap.getHeight() * newWidth) / width), true);
    }

    /**
     * The sticker's text is a blank in transparent colour, so only its drawable, the emoji image,
     * is visible.
     */
    public void addTextSticker(int position) {
        try {
            TextSticker textSticker = new TextSticker(this);
            textSticker.setText(" ");
            textSticker.setTextColor(Color.TRANSPARENT);
            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            textSticker.resizeText();
            try {
                // A position outside emojiName makes get throw IndexOutOfBoundsException, which
                // the outer catch logs; a missing asset throws IOException, caught inside, and
                // nothing is added.
                InputStream stream = getAssets().open("emoji/" + this.emojiName.get(position));
                textSticker.setDrawable(Drawable.createFromStream(stream, null));
                stickerView.addSticker(textSticker);
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            Log.e(TAG, "addTextSticker: " + e2);
            e2.printStackTrace();
        }
    }

    /**
     * Both a FFmpegNotSupportedException here and the handler's onFailure lead to the same dialog.
     */
    private void loadFFMpegBinary() {
        try {
            this.ffmpeg.loadBinary(new loadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * The dialog cannot be cancelled, and its only button finishes the activity, so a device
     * without ffmpeg support cannot stay on this screen.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(this).setIcon(getResources().getDrawable(R.mipmap.ic_launcher)).setTitle("devise not supported").setMessage("devise not supported").setCancelable(false).setPositiveButton("Cancel", new progressDialogInterface()).create().show();
    }

    /**
     * The command array is also handed to the handler, which logs it on start and finish.
     */
    private void execFFmpegBinary(String[] command) {
        try {
            this.ffmpeg.execute(command, new executeBinaryResponseHandler(command));
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    /**
     * Finishes the activity when the unsupported-device dialog's button is pressed.
     */
    class progressDialogInterface implements DialogInterface.OnClickListener {
        progressDialogInterface() {
        }

        public void onClick(DialogInterface dialogInterface, int i) {
            AddEmoji.this.finish();
        }
    }

    /**
     * Receives ffmpeg callbacks for one command and turns them into progress, error and navigation
     * updates on this activity.
     */
    class executeBinaryResponseHandler extends ExecuteBinaryResponseHandler {
        final String[] command;

        executeBinaryResponseHandler(String[] command) {
            this.command = command;
        }

        public void onStart() {
            Log.d(AddEmoji.TAG, "Started command : ffmpeg " + Arrays.toString(this.command));
        }

        /**
         * Lines without time= are only logged and leave the bar unchanged.
         */
        public void onProgress(String message) {
            Log.e(AddEmoji.TAG, "Progress command : ffmpeg " + message);
            if (message.contains("time=")) {
                // Takes the 11 characters after the last time=, e.g. "time=00:00:12.34" gives
                // "00:00:12.34"; with a 60000 ms duration, a parsed 12340 gives (int) 20.56 = 20
                // percent.
                double progressDurationInMs = VideoControl.progressDurationInMs(message.substring(message.lastIndexOf("time=") + 5, message.lastIndexOf("time=") + 16));
                double duration = AddEmoji.this.durationInMs;
                AddEmoji.this.number_progress_bar.setProgress((int) ((progressDurationInMs / duration) * 100.0d));
            }
        }

        /**
         * Hides the progress panel and re-enables back so the user can try again or leave.
         */
        public void onFailure(String message) {
            Log.e(AddEmoji.TAG, "Failure command : ffmpeg " + message);
            AddEmoji.this.progress_lay.setVisibility(View.GONE);
            ConstantFlag.isbackpressEnable = false;
            Toast.makeText(AddEmoji.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
        }

        /**
         * Cleans up before leaving: the temp folder, the input video and the PNG go to the delete
         * helpers, and only after that is EditorActivity started with the output.
         */
        public void onSuccess(String message) {
            Log.e(AddEmoji.TAG, "Succes " + message);
            // The temp folder name matches the one newPath was built in.
            AddEmoji.this.deleteTemp(AddEmoji.makeSubAppFolder(AddEmoji.makeAppFolder("Text&VideoEditor"), "temp"));
            AddEmoji.this.progress_lay.setVisibility(View.GONE);
            // The input path is passed for deletion too, so the output replaces it as the video
            // EditorActivity works on.
            AddEmoji.this.delete_File(AddEmoji.this.inputPath);
            AddEmoji.this.delete_File(AddEmoji.this.newPath);
            AddEmoji.this.mstorage.deleteFile(AddEmoji.this.newPath);
            ConstantFlag.isbackpressEnable = false;
            Intent intent = new Intent(AddEmoji.this, EditorActivity.class);
            // If EditorActivity is already in the task, the
            // activities above it, this one included, are closed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("VideoPath", AddEmoji.this.output_path);
            AddEmoji.this.startActivity(intent);
            AddEmoji.this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            // The ad is shown after the next screen has been started, and only if it has finished
            // loading.
            MyApplication.showInterstialAd();
        }

        public void onFinish() {
            Log.d(AddEmoji.TAG, "Finished command : ffmpeg " + Arrays.toString(this.command));
        }
    }

    /**
     * A failed binary load shows the same unsupported-device dialog as the exception in
     * loadFFMpegBinary.
     */
    class loadBinaryResponseHandler extends LoadBinaryResponseHandler {
        loadBinaryResponseHandler() {
        }

        public void onFailure() {
            AddEmoji.this.showUnsupportedExceptionDialog();
        }
    }

    /**
     * Pauses the preview while the screen is hidden; onResume starts it again.
     */
    protected void onPause() {
        super.onPause();
        if (this.videoView != null) {
            this.videoView.pause();
        }
    }

    /**
     * Also runs right after onCreate, so start is requested a second time on first launch.
     */
    protected void onResume() {
        super.onResume();
        if (this.videoView != null) {
            this.videoView.start();
        }
    }

    /**
     * stopPlayback releases the player when the activity is destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (this.videoView != null) {
            this.videoView.stopPlayback();
        }
    }

    /**
     * While an encode is running the press is ignored; otherwise the activity closes with a slide
     * the reverse of the way it opened.
     */
    public void onBackPressed() {
        if (!ConstantFlag.isbackpressEnable) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    /**
     * Has no body, so its call in onCreate does nothing; the views are set up directly in
     * onCreate.
     */
    private void initUI() {
    }
}
