package com.syneno.videoeditor.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.scalableview.ScalableType;
import com.syneno.videoeditor.scalableview.ScalableVideoView;
import com.syneno.videoeditor.utils.ConstantFlag;
import com.syneno.videoeditor.utils.HorizontalListView;
import com.syneno.videoeditor.utils.Urls;
import com.syneno.videoeditor.utils.Utilities;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RequiresApi(api = 11)
public class VideoMergeActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {


    private static final PorterDuff.Mode[] MODES = {
            PorterDuff.Mode.SCREEN, PorterDuff.Mode.MULTIPLY,
            PorterDuff.Mode.OVERLAY, PorterDuff.Mode.ADD
    };

    int width;

    Display display;

    ScalableVideoView videoView;
    ScalableVideoView videoViewOverlay;
    int getDuration;

    int gitchPreview;
    ImageView filterFx;
    ImageView musicFx;
    ImageView trim;
    ImageView GlitchEffect;
    TextView shareText, backText;
    TextView addMore;

    private Utilities utils;
    public static int mHeight, mWidth;

    SeekBar videoProgressBar;
    ImageView editSoundIcon;
    RelativeLayout seekLay;
    RelativeLayout progressLay;
    int endPos;
    int startPos;
    ArrayList mArray;
    long videoDurationInSeconds;
    double getProgress1;


    int blendPos;
    ImageView overlayImageView, backImg;
    Typeface bold;
    SharedPreferences lockedSharedPref; //using this variable to store first time tutorial shown or not
    SharedPreferences.Editor lockedSharedPrefEditor;

    String inputPath;  //used to store full path of video

    int paintAlpha;   //alpha of seekbar for filter glitch ,flares ,lightleaks
    String[] fxVideoArray, fxMusicArray;  //arrays for saving filter operations applied

    Paint paint;

    LinearLayout layout_music;
    HorizontalListView horizontlListview;
    ArrayList<String> glitchUrlArray;  //for storing urls
    MediaPlayer mediaPlayer1;
    FilterAdapter adapter;      //adapter for horizontallistview


    TextView normalBlendTv, screenBlendTv, multiplyBlendTv, addBlendTv, overlayBlendTv;  //to select different blend mode on seekbar change
    /*
    used for changing text for different screens
     eg for glitch vintage=glitch  etc
     */
    TextView strenghtPercentage, vintageTv, acidTripTv, duotoneTv, oldSchoolTv, blackWhiteTv;
    View view1, view2, view3, view4, view5;  //indicator for selection of gliches
    SeekBar seekBarLuminosite;

    CountDownTimer waitTimer;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void initialise() {
        bold = Typeface.createFromAsset(getAssets(), "font.otf");
        display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        glitchUrlArray = Urls.getGlitchFxArray();
        // An empty default means the key was never written. It is set to "1" only on the first
        // run, and commit() writes synchronously.
        if (lockedSharedPref.getString("check_tutorial_share", "").equalsIgnoreCase("")) {
            lockedSharedPrefEditor.putString("check_tutorial_share", "1");
            lockedSharedPrefEditor.commit();
        }


        // Appends the ids of flare_small_0 to flare_small_4 in order. getIdentifier returns 0 for
        // a missing drawable.
        for (int i = 0; i <= 4; i++) {
            mArray.add(i, getResources().getIdentifier("flare_small_" + i, "drawable", getPackageName()));
        }

        // Creates the output directory only when absent. The result of mkdirs() is not checked.
        File file = new File(Environment.getExternalStorageDirectory() + "/GlitchEffect/");
        if (file.exists()) {
            Log.d("error", "dir. already exists");

        } else {
            file.mkdirs();
        }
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
            // An IOException from setting the source closes the screen. Failures in prepare are
            // only logged.
            videoView.setDataSource(VideoMergeActivity.this, Uri.parse(new File(inputPath).toString()));
            try {
                videoView.prepare(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer mp) {
                        mediaPlayer1 = mp;
                        // If no frame can be read, mHeight and mWidth keep their earlier static
                        // values.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(inputPath);
                            Bitmap bitmap = retriever.getFrameAtTime();
                            mHeight = bitmap.getHeight();
                            mWidth = bitmap.getWidth();
                        } catch (Exception e) {

                        }
                        final Handler handler = new Handler();
                        // Playback, duration and the per-second arrays are set up 200 ms after
                        // prepare. Anything reading fxVideoArray before then sees it unset.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mp.start();
                                // Integer division truncates, so 4500 ms becomes 4 s. Every
                                // per-second size and position below uses this truncated value.
                                videoDurationInSeconds = (long) (mp.getDuration() / (1000));
                                videoProgressBar.setProgress(0);
                                videoProgressBar.setMax(100);
                                updateProgressBar();
                                try {
                                    // The arrays hold one slot per whole second. A clip shorter
                                    // than 1 s truncates to 0 and falls back to 500 slots.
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
                                    // The effect range defaults to the whole clip, from second 0
                                    // to the last whole second.
                                    endPos = (int) videoDurationInSeconds;
                                } catch (Exception nr) {

                                }

                            }
                        }, 200);

                    }
                });
                // Restarting on completion loops the video, and the progress bar resets to 0 each
                // loop.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    public void onCompletion(final MediaPlayer mp) {
                        mediaPlayer1 = mp;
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
        // FIT_CENTER keeps the aspect ratio when the video is scaled into the view.
        videoView.setScalableType(ScalableType.FIT_CENTER);
        videoView.invalidate();

        // Range 0 to 255 matches the paint alpha. It starts at 255, which is full strength.
        seekBarLuminosite.setMax(255);    //seekbar to change intensity of gliches,light flares ,filters
        seekBarLuminosite.setProgress(255);
        seekBarLuminosite.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onProgressChanged(SeekBar seekBar, int progress,    //on change of seekbar
                                          boolean fromUser) {


                if (blendPos == 1) {
                    // Multiply starts from half opacity. For example, progress 64 gives alpha 191,
                    // getProgress1 of about 0.75, and a label of 50%.
                    paintAlpha = progress + 127;   //for multiply mode the alpha is offset by 127
                    getProgress1 = paintAlpha / (float) 255;
                    strenghtPercentage.setText((int) ((double) (progress / (float) 128) * 100) + "%");
                }
                else {  //for all other modes intensity will be between 0 to 255

                    paintAlpha = progress;
                    getProgress1 = progress / (float) 255;
                    strenghtPercentage.setText((int) (getProgress1 * 100) + "%");
                }
                // A new Paint is built on each change and shared by both overlay views, so the
                // video and image overlays always get the same alpha and mode.
                paint = new Paint();
                paint.setAlpha(paintAlpha);   //changing opacity of layer(overlay layer) on seekbar change
                // MODES has entries only for blendPos 0 to 3. blendPos 4 keeps the default paint
                // mode, and any value above 4 would overrun the array.
                if (blendPos != 4) {

                    paint.setXfermode(new PorterDuffXfermode(MODES[blendPos]));//changing blend mode according to value of blendpos

                }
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

        utils = new Utilities();


        videoProgressBar.setOnSeekBarChangeListener(this);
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


    public void playVideo() {

        try {
            // Cancels any running timer first, so only one timer drives overlay visibility at a
            // time.
            if (waitTimer != null) {
                waitTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The timer runs for the duration truncated to whole seconds and ticks every 10 ms. If the
        // duration is 0 it finishes at once and no ticks toggle the overlay.
        waitTimer = new CountDownTimer(videoDurationInSeconds * 1000, 10) {

            public void onTick(long millisUntilFinished) {
                try {

                    if (videoView != null) {

                        // Adds the seconds-within-minute part back to the whole minutes, which
                        // gives the total whole seconds. For example, 125000 ms gives 125 - 120 +
                        // 120 = 125.
                        long getCurrentPostion = TimeUnit.MILLISECONDS.toSeconds(videoView.getCurrentPosition()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(videoView.getCurrentPosition())) + (TimeUnit.MILLISECONDS.toMinutes(videoView.getCurrentPosition()) * 60);

                        // Because both checks run on every tick, the overlay is visible for
                        // startPos <= t < endPos. At exactly endPos the first check shows it and
                        // the second one hides it again in the same tick.
                        if (gitchPreview == 1) {  //showing the second video player only between startPos and endPos
                            if (getCurrentPostion >= startPos && getCurrentPostion <= endPos) {
                                videoViewOverlay.setVisibility(View.VISIBLE);


                            }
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




}
