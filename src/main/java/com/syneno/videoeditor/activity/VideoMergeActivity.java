/*
 * Layers an effect over one video and exports the result with FFmpeg. The path arrives in the
 * "VideoPath" extra and plays in videoView, while videoViewOverlay or overlayImageView previews
 * the effect above it. Tab 1 plays overlay clips from assets or downloads, tab 2 shows a still
 * picture, and tab 3 picks a sound. The chosen blend mode and strength live in blendMode,
 * blendPos, getProgress1, formatRGB and format420, which both the preview paint and the commands
 * read. Every export runs through execFFmpegBinary, whose success handler opens EditorActivity on
 * the new file.
 */
package com.syneno.videoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.fenchtose.tooltip.Tooltip;
import com.fenchtose.tooltip.TooltipAnimation;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.makeramen.roundedimageview.RoundedImageView;
import com.syneno.videoeditor.MyApplication;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.network.ConnectivityReceiver;
import com.syneno.videoeditor.scalableview.ScalableType;
import com.syneno.videoeditor.scalableview.ScalableVideoView;
import com.syneno.videoeditor.utils.ConstantFlag;
import com.syneno.videoeditor.utils.Constants;
import com.syneno.videoeditor.utils.HorizontalListView;
import com.syneno.videoeditor.utils.SongsModel;
import com.syneno.videoeditor.utils.TinyDB;
import com.syneno.videoeditor.utils.Urls;
import com.syneno.videoeditor.utils.Utilities;
import com.waynell.videorangeslider.RangeSlider;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Needs API level 11. The SeekBar listener half serves videoProgressBar alone, which initialise
 * registers with setOnSeekBarChangeListener(this); seekBarLuminosite has an anonymous listener of
 * its own. The click listener half serves every view findviews registers, and onClick dispatches
 * on the view id.
 */
@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class VideoMergeActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private final String TAG = "EditorActivity";
    /**
     * Set from the width and height of the first decoded frame when videoView is prepared in
     * initialise. Being static, they keep the last values any instance wrote, and they stay as
     * they were if the frame grab throws.
     */
    public static int mWidth, mHeight;
    /**
     * Indexed by blendPos 0 to 3 in the strength listener and in setBlendMode, so the order must
     * stay screen, multiply, overlay, add to match the blendMode string set beside each index in
     * onClick. blendPos 4, the normal blend, has no entry here and is checked before any indexing.
     */
    private static final PorterDuff.Mode[] MODES = {PorterDuff.Mode.SCREEN, PorterDuff.Mode.MULTIPLY,
            PorterDuff.Mode.OVERLAY, PorterDuff.Mode.ADD};
    FFmpeg ffmpeg;
    private ProgressDialog pDialog;
    /**
     * Absolute cache paths of overlay clips already downloaded, restored from TinyDB under
     * "all_fx_path_list" in onCreate and extended after each successful download. playUrlVideosFx
     * looks a path up here to play it from the cache instead of downloading it again.
     */
    ArrayList<String> fxPathArray = new ArrayList<>();
    /**
     * URLs for the current overlay subtab, replaced whenever a subtab or the glitch tab is chosen.
     * downloadVideoFXAsyncTask reads the element at its index in the background, so the list it
     * reads is whichever one is current at that moment.
     */
    ArrayList<String> glitchUrlArray = new ArrayList<>();
    Button custom_music, glitch_sounds, halloween_sounds, thunder_sounds, wolf_sounds;
    LinearLayout layout_music;
    RelativeLayout frameParentLay;
    HorizontalScrollView blendModesLayScroll, trippyScroll;
    /**
     * Absolute path of the PNG that downloadFilterAsyncTask writes; its onPostExecute gives it to
     * FFmpeg as the second input. onDestroy also reads it for the pre-KitKat media scan.
     */
    public static String filterPath = "";
    RelativeLayout mainParentLay, seekLay;
    RelativeLayout parentLay, progressLay;
    Paint paint;
    ImageView filterFx, musicFx, backImg, overlayImageView, editSoundIcon, trim;
    TextView vintageTv, duotoneTv, screenBlendTv, multiplyBlendTv, overlayBlendTv, addBlendTv,
            oldSchoolTv, normalBlendTv, acidTripTv, blackWhiteTv, addMore;
    TextView videoCurrentDurationLabel, videoTotalDurationLabel, strenghtPercentage, shareText, backText;
    HorizontalListView horizontlListview;
    NumberProgressBar donutProgress;
    SeekBar videoProgressBar, seekBarLuminosite;
    MediaPlayer mediaPlayer, videoPlayer;
    ScalableVideoView videoView, videoViewOverlay;
    ImageView playPauseIcon, GlitchEffect;
    AdView mAdView;
    InterstitialAd mInterstitialAd;
    /**
     * formatRGB and format420 are appended to the filter chains as pixel-format conversions before
     * and after the blend; the normal blend sets both to "" so no conversion is added. blendMode
     * is passed verbatim as FFmpeg's blend all_mode, which is why the add mode is spelled
     * "addition".
     */
    String inputPath, outputPath = "", format420 = ",format=yuva422p10le", formatRGB = ",format=rgba", blendMode = "screen";
    /**
     * 0 screen, 1 multiply, 2 overlay, 3 add, 4 normal; values 0 to 3 index MODES.
     */
    int blendPos = 0;
    /**
     * Read from lockedSharedPref with "NO" as the default in onCreate, again in each command's
     * onStart and on every FilterAdapter bind and tap, so they follow whatever is written to
     * "MyPrefsFile".
     */
    String checkAllPurchase = "NO", checkGlitchEffectsPurchase = "NO", checkGlitchFilterPurchase = "NO",
            checkRemoveAdsPurchase = "NO";
    /**
     * checkDismissedType is 1 only after the range tooltip's Done, telling onDismissed to keep the
     * range. selectedEffectPos is the picture index set by OverlayFilterFx and read by add_more.
     * currentPos is the last tapped thumbnail, -1 before any tap, and picks the crop size in the
     * tab 1 export.
     */
    int checkDismissedType = 0, selectedEffectPos, currentPos = -1;
    /**
     * Subtab index 0 to 4. In tab 1 it selects glitch, bokeh, flare, heart or flower clips; in tab
     * 2 it selects the matching picture family. It also picks the cache file prefix in
     * playUrlVideosFx and the crop in the Done command.
     */
    private int checkTrippyTab = 0;

    SharedPreferences lockedSharedPref;
    SharedPreferences.Editor lockedSharedPrefEditor;
    TinyDB tinyDB;

    /**
     * Built once at class load. soundPath is the file copyRawFiletoSd writes for a chosen built-in
     * sound, and waterMarkPath starts at the temp file copyAssets writes, the same folder
     * expression with glitchfx_overlay.mp4.
     */
    public static String soundPath = makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp") + "/glitchfx_sound.mp3";
    /**
     * Overlay clip read by playOverlayVideo for non-asset positions and by the tab 1 export, which
     * repeats it in the concat list. Downloads, cache hits and bundled-effect taps all reassign
     * it, so it follows the most recently chosen clip.
     */
    public static String waterMarkPath = makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp") + "/glitchfx_overlay.mp4";
    ArrayList<Integer> mArray1 = new ArrayList<>();
    View view1, view2, view3, view4, view5;
    /**
     * 0 for bundled raw sounds, 1 for a MediaStore track; SongsAdapter uses it to pick the path
     * source, and the OK tap uses it to pick the path that fills fxMusicArray.
     */
    private int musicType = 0;
    /**
     * Linear gain written into the music command's volume filter for the video's own audio; 1
     * keeps it unchanged, 0.5 halves it.
     */
    double videoVolume = 1;
    Display display;

    FilterAdapter adapter;
    Typeface bold;
    /**
     * Effect range in whole seconds, used in the blend filter's
     * enable='between(t,startPos,endPos)' and by playVideo to show or hide the overlay. The
     * tooltip resets both to 0 and the duration unless it was closed with Done.
     */
    int endPos, startPos;
    /**
     * Sized with one entry per second once the video is prepared, then filled with a single path
     * and handed to Constants to build a concat list; a video shorter than one second gets 500
     * entries.
     */
    String[] fxMusicArray;
    String[] fxVideoArray;
    /**
     * Argument array of the latest FFmpeg command; the music fallback in onFailure overwrites it
     * with its own.
     */
    String[] getCommand;
    /**
     * Seconds of the chosen sound to use, computed as soundEndTIme minus soundStartTime when OK is
     * tapped.
     */
    int soundDuration;
    int originalHeightVideo, originalWidthVideo;
    Animation slideDownAnimation, slideUpAnimation;
    /**
     * Range of the video, in whole seconds, over which the sound replaces the original audio; set
     * from the range slider in setVolumeDialog.
     */
    int soundEndTIme, soundStartTime;
    /**
     * Path returned by Constants.generateSoundList, used as the concat input of both music
     * commands.
     */
    String soundList;
    private Utilities utils;
    int width;
    public String customSoundPath = "";
    /**
     * Blend strength from 0 to 1 passed as FFmpeg's all_opacity; for the normal blend it is
     * inverted for the command only, in add_more and in Done.
     */
    double getProgress1 = 1.0;
    /**
     * 1 lets the playVideo timer show and hide videoViewOverlay by the effect range; 0 leaves its
     * visibility to whoever set it last.
     */
    int gitchPreview = 1;
    /**
     * Set by the music OK tap and cleared by the first failure while tabType is 3, so the
     * silent-track retry happens at most once per tap.
     */
    boolean isMusicCommandRun = false;
    ArrayList mArray = new ArrayList<>();
    /**
     * Created with the activity on the main thread, so mUpdateTimeTask runs on the UI thread and
     * may touch the labels and bar.
     */
    private Handler mHandler = new Handler();
    // Refreshes the playback time labels and progress bar every 100 ms
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            try {
                // The repost is inside the try, so any exception ends the refresh chain until
                // updateProgressBar posts it again. The progress value is a percentage, matching
                // the bar's max of 100.
                long totalDuration = videoView.getDuration();
                long currentDuration = videoView.getCurrentPosition();
                videoTotalDurationLabel.setText("" + utils.milliSecondsToTimer(totalDuration));
                videoCurrentDurationLabel.setText("" + utils.milliSecondsToTimer(currentDuration));
                videoProgressBar.setProgress(utils.getProgressPercentage(currentDuration, totalDuration));
                mHandler.postDelayed(this, 100L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Alpha of the overlay layer paint, 0 to 255; in multiply mode the listener keeps it between
     * 127 and 255.
     */
    int paintAlpha = 255;
    /**
     * True while playback is paused; onClick, onPause, showSongsList, the command's onStart and
     * the overlay's start callback keep it in step with the play/pause icon.
     */
    boolean pause = false;
    /**
     * "vertical", "horizontal" or "square", written by the size listeners and logged.
     */
    String orientation = "";
    /**
     * Drawable id of the picture add_more exports, taken from mArray at selectedEffectPos.
     */
    int selectedEffect = 0;
    ArrayList<SongsModel> songsArray = new ArrayList<>();
    double soundVolume = 1.0;
    /**
     * Main tab: 1 overlay clips, 2 still pictures, 3 music. It decides which thumbnail list
     * FilterAdapter draws, what a thumbnail tap does, and which reset onSuccess performs.
     */
    int tabType = 1;
    /**
     * Duration in whole seconds, truncated, and 0 until 200 ms after videoView is prepared. The
     * range sliders, the array sizes, the timer and calculateProgress all scale by it.
     */
    long videoDurationInSeconds = 0L;
    /**
     * Holds the one range timer; playVideo cancels the previous one before starting another, and
     * onDestroy cancels and clears it.
     */
    CountDownTimer waitTimer = null;
    double x = 1.0;
    int y = 1;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while this window is shown, including during long exports with no
        // touch input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The no-title request must come before setContentView; Android throws
        // AndroidRuntimeException if a window feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_videomerge);

        mAdView = findViewById(R.id.adView);
        // Back is allowed until a command starts; execFFmpegBinary's onStart sets this flag true
        // and onBackPressed then ignores back.
        ConstantFlag.isbackpressEnable = false;
        showBannerAds(mAdView);

        // initialise needs inputPath set, since it builds new File(inputPath) and a media
        // retriever from it.
        Intent returnIntent = getIntent();
        if (returnIntent != null) {
            inputPath = returnIntent.getStringExtra("VideoPath");
            Log.e(TAG, "Incoming Input File: " + inputPath);
        }

        // Views must be bound before initialise, which configures and fills them.
        findviews();

        ffmpeg = FFmpeg.getInstance(VideoMergeActivity.this);

        // The binary has to be loaded before any execute call; a load failure or an unsupported
        // device shows a dialog whose only button closes the screen.
        ffmpeg = FFmpeg.getInstance(VideoMergeActivity.this);
        loadFFMpegBinary();

        lockedSharedPref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        lockedSharedPrefEditor = lockedSharedPref.edit();
        tinyDB = new TinyDB(this);
        // Cached download paths from earlier sessions let playUrlVideosFx skip downloads for clips
        // already fetched.
        fxPathArray = tinyDB.getListString("all_fx_path_list");

        // Purchase flags are read here with "NO" as the default and reread later before use.
        checkRemoveAdsPurchase = lockedSharedPref.getString("check_removeads_purchase", "NO");
        checkAllPurchase = lockedSharedPref.getString("check_all_purchase", "NO");
        checkGlitchFilterPurchase = lockedSharedPref.getString("check_filter_purchase", "NO");
        checkGlitchEffectsPurchase = lockedSharedPref.getString("check_glitch_fx_purchase", "NO");

        // initialise reads lockedSharedPref, so it has to follow the preference setup above.
        initialise();

        // Copies the bokeh, flare, heart and flower assets numbered 1 to 5 through copyAssets. The
        // Throwable catch covers one iteration, so a throw in any of its four copies skips the
        // rest of that iteration while the loop goes on with the next number.
        for (int i = 1; i < 6; i++) {

            try {
                copyAssets("bokeh_fx_" + i + ".mp4");
                copyAssets("flare_fx_" + i + ".mp4");
                copyAssets("heart_fx_" + i + ".mp4");
                copyAssets("flower_fx_" + i + ".mp4");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

    }


    @Override
    public void showBannerAds(AdView mAdView) {
        // Loads a banner only when ConnectivityReceiver reports a connection; otherwise nothing is
        // requested and the view keeps the visibility the layout gave it.
        if (ConnectivityReceiver.isConnected()) {
            mAdView.setVisibility(View.VISIBLE);
            // The three device ids from string resources are registered as test devices, so those
            // phones get test ads instead of live ones.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(getResources().getString(R.string.testing_ads_deviseIDMI))
                    .addTestDevice(getResources().getString(R.string.testing_ads_deviseIDSamsung))
                    .addTestDevice(getResources().getString(R.string.testing_ads_deviseIDLenovo))
                    .build();
            mAdView.loadAd(adRequest);
            Log.e(TAG, "BannerAds. Internet Connected: ");
        } else {
            Log.e(TAG, "BannerAds. No Internet Connected: ");
        }
    }


    /**
     * Binds every view field and registers this activity as click listener for the tool buttons,
     * tabs, blend modes and sound categories. The two seek bars, the thumbnail list and the video
     * views get their listeners or adapters in initialise instead, and views not registered here
     * never reach onClick.
     */
    private void findviews() {

        acidTripTv = findViewById(R.id.acid_trip_tv);
        acidTripTv.setOnClickListener(this);
        addBlendTv = findViewById(R.id.add_blend_tv);
        addBlendTv.setOnClickListener(this);
        addMore = findViewById(R.id.add_more);
        addMore.setOnClickListener(this);
        backImg = findViewById(R.id.back_img);
        backImg.setOnClickListener(this);
        backText = findViewById(R.id.back_text);
        backText.setOnClickListener(this);
        blackWhiteTv = findViewById(R.id.black_white_tv);
        blackWhiteTv.setOnClickListener(this);
        blendModesLayScroll = findViewById(R.id.blend_modes_lay_scroll);
        blendModesLayScroll.setOnClickListener(this);
        donutProgress = (NumberProgressBar) findViewById(R.id.number_progress_bar);
        duotoneTv = findViewById(R.id.duotone_tv);
        duotoneTv.setOnClickListener(this);
        editSoundIcon = findViewById(R.id.edit_sound_icon);
        editSoundIcon.setOnClickListener(this);
        filterFx = findViewById(R.id.filter_fx);
        filterFx.setOnClickListener(this);
        frameParentLay = findViewById(R.id.filter_parent_lay);
        frameParentLay.setOnClickListener(this);
        GlitchEffect = findViewById(R.id.glitch_fx);
        GlitchEffect.setOnClickListener(this);
        horizontlListview = findViewById(R.id.horizontl_listview);
        mainParentLay = findViewById(R.id.main_parent_lay);
        multiplyBlendTv = findViewById(R.id.multiply_blend_tv);
        multiplyBlendTv.setOnClickListener(this);
        musicFx = findViewById(R.id.music_fx);
        musicFx.setOnClickListener(this);
        layout_music = findViewById(R.id.layout_music);
        normalBlendTv = findViewById(R.id.normal_blend_tv);
        normalBlendTv.setOnClickListener(this);
        oldSchoolTv = findViewById(R.id.old_school_tv);
        oldSchoolTv.setOnClickListener(this);
        overlayBlendTv = findViewById(R.id.overlay_blend_tv);
        overlayBlendTv.setOnClickListener(this);
        overlayImageView = findViewById(R.id.overlay_iv);
        parentLay = findViewById(R.id.parent_lay);
        playPauseIcon = findViewById(R.id.play_pause_icon);
        playPauseIcon.setOnClickListener(this);
        progressLay = findViewById(R.id.progress_lay);
        screenBlendTv = findViewById(R.id.screen_blend_tv);
        screenBlendTv.setOnClickListener(this);
        seekBarLuminosite = findViewById(R.id.seekBar_luminosite);
        seekLay = findViewById(R.id.seek_lay);
        shareText = findViewById(R.id.share_text);
        shareText.setOnClickListener(this);
        strenghtPercentage = findViewById(R.id.strenght_percentage);
        trim = findViewById(R.id.trim);
        trim.setOnClickListener(this);
        trippyScroll = findViewById(R.id.trippy_scroll);


        videoCurrentDurationLabel = findViewById(R.id.videoCurrentDurationLabel);
        videoProgressBar = findViewById(R.id.videoProgressBar);
        videoTotalDurationLabel = findViewById(R.id.videoTotalDurationLabel);
        videoView = findViewById(R.id.video_view);
        videoViewOverlay = findViewById(R.id.video_view_overlay);

        view1 = findViewById(R.id.view_1);
        view2 = findViewById(R.id.view_2);
        view3 = findViewById(R.id.view_3);
        view4 = findViewById(R.id.view_4);
        view5 = findViewById(R.id.view_5);

        vintageTv = findViewById(R.id.vintage_tv);
        vintageTv.setOnClickListener(this);

        custom_music = findViewById(R.id.custom_music);
        custom_music.setOnClickListener(this);
        glitch_sounds = findViewById(R.id.glitch_sounds);
        glitch_sounds.setOnClickListener(this);
        halloween_sounds = findViewById(R.id.halloween_sounds);
        halloween_sounds.setOnClickListener(this);
        thunder_sounds = findViewById(R.id.thunder_sounds);
        thunder_sounds.setOnClickListener(this);
        wolf_sounds = findViewById(R.id.wolf_sounds);
        wolf_sounds.setOnClickListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void initialise() {
        // Bold face from "font.otf" in assets, reused for header texts and dialog headers. width
        // is the display width in pixels and later sizes the song and volume dialogs.
        bold = Typeface.createFromAsset(getAssets(), "font.otf");
        display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        glitchUrlArray = Urls.getGlitchFxArray();
        // On first run the preference is empty, so it is set to "1" once; commit writes it
        // synchronously.
        if (lockedSharedPref.getString("check_tutorial_share", "").equalsIgnoreCase("")) {
            lockedSharedPrefEditor.putString("check_tutorial_share", "1");
            lockedSharedPrefEditor.commit();
        }


        // Appends the ids of the Glitch tab's thumbnails, normal then glitch_img_1 to glitch_img_4, in
        // order. getIdentifier returns 0 for a missing drawable.
        for (int i = 0; i <= 4; i++) {
            mArray.add(i, getResources().getIdentifier(i == 0 ? "normal" : "glitch_img_" + i, "drawable", getPackageName()));
        }

        // Makes the GlitchEffect folder on external storage, where effect exports are written; the
        // result of mkdirs is not checked.
        File file = new File(Environment.getExternalStorageDirectory() + "/GlitchEffect/");
        if (file.exists()) {
            Log.d("error", "dir. already exists");

        } else {
            file.mkdirs();
        }
        // The screen opens in tab 1 on the glitch subtab: overlay hidden, music buttons hidden,
        // strength bar shown and the glitch tab icon tinted black.
        editSoundIcon.setVisibility(View.GONE);
        seekLay.setVisibility(View.VISIBLE);
        progressLay.setVisibility(View.GONE);
        ConstantFlag.isbackpressEnable = false;
        videoViewOverlay.setVisibility(View.INVISIBLE);
        overlayImageView.setVisibility(View.GONE);
        layout_music.setVisibility(View.GONE);
        horizontlListview.setVisibility(View.VISIBLE);
        backImg.setVisibility(View.GONE);
        addMore.setVisibility(View.GONE);
        shareText.setTypeface(bold);
        backText.setTypeface(bold);
        addMore.setTypeface(bold);
        GlitchEffect.setColorFilter(getResources().getColor(R.color.black));
        filterFx.setColorFilter(getResources().getColor(R.color.colorPrimary));
        musicFx.setColorFilter(getResources().getColor(R.color.colorPrimary));
        trim.setColorFilter(getResources().getColor(R.color.colorPrimary));
        // One-list adapter, so thumbnails are drawn from mArray while tabType is 1.
        adapter = new FilterAdapter(VideoMergeActivity.this, mArray);
        horizontlListview.setAdapter(adapter);

        //blendPos stores which blend mode is activated
        //blend pos =0->screen,1->multiply,2->overlay,3->add
        setBlendMode(0);
        normalBlendTv.setTextColor(getResources().getColor(R.color.black));
        screenBlendTv.setTextColor(getResources().getColor(R.color.white));
        screenBlendTv.setBackgroundColor(getResources().getColor(R.color.black));
        multiplyBlendTv.setTextColor(getResources().getColor(R.color.black));
        overlayBlendTv.setTextColor(getResources().getColor(R.color.black));
        addBlendTv.setTextColor(getResources().getColor(R.color.black));

        try {
            // A failure to open the file finishes the activity at once, since every tool here
            // needs the video.
            videoView.setDataSource(VideoMergeActivity.this, Uri.parse(new File(inputPath).toString()));
            try {
                // Everything that depends on the duration waits for this callback.
                videoView.prepare(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer mp) {
                        videoPlayer = mp;
                        // Grabs a frame near the start to read the video's pixel size; a failure
                        // leaves mWidth and mHeight as they were, and the retriever is released
                        // either way.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(inputPath);
                            Bitmap bitmap = retriever.getFrameAtTime();
                            mHeight = bitmap.getHeight();
                            mWidth = bitmap.getWidth();
                        } catch (Exception e) {

                        }
                        try {
                            retriever.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Playback starts 200 ms after preparation; duration, arrays and range are
                        // set in the same delayed step, so for those 200 ms videoDurationInSeconds
                        // is still 0.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mp.start();
                                // Integer division truncates: a 12,900 ms video gives 12 seconds.
                                videoDurationInSeconds = mp.getDuration() / 1000;
                                videoProgressBar.setProgress(0);
                                videoProgressBar.setMax(100);
                                updateProgressBar();
                                try {
                                    // A video shorter than one second yields 0 seconds; 500 slots
                                    // are used then, so an 800 ms clip gets 500 entries in both
                                    // arrays.
                                    if (videoDurationInSeconds != 0) {
                                        fxVideoArray = new String[(int) videoDurationInSeconds];
                                        fxMusicArray = new String[(int) videoDurationInSeconds];

                                    } else {
                                        fxVideoArray = new String[500];
                                        fxMusicArray = new String[500];

                                    }
                                    Log.e("videoDurationInSeconds", videoDurationInSeconds + "    " + fxVideoArray.length);
                                    /// adding this videoDuration as endposition by default and startpos as 0

                                    startPos = 0;
                                    endPos = (int) videoDurationInSeconds;
                                } catch (Exception nr) {

                                }

                            }
                        }, 200);

                    }
                });
                // Restarting on completion makes the preview loop, and the progress refresh is
                // restarted with it.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    public void onCompletion(final MediaPlayer mp) {
                        videoPlayer = mp;
                        mp.start();

                        videoProgressBar.setProgress(0);
                        videoProgressBar.setMax(100);
                        updateProgressBar();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (IOException e) {
            finish();
        }
        // FIT_CENTER keeps the whole frame visible at its aspect ratio until a size listener
        // changes the scaling.
        videoView.setScalableType(ScalableType.FIT_CENTER);
        videoView.invalidate();

        seekBarLuminosite.setMax(255);    //seekbar to change intensity of gliches,light flares ,filters
        seekBarLuminosite.setProgress(255);
        seekBarLuminosite.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onProgressChanged(SeekBar seekBar, int progress,    //on change of seekbar
                                          boolean fromUser) {


                // Worked case: progress 64 gives paintAlpha 191 and getProgress1 191/255, about
                // 0.749, while the label reads 64/128 = 50%. Progress 0 still leaves alpha 127
                // with a label of 0%, so the multiply layer never becomes fully transparent.
                if (blendPos == 1) {
                    paintAlpha = progress + 127;   //for multiply mode the alpha is offset by 127
                    getProgress1 = paintAlpha / (float) 255;
                    strenghtPercentage.setText((int) ((double) (progress / (float) 128) * 100) + "%");
                }
                else {  //for all other modes intensity will be between 0 to 255

                    // Example: progress 128 gives alpha 128, getProgress1 of about 0.502 and a
                    // label of 50%.
                    paintAlpha = progress;
                    getProgress1 = progress / (float) 255;
                    strenghtPercentage.setText((int) (getProgress1 * 100) + "%");
                }
                // A new Paint on every change carries the alpha and, except for the normal blend,
                // the transfer mode of blendPos.
                paint = new Paint();
                paint.setAlpha(paintAlpha);   //changing opacity of layer(overlay layer) on seekbar change
                // blendPos 4, the normal blend, is plain alpha compositing and has no entry in
                // MODES.
                if (blendPos != 4) {

                    paint.setXfermode(new PorterDuffXfermode(MODES[blendPos]));//changing blend mode according to value of blendpos

                }
                // Both overlay views get the same paint, so the video overlay and the still
                // picture react identically to the slider.
                videoViewOverlay.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                videoViewOverlay.setLayerPaint(paint);
                overlayImageView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                overlayImageView.setLayerPaint(paint);

            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // utils serves mUpdateTimeTask and the seek handling of videoProgressBar.
        utils = new Utilities();


        videoProgressBar.setOnSeekBarChangeListener(this);
        // Default subtab labels for tab 1, with the first one highlighted and underlined.
        vintageTv.setText("Glitch");
        acidTripTv.setText("Bokeh");
        duotoneTv.setText("Lens Flares");
        oldSchoolTv.setText("Heart");
        blackWhiteTv.setText("Flower");
        vintageTv.setTextColor(getResources().getColor(R.color.black));
        acidTripTv.setTextColor(getResources().getColor(R.color.white));
        duotoneTv.setTextColor(getResources().getColor(R.color.white));
        oldSchoolTv.setTextColor(getResources().getColor(R.color.white));
        blackWhiteTv.setTextColor(getResources().getColor(R.color.white));
        view1.setBackgroundColor(getResources().getColor(R.color.black));
        view2.setBackgroundColor(getResources().getColor(R.color.white));
        view3.setBackgroundColor(getResources().getColor(R.color.white));
        view4.setBackgroundColor(getResources().getColor(R.color.white));
        view5.setBackgroundColor(getResources().getColor(R.color.white));

    }


    /**
     * Keeps one range timer at a time: the previous one is cancelled before the new one starts.
     */
    public void playVideo() {

        try {
            if (waitTimer != null) {
                waitTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs for the video's length with 10 ms ticks; with a duration of 0 it finishes at once
        // and never toggles the overlay.
        waitTimer = new CountDownTimer(videoDurationInSeconds * 1000, 10) {

            public void onTick(long millisUntilFinished) {
                try {

                    if (videoView != null) {

                        // The expression reduces to whole seconds: at 75,400 ms it is 75 - 60 + 60
                        // = 75.
                        long getCurrentPostion = TimeUnit.MILLISECONDS.toSeconds(videoView.getCurrentPosition()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(videoView.getCurrentPosition())) + (TimeUnit.MILLISECONDS.toMinutes(videoView.getCurrentPosition()) * 60);

                        if (gitchPreview == 1) {  //showing the second video player only between startPos and endPos
                            if (getCurrentPostion >= startPos && getCurrentPostion <= endPos) {
                                videoViewOverlay.setVisibility(View.VISIBLE);


                            }
                            // At exactly endPos both checks hold and this later one wins, so the
                            // overlay is visible from startPos to one second before endPos; with a
                            // range of 5 to 10 it shows during seconds 5 through 9.
                            if (getCurrentPostion >= endPos || getCurrentPostion < startPos) {
                                videoViewOverlay.setVisibility(View.INVISIBLE);
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onFinish() {

            }
        }.start();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onClick(View view) {

        // Dispatches on the clicked view id; ids not listed fall through with no action.
        switch (view.getId()) {

            // Four entries from the raw resources glitch_sound_1 to glitch_sound_4; getIdentifier
            // returns 0 for a missing name. The category number sets the dialog header.
            case R.id.glitch_sounds:
                musicType = 0;
                songsArray = new ArrayList<>();
                for (int i = 1; i <= 4; i++) {
                    SongsModel songModel = new SongsModel();
                    songModel.setSongName("Glitch Sound " + i);
                    songModel.setSongPath(getResources().getIdentifier("glitch_sound_" + i, "raw", getPackageName()));
                    songsArray.add(songModel);
                }
                showSongsList(1);
                break;

            // Ten fixed Halloween sounds, each with its own name and raw resource; the loop index
            // only picks the branch, so the list runs from the witch sound to the cat sound.
            case R.id.halloween_sounds:
                musicType = 0;
                songsArray = new ArrayList<>();
                for (int i = 1; i <= 10; i++) {
                    if (i == 1) {
                        SongsModel songModel = new SongsModel();
                        songModel.setSongName("Witch Sound");
                        songModel.setSongPath(getResources().getIdentifier("witch", "raw", getPackageName()));
                        songsArray.add(songModel);
                    } else if (i == 2) {
                        SongsModel songModel = new SongsModel();
                        songModel.setSongName("Scream Sound");
                        songModel.setSongPath(getResources().getIdentifier("scream", "raw", getPackageName()));
                        songsArray.add(songModel);
                    } else if (i == 3) {
                        SongsModel songModel = new SongsModel();
                        songModel.setSongName("owl Sound");
                        songModel.setSongPath(getResources().getIdentifier("owl", "raw", getPackageName()));
                        songsArray.add(songModel);
                    } else if (i == 4) {
                        SongsModel songModel = new SongsModel();
                        songModel.setSongName("Man Scream Sound");
                        songModel.setSongPath(getResources().getIdentifier("man_scream", "raw", getPackageName()));
                        songsArray.add(songModel);
                    } else if (i == 5) {
                        SongsModel songModel = new SongsModel();
                        songModel.setSongName("Ghost Sound");
                        songModel.setSongPath(getResources().getIdentifier("ghost", "raw", getPackageName()));
                        songsArray.add(songModel);
                    } else if (i == 6) {
                        SongsModel songModel = new SongsModel();
                        songModel.setSongName("Fear Sound");
                        songModel.setSongPath(getResources().getIdentifier("fear", "raw", getPackageName()));
                        songsArray.add(songModel);
                    } else if (i == 7) {
                        SongsModel songModel = new SongsModel();
                        songModel.setSongName("Evil Laugh Sound");
                        songModel.setSongPath(getResources().getIdentifier("evillaugh", "raw", getPackageName()));
                        songsArray.add(songModel);
                    } else if (i == 8) {
                        SongsModel songModel = new SongsModel();
                        songModel.setSongName("Door Close Sound");
                        songModel.setSongPath(getResources().getIdentifier("door_close", "raw", getPackageName()));
                        songsArray.add(songModel);
                    } else if (i == 9) {
                        SongsModel songModel = new SongsModel();
                        songModel.setSongName("Crow Sound");
                        songModel.setSongPath(getResources().getIdentifier("crow", "raw", getPackageName()));
                        songsArray.add(songModel);
                    } else if (i == 10) {
                        SongsModel songModel = new SongsModel();
                        songModel.setSongName("Cat Sound");
                        songModel.setSongPath(getResources().getIdentifier("cat", "raw", getPackageName()));
                        songsArray.add(songModel);
                    }
                }
                showSongsList(2);
                break;

            // Ten thunder entries from thunder_sound_1 to thunder_sound_10.
            case R.id.thunder_sounds:
                musicType = 0;
                songsArray = new ArrayList<>();
                for (int i = 1; i <= 10; i++) {
                    SongsModel songModel = new SongsModel();
                    songModel.setSongName("Thunder Sound " + i);
                    songModel.setSongPath(getResources().getIdentifier("thunder_sound_" + i, "raw", getPackageName()));
                    songsArray.add(songModel);
                }
                showSongsList(3);
                break;

            // Twelve wolf entries from wolf_1 to wolf_12; category 4 sets the header.
            case R.id.wolf_sounds:
                musicType = 0;
                songsArray = new ArrayList<>();
                for (int i = 1; i <= 12; i++) {
                    SongsModel songModel = new SongsModel();
                    songModel.setSongName("Wolf Sound " + i);
                    songModel.setSongPath(getResources().getIdentifier("wolf_" + i, "raw", getPackageName()));
                    songsArray.add(songModel);
                }
                showSongsList(4);
                break;

            // musicType 1 makes SongsAdapter preview and export a MediaStore file path instead of
            // a raw resource. Any exception from the query is swallowed here, in which case no
            // dialog appears.
            case R.id.custom_music:
                musicType = 1;
                try {
                    getCustomMusic();
                } catch (Exception e) {
                    // ignored
                }
                break;

            case R.id.back_text:
                break;

            case R.id.share_text:
                break;

            //  glitch Effects
            case R.id.glitch_fx:
                // Switching to tab 1 stops any song preview and hides the overlay until a
                // thumbnail is tapped.
                videoView.setVisibility(View.VISIBLE);
                tabType = 1;
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                blendModesLayScroll.setVisibility(View.VISIBLE);
                addMore.setVisibility(View.GONE);
                trippyScroll.setVisibility(View.VISIBLE);
                videoViewOverlay.setVisibility(View.INVISIBLE);

                // The URL list and subtab go back to glitch, matching the labels set below.
                glitchUrlArray = new ArrayList<>();
                glitchUrlArray = Urls.getGlitchFxArray();

                // 0 keeps the playVideo timer from showing the overlay again until a new clip is
                // chosen.
                gitchPreview = 0;
                checkTrippyTab = 0;
                vintageTv.setText("Glitch");
                acidTripTv.setText("Bokeh");
                duotoneTv.setText("Lens Flares");
                oldSchoolTv.setText("Heart");
                blackWhiteTv.setText("Flower");
                vintageTv.setTextColor(getResources().getColor(R.color.black));
                acidTripTv.setTextColor(getResources().getColor(R.color.white));
                duotoneTv.setTextColor(getResources().getColor(R.color.white));
                oldSchoolTv.setTextColor(getResources().getColor(R.color.white));
                blackWhiteTv.setTextColor(getResources().getColor(R.color.white));
                view1.setBackgroundColor(getResources().getColor(R.color.black));
                view2.setBackgroundColor(getResources().getColor(R.color.white));
                view3.setBackgroundColor(getResources().getColor(R.color.white));
                view4.setBackgroundColor(getResources().getColor(R.color.white));
                view5.setBackgroundColor(getResources().getColor(R.color.white));
                backImg.setVisibility(View.GONE);
                editSoundIcon.setVisibility(View.GONE);
                seekLay.setVisibility(View.VISIBLE);
                horizontlListview.setVisibility(View.VISIBLE);
                layout_music.setVisibility(View.GONE);
                overlayImageView.setVisibility(View.GONE);
                GlitchEffect.setColorFilter(getResources().getColor(R.color.black));
                filterFx.setColorFilter(getResources().getColor(R.color.colorPrimary));
                musicFx.setColorFilter(getResources().getColor(R.color.colorPrimary));
                trim.setColorFilter(getResources().getColor(R.color.colorPrimary));
                // The thumbnail list is rebuilt because tab 2 or another subtab may have replaced
                // mArray.
                mArray = new ArrayList<>();
                for (int i = 0; i <= 4; i++) {
                    if (i == 0) {
                        mArray.add(i, getResources().getIdentifier("normal", "drawable", getPackageName()));
                    } else {
                        mArray.add(i, getResources().getIdentifier("glitch_img_" + i, "drawable", getPackageName()));
                    }
                }
                adapter = new FilterAdapter(this, mArray);
                horizontlListview.setAdapter(adapter);
                horizontlListview.scrollTo(0, 0);
                break;

            //  Music Effects
            case R.id.music_fx:
                // tabType 3 shows the sound category buttons and hides the thumbnails, strength
                // bar, blend modes and overlay.
                videoView.setVisibility(View.VISIBLE);
                blendModesLayScroll.setVisibility(View.GONE);
                tabType = 3;
                gitchPreview = 0;
                backImg.setVisibility(View.GONE);
                addMore.setVisibility(View.GONE);
                trippyScroll.setVisibility(View.GONE);
                editSoundIcon.setVisibility(View.GONE);
                seekLay.setVisibility(View.GONE);
                horizontlListview.setVisibility(View.GONE);
                videoViewOverlay.setVisibility(View.INVISIBLE);
                overlayImageView.setVisibility(View.GONE);
                layout_music.setVisibility(View.VISIBLE);
                GlitchEffect.setColorFilter(getResources().getColor(R.color.colorPrimary));
                filterFx.setColorFilter(getResources().getColor(R.color.colorPrimary));
                musicFx.setColorFilter(getResources().getColor(R.color.black));
                trim.setColorFilter(getResources().getColor(R.color.colorPrimary));
                break;

            //  Color Effects
            case R.id.filter_fx:
                // Tab 2 opens on the Vintage pictures with multiply blending at full strength; the
                // song preview is stopped first.
                tabType = 2;
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                blendModesLayScroll.setVisibility(View.VISIBLE);
                addMore.setVisibility(View.GONE);
                trippyScroll.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);

                vintageTv.setText("Vintage");
                acidTripTv.setText("Noise");
                duotoneTv.setText("LightLeaks");
                oldSchoolTv.setText("Duotone");
                blackWhiteTv.setText("Gradient");
                vintageTv.setTextColor(getResources().getColor(R.color.black));
                acidTripTv.setTextColor(getResources().getColor(R.color.white));
                duotoneTv.setTextColor(getResources().getColor(R.color.white));
                oldSchoolTv.setTextColor(getResources().getColor(R.color.white));
                blackWhiteTv.setTextColor(getResources().getColor(R.color.white));
                view1.setBackgroundColor(getResources().getColor(R.color.black));
                view2.setBackgroundColor(getResources().getColor(R.color.white));
                view3.setBackgroundColor(getResources().getColor(R.color.white));
                view4.setBackgroundColor(getResources().getColor(R.color.white));
                view5.setBackgroundColor(getResources().getColor(R.color.white));
                gitchPreview = 0;
                editSoundIcon.setVisibility(View.GONE);
                seekLay.setVisibility(View.VISIBLE);
                horizontlListview.setVisibility(View.VISIBLE);
                layout_music.setVisibility(View.GONE);
                videoViewOverlay.setVisibility(View.INVISIBLE);
                GlitchEffect.setColorFilter(getResources().getColor(R.color.colorPrimary));
                filterFx.setColorFilter(getResources().getColor(R.color.black));
                musicFx.setColorFilter(getResources().getColor(R.color.colorPrimary));
                trim.setColorFilter(getResources().getColor(R.color.colorPrimary));
                // mArray holds the full pictures used for the preview and the export; mArray1
                // holds the thumbnails FilterAdapter draws while tabType is not 1.
                mArray = new ArrayList<>();
                mArray1 = new ArrayList<>();
                for (int i = 1; i <= 4; i++) {
                    mArray.add(i - 1, getResources().getIdentifier("vintage_pic" + i, "drawable", getPackageName()));
                    mArray1.add(i - 1, getResources().getIdentifier("vintage_pic_small" + i, "drawable", getPackageName()));
                }
                adapter = new FilterAdapter(this, mArray, mArray1);
                horizontlListview.setAdapter(adapter);
                horizontlListview.scrollTo(0, 0);

                // Multiply uses a 0 to 128 slider because the listener adds 127 to reach the
                // alpha; 128 therefore means alpha 255, shown as 100%.
                formatRGB = ",format=rgba";
                format420 = ",format=yuva422p10le";
                seekBarLuminosite.setMax(128);
                paintAlpha = 255;
                // setProgress may call the strength listener while blendPos still holds the
                // previous mode, so getProgress1, the label and the blend mode are set explicitly
                // afterwards.
                seekBarLuminosite.setProgress(128);
                strenghtPercentage.setText("100%");
                getProgress1 = 1;
                blendMode = "multiply";
                setBlendMode(1);
                blendPos = 1;
                normalBlendTv.setTextColor(getResources().getColor(R.color.black));
                normalBlendTv.setBackgroundColor(Color.TRANSPARENT);
                screenBlendTv.setTextColor(getResources().getColor(R.color.black));
                screenBlendTv.setBackgroundColor(Color.TRANSPARENT);
                multiplyBlendTv.setTextColor(getResources().getColor(R.color.white));
                multiplyBlendTv.setBackgroundColor(getResources().getColor(R.color.black));
                overlayBlendTv.setTextColor(getResources().getColor(R.color.black));
                overlayBlendTv.setBackgroundColor(Color.TRANSPARENT);
                addBlendTv.setTextColor(getResources().getColor(R.color.black));
                addBlendTv.setBackgroundColor(Color.TRANSPARENT);
                break;

            // Subtab 0: Vintage pictures in tab 2, glitch clips otherwise.
            case R.id.vintage_tv:
                checkTrippyTab = 0;
                gitchPreview = 0;
                videoViewOverlay.setVisibility(View.INVISIBLE);
                vintageTv.setTextColor(getResources().getColor(R.color.black));
                acidTripTv.setTextColor(getResources().getColor(R.color.white));
                duotoneTv.setTextColor(getResources().getColor(R.color.white));
                oldSchoolTv.setTextColor(getResources().getColor(R.color.white));
                blackWhiteTv.setTextColor(getResources().getColor(R.color.white));
                view1.setBackgroundColor(getResources().getColor(R.color.black));
                view2.setBackgroundColor(getResources().getColor(R.color.white));
                view3.setBackgroundColor(getResources().getColor(R.color.white));
                view4.setBackgroundColor(getResources().getColor(R.color.white));
                view5.setBackgroundColor(getResources().getColor(R.color.white));


                // Same reset as choosing tab 2: Vintage pictures, multiply, full strength.
                if (tabType == 2) {
                    mArray = new ArrayList<>();
                    mArray1 = new ArrayList<>();
                    for (int i = 1; i <= 4; i++) {
                        mArray.add(i - 1, getResources().getIdentifier("vintage_pic" + i, "drawable", getPackageName()));
                        mArray1.add(i - 1, getResources().getIdentifier("vintage_pic_small" + i, "drawable", getPackageName()));
                    }
                    adapter = new FilterAdapter(this, mArray, mArray1);
                    horizontlListview.setAdapter(adapter);
                    horizontlListview.scrollTo(0, 0);

                    formatRGB = ",format=rgba";
                    format420 = ",format=yuva422p10le";
                    seekBarLuminosite.setMax(128);
                    paintAlpha = 255;
                    seekBarLuminosite.setProgress(128);
                    strenghtPercentage.setText("100%");
                    getProgress1 = 1;
                    blendMode = "multiply";
                    setBlendMode(1);
                    blendPos = 1;
                    normalBlendTv.setTextColor(getResources().getColor(R.color.black));
                    screenBlendTv.setTextColor(getResources().getColor(R.color.black));
                    multiplyBlendTv.setTextColor(getResources().getColor(R.color.black));
                    overlayBlendTv.setTextColor(getResources().getColor(R.color.black));
                    addBlendTv.setTextColor(getResources().getColor(R.color.black));
                } else {
                    // Outside tab 2 the glitch URLs and the five glitch thumbnails, starting with
                    // "normal", are restored.
                    glitchUrlArray = new ArrayList<>();
                    glitchUrlArray = Urls.getGlitchFxArray();

                    mArray = new ArrayList<>();
                    for (int i = 0; i <= 4; i++) {
                        if (i == 0) {
                            mArray.add(i, getResources().getIdentifier("normal", "drawable", getPackageName()));
                        } else
                            mArray.add(i, getResources().getIdentifier("glitch_img_" + i, "drawable", getPackageName()));
                    }
                    adapter = new FilterAdapter(this, mArray);
                    horizontlListview.setAdapter(adapter);
                    horizontlListview.scrollTo(0, 0);
                }
                break;

            // Subtab 1: noise pictures with screen blending in tab 2, bokeh clips otherwise. For
            // noise both lists take the same drawable, so each thumbnail is the full picture.
            case R.id.acid_trip_tv:
                checkTrippyTab = 1;
                gitchPreview = 0;
                videoViewOverlay.setVisibility(View.INVISIBLE);
                vintageTv.setTextColor(getResources().getColor(R.color.white));
                acidTripTv.setTextColor(getResources().getColor(R.color.black));
                duotoneTv.setTextColor(getResources().getColor(R.color.white));
                oldSchoolTv.setTextColor(getResources().getColor(R.color.white));
                blackWhiteTv.setTextColor(getResources().getColor(R.color.white));
                view1.setBackgroundColor(getResources().getColor(R.color.white));
                view2.setBackgroundColor(getResources().getColor(R.color.black));
                view3.setBackgroundColor(getResources().getColor(R.color.white));
                view4.setBackgroundColor(getResources().getColor(R.color.white));
                view5.setBackgroundColor(getResources().getColor(R.color.white));
                if (tabType == 2) {
                    mArray = new ArrayList<>();
                    mArray1 = new ArrayList<>();
                    for (int i = 1; i <= 4; i++) {
                        mArray.add(i - 1, getResources().getIdentifier("noise_" + i, "drawable", getPackageName()));
                        mArray1.add(i - 1, getResources().getIdentifier("noise_" + i, "drawable", getPackageName()));
                    }
                    adapter = new FilterAdapter(this, mArray, mArray1);
                    horizontlListview.setAdapter(adapter);
                    horizontlListview.scrollTo(0, 0);

                    formatRGB = ",format=rgba";
                    format420 = ",format=yuva422p10le";
                    seekBarLuminosite.setMax(255);
                    paintAlpha = 255;
                    seekBarLuminosite.setProgress(255);
                    strenghtPercentage.setText("100%");
                    getProgress1 = 1;
                    blendMode = "screen";
                    setBlendMode(0);
                    blendPos = 0;
                    normalBlendTv.setTextColor(getResources().getColor(R.color.black));
                    screenBlendTv.setTextColor(getResources().getColor(R.color.black));
                    multiplyBlendTv.setTextColor(getResources().getColor(R.color.black));
                    overlayBlendTv.setTextColor(getResources().getColor(R.color.black));
                    addBlendTv.setTextColor(getResources().getColor(R.color.black));
                } else {
                    glitchUrlArray = new ArrayList<>();
                    // Bokeh URLs; the thumbnails bookeh_small_0 to 4 have no "normal" entry, and
                    // in this subtab every position, 0 included, goes to playUrlVideosFx.
                    glitchUrlArray = Urls.getBokehFxArray();

                    mArray = new ArrayList<>();
                    for (int i = 0; i <= 4; i++) {
                        mArray.add(i, getResources().getIdentifier("bookeh_small_" + i, "drawable", getPackageName()));
                    }
                    adapter = new FilterAdapter(this, mArray);
                    horizontlListview.setAdapter(adapter);
                    horizontlListview.scrollTo(0, 0);
                }
                break;

            // Subtab 2: light-leak pictures with screen blending in tab 2, flare clips otherwise.
            case R.id.duotone_tv:
                checkTrippyTab = 2;
                gitchPreview = 0;
                videoViewOverlay.setVisibility(View.INVISIBLE);
                vintageTv.setTextColor(getResources().getColor(R.color.white));
                acidTripTv.setTextColor(getResources().getColor(R.color.white));
                duotoneTv.setTextColor(getResources().getColor(R.color.black));
                oldSchoolTv.setTextColor(getResources().getColor(R.color.white));
                blackWhiteTv.setTextColor(getResources().getColor(R.color.white));
                view1.setBackgroundColor(getResources().getColor(R.color.white));
                view2.setBackgroundColor(getResources().getColor(R.color.white));
                view3.setBackgroundColor(getResources().getColor(R.color.black));
                view4.setBackgroundColor(getResources().getColor(R.color.white));
                view5.setBackgroundColor(getResources().getColor(R.color.white));
                if (tabType == 2) {
                    mArray = new ArrayList<>();
                    mArray1 = new ArrayList<>();
                    for (int i = 1; i <= 4; i++) {
                        mArray.add(i - 1, getResources().getIdentifier("light_leaks_" + i, "drawable", getPackageName()));
                        mArray1.add(i - 1, getResources().getIdentifier("light_leaks_" + i, "drawable", getPackageName()));
                    }
                    adapter = new FilterAdapter(this, mArray, mArray1);
                    horizontlListview.setAdapter(adapter);
                    horizontlListview.scrollTo(0, 0);

                    formatRGB = ",format=rgba";
                    format420 = ",format=yuva422p10le";
                    seekBarLuminosite.setMax(255);
                    paintAlpha = 255;
                    seekBarLuminosite.setProgress(255);
                    strenghtPercentage.setText("100%");
                    getProgress1 = 1;
                    blendMode = "screen";
                    setBlendMode(0);
                    blendPos = 0;
                    normalBlendTv.setTextColor(getResources().getColor(R.color.black));
                    screenBlendTv.setTextColor(getResources().getColor(R.color.black));
                    multiplyBlendTv.setTextColor(getResources().getColor(R.color.black));
                    overlayBlendTv.setTextColor(getResources().getColor(R.color.black));
                    addBlendTv.setTextColor(getResources().getColor(R.color.black));
                } else {
                    // Flare URLs with thumbnails flare_small_0 to 4; every position goes to
                    // playUrlVideosFx.
                    glitchUrlArray = new ArrayList<>();
                    glitchUrlArray = Urls.getFlareFxArray();

                    mArray = new ArrayList<>();
                    for (int i = 0; i <= 4; i++) {
                        mArray.add(i, getResources().getIdentifier("flare_small_" + i, "drawable", getPackageName()));
                    }
                    adapter = new FilterAdapter(this, mArray);
                    horizontlListview.setAdapter(adapter);
                    horizontlListview.scrollTo(0, 0);
                }
                break;

            // Subtab 3: color pictures with multiply in tab 2, heart clips otherwise.
            case R.id.old_school_tv:
                checkTrippyTab = 3;
                gitchPreview = 0;
                videoViewOverlay.setVisibility(View.INVISIBLE);
                vintageTv.setTextColor(getResources().getColor(R.color.white));
                acidTripTv.setTextColor(getResources().getColor(R.color.white));
                duotoneTv.setTextColor(getResources().getColor(R.color.white));
                oldSchoolTv.setTextColor(getResources().getColor(R.color.black));
                blackWhiteTv.setTextColor(getResources().getColor(R.color.white));
                view1.setBackgroundColor(getResources().getColor(R.color.white));
                view2.setBackgroundColor(getResources().getColor(R.color.white));
                view3.setBackgroundColor(getResources().getColor(R.color.white));
                view4.setBackgroundColor(getResources().getColor(R.color.black));
                view5.setBackgroundColor(getResources().getColor(R.color.white));
                if (tabType == 2) {
                    mArray = new ArrayList<>();
                    mArray1 = new ArrayList<>();
                    for (int i = 1; i <= 4; i++) {
                        mArray.add(i - 1, getResources().getIdentifier("color_" + i, "drawable", getPackageName()));
                        mArray1.add(i - 1, getResources().getIdentifier("color_" + i, "drawable", getPackageName()));
                    }
                    adapter = new FilterAdapter(this, mArray, mArray1);
                    horizontlListview.setAdapter(adapter);
                    horizontlListview.scrollTo(0, 0);

                    formatRGB = ",format=rgba";
                    format420 = ",format=yuva422p10le";
                    seekBarLuminosite.setMax(128);
                    paintAlpha = 255;
                    seekBarLuminosite.setProgress(128);
                    strenghtPercentage.setText("100%");
                    getProgress1 = 1;
                    blendMode = "multiply";
                    setBlendMode(1);
                    blendPos = 1;
                    normalBlendTv.setTextColor(getResources().getColor(R.color.black));
                    screenBlendTv.setTextColor(getResources().getColor(R.color.black));
                    multiplyBlendTv.setTextColor(getResources().getColor(R.color.black));
                    overlayBlendTv.setTextColor(getResources().getColor(R.color.black));
                    addBlendTv.setTextColor(getResources().getColor(R.color.black));
                } else {
                    // Heart URLs; the cache files for this subtab are named "hearts" plus the
                    // position.
                    glitchUrlArray = new ArrayList<>();
                    glitchUrlArray = Urls.getHeartFxArray();

                    mArray = new ArrayList<>();
                    for (int i = 0; i <= 4; i++) {
                        mArray.add(i, getResources().getIdentifier("heart_small_" + i, "drawable", getPackageName()));
                    }
                    adapter = new FilterAdapter(this, mArray);
                    horizontlListview.setAdapter(adapter);
                    horizontlListview.scrollTo(0, 0);
                }
                break;

            // Subtab 4: gradient pictures with multiply in tab 2, flower clips otherwise.
            case R.id.black_white_tv:
                checkTrippyTab = 4;
                gitchPreview = 0;
                videoViewOverlay.setVisibility(View.INVISIBLE);
                vintageTv.setTextColor(getResources().getColor(R.color.white));
                acidTripTv.setTextColor(getResources().getColor(R.color.white));
                duotoneTv.setTextColor(getResources().getColor(R.color.white));
                oldSchoolTv.setTextColor(getResources().getColor(R.color.white));
                blackWhiteTv.setTextColor(getResources().getColor(R.color.black));
                view1.setBackgroundColor(getResources().getColor(R.color.white));
                view2.setBackgroundColor(getResources().getColor(R.color.white));
                view3.setBackgroundColor(getResources().getColor(R.color.white));
                view4.setBackgroundColor(getResources().getColor(R.color.white));
                view5.setBackgroundColor(getResources().getColor(R.color.black));
                if (tabType == 2) {
                    mArray = new ArrayList<>();
                    mArray1 = new ArrayList<>();
                    for (int i = 1; i <= 4; i++) {
                        mArray.add(i - 1, getResources().getIdentifier("gradient_tove_" + i, "drawable", getPackageName()));
                        mArray1.add(i - 1, getResources().getIdentifier("gradient_tove_" + i, "drawable", getPackageName()));
                    }
                    adapter = new FilterAdapter(this, mArray, mArray1);
                    horizontlListview.setAdapter(adapter);
                    horizontlListview.scrollTo(0, 0);

                    formatRGB = ",format=rgba";
                    format420 = ",format=yuva422p10le";
                    seekBarLuminosite.setMax(128);
                    paintAlpha = 255;
                    seekBarLuminosite.setProgress(128);
                    strenghtPercentage.setText("100%");
                    getProgress1 = 1;
                    blendMode = "multiply";
                    setBlendMode(1);
                    blendPos = 1;
                    normalBlendTv.setTextColor(getResources().getColor(R.color.black));
                    screenBlendTv.setTextColor(getResources().getColor(R.color.black));
                    multiplyBlendTv.setTextColor(getResources().getColor(R.color.black));
                    overlayBlendTv.setTextColor(getResources().getColor(R.color.black));
                    addBlendTv.setTextColor(getResources().getColor(R.color.black));
                } else {
                    // Flower URLs; cache files are named "flowers" plus the position.
                    glitchUrlArray = new ArrayList<>();
                    glitchUrlArray = Urls.getFlowerFxArray();

                    mArray = new ArrayList<>();
                    for (int i = 0; i <= 4; i++) {
                        mArray.add(i, getResources().getIdentifier("flower_small_" + i, "drawable", getPackageName()));
                    }
                    adapter = new FilterAdapter(this, mArray);
                    horizontlListview.setAdapter(adapter);
                    horizontlListview.scrollTo(0, 0);
                }
                break;

            //  Blend Modes
            case R.id.normal_blend_tv:
                // Normal blend: no pixel-format conversion, no transfer mode, and strength
                // starting at 50%.
                formatRGB = "";
                format420 = "";
                seekBarLuminosite.setMax(255);
                paintAlpha = 128;
                // setProgress may run the listener under the previous blendPos; the explicit paint
                // below replaces whatever it built.
                seekBarLuminosite.setProgress(128);
                getProgress1 = 0.5;
                strenghtPercentage.setText("50%");
                // Set after setProgress, so later slider moves take the listener's 0 to 255 branch
                // without a transfer mode.
                blendPos = 4;
                blendMode = "normal";
                paint = new Paint();
                paint.setAlpha(paintAlpha);
                videoViewOverlay.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                videoViewOverlay.setLayerPaint(paint);
                overlayImageView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                overlayImageView.setLayerPaint(paint);

                normalBlendTv.setBackgroundColor(getResources().getColor(R.color.black));
                normalBlendTv.setTextColor(getResources().getColor(R.color.white));
                screenBlendTv.setTextColor(getResources().getColor(R.color.black));
                screenBlendTv.setBackgroundColor(Color.TRANSPARENT);
                multiplyBlendTv.setTextColor(getResources().getColor(R.color.black));
                multiplyBlendTv.setBackgroundColor(Color.TRANSPARENT);
                overlayBlendTv.setTextColor(getResources().getColor(R.color.black));
                overlayBlendTv.setBackgroundColor(Color.TRANSPARENT);
                addBlendTv.setTextColor(getResources().getColor(R.color.black));
                addBlendTv.setBackgroundColor(Color.TRANSPARENT);
                break;

            // Screen blend at full strength with a 0 to 255 slider.
            case R.id.screen_blend_tv:
                formatRGB = ",format=rgba";
                format420 = ",format=yuva422p10le";
                seekBarLuminosite.setMax(255);
                paintAlpha = 255;
                seekBarLuminosite.setProgress(255);
                strenghtPercentage.setText("100%");
                getProgress1 = 1;
                blendMode = "screen";
                setBlendMode(0);
                blendPos = 0;

                normalBlendTv.setTextColor(getResources().getColor(R.color.black));
                normalBlendTv.setBackgroundColor(Color.TRANSPARENT);
                screenBlendTv.setBackgroundColor(getResources().getColor(R.color.black));
                screenBlendTv.setTextColor(getResources().getColor(R.color.white));
                multiplyBlendTv.setTextColor(getResources().getColor(R.color.black));
                multiplyBlendTv.setBackgroundColor(Color.TRANSPARENT);
                overlayBlendTv.setTextColor(getResources().getColor(R.color.black));
                overlayBlendTv.setBackgroundColor(Color.TRANSPARENT);
                addBlendTv.setTextColor(getResources().getColor(R.color.black));
                addBlendTv.setBackgroundColor(Color.TRANSPARENT);
                break;

            // Multiply with a 0 to 128 slider, matching the listener's 127 offset.
            case R.id.multiply_blend_tv:
                formatRGB = ",format=rgba";
                format420 = ",format=yuva422p10le";
                seekBarLuminosite.setMax(128);
                paintAlpha = 255;
                seekBarLuminosite.setProgress(128);
                strenghtPercentage.setText("100%");
                getProgress1 = 1;
                blendMode = "multiply";
                setBlendMode(1);
                blendPos = 1;

                normalBlendTv.setTextColor(getResources().getColor(R.color.black));
                normalBlendTv.setBackgroundColor(Color.TRANSPARENT);
                screenBlendTv.setTextColor(getResources().getColor(R.color.black));
                screenBlendTv.setBackgroundColor(Color.TRANSPARENT);
                multiplyBlendTv.setBackgroundColor(getResources().getColor(R.color.black));
                multiplyBlendTv.setTextColor(getResources().getColor(R.color.white));
                overlayBlendTv.setTextColor(getResources().getColor(R.color.black));
                overlayBlendTv.setBackgroundColor(Color.TRANSPARENT);
                addBlendTv.setTextColor(getResources().getColor(R.color.black));
                addBlendTv.setBackgroundColor(Color.TRANSPARENT);
                break;

            // Overlay blend at full strength with a 0 to 255 slider.
            case R.id.overlay_blend_tv:
                formatRGB = ",format=rgba";
                format420 = ",format=yuva422p10le";
                seekBarLuminosite.setMax(255);
                paintAlpha = 255;
                seekBarLuminosite.setProgress(255);
                strenghtPercentage.setText("100%");
                getProgress1 = 1;
                blendMode = "overlay";
                setBlendMode(2);
                blendPos = 2;

                normalBlendTv.setTextColor(getResources().getColor(R.color.black));
                normalBlendTv.setBackgroundColor(Color.TRANSPARENT);
                screenBlendTv.setTextColor(getResources().getColor(R.color.black));
                screenBlendTv.setBackgroundColor(Color.TRANSPARENT);
                multiplyBlendTv.setTextColor(getResources().getColor(R.color.black));
                multiplyBlendTv.setBackgroundColor(Color.TRANSPARENT);
                overlayBlendTv.setBackgroundColor(getResources().getColor(R.color.black));
                overlayBlendTv.setTextColor(getResources().getColor(R.color.white));
                addBlendTv.setTextColor(getResources().getColor(R.color.black));
                addBlendTv.setBackgroundColor(Color.TRANSPARENT);
                break;

            case R.id.add_blend_tv:
                formatRGB = ",format=rgba";
                format420 = ",format=yuva422p10le";
                seekBarLuminosite.setMax(255);
                paintAlpha = 255;
                seekBarLuminosite.setProgress(255);
                strenghtPercentage.setText("100%");
                getProgress1 = 1;
                // "addition" is FFmpeg's name for this mode, while MODES[3], PorterDuff ADD, gives
                // the preview.
                blendMode = "addition";
                setBlendMode(3);
                blendPos = 3;

                normalBlendTv.setTextColor(getResources().getColor(R.color.black));
                normalBlendTv.setBackgroundColor(Color.TRANSPARENT);
                screenBlendTv.setTextColor(getResources().getColor(R.color.black));
                screenBlendTv.setBackgroundColor(Color.TRANSPARENT);
                multiplyBlendTv.setTextColor(getResources().getColor(R.color.black));
                multiplyBlendTv.setBackgroundColor(Color.TRANSPARENT);
                overlayBlendTv.setTextColor(getResources().getColor(R.color.black));
                overlayBlendTv.setBackgroundColor(Color.TRANSPARENT);
                addBlendTv.setBackgroundColor(getResources().getColor(R.color.black));
                addBlendTv.setTextColor(getResources().getColor(R.color.white));
                break;

            //  Play / pause
            case R.id.play_pause_icon:
                // Toggles all three players together; each call has its own try, so one player in
                // a bad state cannot keep the others from pausing or starting.
                if (pause == false) {
                    pause = true;
                    playPauseIcon.setImageResource(R.drawable.ic_studio_player_play_small);
                    try {
                        if (videoView != null) {
                            videoView.pause();
                        }
                    } catch (Exception e) {
                        // ignored
                    }
                    try {
                        if (videoViewOverlay != null) {
                            videoViewOverlay.pause();
                        }
                    } catch (Exception e) {
                        // ignored
                    }
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                        }
                    } catch (Exception e) {
                        // ignored
                    }
                } else {
                    pause = false;
                    playPauseIcon.setImageResource(R.drawable.ic_studio_player_pause_small);
                    try {
                        if (videoView != null) {
                            videoView.start();
                        }
                    } catch (Exception e) {
                        // ignored
                    }
                    try {
                        if (videoViewOverlay != null) {
                            videoViewOverlay.start();
                        }
                    } catch (Exception e) {
                        // ignored
                    }
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                        }
                    } catch (Exception e) {
                        // ignored
                    }
                }
                break;

            case R.id.add_more:
                // Only tab 2 exports from this button; in other tabs the tap does nothing.
                if (tabType == 2) {
                    if (blendPos == 4) {
                        try {
                            // For the normal blend the strength is flipped before the task runs,
                            // so 0.5 stays 0.5 and 0.3 becomes 0.7. The task flips it back once
                            // its command is built, so each tap starts from the seek bar's value.
                            getProgress1 = 1 - getProgress1;
                            Log.e("start & end", startPos + "  " + endPos + "  " + getProgress1);
                        } catch (Exception e) {
                            getProgress1 = 0.5;
                        }
                    }
                    // selectedEffectPos is set when OverlayFilterFx's size listener fires; before
                    // any picture was shown it is 0, the first picture.
                    selectedEffect = (Integer) mArray.get(selectedEffectPos);
                    new downloadFilterAsyncTask().execute();
                }
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setBlendMode(int modeIndex) {
        // A fresh paint with the current paintAlpha, so callers wanting a new strength set
        // paintAlpha first. As a hardware layer paint it makes each overlay view composite onto
        // what lies beneath with the chosen mode.
        paint = new Paint();
        paint.setAlpha(paintAlpha);
        // modeIndex must be 0 to 3 to index MODES; any other value throws
        // ArrayIndexOutOfBoundsException before either view is changed.
        paint.setXfermode(new PorterDuffXfermode(MODES[modeIndex]));
        videoViewOverlay.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        videoViewOverlay.setLayerPaint(paint);
        overlayImageView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        overlayImageView.setLayerPaint(paint);
    }


    public void onPause() {
        super.onPause();

        // Pauses only the two video views; a song preview in mediaPlayer keeps playing. The flag
        // and icon are updated, so playback resumes only on a tap.
        if (!this.pause) {
            this.pause = true;
            this.playPauseIcon.setImageResource(R.drawable.ic_studio_player_play_small);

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

        // Cancelling stops timer ticks from touching the views of a destroyed activity.
        try {
            if (this.waitTimer != null) {
                this.waitTimer.cancel();
                this.waitTimer = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Frees the song preview player.
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
            }

        } catch (Exception e2) {
            e2.printStackTrace();
        }


        try {
            // Before KitKat a media scan broadcast is sent for the input file.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                File file = new File(this.inputPath);
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(file));
                sendBroadcast(intent);
            }
        } catch (Exception exception2) {
        }

        try {
            // Deletes the overlay file at a fixed /sdcard/GlitchEffect path; for a missing file
            // delete just returns false.
            File fOverlay = new File("/sdcard/GlitchEffect/glitchfx_overlay.mp4");
            fOverlay.delete();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(fOverlay));
                sendBroadcast(intent);
            }
        } catch (Exception exception2) {
        }

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                File f = new File(filterPath);
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(f));
                sendBroadcast(intent);
            }
        } catch (Exception exception3) {
        }

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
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
            // Stops any FFmpeg process still running so it does not continue after the screen is
            // gone.
            this.ffmpeg.killRunningProcesses();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    public void ShowSliderToolTip(View view, final ViewGroup container) {
        // 0 means the tooltip is closing without Done, so onDismissed restores the full range.
        checkDismissedType = 0;
        final View tooltipView = getLayoutInflater().inflate(R.layout.rangebar_layout, null);
        final TextView back_fx_img = (TextView) tooltipView.findViewById(R.id.back_fx_img);
        TextView done_fx_img = (TextView) tooltipView.findViewById(R.id.done_fx_img);
        RangeSlider rangeBar = (RangeSlider) tooltipView.findViewById(R.id.range_slider);
        final TextView startEndTimeTv = (TextView) tooltipView.findViewById(R.id.start_end_time_tv);


        // Anchored to the tapped thumbnail inside mainParentLay; being cancelable, a tap outside
        // dismisses it and so goes through onDismissed.
        final Tooltip tooltip = new Tooltip.Builder(this)
                .anchor(view, 1)
                .cancelable(true)
                .content(tooltipView)
                .into(mainParentLay)
                .withTip(new Tooltip.Tip(20, 20, getResources().getColor(R.color.colorPrimary)))
                .animate(new TooltipAnimation(2, 300))
                .withListener(new Tooltip.Listener() {
                    @Override
                    public void onDismissed() {
                        if (checkDismissedType == 0) {
                            startPos = 0;
                            endPos = (int) videoDurationInSeconds;
                        }
                    }
                }).show();

        // Each opening starts with the whole video as the range.
        startPos = 0;
        endPos = (int) videoDurationInSeconds;
        // Minutes from seconds; 125 seconds gives 2.
        long start_minutes = (startPos % 3600) / 60;
        long end_minutes = (videoDurationInSeconds % 3600) / 60;
        NumberFormat f = new DecimalFormat("00");
        startEndTimeTv.setText("Video Start time" + "-" + f.format(start_minutes) + ":" + f.format(startPos) + "    " + "Video End Time" + "-" + f.format(end_minutes) + ":" + f.format(endPos % 60));
        // The slider works in percent, 0 to 100.
        rangeBar.setRangeIndex(0, 100);
        rangeBar.setRangeChangeListener(new RangeSlider.OnRangeChangeListener() {
            @Override
            public void onRangeChange(RangeSlider view, int min, int max) {
                Log.e("Pos=", ((int) ((videoDurationInSeconds * min) / 100)) + "   " + ((int) ((videoDurationInSeconds * max) / 100)));
                // Percent becomes seconds by truncation: a 45 s video with handles at 20 and 80
                // gives startPos 9 and endPos 36.
                startPos = (int) ((videoDurationInSeconds * min) / 100);
                endPos = (int) ((videoDurationInSeconds * max) / 100);

                long start_minutes = (startPos % 3600) / 60;
                // Labels read minutes:seconds, so 36 s shows as 00:36.
                long end_minutes = (endPos % 3600) / 60;
                NumberFormat f = new DecimalFormat("00");
                startEndTimeTv.setText("Video Start time" + "-" + f.format(start_minutes) + ":" + f.format(startPos % 60) + "    " + "FX End Time" + "-" + f.format(end_minutes) + ":" + f.format(endPos % 60));
            }
        });
        // Back closes the tooltip and restores the full range.
        back_fx_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tooltip.dismiss();
                startPos = 0;
                endPos = (int) videoDurationInSeconds;
            }
        });
        done_fx_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss, so onDismissed sees 1 and keeps the chosen range.
                checkDismissedType = 1;
                tooltip.dismiss();
                // The file name comes from the current time to the second; the leading -y lets
                // FFmpeg overwrite a file of the same name.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String timeStamp = dateFormat.format(new Date(new Date().getTime()));
                outputPath = makeAppFolder("GlitchEffect") + "/VID_" + timeStamp + ".mp4";

                // Only tab 1 exports here; in other tabs Done just keeps the range and closes.
                if (tabType == 1) {

                    // Every per-second slot names the current overlay clip, so the list handed to
                    // generateGlitchfxList has one entry per second, all the same clip.
                    for (int i = 0; i < fxVideoArray.length; i++) {
                        fxVideoArray[i] = waterMarkPath;
                    }
                    String listFilename = null;
                    try {
                        listFilename = Constants.generateGlitchfxList(fxVideoArray);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // A local copy of the strength the seek bar set, so the inversion below
                    // holds for this command only and the field keeps the seek bar's value.
                    double getProgress1 = VideoMergeActivity.this.getProgress1;
                    if (blendPos == 4) {
                        try {
                            // Opacity is inverted for blendPos 4, so 0.3 becomes 0.7. Only the
                            // local copy is inverted, so a second Done with blendPos 4 uses 0.7
                            // again.
                            getProgress1 = 1 - getProgress1;
                            Log.e("start & end", startPos + "  " + endPos + "  " + getProgress1);
                        } catch (Exception e) {
                            getProgress1 = 0.5;
                        }
                    }
                    // Portrait when width is under height. Both values come from a size listener
                    // and are 0 if none has fired, which falls to the square branch below.
                    if (originalWidthVideo < originalHeightVideo) {
//                        portrait mode
                        String fxCropString = "";
                        // Input 0 gets a 9:16 display aspect and, unless the blend is normal, an
                        // RGBA conversion before the blend.
                        String baseFilter = "[0:v]setdar=9:16" + formatRGB + "[base];";
                        // crop=N:N cuts a centred N by N square from the clip, the default
                        // position of FFmpeg's crop, before it is scaled; the size depends on
                        // subtab and tapped position.
                        if (checkTrippyTab == 0) {
                            if (currentPos == 6 || currentPos >= 24) {
                                fxCropString = "";
                            } else {
                                fxCropString = "crop=720:720,";
                            }

                        } else if (checkTrippyTab == 1) {
                            if (currentPos == 2) {
                                fxCropString = "crop=500:500,";
                            } else {
                                fxCropString = "crop=720:720,";
                            }
                        } else if (checkTrippyTab == 4) {
                            fxCropString = "crop=720:720,";
                        } else if (checkTrippyTab == 2) {
                            if (currentPos == 0) {
                                fxCropString = "crop=540:540,";
                            } else {
                                fxCropString = "crop=720:720,";
                            }
                        } else if (checkTrippyTab == 3) {
                            if (currentPos == 9 || currentPos == 10 || currentPos == 7) {
                                fxCropString = "crop=360:360,";
                            } else if (currentPos == 5 || currentPos == 8 || currentPos == 11) {
                                fxCropString = "crop=270:270,";
                            } else {
                                fxCropString = "crop=720:720,";
                            }
                        }

                        // Size branches: 352x624 keeps its own size, while 720x1280 meets none of
                        // the first three tests and goes to the last, scaled to 360x640. A height
                        // of exactly 640 or a width of exactly 360 also ends in the last branch.
                        if (originalHeightVideo < 640 && originalWidthVideo < 360) {
                            // -safe 0 and -f concat apply to the next -i, so input 1 is the concat
                            // list. The blend's enable limits the effect to startPos..endPos,
                            // shortest=1 stops at the shorter stream, and 0:a? maps the audio only
                            // if it exists, copied unchanged.
                            getCommand = new String[]{
                                    "-y",
                                    "-i",
                                    inputPath,
                                    "-safe",
                                    "0",
                                    "-f",
                                    "concat",
                                    "-i",
                                    listFilename,
                                    "-filter_complex",
                                    baseFilter + "[1:v]" + fxCropString + "scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=9:16" + formatRGB + "[ovr];[base][ovr]blend=all_mode='"
                                            + blendMode + "':enable='between(t," + startPos + "," + endPos + ")':shortest=1:all_opacity=" + getProgress1 + format420 + "[v]",
                                    "-map",
                                    "[v]",
                                    "-map",
                                    "0:a?",
                                    "-b:v",
                                    "1M",
                                    "-c:v",
                                    "libx264",
                                    "-threads",
                                    "5",
                                    "-strict",
                                    "-2",
                                    "-preset",
                                    "ultrafast",
                                    "-crf",
                                    "24",
                                    "-vcodec",
                                    "mpeg4",
                                    "-c:a",
                                    "copy",
                                    outputPath
                            };


                        } else if (originalHeightVideo < 640 && originalWidthVideo > 360) {
                            getCommand = new String[]{
                                    "-y",
                                    "-i",
                                    inputPath,
                                    "-safe",
                                    "0",
                                    "-f",
                                    "concat",
                                    "-i",
                                    listFilename,
                                    "-filter_complex",
                                    baseFilter + "[1:v]" + fxCropString + "scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=9:16" + formatRGB + "[ovr];[base][ovr]blend=all_mode='"
                                            + blendMode + "':enable='between(t," + startPos + "," + endPos + ")':shortest=1:all_opacity=" + getProgress1 + format420 + "[v]",
                                    "-map",
                                    "[v]",
                                    "-map",
                                    "0:a?",
                                    "-b:v",
                                    "1M",
                                    "-c:v",
                                    "libx264",
                                    "-threads",
                                    "5",
                                    "-strict",
                                    "-2",
                                    "-preset",
                                    "ultrafast",
                                    "-crf",
                                    "24",
                                    "-vcodec",
                                    "mpeg4",
                                    "-c:a",
                                    "copy",
                                    outputPath
                            };
                        } else if (originalHeightVideo > 640 && originalWidthVideo < 360) {
                            getCommand = new String[]{
                                    "-y",
                                    "-i",
                                    inputPath,
                                    "-safe",
                                    "0",
                                    "-f",
                                    "concat",
                                    "-i",
                                    listFilename,
                                    "-filter_complex",
                                    baseFilter + "[1:v]" + fxCropString + "scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=9:16" + formatRGB + "[ovr];[base][ovr]blend=all_mode='"
                                            + blendMode + "':enable='between(t," + startPos + "," + endPos + ")':shortest=1:all_opacity=" + getProgress1 + format420 + "[v]",
                                    "-map",
                                    "[v]",
                                    "-map",
                                    "0:a?",
                                    "-b:v",
                                    "1M",
                                    "-c:v",
                                    "libx264",
                                    "-threads",
                                    "5",
                                    "-strict",
                                    "-2",
                                    "-preset",
                                    "ultrafast",
                                    "-crf",
                                    "24",
                                    "-vcodec",
                                    "mpeg4",
                                    "-c:a",
                                    "copy",
                                    outputPath
                            };
                        } else {
                            // Both streams are scaled to 360x640 so the blend gets frames of equal
                            // size.
                            getCommand = new String[]{
                                    "-y",
                                    "-i",
                                    inputPath,
                                    "-safe",
                                    "0",
                                    "-f",
                                    "concat",
                                    "-i",
                                    listFilename,
                                    "-filter_complex",
                                    "[0:v]scale=360x640,setdar=9:16" + formatRGB + "[base];[1:v]" + fxCropString + "scale=360x640" + ",setdar=9:16" + formatRGB + "[ovr];[base][ovr]blend=all_mode='"
                                            + blendMode + "':enable='between(t," + startPos + "," + endPos + ")':shortest=1:all_opacity=" + getProgress1 + format420 + "[v]",
                                    "-map",
                                    "[v]",
                                    "-map",
                                    "0:a?",
                                    "-b:v",
                                    "1M",
                                    "-c:v",
                                    "libx264",
                                    "-threads",
                                    "5",
                                    "-strict",
                                    "-2",
                                    "-preset",
                                    "ultrafast",
                                    "-crf",
                                    "24",
                                    "-vcodec",
                                    "mpeg4",
                                    "-c:a",
                                    "copy",
                                    outputPath
                            };
                        }
                    } else {
//                        landscape mode and square mode
                        if (originalWidthVideo > originalHeightVideo) {
                            // Landscape branches mirror the portrait ones around 640x360, so
                            // 1280x720 goes to the last branch; no crop is applied here.
                            if (originalWidthVideo < 640 && originalHeightVideo < 360) {
                                getCommand = new String[]{
                                        "-y",
                                        "-i",
                                        inputPath,
                                        "-safe",
                                        "0",
                                        "-f",
                                        "concat",
                                        "-i",
                                        listFilename,
                                        "-filter_complex",
                                        "[0:v]setdar=16:9" + formatRGB + "[base];[1:v]scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=16:9" + formatRGB + "[ovr];[base][ovr]blend=all_mode='"
                                                + blendMode + "':enable='between(t," + startPos + "," + endPos + ")':shortest=1:all_opacity=" + getProgress1 + format420 + "[v]",
                                        "-map",
                                        "[v]",
                                        "-map",
                                        "0:a?",
                                        "-b:v",
                                        "1M",
                                        "-c:v",
                                        "libx264",
                                        "-threads",
                                        "5",
                                        "-strict",
                                        "-2",
                                        "-preset",
                                        "ultrafast",
                                        "-crf",
                                        "24",
                                        "-vcodec",
                                        "mpeg4",
                                        "-c:a",
                                        "copy",
                                        outputPath
                                };


                            } else if (originalWidthVideo < 640 && originalHeightVideo > 360) {
                                getCommand = new String[]{
                                        "-y",
                                        "-i",
                                        inputPath,
                                        "-safe",
                                        "0",
                                        "-f",
                                        "concat",
                                        "-i",
                                        listFilename,
                                        "-filter_complex",
                                        "[0:v]setdar=16:9" + formatRGB + "[base];[1:v]scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=16:9" + formatRGB + "[ovr];[base][ovr]blend=all_mode='"
                                                + blendMode + "':enable='between(t," + startPos + "," + endPos + ")':shortest=1:all_opacity=" + getProgress1 + format420 + "[v]",
                                        "-map",
                                        "[v]",
                                        "-map",
                                        "0:a?",
                                        "-b:v",
                                        "1M",
                                        "-c:v",
                                        "libx264",
                                        "-threads",
                                        "5",
                                        "-strict",
                                        "-2",
                                        "-preset",
                                        "ultrafast",
                                        "-crf",
                                        "24",
                                        "-vcodec",
                                        "mpeg4",
                                        "-c:a",
                                        "copy",
                                        outputPath
                                };
                            } else if (originalWidthVideo > 640 && originalHeightVideo < 360) {
                                getCommand = new String[]{
                                        "-y",
                                        "-i",
                                        inputPath,
                                        "-safe",
                                        "0",
                                        "-f",
                                        "concat",
                                        "-i",
                                        listFilename,
                                        "-filter_complex",
                                        "[0:v]setdar=16:9" + formatRGB + "[base];[1:v]scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=16:9" + formatRGB + "[ovr];[base][ovr]blend=all_mode='"
                                                + blendMode + "':enable='between(t," + startPos + "," + endPos + ")':shortest=1:all_opacity=" + getProgress1 + format420 + "[v]",
                                        "-map",
                                        "[v]",
                                        "-map",
                                        "0:a?",
                                        "-b:v",
                                        "1M",
                                        "-c:v",
                                        "libx264",
                                        "-threads",
                                        "5",
                                        "-strict",
                                        "-2",
                                        "-preset",
                                        "ultrafast",
                                        "-crf",
                                        "24",
                                        "-vcodec",
                                        "mpeg4",
                                        "-c:a",
                                        "copy",
                                        outputPath
                                };
                            } else {
                                // Both streams are scaled to 640x360.
                                getCommand = new String[]{
                                        "-y",
                                        "-i",
                                        inputPath,
                                        "-safe",
                                        "0",
                                        "-f",
                                        "concat",
                                        "-i",
                                        listFilename,
                                        "-filter_complex",
                                        "[0:v]scale=640x360,setdar=16:9" + formatRGB + "[base];[1:v]scale=640x360" + ",setdar=16:9" + formatRGB + "[ovr];[base][ovr]blend=all_mode='"
                                                + blendMode + "':enable='between(t," + startPos + "," + endPos + ")':shortest=1:all_opacity=" + getProgress1 + format420 + "[v]",
                                        "-map",
                                        "[v]",
                                        "-map",
                                        "0:a?",
                                        "-b:v",
                                        "1M",
                                        "-c:v",
                                        "libx264",
                                        "-threads",
                                        "5",
                                        "-strict",
                                        "-2",
                                        "-preset",
                                        "ultrafast",
                                        "-crf",
                                        "24",
                                        "-vcodec",
                                        "mpeg4",
                                        "-c:a",
                                        "copy",
                                        outputPath
                                };
                            }
                        } else {
                            // Square: up to 720 keeps its size, larger becomes 720x720. This is
                            // also the branch taken for a size of 0x0.
                            if (originalWidthVideo == originalHeightVideo) {
                                if (originalHeightVideo <= 720) {
                                    getCommand = new String[]{
                                            "-y",
                                            "-i",
                                            inputPath,
                                            "-safe",
                                            "0",
                                            "-f",
                                            "concat",
                                            "-i",
                                            listFilename,
                                            "-filter_complex",
                                            "[0:v]setdar=1:1" + formatRGB + "[base];[1:v]scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=1:1" + formatRGB + "[ovr];[base][ovr]blend=all_mode='"
                                                    + blendMode + "':enable='between(t," + startPos + "," + endPos + ")':shortest=1:all_opacity=" + getProgress1 + format420 + "[v]",
                                            "-map",
                                            "[v]",
                                            "-map",
                                            "0:a?",
                                            "-b:v",
                                            "1M",
                                            "-c:v",
                                            "libx264",
                                            "-threads",
                                            "5",
                                            "-strict",
                                            "-2",
                                            "-preset",
                                            "ultrafast",
                                            "-crf",
                                            "24",
                                            "-vcodec",
                                            "mpeg4",
                                            "-c:a",
                                            "copy",
                                            outputPath
                                    };
                                } else {
                                    getCommand = new String[]{
                                            "-y",
                                            "-i",
                                            inputPath,
                                            "-safe",
                                            "0",
                                            "-f",
                                            "concat",
                                            "-i",
                                            listFilename,
                                            "-filter_complex",
                                            "[0:v]scale=720x720,setdar=1:1" + formatRGB + "[base];[1:v]scale=720x720,setdar=1:1" + formatRGB + "[ovr];[base][ovr]blend=all_mode='"
                                                    + blendMode + "':enable='between(t," + startPos + "," + endPos + ")':shortest=1:all_opacity=" + getProgress1 + format420 + "[v]",
                                            "-map",
                                            "[v]",
                                            "-map",
                                            "0:a?",
                                            "-b:v",
                                            "1M",
                                            "-c:v",
                                            "libx264",
                                            "-threads",
                                            "5",
                                            "-strict",
                                            "-2",
                                            "-preset",
                                            "ultrafast",
                                            "-crf",
                                            "24",
                                            "-vcodec",
                                            "mpeg4",
                                            "-c:a",
                                            "copy",
                                            outputPath
                                    };
                                }
                            }
                        }
                    }
                    if (getCommand.length != 0) {
                        execFFmpegBinary(getCommand);
                    } else {

                        Toast.makeText(VideoMergeActivity.this, "Something wrong", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public void playUrlVideosFx(final ArrayList<String> urls, final int mPosition, final View mView, final ViewGroup tabRootView) {
        // An empty URL list leaves everything as it was.
        if (urls.size() <= 0) {
            return;
        }
        String tabWiseString = "";
        // The cache file name is the tab prefix followed by the position, e.g. tab 3 at position 4
        // gives "hearts4". Each tab has a prefix of its own, so no two tabs share a file.
        if (this.checkTrippyTab == 0) {
            tabWiseString = "glitchfx" + mPosition;
        }
        else if (this.checkTrippyTab == 1) {
            tabWiseString = "BOH-kay" + mPosition;
        }
        else if (this.checkTrippyTab == 2) {
            tabWiseString = "flares" + mPosition;
        }
        else if (this.checkTrippyTab == 3) {
            tabWiseString = "hearts" + mPosition;
        }
        else if (this.checkTrippyTab == 4) {
            tabWiseString = "flowers" + mPosition;
        }
        // File in the app cache; its absolute path is the key looked up in fxPathArray.
        final File file = new File(this.getCacheDir(), tabWiseString.trim());
        Log.e("CheckCachePath", file.getAbsolutePath());
        final String absolutePath = file.getAbsolutePath();
        // Already downloaded effects are played straight from the cache
        if (this.fxPathArray.contains(absolutePath.trim())) {
            this.layout_music.setVisibility(View.GONE);
            this.editSoundIcon.setVisibility(View.GONE);
            this.videoViewOverlay.setVisibility(View.INVISIBLE);
            // A playing preview pair is paused before the overlay source changes; playOverlayVideo
            // starts both again once the new clip is prepared.
            try {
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
            // The export reads waterMarkPath, so it is pointed at the cached clip before the clip
            // plays.
            VideoMergeActivity.waterMarkPath = absolutePath.trim();
            this.playOverlayVideo(mPosition, mView, tabRootView);
        }
        else {
            this.addMore.setVisibility(View.GONE);
            // downloadVideoFXAsyncTask adds 7 back before calling playOverlayVideo, so for subtab
            // 0 the position there matches the tapped thumbnail.
            int j = mPosition;
            // The first glitch effects ship as assets, so remote indices start after them
            if (this.checkTrippyTab == 0) {
                j -= 7;
            }
            // Constants.isConnected decides; without a connection an alert is shown and nothing is
            // downloaded.
            if (Constants.isConnected(this)) {
                new downloadVideoFXAsyncTask(j, tabWiseString.trim(), mView, tabRootView).execute();
            }
            else {
                this.addMore.setVisibility(View.GONE);
                Constants.showAlertDialog(this, "Enable internet connection and then try again", "No Internet Connection", "All Right").show();
            }
        }
    }

    /**
     * Shows the overlay effect at the given position over the main video. A separate player on
     * inputPath is used only to learn the video size and lay out the views, and is released once
     * it has told the size. The overlay then gets its source and starts muted and looping.
     */
    public void playOverlayVideo(final int position, final View clickedView, final ViewGroup tabRootView) {
        // The range tooltip opens first, on the tapped thumbnail.
        this.ShowSliderToolTip(clickedView, tabRootView);
        this.videoViewOverlay.setVisibility(View.VISIBLE);
        // A throwaway player, separate from the mediaPlayer field used for song previews.
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(this, Uri.parse(new File(this.inputPath).toString()));
            mediaPlayer.prepare();
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                public void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height) {
                    // The export reads these, so they are stored whatever the orientation.
                    VideoMergeActivity.this.originalHeightVideo = height;
                    VideoMergeActivity.this.originalWidthVideo = width;
                    // Portrait: width is the screen width times width/height, height is the full
                    // screen. A 720x1280 video on a 1080x1920 screen gives 0.5625, so 607 by 1920.
                    if (width < height) {
                        VideoMergeActivity.this.orientation = "vertical";
                        final float verticalProportion = width / (float)height;
                        final int vWidth = VideoMergeActivity.this.getWindowManager().getDefaultDisplay().getWidth();
                        final int vHeight = VideoMergeActivity.this.getWindowManager().getDefaultDisplay().getHeight();
                        Log.e("verticalProportion=", verticalProportion + " " + vWidth / (float)vHeight);
                        final ViewGroup.LayoutParams params = VideoMergeActivity.this.videoViewOverlay.getLayoutParams();
                        params.width = (int)(vWidth * verticalProportion);
                        params.height = vHeight;
                        VideoMergeActivity.this.videoViewOverlay.setLayoutParams(params);
                        // One params object goes to both views, so they get the same box.
                        VideoMergeActivity.this.videoView.setLayoutParams(params);
                        // Sets the static scaling type on the class rather than through a view's
                        // setter, before rescaling the main video.
                        ScalableVideoView.mScalableType = ScalableType.FIT_XY;
                        VideoMergeActivity.this.videoView.scaleVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                        VideoMergeActivity.this.videoView.invalidate();
                        VideoMergeActivity.this.videoViewOverlay.setScalableType(ScalableType.CENTER_CROP);
                        VideoMergeActivity.this.videoViewOverlay.invalidate();
                    }
                    else if (width > height) {
                        VideoMergeActivity.this.orientation = "horizontal";
                        final float horizontalProportion = width / (float)height;
                        final int vWidth = VideoMergeActivity.this.getWindowManager().getDefaultDisplay().getWidth();
                        final int vHeight = VideoMergeActivity.this.getWindowManager().getDefaultDisplay().getHeight();
                        final float vScreenProportion = vWidth / (float)vHeight;
                        Log.e("horizontalProportion=", horizontalProportion + " " + vScreenProportion);
                        final ViewGroup.LayoutParams params = VideoMergeActivity.this.videoViewOverlay.getLayoutParams();
                        if (horizontalProportion > vScreenProportion) {
                            params.width = vWidth;
                            params.height = (int)(vWidth / horizontalProportion);
                        }
                        else {
                            params.width = (int)(vHeight * horizontalProportion);
                            params.height = vHeight;
                        }
                        VideoMergeActivity.this.videoViewOverlay.setLayoutParams(params);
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
                    // The size is all this player was for.
                    mp.release();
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
        try {
            // Clears the previous clip before a new source is set.
            if (this.videoViewOverlay != null) {
                this.videoViewOverlay.reset();
            }
        }
        catch (Exception e5) {
            e5.printStackTrace();
        }
        try {
            // Subtab 0 positions 0 to 6 play glitch_fx_N.mp4 from assets. The same asset is copied
            // to the temp file, which the adapter points waterMarkPath at, so the export uses the
            // clip being previewed.
            if (this.checkTrippyTab == 0 && position >= 0 && position <= 6) {
                this.videoViewOverlay.setAssetData("glitch_fx_" + position + ".mp4");
                this.copyAssets("glitch_fx_" + position + ".mp4");
            }
            else {
                this.videoViewOverlay.setDataSource(this, Uri.parse(new File(VideoMergeActivity.waterMarkPath).toString()));
            }
            try {
                // Starts 500 ms after preparation, looping and muted so only the main video is
                // heard, then starts the main video if it is not playing.
                this.videoViewOverlay.prepare(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(final MediaPlayer mp) {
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
                // If the first prepare throws, a second attempt starts the clip directly without
                // the delay.
                e3.printStackTrace();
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
            // The range timer is started once; later calls leave the existing timer running.
            if (this.waitTimer == null) {
                this.playVideo();
            }
        }
        catch (Exception e5) {
            e5.printStackTrace();
        }
    }

    public void OverlayFilterFx(final int position) {
        // Shows the picture at position over the video in tab 2.
        this.overlayImageView.setVisibility(View.VISIBLE);
        try {
            // As in playOverlayVideo, a separate player serves only to report the video size.
            final MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(this, Uri.parse(new File(this.inputPath).toString()));
            mediaPlayer.prepare();
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                public void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height) {
                    VideoMergeActivity.this.originalHeightVideo = height;
                    VideoMergeActivity.this.originalWidthVideo = width;
                    // Portrait sizing as in playOverlayVideo, but the box goes to frameParentLay
                    // and the main video, and the picture stretches with FIT_XY.
                    if (width < height) {
                        VideoMergeActivity.this.orientation = "vertical";
                        final float verticalProportion = width / (float)height;
                        final int vWidth = VideoMergeActivity.this.getWindowManager().getDefaultDisplay().getWidth();
                        final int vHeight = VideoMergeActivity.this.getWindowManager().getDefaultDisplay().getHeight();
                        Log.e("verticalProportion=", verticalProportion + " " + vWidth / (float)vHeight);
                        final ViewGroup.LayoutParams params = VideoMergeActivity.this.frameParentLay.getLayoutParams();
                        params.width = (int)(vWidth * verticalProportion);
                        params.height = vHeight;
                        VideoMergeActivity.this.videoView.setLayoutParams(params);
                        ScalableVideoView.mScalableType = ScalableType.FIT_XY;
                        VideoMergeActivity.this.videoView.scaleVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                        VideoMergeActivity.this.videoView.invalidate();
                        VideoMergeActivity.this.frameParentLay.setLayoutParams(params);
                        VideoMergeActivity.this.overlayImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    else if (width > height) {
                        // Landscape fit of frameParentLay by the same ratio test; videoView keeps
                        // its params and is centred.
                        VideoMergeActivity.this.orientation = "horizontal";
                        final float horizontalProportion = width / (float)height;
                        final int vWidth = VideoMergeActivity.this.getWindowManager().getDefaultDisplay().getWidth();
                        final int vHeight = VideoMergeActivity.this.getWindowManager().getDefaultDisplay().getHeight();
                        final float vScreenProportion = vWidth / (float)vHeight;
                        Log.e("horizontalProportion=", horizontalProportion + " " + vScreenProportion);
                        final ViewGroup.LayoutParams params = VideoMergeActivity.this.frameParentLay.getLayoutParams();
                        if (horizontalProportion > vScreenProportion) {
                            params.width = vWidth;
                            params.height = (int)(vWidth / horizontalProportion);
                        }
                        else {
                            params.width = (int)(vHeight * horizontalProportion);
                            params.height = vHeight;
                        }
                        VideoMergeActivity.this.videoView.setScalableType(ScalableType.FIT_CENTER);
                        VideoMergeActivity.this.videoView.invalidate();
                        VideoMergeActivity.this.frameParentLay.setLayoutParams(params);
                        VideoMergeActivity.this.overlayImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    else if (width == height) {
                        VideoMergeActivity.this.orientation = "square";
                        VideoMergeActivity.this.overlayImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        VideoMergeActivity.this.videoView.setScalableType(ScalableType.FIT_CENTER);
                        VideoMergeActivity.this.videoView.invalidate();
                    }
                    Log.e(" Width & Height  =", width + " " + height + "  " + VideoMergeActivity.this.orientation);
                    // The picture and selectedEffectPos are set inside the listener, so add_more
                    // sees the new index only after the size arrives.
                    VideoMergeActivity.this.overlayImageView.setImageResource((Integer)VideoMergeActivity.this.mArray.get(position));
                    VideoMergeActivity.this.selectedEffectPos = position;
                    // The size is all this player was for.
                    mp.release();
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

    private void loadFFMpegBinary() {
        // A load failure reported later through onFailure, or FFmpegNotSupportedException thrown
        // at once, both end in the unsupported dialog.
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

    private void execFFmpegBinary(final String[] command) {
        // Logs the array reference, not the arguments.
        Log.e("VideoPlay", "" + command);
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    // On the music tab, a failed music command is not reported. It is rebuilt with
                    // a generated silent track and run again, once, through this same method; a
                    // failure of that one is reported like any other.
                    Log.e("EditorActivity", "Failure command : ffmpeg " + s);
                    if (tabType == 3 && isMusicCommandRun) {
                        isMusicCommandRun = false;
                        // Inputs are 0 = video, 1 = the concat list in soundList, 2 = anullsrc
                        // silence capped at 100000 s. The filter joins silence up to
                        // soundStartTime, the first soundDuration seconds of the sound, and the
                        // silent stream from soundEndTIme on, then amerges the result with [1:a].
                        // For example, soundStartTime 3 and soundDuration 7 give 3 s of silence
                        // followed by 7 s of sound. -shortest stops at the shortest stream, so the
                        // long silent tail does not stretch the output. "-safe 0" lets the concat
                        // list name any file path.
                        getCommand = new String[]{"-y", "-i", inputPath, "-safe", "0", "-f",
                                "concat", "-i", soundList, "-f", "lavfi", "-t", "100000", "-i", "anullsrc", "-filter_complex",
                                "[2:a]atrim=end=" + soundStartTime + ",asetpts=PTS-STARTPTS[aud1];" +
                                        "[1:a]atrim=0:" + soundDuration + ",asetpts=PTS-STARTPTS[aud2];" +
                                        "[2:a]atrim=start=" + soundEndTIme + ",asetpts=PTS-STARTPTS[aud3];" +
                                        "[aud1][aud2][aud3]concat=n=3:v=0:a=1[aout];[aout][1:a]amerge[aoutmus]", "-map", "0:v", "-map",
                                "[aoutmus]", "-b:v", "1M", "-vcodec", "libx264", "-threads", "5", "-strict", "-2",
                                "-preset", "ultrafast", "-crf", "28", "-shortest", outputPath};
                        if (getCommand.length != 0) {
                            execFFmpegBinary(getCommand);
                        } else {
                            Toast.makeText(VideoMergeActivity.this, "Something wrong", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any other failure hides the progress, allows back again, stops the song
                        // preview and shows a toast.
                        progressLay.setVisibility(View.GONE);
                        ConstantFlag.isbackpressEnable = false;
                        try {
                            if (mediaPlayer != null) {
                                mediaPlayer.reset();

                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        Toast.makeText(VideoMergeActivity.this, "File is not supported.Please Select other File", Toast.LENGTH_SHORT).show();
                    }
                }


                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onSuccess(String s) {
                    // An interstitial is shown on success.
                    MyApplication.showInterstialAd();
                    Log.e("EditorActivity", "Success command : ffmpeg " + s);
                    // After a normal-blend export the strength returns to 50%, as when that mode
                    // was chosen.
                    if (blendPos == 4) {
                        formatRGB = "";
                        format420 = "";

                        seekBarLuminosite.setMax(255);
                        paintAlpha = 128;
                        seekBarLuminosite.setProgress(128);
                        getProgress1 = 0.5;
                        strenghtPercentage.setText("50%");
                        paint = new Paint();
                        paint.setAlpha(paintAlpha);
                        videoViewOverlay.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                        videoViewOverlay.setLayerPaint(paint);
                        overlayImageView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                        overlayImageView.setLayerPaint(paint);
                    }

                    // Hides the progress, allows back, and resets both video views and the song
                    // player before the tab state is restored.
                    videoViewOverlay.setVisibility(View.INVISIBLE);
                    progressLay.setVisibility(View.GONE);
                    ConstantFlag.isbackpressEnable = false;
                    addMore.setVisibility(View.GONE);

                    x = 1.0;
                    y = 1;
                    try {
                        if (videoView != null) {
                            videoView.reset();
                        }
                        if (videoViewOverlay != null) {
                            videoViewOverlay.reset();
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }

                    // Tab 1 gets the glitch subtab and its thumbnails back.
                    if (tabType == 1) {
                        glitchUrlArray = new ArrayList<>();
                        glitchUrlArray = Urls.getGlitchFxArray();
                        gitchPreview = 0;
                        checkTrippyTab = 0;
                        vintageTv.setText("Glitch");
                        acidTripTv.setText("Bokeh");
                        duotoneTv.setText("Lens Flares");
                        oldSchoolTv.setText("Heart");
                        blackWhiteTv.setText("Flower");

                        vintageTv.setTextColor(getResources().getColor(R.color.black));
                        acidTripTv.setTextColor(getResources().getColor(R.color.black));
                        duotoneTv.setTextColor(getResources().getColor(R.color.black));
                        oldSchoolTv.setTextColor(getResources().getColor(R.color.black));
                        blackWhiteTv.setTextColor(getResources().getColor(R.color.black));

                        view1.setBackgroundColor(getResources().getColor(R.color.black));
                        view2.setBackgroundColor(getResources().getColor(R.color.white));
                        view3.setBackgroundColor(getResources().getColor(R.color.white));
                        view4.setBackgroundColor(getResources().getColor(R.color.white));
                        view5.setBackgroundColor(getResources().getColor(R.color.white));

                        backImg.setVisibility(View.GONE);
                        trippyScroll.setVisibility(View.VISIBLE);
                        editSoundIcon.setVisibility(View.GONE);
                        seekLay.setVisibility(View.VISIBLE);
                        horizontlListview.setVisibility(View.VISIBLE);
                        layout_music.setVisibility(View.GONE);
                        overlayImageView.setVisibility(View.GONE);
                        GlitchEffect.setColorFilter(getResources().getColor(R.color.black));
                        filterFx.setColorFilter(getResources().getColor(R.color.colorPrimary));
                        musicFx.setColorFilter(getResources().getColor(R.color.colorPrimary));
                        trim.setColorFilter(getResources().getColor(R.color.colorPrimary));

                        mArray = new ArrayList<>();
                        for (int i = 0; i <= 4; i++) {
                            if (i == 0) {
                                mArray.add(i, getResources().getIdentifier("normal", "drawable", getPackageName()));
                            } else {
                                mArray.add(i, getResources().getIdentifier("glitch_img_" + i, "drawable", getPackageName()));
                            }
                        }
                        adapter = new FilterAdapter(VideoMergeActivity.this, mArray);
                        horizontlListview.setAdapter(adapter);
                        horizontlListview.smoothScrollTo(0, 0);

                    } else if (tabType == 2) {
                        tabType = 2;
                        try {
                            if (mediaPlayer != null) {
                                mediaPlayer.reset();
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                        blendModesLayScroll.setVisibility(View.VISIBLE);
                        addMore.setVisibility(View.GONE);
                        trippyScroll.setVisibility(View.VISIBLE);
                        videoView.setVisibility(View.VISIBLE);
                        overlayImageView.setVisibility(View.GONE);

                        vintageTv.setText("Vintage");
                        acidTripTv.setText("Noise");
                        duotoneTv.setText("LightLeaks");
                        oldSchoolTv.setText("Duotone");
                        blackWhiteTv.setText("Gradient");

                        vintageTv.setTextColor(getResources().getColor(R.color.black));
                        acidTripTv.setTextColor(getResources().getColor(R.color.black));
                        duotoneTv.setTextColor(getResources().getColor(R.color.black));
                        oldSchoolTv.setTextColor(getResources().getColor(R.color.black));
                        blackWhiteTv.setTextColor(getResources().getColor(R.color.black));

                        view1.setBackgroundColor(getResources().getColor(R.color.black));
                        view2.setBackgroundColor(getResources().getColor(R.color.white));
                        view3.setBackgroundColor(getResources().getColor(R.color.white));
                        view4.setBackgroundColor(getResources().getColor(R.color.white));
                        view5.setBackgroundColor(getResources().getColor(R.color.white));

                        gitchPreview = 0;
                        editSoundIcon.setVisibility(View.GONE);
                        seekLay.setVisibility(View.VISIBLE);
                        horizontlListview.setVisibility(View.VISIBLE);
                        layout_music.setVisibility(View.GONE);
                        videoViewOverlay.setVisibility(View.INVISIBLE);
                        GlitchEffect.setColorFilter(getResources().getColor(R.color.colorPrimary));
                        filterFx.setColorFilter(getResources().getColor(R.color.black));
                        musicFx.setColorFilter(getResources().getColor(R.color.colorPrimary));
                        trim.setColorFilter(getResources().getColor(R.color.colorPrimary));

                        mArray = new ArrayList<>();
                        mArray1 = new ArrayList<>();
                        for (int i = 1; i <= 4; i++) {
                            {
                                mArray.add(i - 1, getResources().getIdentifier("vintage_pic" + i, "drawable", getPackageName()));
                                mArray1.add(i - 1, getResources().getIdentifier("vintage_pic_small" + i, "drawable", getPackageName()));
                            }
                        }
                        adapter = new FilterAdapter(VideoMergeActivity.this, mArray, mArray1);
                        horizontlListview.setAdapter(adapter);
                        horizontlListview.scrollTo(0, 0);


                        formatRGB = ",format=rgba";
                        format420 = ",format=yuva422p10le";
                        seekBarLuminosite.setMax(128);
                        paintAlpha = 255;
                        seekBarLuminosite.setProgress(128);
                        getProgress1 = 1;
                        strenghtPercentage.setText("100%");
                        blendMode = "multiply";
                        setBlendMode(1);
                        blendPos = 1;
                        normalBlendTv.setTextColor(getResources().getColor(R.color.black));
                        screenBlendTv.setTextColor(getResources().getColor(R.color.black));
                        multiplyBlendTv.setTextColor(getResources().getColor(R.color.black));
                        overlayBlendTv.setTextColor(getResources().getColor(R.color.black));
                        addBlendTv.setTextColor(getResources().getColor(R.color.black));
                    }

                    // The input is loaded back into videoView and started 200 ms after
                    // preparation; if prepare throws, the view is reset and prepared again with a
                    // 500 ms delay.
                    try {
                        videoView.setDataSource(VideoMergeActivity.this, Uri.parse(new File(inputPath).toString()));
                        try {
                            videoView.prepare(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(final MediaPlayer mp) {
                                    pause = false;
                                    playPauseIcon.setImageResource(R.drawable.ic_studio_player_pause_small);
                                    videoPlayer = mp;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mp.start();
                                        }
                                    }, 200);
                                }
                            });
                        } catch (Exception e3) {

                            if (videoView != null) {
                                videoView.reset();
                            }
                            try {
                                videoView.prepare(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(final MediaPlayer mp) {
                                        pause = false;
                                        playPauseIcon.setImageResource(R.drawable.ic_studio_player_pause_small);
                                        videoPlayer = mp;
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mp.start();
                                            }
                                        }, 500);
                                    }
                                });
                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                        }

                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }

                    // Hands inputPath to delete_File, then opens EditorActivity on the new file.
                    // With CLEAR_TOP, if an EditorActivity is already in the task, the activities
                    // above it, this one included, are finished.
                    delete_File(inputPath);
                    Intent intent = new Intent(VideoMergeActivity.this, EditorActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("VideoPath", outputPath);
                    startActivity(intent);
                    MyApplication.showInterstialAd();
                }

                @Override
                public void onProgress(String s) {
                    Log.e("EditorActivity", "Started command : ffmpeg " + s);
                    try {
                        // Lines without a parsable time make calculateProgress throw; the catch
                        // skips them.
                        donutProgress.setProgress((int) calculateProgress(s));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onStart() {
                    Log.d("EditorActivity", "Started command : ffmpeg " + command);
                    // Pauses the preview while the command runs.
                    if (!pause) {
                        pause = true;
                        playPauseIcon.setImageResource(R.drawable.ic_studio_player_play_small);
                        try {
                            if (videoView != null) {
                                videoView.pause();
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        try {
                            if (videoViewOverlay != null) {
                                videoViewOverlay.pause();
                            }

                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    progressLay.setVisibility(View.VISIBLE);
                    // True makes onBackPressed ignore back until the success or final failure
                    // handler clears it.
                    ConstantFlag.isbackpressEnable = true;
                    progressLay.setEnabled(true);
                    donutProgress.setProgress(0);
                    checkRemoveAdsPurchase = lockedSharedPref.getString("check_removeads_purchase", "NO");
                    checkAllPurchase = lockedSharedPref.getString("check_all_purchase", "NO");
                }

                @Override
                public void onFinish() {
                    // Only logs; cleanup happens in onSuccess and onFailure.
                    Log.d("EditorActivity", "Finished command : ffmpeg " + command);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // ignored: another command is already running
        }
    }

    private float calculateProgress(String s) {
        // Reads fixed offsets after "time=". For "time=00:01:05.40": hours 0, minutes 1, seconds
        // 5, fraction 40, so elapsed is 60 + 5 + 40/1000 = 65.04; with a 130 s video that is about
        // 50.03%.
        String line = s.trim();
        // Without "time=" indexOf gives -1 and parsing starts at offset 4 of the line; the caller
        // catches what substring or parseFloat throw.
        int timeIndex = line.indexOf("time=");
        int i = timeIndex + 5;
        String hours = line.substring(i, i + 2);
        String minutes = line.substring(i + 3, i + 5);
        String seconds = line.substring(i + 6, i + 8);
        String fraction = line.substring(i + 9, i + 11);
        Log.i("here", "hrs: " + hours + "mins: " + minutes + "sec: " + seconds + " milisec: " + fraction);
        float elapsed = (Float.parseFloat(hours) * 3600.0f) + (Float.parseFloat(minutes) * 60.0f) + Float.parseFloat(seconds) + (Float.parseFloat(fraction) / 1000.0f);
        // With videoDurationInSeconds 0 the float division gives infinity or NaN instead of
        // throwing.
        float percent = (elapsed / ((float) this.videoDurationInSeconds)) * 100.0f;
        Log.i("percent pro ", percent + " " + this.videoDurationInSeconds + " " + elapsed);
        return percent;
    }
    private void showUnsupportedExceptionDialog() {
        // Not cancelable, and its one button finishes the activity.
        new AlertDialog.Builder(this).setIcon(R.drawable.app_icon).setTitle(getString(R.string.device_not_supported)).setMessage(getString(R.string.device_not_supported_message)).setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                VideoMergeActivity.this.finish();
            }
        }).create().show();
    }

    private void copyAssets(String assetsName) throws Throwable {
        // Writes into the temp subfolder; mkdir creates only the last level.
        File file = new File(makeSubAppFolder(makeAppFolder("Text&VideoEditor"),"temp"));
        if (!file.exists()) {
            file.mkdir();
        }

        AssetManager assets = getAssets();
        String[] list = null;
        try {
            // The asset list only serves as a check that the asset manager answers.
            list = assets.list("");
        } catch (IOException unused) {
        }
        if (list != null) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            IOException e;
            try {
                // Whatever the asset name, the target is temp/glitchfx_overlay.mp4, replacing the
                // previous copy; that is the file waterMarkPath starts at.
                inputStream = assets.open(assetsName);
                outputStream = new FileOutputStream(new File(file,"glitchfx_overlay.mp4"));
                try {
                    // A failed copy is logged but not rethrown. The streams are
                    // still closed and the method returns normally.
                    copyFile(inputStream, outputStream);
                } catch (IOException copyFailure) {
                    Log.e("tag", "Failed to copy asset file: " + assetsName, copyFailure);
                } catch (Throwable th) {
                    // a failing close here is reported like a failing open below
                    inputStream.close();
                    outputStream.close();
                    throw th;
                }
                try {
                    inputStream.close();
                } catch (IOException unused2) {
                }
                try {
                    outputStream.close();
                } catch (IOException unused3) {
                }
                return;
            } catch (IOException e5) {
                e = e5;
            }
            // Reached when opening fails; streams still null are skipped when closing.
            Log.e("tag", "Failed to copy asset file: " + assetsName, e);
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }
    private void copyFile(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Copies in 1 KB chunks until read returns -1; the caller closes both streams.
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (read != -1) {
                outputStream.write(buffer, 0, read);
            } else {
                return;
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0 builds a dialog. Activity caches managed dialogs by id, so this runs on the
        // first showDialog(0) and later calls reuse pDialog.
        if (id != 0) {
            return null;
        }
        this.pDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
        this.pDialog.setMessage("Loading Filter. Please wait...");
        this.pDialog.setIndeterminate(false);
        // Determinate, 0 to 100, so onProgressUpdate can set download percentages.
        this.pDialog.setMax(100);
        this.pDialog.setProgress(0);
        this.pDialog.setCancelable(false);
        this.pDialog.show();
        return this.pDialog;
    }

    public void showSongsList(final int category) {
        // Pauses the video so the song preview can be heard alone.
        if (!pause) {
            pause = true;
            playPauseIcon.setImageResource(R.drawable.ic_studio_player_play_small);
            try {
                if (videoView != null) {
                    videoView.pause();
                }
            } catch (Exception ex) {
            }
            try {
                if (videoViewOverlay != null) {
                    videoViewOverlay.pause();
                }
            } catch (Exception ex) {
            }
        }
        // Slide-up plays on open; slide-down plays on close and dismisses the dialog when it ends.
        this.slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_animation);
        this.slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_animation);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.songs_list_lay);
        // Not cancelable; the cancel icon or picking a song are the ways out.
        dialog.setCancelable(false);
        this.slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                dialog.dismiss();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        ImageView imageView = (ImageView) dialog.findViewById(R.id.cancel);
        TextView textView = (TextView) dialog.findViewById(R.id.header_tv);
        ListView listView = (ListView) dialog.findViewById(R.id.songs_list);
        // The parentLay field now points at this dialog's layout, which SongsAdapter animates out
        // after a pick.
        this.parentLay = (RelativeLayout) dialog.findViewById(R.id.parent_dialog_lay);
        textView.setTypeface(bold);
        // The category only sets the header text; the rows come from songsArray.
        if (category == 0) {
            textView.setText("Custom Music");
        } else if (category == 1) {
            textView.setText("Glitch Sounds");
        } else if (category == 2) {
            textView.setText("Halloween Sounds");
        } else if (category == 3) {
            textView.setText("Thunder Sounds");
        } else if (category == 4) {
            textView.setText("Wolf Sounds");
        }

        // The list dialog takes the full display width.
        this.parentLay.getLayoutParams().width = width;
        listView.setAdapter(new SongsAdapter(this, songsArray));
        // Cancel slides the list out and stops any preview.
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VideoMergeActivity.this.parentLay.startAnimation(VideoMergeActivity.this.slideDownAnimation);
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        this.parentLay.startAnimation(this.slideUpAnimation);
        dialog.show();
    }

    // Maps the 0..100 progress onto a logarithmic volume curve.
    public void setVolume(int progress, MediaPlayer player) {
        // Examples: progress 100 skips the log and gives volume 1; 90 gives 1 - log 10/log 100 =
        // 0.5; 50 gives about 0.15; 0 gives 0.
        float volume = (float) (1.0d - ((100 - progress > 0 ? Math.log(100 - progress) : 0.0d) / Math.log(100.0d)));
        player.setVolume(volume, volume);
    }


    public void getCustomMusic() {
        // A new list each call, so rows from an earlier category are gone.
        this.songsArray = new ArrayList<>();
        Cursor query = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // With no cursor or no rows an empty list still opens.
        if (query == null || !query.moveToFirst()) {
            if (query != null) {
                query.close();
            }
            showSongsList(0);
            return;
        }
        int titleColumn = query.getColumnIndex(MediaStore.Audio.Media.TITLE);
        int idColumn = query.getColumnIndex(MediaStore.Audio.Media._ID);
        query.getColumnIndex(MediaStore.Audio.Media.ARTIST);
        while (true) {
            query.getLong(idColumn);
            String title = query.getString(titleColumn);
            // The "_data" column holds the file path that the preview and export use.
            String path = query.getString(query.getColumnIndex("_data"));
            SongsModel songsModel = new SongsModel();
            songsModel.setSongName(title);
            songsModel.setCustomSongPath(path);
            this.songsArray.add(songsModel);
            // Rows keep cursor order; the cursor is closed before the dialog opens.
            if (!query.moveToNext()) {
                query.close();
                showSongsList(0);
                return;
            }
        }
    }

    public void setVolumeDialog() {
        // Not cancelable; OK exports and Cancel only closes.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.volume_dialog_lay);
        dialog.setCancelable(false);
        dialog.show();

        TextView videoVolumeTextView = (TextView) dialog.findViewById(R.id.video_volume_tv);
        TextView soundVolume_tv = (TextView) dialog.findViewById(R.id.sound_volume_tv);
        TextView ok_tv = (TextView) dialog.findViewById(R.id.ok_tv);
        TextView cancel_tv = (TextView) dialog.findViewById(R.id.cancel_tv);
        TextView adjust_volume_textView = (TextView) dialog.findViewById(R.id.adjust_volume_tv);
        final TextView start_end_time_textView = (TextView) dialog.findViewById(R.id.start_end_time_tv);
        final SeekBar videoVolume_seekbar = (SeekBar) dialog.findViewById(R.id.video_volume_seek);
        final SeekBar song_volume_seekbar = (SeekBar) dialog.findViewById(R.id.sound_volume_seek);
        RangeSlider soundDurationSlider = (RangeSlider) dialog.findViewById(R.id.sound_range_slider);
        LinearLayout parentLay = (LinearLayout) dialog.findViewById(R.id.parent_dialog_lay);
        ViewGroup.LayoutParams layoutParams = parentLay.getLayoutParams();
        // 70% of the display width.
        layoutParams.width = (int) (width * 0.7);
        adjust_volume_textView.setTypeface(bold);
        Typeface font = Typeface.createFromAsset(getAssets(), "Calibri.ttf");
        videoVolumeTextView.setTypeface(font);
        soundVolume_tv.setTypeface(font);
        start_end_time_textView.setTypeface(font);
        cancel_tv.setTypeface(font);
        ok_tv.setTypeface(font);

        try {
            // This player is prepared only to capture the video's size through the listener and is
            // not started; the listener releases it.
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(VideoMergeActivity.this, Uri.parse(new File(inputPath).toString()));
            player.prepare();

            player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    originalHeightVideo=height;
                    originalWidthVideo=width;
                    // The size is all this player was for.
                    mp.release();
                }
            });


        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The sound range starts as the whole video.
        soundDurationSlider.setRangeIndex(0, 100);
        soundStartTime = 0;
        soundEndTIme = (int) (videoDurationInSeconds);
        long startMinutes = ((soundStartTime % 3600) / 60);
        long endMinutes = ((soundEndTIme % 3600) / 60);
        @SuppressWarnings("deprecation") NumberFormat formatter = new DecimalFormat("00");
        // Minutes:seconds labels for the initial range.
        String selectedDuration = "Sound Start time-" + formatter.format(startMinutes) + ":" + formatter.format(soundStartTime) + "\nSound End Time-" + formatter.format(endMinutes) + ":" + formatter.format(soundEndTIme % 60);
        start_end_time_textView.setText(selectedDuration);
        ok_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                editSoundIcon.setVisibility(View.GONE);
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(new Date().getTime()));
                // This output goes to the temp folder, unlike effect exports, which go to
                // GlitchEffect.
                outputPath = makeSubAppFolder(makeAppFolder("Text&VideoEditor"),"temp") + "/VID_" + timeStamp + ".mp4";
                // Each slot gets the custom path or soundPath, depending on musicType.
                for (int i = 0; i < fxMusicArray.length; i++) {
                    if (musicType == 1) {
                        fxMusicArray[i] = customSoundPath;
                    } else {
                        fxMusicArray[i] = soundPath;
                    }
                }
                try {
                    soundList=Constants.generateSoundList(fxMusicArray);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Example: a range of 10 to 25 gives 15 seconds of sound.
                soundDuration = soundEndTIme - soundStartTime;
                // Marks the command so its first failure is retried with the silent-track variant.
                isMusicCommandRun = true;
                // The filter splits the video's own audio at the chosen range. [aud1] runs from 0
                // to soundStartTime, [aud2] is the first soundDuration seconds of the sound at
                // soundVolume, and [aud3] runs from soundEndTIme to the end. The three are
                // concatenated, then amerged with the whole original track at videoVolume. With
                // start 10 and end 25 the sound plays for 15 seconds in place of seconds 10 to 25.
                getCommand = new String[]{"-y", "-i", inputPath, "-safe", "0", "-f", "concat", "-i", soundList, "-filter_complex", "[0:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=" + videoVolume + "[a1];[1:a]volume=" + soundVolume + "[a2];[0:a]atrim=end=" + soundStartTime + ",asetpts=PTS-STARTPTS[aud1];[a2]atrim=0:" + soundDuration + ",asetpts=PTS-STARTPTS[aud2];[0:a]atrim=start=" + soundEndTIme + ",asetpts=PTS-STARTPTS[aud3];[aud1][aud2][aud3]concat=n=3:v=0:a=1[aout];[aout][a1]amerge[aoutmus]", "-map", "0:v", "-map", "[aoutmus]", "-b:v", "1M", "-vcodec", "libx264", "-threads", "5", "-strict", "-2", "-preset","ultrafast","-crf","24", "-shortest", outputPath};

                if (getCommand.length != 0) {
                    execFFmpegBinary(getCommand);
                } else {
                    Toast.makeText(VideoMergeActivity.this, "Something wrong", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Cancel closes the dialog and stops the preview; nothing is exported.
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                try{
                    if (mediaPlayer!=null){
                        mediaPlayer.reset();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        videoVolume_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The command gets a linear fraction, 50 becoming 0.5, while the preview player
                // gets setVolume's curve.
                videoVolume = progress * 0.01;
                if (videoPlayer != null) {
                    setVolume(progress, videoPlayer);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        song_volume_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same for the sound, previewed on the song player.
                soundVolume = progress * 0.01;
                if (mediaPlayer != null) {
                    setVolume(progress, mediaPlayer);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        soundDurationSlider.setRangeChangeListener(new RangeSlider.OnRangeChangeListener() {
            @Override
            public void onRangeChange(RangeSlider rangeSlider, int startPos, int endPos) {
                int stPos = (int) (videoDurationInSeconds * startPos / 100);
                int enPos = (int) (videoDurationInSeconds * endPos / 100);

                Log.e("Pos=", stPos + "   " + enPos);
                // Percent to seconds with truncation: a 60 s video with handles at 25 and 75 gives
                // 15 and 45.
                soundStartTime = (int) (videoDurationInSeconds * startPos / 100);
                soundEndTIme = (int) (videoDurationInSeconds * endPos / 100);
                long startMinutes = ((soundStartTime % 3600) / 60);
                long endMinutes = ((soundEndTIme % 3600) / 60);
                @SuppressWarnings("deprecation")
                NumberFormat formatter = new DecimalFormat("00");
                String selectedDuration = "Sound Start time-" + formatter.format(startMinutes) + ":" + formatter.format(soundStartTime % 60) + "     Sound End Time-" + formatter.format(endMinutes) + ":" + formatter.format(soundEndTIme % 60);
                start_end_time_textView.setText(selectedDuration);
            }
        });
    }

    public void copyRawFiletoSd(int rawId) {
        try {
            // The parent of soundPath, so the file written is soundPath itself.
            File file = new File(soundPath).getParentFile();
            if (!file.exists()) {
                file.mkdir();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(new File(file, "glitchfx_sound.mp3"));
            InputStream rawStream = getResources().openRawResource(rawId);
            // One read of available() bytes into a buffer of that size.
            int available = rawStream.available();
            byte[] buffer = new byte[available];
            rawStream.read(buffer, 0, available);
            fileOutputStream.write(buffer);
            fileOutputStream.flush();
            fileOutputStream.close();
            rawStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        // With the back arrow showing, back restores the thumbnail list instead of leaving;
        // otherwise back is ignored while a command runs.
        if (backImg.getVisibility() == View.VISIBLE) {
            addMore.setVisibility(View.GONE);
            backImg.setVisibility(View.GONE);
            horizontlListview.setVisibility(View.VISIBLE);
            trippyScroll.setVisibility(View.VISIBLE);
        } else if (!ConstantFlag.isbackpressEnable) {
            super.onBackPressed();
        }
    }

    public void OpenExitDialog() {
        // Yes finishes without a transition animation.
        AlertDialog.Builder builder = new AlertDialog.Builder(VideoMergeActivity.this);
        builder.setTitle("Alert");
        builder.setMessage("Do you want to exit?");
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    public void updateProgressBar() {
        // Starts the refresh loop after 100 ms.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops refreshes while dragging so the loop does not move the thumb.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            mHandler.removeCallbacks(mUpdateTimeTask);
            // Converts the released position to milliseconds with utils, seeks, then resumes
            // refreshing.
            videoView.seekTo(utils.progressToTimer(seekBar.getProgress(), videoView.getDuration()));
            updateProgressBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty; seeking is applied on release only.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
    }

    /*
  * Background Async Task to download file
  * */
    @SuppressLint("StaticFieldLeak")
    public class downloadVideoFXAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Index into glitchUrlArray, already lowered by 7 for subtab 0.
         */
        int index;
        ViewGroup parent;
        String fileName;
        View v;
        /**
         * Becomes 1 only after the whole file was written.
         */
        int success = 0;

        public downloadVideoFXAsyncTask(int index, String fileName, View v, ViewGroup parent) {
            this.index = index;
            this.fileName = fileName;
            this.v = v;
            this.parent = parent;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // showDialog(0) creates pDialog in onCreateDialog, which onProgressUpdate uses.
            showDialog(0);
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            publishProgress("0");
            try {
                // Takes the URL from whichever list is current when the background work starts.
                URL url = new URL(glitchUrlArray.get(index));
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(true);
                c.connect();

                // used to show a 0-100% progress bar
                int lenghtOfFile = c.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);
                // Output stream
                File file = new File(getCacheDir(), fileName.trim());
                // Set before copying, so it names this cache file even if the download then fails.
                waterMarkPath = file.getAbsolutePath();
                OutputStream output = new FileOutputStream(file);

                byte data[] = new byte[4096];

                long total = 0;

                // Progress example: a 1,000,000-byte file with 250,000 read gives 25. A content
                // length of 0 makes the division throw, which the catch turns into a failed
                // download.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                success = 1;

            } catch (Exception e) {
                Log.d("Error....", e.toString());
                success = 0;

            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // dismiss the dialog after the file was downloaded
            try {
                // dismissDialog throws if the dialog was never shown, hence the catches.
                dismissDialog(0);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (success == 1) {
                layout_music.setVisibility(View.GONE);
                editSoundIcon.setVisibility(View.GONE);
                videoViewOverlay.setVisibility(View.VISIBLE);
                Log.e("path==", waterMarkPath);
                // Persisted so later sessions play this clip from the cache.
                fxPathArray.add(waterMarkPath);
                tinyDB.putListString("all_fx_path_list", fxPathArray);
                try {
                    if (videoView != null && videoView.isPlaying()
                            && videoViewOverlay != null && videoViewOverlay.isPlaying()) {
                        try {
                            videoViewOverlay.pause();
                            videoView.pause();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        pause = true;
                        playPauseIcon.setImageResource(R.drawable.ic_studio_player_play_small);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Adds 7 to restore the position; for subtabs other than 0 the larger value just
                // skips the asset branch.
                playOverlayVideo(index + 7, v, parent);
            } else {
                Toast.makeText(getApplicationContext(), "Unable to download file. Please try again later", Toast.LENGTH_SHORT).show();
            }
        }

    }

    // Saves the selected effect drawable as a PNG and blends it over the video with FFmpeg
    public class downloadFilterAsyncTask extends AsyncTask<String, String, String> {
        ProgressDialog pdia;
        Bitmap bitmap;
        ByteArrayOutputStream bytes;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                pdia = new ProgressDialog(VideoMergeActivity.this);
                pdia.setMessage("Loading...");
                pdia.setCancelable(false);
                pdia.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... aurl) {
            // Decodes the drawable and encodes it as PNG, a lossless format for which the quality
            // argument has no effect.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), selectedEffect);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            // Fixed name in the external storage root; an old file is deleted first so a new one
            // is created.
            File f = new File(Environment.getExternalStorageDirectory().toString(), "fx_filter.PNG");
            try {
                if (f.exists()) {
                    f.delete();
                }
                f.createNewFile();
                FileOutputStream fo = new FileOutputStream(f);
                fo.write(bytes.toByteArray());
                fo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Set even if writing failed.
            filterPath = f.getAbsolutePath();
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            try {
                if (pdia != null) {
                    pdia.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Effect exports go to the GlitchEffect folder.
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date().getTime());
            outputPath = makeAppFolder("GlitchEffect") + "/VID_" + timestamp + ".mp4";
            // Same branches as the Done command, minus crop, range and concat list, so the picture
            // is blended over the whole video.
            if (originalWidthVideo < originalHeightVideo) {
                if (originalHeightVideo < 640 && originalWidthVideo < 360) {
                    // Input 1 is the PNG, scaled to the video's size before the blend.
                    getCommand = new String[]{"-y", "-i", inputPath, "-i", filterPath, "-filter_complex", "[0:v]setdar=9:16" + formatRGB + "[base];[1:v]scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=9:16" + formatRGB + "[ovr];[base][ovr]blend=all_mode='" + blendMode + "':all_opacity=" + getProgress1 + format420, "-b:v", "1M", "-c:v", "libx264", "-threads", "5", "-strict", "-2", "-preset", "ultrafast", "-crf", "28", "-vcodec", "mpeg4", "-c:a", "copy", outputPath};
                } else if (originalHeightVideo < 640 && originalWidthVideo > 360) {
                    getCommand = new String[]{"-y", "-i", inputPath, "-i", filterPath, "-filter_complex", "[0:v]setdar=9:16" + formatRGB + "[base];[1:v]scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=9:16" + formatRGB + "[ovr];[base][ovr]blend=all_mode='" + blendMode + "':all_opacity=" + getProgress1 + format420, "-b:v", "1M", "-c:v", "libx264", "-threads", "5", "-strict", "-2", "-preset", "ultrafast", "-crf", "28", "-vcodec", "mpeg4", "-c:a", "copy", outputPath};
                } else if (originalHeightVideo > 640 && originalWidthVideo < 360) {
                    getCommand = new String[]{"-y", "-i", inputPath, "-i", filterPath, "-filter_complex", "[0:v]setdar=9:16" + formatRGB + "[base];[1:v]scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=9:16" + formatRGB + "[ovr];[base][ovr]blend=all_mode='" + blendMode + "':all_opacity=" + getProgress1 + format420, "-b:v", "1M", "-c:v", "libx264", "-threads", "5", "-strict", "-2", "-preset", "ultrafast", "-crf", "28", "-vcodec", "mpeg4", "-c:a", "copy", outputPath};
                } else {
                    getCommand = new String[]{"-y", "-i", inputPath, "-i", filterPath, "-filter_complex", "[0:v]scale=360x640,setdar=9:16" + formatRGB + "[base];[1:v]scale=360x640,setdar=9:16" + formatRGB + "[ovr];[base][ovr]blend=all_mode='" + blendMode + "':all_opacity=" + getProgress1 + format420, "-b:v", "1M", "-c:v", "libx264", "-threads", "5", "-strict", "-2", "-preset", "ultrafast", "-crf", "28", "-vcodec", "mpeg4", "-c:a", "copy", outputPath};
                }
            } else if (originalWidthVideo > originalHeightVideo) {
                if (originalWidthVideo < 640 && originalHeightVideo < 360) {
                    getCommand = new String[]{"-y", "-i", inputPath, "-i", filterPath, "-filter_complex", "[0:v]setdar=16:9" + formatRGB + "[base];[1:v]scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=16:9" + formatRGB + "[ovr];[base][ovr]blend=all_mode='" + blendMode + "':all_opacity=" + getProgress1 + format420, "-b:v", "1M", "-c:v", "libx264", "-threads", "5", "-strict", "-2", "-preset", "ultrafast", "-crf", "28", "-vcodec", "mpeg4", "-c:a", "copy", outputPath};
                } else if (originalWidthVideo < 640 && originalHeightVideo > 360) {
                    getCommand = new String[]{"-y", "-i", inputPath, "-i", filterPath, "-filter_complex", "[0:v]setdar=16:9" + formatRGB + "[base];[1:v]scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=16:9" + formatRGB + "[ovr];[base][ovr]blend=all_mode='" + blendMode + "':all_opacity=" + getProgress1 + format420, "-b:v", "1M", "-c:v", "libx264", "-threads", "5", "-strict", "-2", "-preset", "ultrafast", "-crf", "28",  "-vcodec", "mpeg4", "-c:a", "copy", outputPath};
                } else if (originalWidthVideo > 640 && originalHeightVideo < 360) {
                    getCommand = new String[]{"-y", "-i", inputPath, "-i", filterPath, "-filter_complex", "[0:v]setdar=16:9" + formatRGB + "[base];[1:v]scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=16:9" + formatRGB + "[ovr];[base][ovr]blend=all_mode='" + blendMode + "':all_opacity=" + getProgress1 + format420, "-b:v", "1M", "-c:v", "libx264", "-threads", "5", "-strict", "-2", "-preset", "ultrafast", "-crf", "28", "-vcodec", "mpeg4", "-c:a", "copy", outputPath};
                } else {
                    getCommand = new String[]{"-y", "-i", inputPath, "-i", filterPath, "-filter_complex", "[0:v]scale=640x360,setdar=16:9" + formatRGB + "[base];[1:v]scale=640x360,setdar=16:9" + formatRGB + "[ovr];[base][ovr]blend=all_mode='" + blendMode + "':all_opacity=" + getProgress1 + format420, "-b:v", "1M", "-c:v", "libx264", "-threads", "5", "-strict", "-2", "-preset", "ultrafast", "-crf", "28", "-vcodec", "mpeg4", "-c:a", "copy", outputPath};
                }
            } else if (originalWidthVideo == originalHeightVideo) {
                if (originalHeightVideo <= 720) {
                    getCommand = new String[]{"-y", "-i", inputPath, "-i", filterPath, "-filter_complex", "[0:v]setdar=1:1" + formatRGB + "[base];[1:v]scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=1:1" + formatRGB + "[ovr];[base][ovr]blend=all_mode='" + blendMode + "':all_opacity=" + getProgress1 + format420, "-b:v", "1M", "-c:v", "libx264", "-threads", "5", "-strict", "-2", "-preset", "ultrafast", "-crf", "28", "-vcodec", "mpeg4", "-c:a", "copy", outputPath};
                } else {
                    getCommand = new String[]{"-y", "-i", inputPath, "-i", filterPath, "-filter_complex", "[0:v]scale=720x720,setdar=1:1" + formatRGB + "[base];[1:v]scale=720x720,setdar=1:1" + formatRGB + "[ovr];[base][ovr]blend=all_mode='" + blendMode + "':all_opacity=" + getProgress1 + format420, "-b:v", "1M", "-c:v", "libx264", "-threads", "5", "-strict", "-2", "-preset", "ultrafast", "-crf", "28", "-vcodec", "mpeg4", "-c:a", "copy", outputPath};
                }

            }
            // The flip add_more made for the normal blend holds for this command only; the
            // strength goes back to the seek bar's value.
            if (blendPos == 4) {
                getProgress1 = 1 - getProgress1;
            }
            if (getCommand.length != 0) {
                execFFmpegBinary(getCommand);
            } else {
                Toast.makeText(VideoMergeActivity.this, "Something wrong", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Rows for songsArray: the play icon toggles a looping preview, the add icon picks the song
     * and opens the volume dialog.
     */
    public class SongsAdapter extends BaseAdapter {
        Context context;
        ArrayList<SongsModel> songsArray;
        ViewHolder holder = null;
        Typeface typeface;
        int clickedPosition = -1;

        public SongsAdapter(Context context, ArrayList<SongsModel> songsArray) {
            this.context = context;
            this.songsArray = songsArray;
            // Calibri from assets for the song names.
            typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        }

        @Override
        public int getCount() {
            return songsArray.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the model.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Views are inflated once and reused through the ViewHolder kept in the tag.
            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.single_song_view, null);
                holder = new ViewHolder();
                holder.addAndLockIcon = (ImageView) convertView.findViewById(R.id.add_song_icon);
                holder.playIcon = (ImageView) convertView.findViewById(R.id.play_song_icon);
                holder.songName = (TextView) convertView.findViewById(R.id.song_name);
                holder.songName.setTypeface(typeface);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.songName.setText(songsArray.get(position).getSongName());
            // The tags carry the row position into the click handlers.
            holder.playIcon.setTag(position);
            holder.addAndLockIcon.setTag(position);
            // Only the row at clickedPosition shows the pause icon.
            if (clickedPosition == position) {
                holder.playIcon.setImageResource(R.drawable.pause_song);
            } else {
                holder.playIcon.setImageResource(R.drawable.play_song);
            }
            holder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = (int) view.getTag();
                    // Tapping the playing row stops it and clears the mark.
                    if (i == clickedPosition) {
                        try {
                            if (mediaPlayer != null) {
                                mediaPlayer.reset();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        clickedPosition = -1;
                        notifyDataSetChanged();


                    } else {

                        // The old player is released, as a new one replaces it below.
                        try {
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // MediaPlayer.create returns null when the source cannot be opened;
                            // setLooping then throws and the catch leaves clickedPosition
                            // unchanged.
                            if (musicType == 1) {
                                mediaPlayer = MediaPlayer.create(context, Uri.parse(songsArray.get(i).getCustomSongPath()));


                            } else {
                                mediaPlayer = MediaPlayer.create(context, songsArray.get(i).getSongPath());
                            }
                            mediaPlayer.setLooping(true);
                            mediaPlayer.start();


                            clickedPosition = i;
                            notifyDataSetChanged();
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            holder.addAndLockIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int i = (int) view.getTag();

                    // Slides the dialog out; the animation listener dismisses it.
                    parentLay.startAnimation(slideDownAnimation);

                    // The old player is released, as a new one replaces it below.
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (musicType == 1) {
                            mediaPlayer = MediaPlayer.create(context, Uri.parse(songsArray.get(i).getCustomSongPath()));


                        } else {
                            mediaPlayer = MediaPlayer.create(context, songsArray.get(i).getSongPath());
                        }
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();

                        clickedPosition = i;
                        notifyDataSetChanged();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }

                    // Stores the choice for the export: the path itself for custom music, a copy
                    // to soundPath for a built-in sound.
                    if (musicType == 1) {

                        customSoundPath = songsArray.get(i).getCustomSongPath();
                    } else {
                        copyRawFiletoSd(songsArray.get(i).getSongPath());
                    }
                    // The volume dialog follows with the preview still playing.
                    setVolumeDialog();


                }
            });


            return convertView;
        }

        class ViewHolder {
            TextView songName;
            ImageView playIcon;
            ImageView addAndLockIcon;

        }
    }


    /**
     * Thumbnail strip for the current tab; a tap dispatches by tabType and subtab.
     */
    public class FilterAdapter extends BaseAdapter {

        Context context;
        ViewHolder holder = null;
        ArrayList<Integer> filterList;
        ArrayList<Integer> filterListSmall;

        public FilterAdapter(Context context, ArrayList<Integer> filterList) {
            this.context = context;
            this.filterList = filterList;
        }

        /**
         * The three-argument form also takes the thumbnail list that tab 2 draws.
         */
        public FilterAdapter(Context context, ArrayList<Integer> filterList, ArrayList<Integer> filterListSmall) {
            this.context = context;
            this.filterList = filterList;
            this.filterListSmall = filterListSmall;
        }

        @Override
        public int getCount() {
            return filterList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.single_filter_lay, null);
                holder = new ViewHolder();
                holder.filterImage = (RoundedImageView) convertView.findViewById(R.id.filter_image);
                holder.filterImage.setCornerRadius(15.0F);
                holder.lockedIcon = (ImageView) convertView.findViewById(R.id.locked_icon);
                holder.upperLay = (RelativeLayout) convertView.findViewById(R.id.upper_layer);
                holder.parent_lay = (RelativeLayout) convertView.findViewById(R.id.parent_lay);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Tab 1 draws from filterList; other tabs use filterListSmall, which only the
            // three-argument constructor sets.
            if (tabType == 1) {
                holder.filterImage.setImageResource(filterList.get(position));
            } else {
                holder.filterImage.setImageResource(filterListSmall.get(position));
            }

            // The tag carries the position into the click handler.
            holder.parent_lay.setTag(position);


            checkGlitchFilterPurchase = lockedSharedPref.getString("check_filter_purchase", "NO");
            checkAllPurchase = lockedSharedPref.getString("check_all_purchase", "NO");
            checkGlitchEffectsPurchase = lockedSharedPref.getString("check_glitch_fx_purchase", "NO");

            holder.parent_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkGlitchFilterPurchase = lockedSharedPref.getString("check_filter_purchase", "NO");
                    checkAllPurchase = lockedSharedPref.getString("check_all_purchase", "NO");
                    checkGlitchEffectsPurchase = lockedSharedPref.getString("check_glitch_fx_purchase", "NO");

                    int i = (int) view.getTag();
                    // Recenters the strip on the tapped item before playing it.
                    horizontlListview.setCenterFilter(i, filterList.size(), tabType, checkTrippyTab);

                    // Position 0 clears the effect, 1..6 play a bundled overlay, the rest play from URLs.
                    // In the color tab the tap shows that picture over the video and offers add_more.
                    if (tabType == 2) {
                        OverlayFilterFx(i);
                        addMore.setVisibility(View.VISIBLE);
                    } else if (checkTrippyTab != 0) {
                        gitchPreview = 1;
                        playUrlVideosFx(glitchUrlArray, i, view, parent);
                    } else {
                        if (i == 0) {
                            gitchPreview = 0;
                            addMore.setVisibility(View.GONE);
                            videoViewOverlay.setVisibility(View.INVISIBLE);
                        } else {
                            gitchPreview = 1;

                            if (i >= 1 && i <= 6) {
                                layout_music.setVisibility(View.GONE);
                                editSoundIcon.setVisibility(View.GONE);
                                videoViewOverlay.setVisibility(View.INVISIBLE);
                                try {

                                    if (videoView != null && videoView.isPlaying() && videoViewOverlay != null && videoViewOverlay.isPlaying()) {
                                        try {
                                            videoViewOverlay.pause();
                                            videoView.pause();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        pause = true;
                                        playPauseIcon.setImageResource(R.drawable.ic_studio_player_play_small);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // This assignment replaces the static path for every later reader.
                                // It points back at the temp-folder file copyAssets writes, in case
                                // a download had pointed it at the cache.
                                waterMarkPath = makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp") + "/glitchfx_overlay.mp4";
                                // Positions 1 to 6 map to assets glitch_fx_0 to glitch_fx_5.
                                playOverlayVideo(i - 1, view, parent);

                            } else {
                                layout_music.setVisibility(View.GONE);
                                editSoundIcon.setVisibility(View.GONE);
                                videoViewOverlay.setVisibility(View.INVISIBLE);
                                gitchPreview = 1;
                                playUrlVideosFx(glitchUrlArray, i, view, parent);
                            }
                        }
                    }

                    // Recorded after dispatch; Done reads it to pick the crop.
                    currentPos = i;


                }
            });


            return convertView;
        }


        class ViewHolder {
            RoundedImageView filterImage;
            ImageView lockedIcon;
            RelativeLayout upperLay;
            RelativeLayout parent_lay;
        }
    }
}
