package com.syneno.videoeditor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.syneno.videoeditor.MyApplication;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.scalableview.ScalableVideoView;
import com.syneno.videoeditor.utils.ConstantFlag;
import com.syneno.videoeditor.utils.HorizontalListView;
import com.syneno.videoeditor.utils.Urls;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Screen that hands a finished FFmpeg render to EditorActivity and resets its own preview, filter
 * tabs and blend controls for the tab recorded in tabType.
 */
@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class VideoMergeActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    RelativeLayout progressLay, seekLay;
    HorizontalScrollView blendModesLayScroll;
    TextView normalBlendTv;
    TextView screenBlendTv;
    TextView multiplyBlendTv;
    TextView overlayBlendTv;
    TextView addBlendTv;
    ImageView backImg;

    View view1;
    View view2;
    View view3;
    View view4;
    View view5;

    HorizontalScrollView trippyScroll;
    TextView vintageTv;
    TextView acidTripTv;
    TextView duotoneTv;
    TextView oldSchoolTv;
    TextView blackWhiteTv;
    TextView strenghtPercentage;

    /**
     * Strength as a fraction, 0.5 or 1.0 in the shown code, kept alongside paintAlpha (0 to 255)
     * and the text in strenghtPercentage.
     */
    double getProgress1;
    int paintAlpha;
    ScalableVideoView videoViewOverlay;
    ScalableVideoView videoView;
    TextView addMore;

    ImageView trim;

    ImageView overlayImageView;
    ImageView filterFx;
    ImageView GlitchEffect;
    ImageView musicFx;

    ImageView editSoundIcon;
    SeekBar seekBarLuminosite;
    LinearLayout layout_music;
    HorizontalListView horizontlListview;
    ImageView playPauseIcon;
    NumberProgressBar donutProgress;
    FFmpeg ffmpeg;
    String inputPath;
    SharedPreferences lockedSharedPref;
    private int checkTrippyTab;
    int gitchPreview;
    boolean pause;
    Paint paint;
    String[] getCommand;
    int tabType;
    boolean isMusicCommandRun;
    int getDuration, soundStartTime, soundEndTIme;
    FilterAdapter adapter;
    ArrayList mArray;
    ArrayList<Integer> mArray1;
    ArrayList<String> glitchUrlArray;
    String formatRGB, format420;
    String checkRemoveAdsPurchase, checkAllPurchase;
    String outputPath;
    int y;
    String soundList;
    double x;
    MediaPlayer mediaPlayer, mediaPlayer1;
    IOException e2;
    int blendPos;
    String blendMode;

    /**
     * Runs one FFmpeg command and routes its callbacks. If another command is already running,
     * this call is dropped without any callback, so the progress layout never appears for it.
     */
    private void execFFmpegBinary(final String[] command) {
        Log.e("VideoPlay", "" + command);
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    // On the music tab, a failed music command is not reported. It is rebuilt with
                    // a generated silent track and run again through this same method.
                    Log.e("EditorActivity", "Failure command : ffmpeg " + s);
                    if (tabType == 3 && isMusicCommandRun) {
                        // Inputs are 0 = video, 1 = the concat list in soundList, 2 = anullsrc
                        // silence capped at 100000 s. The filter joins silence up to
                        // soundStartTime, the first getDuration seconds of the sound, and the
                        // silent stream from soundEndTIme on, then amerges the result with [1:a].
                        // For example, soundStartTime 3 and getDuration 7 give 3 s of silence
                        // followed by 7 s of sound. -shortest stops at the shortest stream, so the
                        // long silent tail does not stretch the output. "-safe 0" lets the concat
                        // list name any file path.
                        getCommand = new String[]{"-y", "-i", inputPath, "-safe", "0", "-f",
                                "concat", "-i", soundList, "-f", "lavfi", "-t", "100000", "-i", "anullsrc", "-filter_complex",
                                "[2:a]atrim=end=" + soundStartTime + ",asetpts=PTS-STARTPTS[aud1];" + "" +
                                        "[1:a]atrim=0:" + getDuration + ",asetpts=PTS-STARTPTS[aud2];" + "" +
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
                        // Any other failure hides the progress layout, clears the flag raised in
                        // onStart and resets the shared MediaPlayer before telling the user.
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
                    MyApplication.showInterstialAd();
                    Log.e("EditorActivity", "Success command : ffmpeg " + s);
                    // Blend position 4 drops both pixel-format suffixes and restarts at half
                    // strength. Alpha 128 of 255 is shown as 50% and stored as 0.5. The seek bar
                    // range is 0 to 255, unlike the 0 to 128 range set for tab 2.
                    if (blendPos == 4) {
                        formatRGB = "";
                        format420 = "";

                        seekBarLuminosite.setMax(255);
                        paintAlpha = 128;
                        seekBarLuminosite.setProgress(128);
                        getProgress1 = (double) 0.5;
                        strenghtPercentage.setText("50%");
                        paint = new Paint();
                        paint.setAlpha(paintAlpha);
                        // The same half-alpha paint goes on both the overlay video and the overlay
                        // image, so they blend identically.
                        videoViewOverlay.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                        videoViewOverlay.setLayerPaint(paint);
                        overlayImageView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                        overlayImageView.setLayerPaint(paint);
                    }

                    // These resets run on every success, before the tab-specific setup below.
                    videoViewOverlay.setVisibility(View.INVISIBLE);
                    progressLay.setVisibility(View.GONE);
                    ConstantFlag.isbackpressEnable = false;
                    addMore.setVisibility(View.GONE);

                    x = (double) 1.0f;
                    y = (int) 1;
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

                    // Glitch tab: the second tab strip gets glitch labels. Only the first
                    // indicator view is black, which marks it as selected.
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

                        // Index 0 is "normal" and indices 1 to 4 are glitch_img_1 to glitch_img_4.
                        // getIdentifier returns 0 for a missing drawable, so a missing name adds 0
                        // instead of failing here.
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
                        // Filter tab: shows the blend-mode strip and the filter strip, and
                        // highlights filterFx instead of GlitchEffect.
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

                        // vintage_picN fills index N-1 and its small variant fills the same index
                        // in mArray1, so both lists stay the same length, 4 each.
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


                        // These suffixes are set only on this tab and cleared for blend position
                        // 4.
                        formatRGB = ",format=rgba";
                        format420 = ",format=yuva422p10le";
                        // Range 0 to 128 with progress 128 shows as 100%, while paintAlpha is full
                        // at 255.
                        seekBarLuminosite.setMax(128);
                        paintAlpha = 255;
                        seekBarLuminosite.setProgress(128);
                        getProgress1 = (double) 1.0f;
                        strenghtPercentage.setText("100%");
                        // The tab opens on multiply at blend position 1, and the blend labels all
                        // start black.
                        blendMode = "multiply";
                        setBlendMode(1);
                        blendPos = 1;
                        normalBlendTv.setTextColor(getResources().getColor(R.color.black));
                        screenBlendTv.setTextColor(getResources().getColor(R.color.black));
                        multiplyBlendTv.setTextColor(getResources().getColor(R.color.black));
                        overlayBlendTv.setTextColor(getResources().getColor(R.color.black));
                        addBlendTv.setTextColor(getResources().getColor(R.color.black));
                    }

                    // The preview reloads the input file. Playback starts 200 ms after
                    // preparation. If prepare throws, the view is reset and prepared once more
                    // with a 500 ms delay. A second failure is only logged.
                    try {
                        videoView.setDataSource(VideoMergeActivity.this, Uri.parse(new File(inputPath).toString()));
                        try {
                            videoView.prepare(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(final MediaPlayer mp) {
                                    // Playback resumes, so the pause flag and icon are flipped
                                    // back from the state onStart left them in.
                                    pause = false;
                                    playPauseIcon.setImageResource(R.drawable.ic_studio_player_pause_small);
                                    mediaPlayer1 = mp;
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
                                        mediaPlayer1 = mp;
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

                    // The input file is deleted and EditorActivity is opened on outputPath. This
                    // happens whether or not the preview above managed to load.
                    delete_File(inputPath);
                    Intent intent = new Intent(VideoMergeActivity.this, EditorActivity.class);
                    // If an EditorActivity is already in the task, the activities above it are
                    // closed and this intent goes to that instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("VideoPath", outputPath);
                    startActivity(intent);
                    MyApplication.showInterstialAd();
                }

                @Override
                public void onProgress(String s) {
                    Log.e("EditorActivity", "Started command : ffmpeg " + s);
                    try {
                        // A log line that cannot be turned into a percentage is only logged, and
                        // the bar keeps its last value.
                        donutProgress.setProgress((int) calculateProgress(s));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onStart() {
                    Log.d("EditorActivity", "Started command : ffmpeg " + command);
                    // Playback is paused only if it is running. The flag then stays true until
                    // onPrepared clears it.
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
                    // The progress layout stays up and the flag stays true until onSuccess or
                    // onFailure clears them.
                    progressLay.setVisibility(View.VISIBLE);
                    ConstantFlag.isbackpressEnable = true;
                    progressLay.setEnabled(true);
                    donutProgress.setProgress(0);
                    // Both purchase flags read "NO" when the key has never been stored.
                    checkRemoveAdsPurchase = lockedSharedPref.getString("check_removeads_purchase", "NO");
                    checkAllPurchase = lockedSharedPref.getString("check_all_purchase", "NO");
                }

                @Override
                public void onFinish() {
                    Log.d("EditorActivity", "Finished command : ffmpeg " + command);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // ignored: another command is already running
        }
    }


}
