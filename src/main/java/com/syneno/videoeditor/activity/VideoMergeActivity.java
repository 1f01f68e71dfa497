package com.syneno.videoeditor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.network.ConnectivityReceiver;
import com.syneno.videoeditor.scalableview.ScalableVideoView;
import com.syneno.videoeditor.utils.ConstantFlag;
import com.syneno.videoeditor.utils.HorizontalListView;
import com.syneno.videoeditor.utils.SongsModel;
import com.syneno.videoeditor.utils.TinyDB;
import com.syneno.videoeditor.utils.Utilities;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The class needs API 11, but onCreate is marked for API 17, so that is the real minimum for this
 * screen.
 */
@RequiresApi(api = 11)
public class VideoMergeActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private final String TAG = "EditorActivity";
    /**
     * These are static, so every instance of this activity shares one width and height.
     */
    public static int mWidth, mHeight;
    /**
     * The order matters. The default blendMode "screen" with blendPos 0 matches MODES[0].
     */
    private static final PorterDuff.Mode[] MODES = {PorterDuff.Mode.SCREEN, PorterDuff.Mode.MULTIPLY,
            PorterDuff.Mode.OVERLAY, PorterDuff.Mode.ADD};
    FFmpeg ffmpeg;
    IOException e2;
    private ProgressDialog pDialog;
    ArrayList<String> fxPathArray = new ArrayList<>();
    ArrayList<String> glitchUrlArray = new ArrayList<>();
    Button custom_music, glitch_sounds, halloween_sounds, thunder_sounds, wolf_sounds;
    LinearLayout layout_music;
    RelativeLayout frameParentLay;
    HorizontalScrollView blendModesLayScroll, trippyScroll;
    /**
     * This is static, so the value outlives a single activity instance.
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
    MediaPlayer mediaPlayer, mediaPlayer1;
    ScalableVideoView videoView, videoViewOverlay;
    ImageView playPauseIcon, GlitchEffect;
    AdView mAdView;
    InterstitialAd mInterstitialAd;
    /**
     * The format suffixes start with a comma so they can be appended to an existing ffmpeg filter
     * chain.
     */
    String inputPath, outputPath = "", format420 = ",format=yuva422p10le", formatRGB = ",format=rgba", blendMode = "screen";
    int blendPos = 0;
    String checkAllPurchase = "NO", checkGlitchEffectsPurchase = "NO", checkGlitchFilterPurchase = "NO",
            checkRemoveAdsPurchase = "NO";
    /**
     * currentPos starts at -1, which is outside any list index.
     */
    int checkDismissedType = 0, selectedEffectPos, currentPos = -1;
    private int checkTrippyTab = 1;

    SharedPreferences lockedSharedPref;
    SharedPreferences.Editor lockedSharedPrefEditor;
    TinyDB tinyDB;

    /**
     * Static fields are computed when the class loads, before any instance exists. Both paths
     * share the same "temp" subfolder and differ only in file name.
     */
    public static String soundPath = makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp") + "/glitchfx_sound.mp3";
    public static String waterMarkPath = makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp") + "/glitchfx_overlay.mp4";
    ArrayList<Integer> mArray1 = new ArrayList<>();
    View view1, view2, view3, view4, view5;
    private int musicType = 0;
    double videoVolume = 1;
    Display display;

    FilterAdapter adapter;
    Typeface bold;
    int endPos, startPos;
    String[] fxMusicArray;
    String[] fxVideoArray;
    String[] getCommand;
    int getDuration;
    int originalHeightVideo, originalWidthVideo;
    Animation slideDownAnimation, slideUpAnimation;
    int soundEndTIme, soundStartTime;
    String soundList;
    private Utilities utils;
    int width;
    public String customSoundPath = "";
    double getProgress1 = 1.0;
    int gitchPreview = 1;
    boolean isMusicCommandRun = false;
    ArrayList mArray = new ArrayList<>();
    private Handler mHandler = new Handler();
    // Refreshes the playback time labels and progress bar every 100 ms
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            try {
                long totalDuration = videoView.getDuration();
                long currentDuration = videoView.getCurrentPosition();
                videoTotalDurationLabel.setText("" + utils.milliSecondsToTimer(totalDuration));
                videoCurrentDurationLabel.setText("" + utils.milliSecondsToTimer(currentDuration));
                videoProgressBar.setProgress(utils.getProgressPercentage(currentDuration, totalDuration));
                // The task reposts itself only after all updates succeed. An exception skips this
                // line, so the refresh loop stops until it is posted again.
                mHandler.postDelayed(this, 100L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    int paintAlpha = 255;
    boolean pause = false;
    String orientation = "";
    int selectedEffect = 0;
    ArrayList<SongsModel> songsArray = new ArrayList<>();
    double soundVolume = 1.0;
    int tabType = 1;
    long videoDurationInSeconds = 0L;
    CountDownTimer waitTimer = null;
    double x = 1.0;
    int y = 1;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and requestWindowFeature must come before setContentView, because
        // requesting a feature after the content is set throws an AndroidRuntimeException.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_videomerge);

        mAdView = findViewById(R.id.adView);
        // The back-press flag is cleared as soon as the screen opens.
        ConstantFlag.isbackpressEnable = false;
        showBannerAds(mAdView);

        Intent returnIntent = getIntent();
        // getStringExtra returns null when "VideoPath" is absent, so inputPath can still be null
        // after this block.
        if (returnIntent != null) {
            inputPath = returnIntent.getStringExtra("VideoPath");
            Log.e(TAG, "Incoming Input File: " + inputPath);
        }

        // This must run after setContentView. Before the layout is set, findViewById returns null
        // and the setOnClickListener calls would throw.
        findviews();

        ffmpeg = FFmpeg.getInstance(VideoMergeActivity.this);

        ffmpeg = FFmpeg.getInstance(VideoMergeActivity.this);
        loadFFMpegBinary();

        // Each purchase flag falls back to "NO" when its key has never been written.
        lockedSharedPref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        lockedSharedPrefEditor = lockedSharedPref.edit();
        tinyDB = new TinyDB(this);
        // This replaces the empty list created at the field declaration with the list stored under
        // "all_fx_path_list".
        fxPathArray = tinyDB.getListString("all_fx_path_list");

        checkRemoveAdsPurchase = lockedSharedPref.getString("check_removeads_purchase", "NO");
        checkAllPurchase = lockedSharedPref.getString("check_all_purchase", "NO");
        checkGlitchFilterPurchase = lockedSharedPref.getString("check_filter_purchase", "NO");
        checkGlitchEffectsPurchase = lockedSharedPref.getString("check_glitch_fx_purchase", "NO");

        initialise();

        // This runs for i = 1 to 5 with four names each, so 20 assets, e.g. "bokeh_fx_1.mp4" to
        // "flower_fx_5.mp4". The try sits inside the loop. A failure skips only the rest of that
        // iteration's names, and the next i still runs.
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


    /**
     * With no connection the banner's visibility is left unchanged and no request is sent.
     */
    @Override
    public void showBannerAds(AdView mAdView) {
        if (ConnectivityReceiver.isConnected()) {
            mAdView.setVisibility(View.VISIBLE);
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
     * Every view given a listener here sends its clicks to this activity's onClick. The progress
     * bars, labels, video views, list view and layout containers other than frameParentLay and
     * blendModesLayScroll get no click listener.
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
        // This cast is needed because the bar comes from an external library type.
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

        view1 = (View) findViewById(R.id.view_1);
        view2 = (View) findViewById(R.id.view_2);
        view3 = (View) findViewById(R.id.view_3);
        view4 = (View) findViewById(R.id.view_4);
        view5 = (View) findViewById(R.id.view_5);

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
}
