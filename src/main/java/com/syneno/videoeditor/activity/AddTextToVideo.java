/*
 * Lets the user place an editable text overlay on a video and burn it into a new MP4 with ffmpeg.
 * onCreate reads the video path and default text from the Intent and plays the clip in a loop.
 * Once the player is prepared, it fits the view to the clip's aspect ratio and adds one text
 * sticker; double-tapping the sticker opens a dialog that edits text, case, alignment, font and
 * colour and then rebuilds the sticker. On save, the sticker layer is captured, scaled to the
 * video's frame width, written as a PNG and overlaid by ffmpeg, whose progress lines drive a
 * percentage bar. ConstantFlag.isbackpressEnable is set true when a save starts and false when it
 * fails or succeeds, blocking back navigation in between.
 */
package com.syneno.videoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.syneno.videoeditor.adapter.ColorAdapter;
import com.syneno.videoeditor.adapter.FontListAdapter;
import com.syneno.videoeditor.model.ColorModel;
import com.syneno.videoeditor.utils.ConstantFlag;
import com.syneno.videoeditor.utils.FileUtil;
import com.syneno.videoeditor.utils.VideoControl;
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
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Screen for adding a single text sticker to a video; click handling for the save and back buttons
 * goes through the onClick method below.
 */
public class AddTextToVideo extends BaseActivity implements View.OnClickListener {

    FFmpeg ffmpeg;
    private String inputPath;

    private StickerView stickerView;
    private TextSticker sticker;

    private static final String TAG = "AddTextToVideo";

    /**
     * These statics are shared by every instance and outlive the activity; textcolor and
     * defaultFont are applied to each sticker that addTextSticker builds.
     */
    public static Typeface defaultFont;
    public static int textcolor;
    public static String defaultText;
    /**
     * 0 means the next tap on the case button upper-cases the text, 1 means it lower-cases it; the
     * value is kept across dialog openings.
     */
    private int capitalFlage=0;
    ArrayList<Integer> font;
    public static ArrayList<ColorModel> colorList;

    public static EditText etName;
    private GridView gridView;
    private ColorAdapter adapter;
    private AdView mAdView;
    private Typeface tf;
    /**
     * Alignment given to the next sticker built by addTextSticker; the dialog's alignment buttons
     * change it.
     */
    private Layout.Alignment defaultAlignment = Layout.Alignment.ALIGN_CENTER;

    public static ImageView btn_back, btn_save;

    public static RecyclerView mRecyclerView;

    RecyclerView.Adapter fontAdapter;
    RecyclerView.LayoutManager fontLayoutManager;

    /**
     * newPath is the overlay PNG of the current save; rotation is the raw rotation metadata
     * string, compared as text when saving.
     */
    String newPath,rotation;
    public static String font_Name_check;
    ArrayList<String> fontName;
    /**
     * videowidth and videoheight hold the source frame size, from metadata or else from the
     * player; layoutwidth and layoutheight hold the on-screen size of the video view set in
     * onPrepared.
     */
    public static float videoheight, videowidth, layoutheight, layoutwidth;
    /**
     * Clip length in milliseconds, used as the denominator when ffmpeg time stamps are turned into
     * a percentage.
     */
    private long durationInMs;
    RelativeLayout progress_lay,relativeLayout;
    private String command="null";

    NumberProgressBar number_progress_bar;

    /**
     * Set when a save starts and passed to EditorActivity when ffmpeg succeeds.
     */
    String output_path;

    VideoView videoView;
    LinearLayout demoLinearLayout;
    private LinearLayout text_effect_layout,color_effect_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flags are set before super.onCreate and setContentView so the window is
        // laid out without the status bar from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_text_to_video);

        // Clears any busy state left over from an earlier save, so the back button works on entry.
        ConstantFlag.isbackpressEnable=false;

        progress_lay = (RelativeLayout) findViewById(R.id.progress_lay);
        number_progress_bar = (NumberProgressBar) findViewById(R.id.number_progress_bar);
        // This asset font styles the dialog title and buttons and is also the initial sticker
        // font.
        tf = Typeface.createFromAsset(getAssets(), "fonts/aftaserifthin.otf");
        textcolor = Color.WHITE;
        defaultFont = tf;
        // Creates the temp folder that later holds the overlay PNG.
        makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp");
        // Font file names listed from the inputfont asset folder feed the font list in the edit
        // dialog.
        fontName = new ArrayList<String>(getAssertFile("inputfont"));

        Intent intent = getIntent();
        if (intent != null) {
            inputPath = intent.getStringExtra("VideoPath");
            defaultText = intent.getStringExtra("defaulttext");
            Log.e(TAG, "Incoming Input File: " + inputPath);
        }

        durationInMs = VideoControl.getDuration(AddTextToVideo.this, Uri.parse(inputPath));
        relativeLayout = (RelativeLayout) findViewById(R.id.videoLayout);
        demoLinearLayout = (LinearLayout) findViewById(R.id.demoLinearLayout);

        videoView = (VideoView) findViewById(R.id.demovideoview);
        videoView.setVideoPath(inputPath);

        // The path is set again 100 ms later on the main thread; VideoView reopens the player, so
        // onPrepared can run more than once.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.setVideoPath(inputPath);
            }
        }, 100);

        MediaMetadataRetriever metaRetriever =
                new MediaMetadataRetriever();
        videoheight = videowidth = 0;
        try {
            metaRetriever.setDataSource(inputPath);
            String height = metaRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = metaRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

            // Kept as the raw string, e.g. "90", and checked by string comparison when saving.
            rotation = metaRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

            Log.e("temp", "Resolution: " + " Width: " + width + " Height: " + height + " :Rotation: " + rotation);
            // parseFloat throws when the metadata is missing, and the catch below swallows it. The
            // static videoheight and videowidth then stay 0 until onPrepared gives the player's
            // size. If setDataSource fails, rotation stays null.
            videoheight = Float.parseFloat(height);
            videowidth = Float.parseFloat(width);

        } catch (Exception e) {
            e.printStackTrace();
        }

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                // The player's own frame size is used only as a fallback when the metadata above
                // gave no size.
                float videoWidth = mediaPlayer.getVideoWidth();
                float videoHeight = mediaPlayer.getVideoHeight();
                float videoProportion = videoWidth / videoHeight;
                if (videowidth == 0 || videoheight == 0) {
                    videowidth = videoWidth;
                    videoheight = videoHeight;
                }

                float screenWidth = demoLinearLayout.getWidth();
                float screenHeight = demoLinearLayout.getHeight();
                float screenProportion = screenWidth / screenHeight;
                ViewGroup.LayoutParams lp = videoView.getLayoutParams();

                // Fits the video inside demoLinearLayout while keeping its ratio. Example: a
                // 1920x1080 clip (ratio 1.78) in a 1080x1500 container (ratio 0.72) takes the
                // first branch and becomes 1080 wide by 1080/1.78 = 607 high.
                if (videoProportion > screenProportion) {
                    lp.width = (int) screenWidth;
                    lp.height = (int) (screenWidth / videoProportion);
                } else {
                    lp.width = (int) (videoProportion * screenHeight);
                    lp.height = (int) screenHeight;
                }

                Log.e("Aspect Video", "Resolution: W: " + lp.width + " H: " + lp.height);
                // The displayed size is stored statically next to the source size.
                layoutheight = lp.height;
                layoutwidth = lp.width;
                videoView.setLayoutParams(lp);

                stickerView = (StickerView) findViewById(R.id.sticker_view);
                BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(AddTextToVideo.this, R.drawable.sticker_ic_close_white_18dp), 1);
                BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(AddTextToVideo.this, R.drawable.sticker_ic_scale_white_18dp), 3);
                BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(AddTextToVideo.this, R.drawable.sticker_ic_flip_white_18dp), 0);

                flipIcon.setIconEvent(new FlipHorizontallyEvent());
                deleteIcon.setIconEvent(new DeleteIconEvent());
                zoomIcon.setIconEvent(new ZoomIconEvent());

                stickerView.setIcons(Arrays.asList(new BitmapStickerIcon[0]));
                stickerView.setLocked(false);
                stickerView.setConstrained(true);

                sticker = new TextSticker(AddTextToVideo.this);
                sticker.setText(defaultText);
                sticker.setTextColor(Color.WHITE);
                sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                sticker.resizeText();

                stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
                    @Override
                    public void onStickerAdded(@NonNull Sticker sticker) {
                        Log.d(TAG, "onStickerAdded");
                    }

                    @Override
                    public void onStickerClicked(@NonNull Sticker sticker) {
                        Log.d(TAG, "onStickerClicked");
                        // Tapping a sticker sets an empty icon list again, so no handle icons are
                        // shown on it.
                        stickerView.setIcons(Arrays.asList(new BitmapStickerIcon[0]));
                    }

                    @Override
                    public void onStickerDeleted(@NonNull Sticker sticker) {
                        Log.d(TAG, "onStickerDeleted");
                    }

                    @Override
                    public void onStickerDragFinished(@NonNull Sticker sticker) {
                        Log.d(TAG, "onStickerDragFinished");
                    }

                    @Override
                    public void onStickerZoomFinished(@NonNull Sticker sticker) {
                        Log.d(TAG, "onStickerZoomFinished");
                    }

                    @Override
                    public void onStickerFlipped(@NonNull Sticker sticker) {
                        Log.d(TAG, "onStickerFlipped");
                    }

                    @Override
                    public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                        Log.d(TAG, "onDoubleTapped: double tap will be with two click");

                        // Opens the edit dialog through runOnUiThread, which runs it at once when
                        // the callback is already on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addTextDialog();
                            }
                        });
                    }
                });
                // The sticker is added only here, after the video is prepared, because stickerView
                // is looked up in this callback. Adding it before that would fail inside
                // addTextSticker's catch. A second prepare (after a resume) keeps the sticker there.
                if (stickerView.getStickerCount() == 0) {
                    addTextSticker(textcolor);
                }
            }
        });

        // Playback starts here; the completion listener below restarts the player each time it
        // ends, so the preview loops.
        videoView.start();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                Log.e(TAG, " videoView setOnErrorListener(: " + i);
                // Returning true marks the error as handled, so VideoView neither shows its
                // default error dialog nor calls the completion listener.
                return true;
            }
        });
        initUI();

        // The ffmpeg binary is loaded while the user edits, so it is ready when save is tapped.
        ffmpeg = FFmpeg.getInstance(this);
        loadFFMpegBinary();

        btn_save = (ImageView) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        btn_back = (ImageView) findViewById(R.id.btnback_text);
        btn_back.setOnClickListener(this);

        mAdView = (AdView) findViewById(R.id.adView);
        showBannerAds(mAdView);
    }

    /**
     * Builds a fresh dialog on every opening. It is not cancelable, so back or an outside tap does
     * not dismiss it and only the add or cancel buttons close it.
     */
    private void addTextDialog() {
        final Dialog inputTextDialog = new Dialog(AddTextToVideo.this);
        inputTextDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inputTextDialog.setContentView(R.layout.input_text_dialog);
        inputTextDialog.setCancelable(false);

        text_effect_layout = (LinearLayout) inputTextDialog.findViewById(R.id.text_effect_layout);
        text_effect_layout.setVisibility(View.VISIBLE);
        color_effect_layout = (LinearLayout) inputTextDialog.findViewById(R.id.color_effect_layout);

        TextView title = (TextView) inputTextDialog.findViewById(R.id.txt_toolbar_title_dialog);
        title.setText("Input Text");
        title.setTypeface(tf);

        etName = (EditText) inputTextDialog.findViewById(R.id.et_save);
        etName.setTypeface(defaultFont);
        etName.setText(defaultText);
        // Puts the caret after the existing text.
        etName.setSelection(etName.getText().length());
        etName.requestFocus();

        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open; both the add and cancel buttons hide it again before
        // dismissing.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // A new empty list is handed to FontListAdapter together with the asset font names each
        // time the dialog opens.
        font = new ArrayList<>();

        mRecyclerView = (RecyclerView) inputTextDialog.findViewById(R.id.font_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        fontLayoutManager = new LinearLayoutManager(AddTextToVideo.this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(fontLayoutManager);

        fontAdapter = new FontListAdapter(this, fontName, font);
        mRecyclerView.setAdapter(fontAdapter);

        int colorArray[] = this.getResources().getIntArray(R.array.colorNumberList);

        // The colour list is rebuilt from R.array.colorNumberList with every entry unselected, so
        // a choice from an earlier opening is not marked.
        colorList = new ArrayList<ColorModel>();
        for (int color : colorArray) {
            ColorModel pxlclrinfo = new ColorModel();
            pxlclrinfo.setColor(color);
            pxlclrinfo.setSelected(false);
            colorList.add(pxlclrinfo);
        }

        gridView = (GridView) inputTextDialog.findViewById(R.id.grid_view_color);
        adapter = null;
        if (adapter == null) {

            adapter = new ColorAdapter(this, colorList);
            gridView.setAdapter(adapter);
            gridView.setVisibility(View.VISIBLE);
            // Needs gridView and adapter to be assigned first, because it sizes the adapter's
            // cells and sets the grid's column count.
            orientationBasedUI(getResources().getConfiguration().orientation);
        } else {
            adapter.notifyDataSetChanged();
        }

        Button btnAddtext = (Button) inputTextDialog.findViewById(R.id.btn_add_text_dialog);
        btnAddtext.setTypeface(tf);
        btnAddtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text that is empty after trimming, e.g. "   ", is rejected with a toast;
                // accepted text is stored untrimmed.
                if (etName.getText().toString().trim().length() >= 1) {
                    imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                    defaultText = etName.getText().toString();
                    inputTextDialog.dismiss();
                    // All stickers are removed and one new sticker is built, so the edit resets
                    // position, scale and flip but picks up the current textcolor,
                    // defaultAlignment and defaultFont.
                    stickerView.removeAllStickers();
                    addTextSticker(textcolor);
                } else {
                    Toast.makeText(AddTextToVideo.this, "Please Enter Text", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button btnCancel = (Button) inputTextDialog.findViewById(R.id.btn_cancel_text_dialog);
        btnCancel.setTypeface(tf);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                inputTextDialog.dismiss();
            }
        });

        ImageView btnCap = (ImageView)inputTextDialog. findViewById(R.id.btn_cap);
        btnCap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the case of the whole text; the flag decides the direction, so the first
                // tap always upper-cases.
                if(capitalFlage == 0) {
                    capitalFlage = 1;
                    etName.setText(etName.getText().toString().toUpperCase());
                } else {
                    capitalFlage = 0;
                    etName.setText(etName.getText().toString().toLowerCase());
                }

            }
        });

        // The three alignment buttons change only the preview EditText's gravity and
        // defaultAlignment; the sticker itself changes when the add button rebuilds it.
        ImageView btnLeft = (ImageView)inputTextDialog. findViewById(R.id.btn_left_text);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etName.setGravity(Gravity.RIGHT);
                defaultAlignment = Layout.Alignment.ALIGN_OPPOSITE;
            }
        });

        ImageView btnCenter = (ImageView)inputTextDialog. findViewById(R.id.btn_center_text);
        btnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etName.setGravity(Gravity.CENTER);
                defaultAlignment = Layout.Alignment.ALIGN_CENTER;
            }
        });

        ImageView btnRight = (ImageView)inputTextDialog. findViewById(R.id.btn_right_text);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etName.setGravity(Gravity.LEFT);
                defaultAlignment = Layout.Alignment.ALIGN_NORMAL;
            }
        });

        ImageView btnColorPicker = (ImageView)inputTextDialog. findViewById(R.id.btn_color);
        btnColorPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text panel and the colour panel share the dialog space; exactly one of the
                // two is visible.
                text_effect_layout.setVisibility(View.GONE);
                color_effect_layout.setVisibility(View.VISIBLE);
            }
        });

        Button btnSetColor = (Button) inputTextDialog.findViewById(R.id.btn_set_color);
        btnSetColor.setTypeface(tf);
        btnSetColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the text panel without rebuilding the sticker; the sticker changes
                // only through the add button.
                color_effect_layout.setVisibility(View.GONE);
                text_effect_layout.setVisibility(View.VISIBLE);
            }
        });
        inputTextDialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // The progress overlay is shown and back is blocked before the capture and the
                // ffmpeg run begin.
                progress_lay.setVisibility(View.VISIBLE);
                ConstantFlag.isbackpressEnable=true;

                Bitmap bitmap = null;
                File decodePath = new File(makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp"));
                // The overlay PNG is named after the current time in milliseconds, e.g.
                // temp/<millis>.png, so repeated saves do not collide.
                newPath = decodePath.getPath() + "/" + System.currentTimeMillis() + ".png";

                // The returned file is used only as a null check; when it is null the save stops,
                // the overlay is hidden and back is allowed again.
                File picPath = FileUtil.getNewFile(AddTextToVideo.this, "temp");
                if (picPath != null) {

                    // Only rotation values "90", "270", "0" and "180" (or none) produce an overlay
                    // bitmap. Both branches capture the sticker layer the same way.
                    if ("90".equals(rotation) || "270".equals(rotation)) {
                        Log.e(TAG, "onClick: Video Width: " + videowidth + " Video Height: " +
                                videoheight);
                        // The drawing cache holds the sticker layer as drawn on screen, so the
                        // captured text keeps the position, scale and rotation the user gave it.
                        stickerView.setDrawingCacheEnabled(true);
                        stickerView.buildDrawingCache();
                        Bitmap capture = Bitmap.createBitmap(stickerView.getDrawingCache());
                        float captureWidth = capture.getWidth();
                        // ffmpeg turns the frames upright, so the stored height is the encoded
                        // frame's width. The captured overlay is scaled to it, keeping its aspect
                        // ratio: a 540x960 capture of a 1920x1080 clip becomes 1080x1920. The
                        // overlay is placed at 0:0, so its pixels line up with the frame only when
                        // this width matches the encoded frame.
                        bitmap = Bitmap.createScaledBitmap(capture, (int) videoheight, (int) (videoheight * capture.getHeight() / captureWidth), true);
                    }
                    else if (rotation == null || rotation.equals("0") || rotation.equals("180")) {
                        Log.e(TAG, "onClick: Video Width: " + videowidth + " Video Height: " +
                                videoheight);
                        stickerView.setDrawingCacheEnabled(true);
                        stickerView.buildDrawingCache();
                        Bitmap capture = Bitmap.createBitmap(stickerView.getDrawingCache());
                        float captureWidth = capture.getWidth();
                        // For an upright clip the capture is scaled to the source width. Example:
                        // a 1080x607 capture of a 1920x1080 clip becomes 1920 wide and
                        // 1920*607/1080 = 1079 high.
                        bitmap = Bitmap.createScaledBitmap(capture, (int) videowidth, (int) (videowidth * capture.getHeight() / captureWidth), true);
                    }

                    try {
                        // Writes the overlay to newPath, which ffmpeg reads as its second input;
                        // the quality value 100 does not affect PNG, which is lossless.
                        FileOutputStream fos = new FileOutputStream(newPath);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    progress_lay.setVisibility(View.GONE);
                    ConstantFlag.isbackpressEnable=false;
                    Toast.makeText(AddTextToVideo.this, "the file is null", Toast.LENGTH_SHORT).show();
                    break;
                }

                // The result goes into the slowfast subfolder, named VID_<millis>.mp4.
                output_path = makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "slowfast") + "/VID_"
                        + (System.currentTimeMillis()) + ".mp4";

                // ffmpeg takes the video and the PNG as inputs and draws the PNG at the top-left
                // corner. It outputs 25 fps with the video bitrate held at 5000k and 2-channel
                // audio at 22050 Hz; -y overwrites an existing output file.
                String[] commandNotRotate = {"-y", "-i", inputPath, "-i", newPath, "-filter_complex", "overlay=0:0",
                        "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4",
                        "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast",
                        output_path};

                if (commandNotRotate.length != 0) {
                    execFFmpegBinary(commandNotRotate);
                } else {
                    progress_lay.setVisibility(View.GONE);
                    ConstantFlag.isbackpressEnable=false;
                    Toast.makeText(AddTextToVideo.this, "null command", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.btnback_text:

                // While a save is running the back button does nothing.
                if(!ConstantFlag.isbackpressEnable) {
                    onBackPressed();
                }
                break;

        }

    }

    private void initUI() {

    }

    /**
     * Decodes an image file and scales it to newimageWidth while keeping its ratio, e.g. 400x200
     * to width 800 gives 800x400; returns null when decoding fails.
     */
    private Bitmap decodeFile(String f, float newimageWidth) {
        Bitmap theheaderBitmap = BitmapFactory.decodeFile(f);

        if (theheaderBitmap == null) {
            return theheaderBitmap;
        }

        float initialWidth = theheaderBitmap.getWidth();
        return Bitmap.createScaledBitmap(theheaderBitmap, (int) newimageWidth,
                (int) (newimageWidth * theheaderBitmap.getHeight() / initialWidth), true);
    }

    /**
     * Builds one sticker from defaultText, the given colour, defaultAlignment and defaultFont and
     * adds it to stickerView; any exception is logged and no sticker is added.
     */
    public void addTextSticker(int colorrr) {
        try {
            TextSticker sticker = new TextSticker(AddTextToVideo.this);
            sticker.setText(defaultText);
            sticker.setTextColor(colorrr);
            sticker.setTextAlign(defaultAlignment);
            sticker.resizeText();
            sticker.setTypeface(defaultFont);
            stickerView.addSticker(sticker);
        } catch (Exception e) {
            Log.e(TAG, "addTextSticker: " + e);
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientationBasedUI(newConfig.orientation);
    }

    /**
     * Portrait uses 8 colour columns and landscape 15, each cell as wide as the screen divided by
     * the count, e.g. 1080/8 = 135 px or 1920/15 = 128 px.
     */
    private void orientationBasedUI(int orientation) {
        final WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenWidth;
        if (adapter != null) {
            screenWidth = (orientation == Configuration.ORIENTATION_PORTRAIT)
                    ? metrics.widthPixels / 8 : metrics.widthPixels / 15;
            adapter.setLayoutParams(screenWidth);
        }

        gridView.setNumColumns((orientation == Configuration.ORIENTATION_PORTRAIT)
                ? 8 : 15);
    }

    /**
     * An unsupported device gets the same dialog whether the check fails at once here or later in
     * LoadBinaryHandler.onFailure.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryHandler());
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * The dialog's only button closes the activity through ExitDialogClickListener.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(this)
                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .setTitle("devise not supported")
                .setMessage("devise not supported")
                .setCancelable(false)
                .setPositiveButton("Cancel", new ExitDialogClickListener())
                .create()
                .show();

    }

    /**
     * If another ffmpeg command is already running, the exception is swallowed and this command is
     * not started.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteHandler(command));
        } catch (FFmpegCommandAlreadyRunningException e) {
            // ignored
        }
    }

    @Override
    public void onBackPressed() {
        // Back is honoured only when no save is running, and then it leaves with a slide
        // animation.
        if(!ConstantFlag.isbackpressEnable) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    class LoadBinaryHandler extends LoadBinaryResponseHandler {
        @Override
        public void onFailure() {
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * Keeps the command array only so the start and finish logs can print it.
     */
    class ExecuteHandler extends ExecuteBinaryResponseHandler {
        final String[] commandArgs;

        ExecuteHandler(final String[] cmd) {
            commandArgs = cmd;
        }

        @Override
        public void onFailure(String s) {
            Log.e(TAG, "Failure command : ffmpeg " + s);
            progress_lay.setVisibility(View.GONE);
            ConstantFlag.isbackpressEnable=false;
            Toast.makeText(AddTextToVideo.this,
                    "Failed to save Video", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(String s) {
            Log.e(TAG, "Succes " + s);

            // On success the input video and the overlay PNG are deleted and the temp folder is
            // cleared before EditorActivity opens with the new file.
            delete_File(inputPath);
            delete_File(newPath);

            deleteTemp(makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp"));

            progress_lay.setVisibility(View.GONE);
            ConstantFlag.isbackpressEnable=false;

            Intent intent = new Intent (AddTextToVideo.this,EditorActivity.class);
            // CLEAR_TOP reuses an EditorActivity already in the back stack and closes the
            // activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("VideoPath", output_path);
            startActivity(intent);

            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            // The interstitial is shown after navigation to the editor has started.
            MyApplication.showInterstialAd();
        }

        @Override
        public void onProgress(String s) {
            Log.e(TAG, "Progress command : ffmpeg " + s);
            if (s.contains("time=")) {

                // Takes the 11 characters after the last "time=", e.g. "00:00:05.00", so the line
                // must hold at least that many after it. The stamp is converted to milliseconds
                // and divided by the clip length: 5000 of 20000 ms gives 25 percent.
                String timeStamp = s.substring(s.lastIndexOf("time=") + 5, s.lastIndexOf("time=") + 16);

                number_progress_bar.setProgress((int) ((double) VideoControl.progressDurationInMs(timeStamp) / (double) durationInMs * 100.0));


            }
        }

        @Override
        public void onStart() {
            Log.d(TAG, "Started command : ffmpeg " + Arrays.toString(commandArgs));
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "Finished command : ffmpeg " + Arrays.toString(commandArgs));
        }

    }

    class ExitDialogClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (videoView != null) {
            videoView.pause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped on destroy so the player releases the video file.
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

}
