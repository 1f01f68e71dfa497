package com.syneno.videoeditor.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.scalableview.ScalableVideoView;
import com.syneno.videoeditor.utils.HorizontalListView;
import com.syneno.videoeditor.utils.SongsModel;
import com.syneno.videoeditor.utils.Urls;
import java.util.ArrayList;

/**
 * Editor screen that handles its own clicks and seek bar changes. The click handler switches
 * between the glitch, color and music tabs, their sub-tabs, the blend modes and playback.
 */
@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
@SuppressWarnings("deprecation")
public class VideoMergeActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Strength slider. Its max is 255, or 128 in the multiply mode.
     */
    SeekBar seekBarLuminosite;

    ImageView playPauseIcon, musicFx, GlitchEffect, filterFx, trim, overlayImageView, editSoundIcon;

    /**
     * Option suffixes, empty in the normal mode.
     */
    String formatRGB;
    String format420;
    ArrayList<SongsModel> songsArray;
    TextView vintageTv, acidTripTv, duotoneTv, oldSchoolTv, blackWhiteTv, normalBlendTv, screenBlendTv, multiplyBlendTv, overlayBlendTv, addBlendTv;
    HorizontalScrollView trippyScroll, blendModesLayScroll;
    FilterAdapter adapter;
    LinearLayout layout_music;
    RelativeLayout seekLay;
    View view1, view2, view3, view4, view5;
    ScalableVideoView videoView, videoViewOverlay;
    TextView addMore;
    ArrayList<Integer> mArray1;
    /**
     * musicType is 0 for bundled sounds and 1 for custom music. checkTrippyTab is the selected
     * sub-tab, from 0 for vintage_tv to 4 for black_white_tv.
     */
    private int musicType, checkTrippyTab;
    /**
     * Overlay alpha from 0 to 255. 128 is the normal-mode start.
     */
    int paintAlpha;
    ImageView backImg;
    Paint paint;
    int selectedEffectPos;
    TextView strenghtPercentage;
    int startPos;
    int endPos;
    /**
     * Strength as a fraction: 1 shows 100%, and 0.5 is the normal mode's 50% start.
     */
    double getProgress1;
    int gitchPreview;
    boolean pause;
    int selectedEffect;
    /**
     * Raw list of Integer drawable ids for the current effect list.
     */
    ArrayList mArray;
    ArrayList<String> glitchUrlArray;
    /**
     * 1 glitch tab, 2 color tab, 3 music tab.
     */
    int tabType;
    HorizontalListView horizontlListview;
    String blendMode;
    /**
     * 0 screen, 1 multiply, 2 overlay, 3 addition, 4 normal.
     */
    int blendPos;
    MediaPlayer mediaPlayer;

    /**
     * One handler for every clickable view, picked by id. State lives in tabType, checkTrippyTab
     * and blendPos, and later cases read what earlier taps left behind.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.glitch_sounds:
                musicType = 0;
                songsArray = new ArrayList<>();
                for (int i = 1; i <= 4; i++) {
                    SongsModel songModel = new SongsModel();
                    songModel.setSongName("Glitch Sound " + i);
                    // getIdentifier returns 0 when no raw resource has that name, so the loop
                    // bound must match the number of glitch_sound_ files.
                    songModel.setSongPath(getResources().getIdentifier("glitch_sound_" + i, "raw", getPackageName()));
                    songsArray.add(songModel);
                }
                // Each bundled category passes its own number: 1 glitch, 2 halloween, 3 thunder, 4
                // wolf.
                showSongsList(1);
                break;

            case R.id.halloween_sounds:
                musicType = 0;
                songsArray = new ArrayList<>();
                // Each index maps to one fixed raw name. The ten branches and the upper bound of
                // the loop must change together.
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

            case R.id.wolf_sounds:
                musicType = 0;
                songsArray = new ArrayList<>();
                // Twelve wolf sounds, wolf_1 to wolf_12. The bound must match the raw files
                // present.
                for (int i = 1; i <= 12; i++) {
                    SongsModel songModel = new SongsModel();
                    songModel.setSongName("Wolf Sound " + i);
                    songModel.setSongPath(getResources().getIdentifier("wolf_" + i, "raw", getPackageName()));
                    songsArray.add(songModel);
                }
                showSongsList(4);
                break;

            case R.id.custom_music:
                // musicType 1 is set only here. The bundled-sound cases all set 0.
                musicType = 1;
                try {
                    getCustomMusic();
                } catch (Exception e) {
                    // ignored
                }
                break;

            // Clicks on these views reach this handler but do nothing here.
            case R.id.back_text:
                break;

            case R.id.share_text:
                break;

            //  glitch Effects
            case R.id.glitch_fx:
                videoView.setVisibility(View.VISIBLE);
                tabType = 1;
                try {
                    // Resets the player for the chosen sound when switching to the glitch or color
                    // tab. The music tab skips this, so a chosen sound keeps playing there. The
                    // try keeps a player failure from stopping the tab switch.
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                blendModesLayScroll.setVisibility(View.VISIBLE);
                addMore.setVisibility(View.GONE);
                trippyScroll.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the overlay view's place in the layout while it
                // is hidden.
                videoViewOverlay.setVisibility(View.INVISIBLE);

                glitchUrlArray = new ArrayList<>();
                glitchUrlArray = Urls.getGlitchFxArray();

                // Every tab and sub-tab switch resets gitchPreview to 0 and hides the overlay
                // video.
                gitchPreview = 0;
                checkTrippyTab = 0;
                vintageTv.setText("Glitch");
                acidTripTv.setText("Bokeh");
                duotoneTv.setText("Lens Flares");
                oldSchoolTv.setText("Heart");
                blackWhiteTv.setText("Flower");
                // Opening a tab always selects its first sub-tab, with black text and a black
                // underline view.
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
                // The icon of the open tab is tinted black and the others colorPrimary. Each tab
                // case sets all four icons.
                GlitchEffect.setColorFilter(getResources().getColor(R.color.black));
                filterFx.setColorFilter(getResources().getColor(R.color.colorPrimary));
                musicFx.setColorFilter(getResources().getColor(R.color.colorPrimary));
                trim.setColorFilter(getResources().getColor(R.color.colorPrimary));
                mArray = new ArrayList<>();
                // Five entries: index 0 holds the drawable named normal, and indexes 1 to 4 hold
                // glitch_img_1 to glitch_img_4.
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
                // The color tab shows the video but does not set a gitchPreview value other than 0
                // or hide the back image, unlike the glitch tab.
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
                mArray = new ArrayList<>();
                mArray1 = new ArrayList<>();
                // add(i - 1, ...) keeps both lists zero-based with four entries. mArray holds the
                // full pictures and mArray1 the small ones, and the two lists line up by index.
                for (int i = 1; i <= 4; i++) {
                    mArray.add(i - 1, getResources().getIdentifier("vintage_pic" + i, "drawable", getPackageName()));
                    mArray1.add(i - 1, getResources().getIdentifier("vintage_pic_small" + i, "drawable", getPackageName()));
                }
                // The color tab uses the two-list adapter. The glitch sub-tabs pass a single list.
                adapter = new FilterAdapter(this, mArray, mArray1);
                horizontlListview.setAdapter(adapter);
                horizontlListview.scrollTo(0, 0);

                // Both suffixes begin with a comma so they can be appended to an existing option
                // string. Every mode except normal sets this same pair.
                formatRGB = ",format=rgba";
                format420 = ",format=yuva422p10le";
                // setMax must come before setProgress because SeekBar clamps progress to the
                // current max. In multiply the max is 128, so a progress of 128 is the
                // full-strength end and the label reads 100%.
                seekBarLuminosite.setMax(128);
                paintAlpha = 255;
                seekBarLuminosite.setProgress(128);
                strenghtPercentage.setText("100%");
                getProgress1 = 1;
                blendMode = "multiply";
                // blendMode, the setBlendMode argument and blendPos must name the same mode: 0
                // screen, 1 multiply, 2 overlay, 3 addition. 4 is normal, which has no
                // setBlendMode call.
                setBlendMode(1);
                blendPos = 1;
                // The chosen mode is shown with a black background and white text. The other
                // buttons get black text on a transparent background.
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


                // In the color tab this sub-tab rebuilds the vintage list and resets the blend to
                // multiply. In any other tab it rebuilds the glitch list.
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
                    // Only the text colors are reset here. The button backgrounds keep whatever
                    // the last blend tap set.
                    normalBlendTv.setTextColor(getResources().getColor(R.color.black));
                    screenBlendTv.setTextColor(getResources().getColor(R.color.black));
                    multiplyBlendTv.setTextColor(getResources().getColor(R.color.black));
                    overlayBlendTv.setTextColor(getResources().getColor(R.color.black));
                    addBlendTv.setTextColor(getResources().getColor(R.color.black));
                } else {
                    // The URL list is replaced together with the thumbnail list, so both always
                    // belong to the same sub-tab.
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
                        // Noise uses the same drawable for both lists, as do the light leak,
                        // duotone and gradient lists.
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
                    // Noise and light leaks default to screen at a strength of 255. Vintage,
                    // duotone and gradient default to multiply at 128.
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
                    glitchUrlArray = Urls.getBokehFxArray();

                    mArray = new ArrayList<>();
                    for (int i = 0; i <= 4; i++) {
                        // Unlike the glitch list, the bokeh thumbnails start at bookeh_small_0, so
                        // all five indexes come from the same name pattern.
                        mArray.add(i, getResources().getIdentifier("bookeh_small_" + i, "drawable", getPackageName()));
                    }
                    adapter = new FilterAdapter(this, mArray);
                    horizontlListview.setAdapter(adapter);
                    horizontlListview.scrollTo(0, 0);
                }
                break;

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
                // Empty suffixes mean nothing is appended in the normal mode. Every other mode
                // appends a pixel format.
                formatRGB = "";
                format420 = "";
                // Normal mode sets the max to 255 but the progress to 128, so the bar starts
                // half-way. That matches paintAlpha 128 and getProgress1 0.5 (128 / 255 ≈ 0.5),
                // shown as 50%.
                seekBarLuminosite.setMax(255);
                paintAlpha = 128;
                seekBarLuminosite.setProgress(128);
                getProgress1 = 0.5;
                strenghtPercentage.setText("50%");
                blendPos = 4;
                blendMode = "normal";
                // A new Paint with only its alpha set replaces the one used before on both overlay
                // views. Normal mode makes no setBlendMode call, so the overlay is mixed with the
                // video by transparency alone.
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

            case R.id.multiply_blend_tv:
                formatRGB = ",format=rgba";
                format420 = ",format=yuva422p10le";
                // Multiply is the only blend mode whose strength bar tops out at 128 instead of
                // 255.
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
                // The three players are paused or started in separate try blocks, so a failure in
                // one still reaches the others. The icon shows play while paused and pause while
                // playing.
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
                // Only the color tab (tabType 2) acts on this tap. In the glitch or music tab it
                // does nothing.
                if (tabType == 2) {
                    if (blendPos == 4) {
                        try {
                            // For the normal blend the strength is flipped before the task runs,
                            // so 0.5 stays 0.5 and 0.3 becomes 0.7. Each tap flips it again, so a
                            // second tap without moving the seek bar brings back the earlier
                            // value.
                            getProgress1 = 1 - getProgress1;
                            Log.e("start & end", startPos + "  " + endPos + "  " + getProgress1);
                        } catch (Exception e) {
                            getProgress1 = 0.5;
                        }
                    }
                    // mArray is a raw list whose entries are Integer drawable ids, which is why
                    // this cast holds. selectedEffectPos must be an index into the list built by
                    // the current sub-tab, and in the color tab that list has four entries.
                    selectedEffect = (Integer) mArray.get(selectedEffectPos);
                    // Runs after selectedEffect and getProgress1 are updated, so anything that
                    // reads those fields from the task sees the values for this tap.
                    new downloadFilterAsyncTask().execute();
                }
                break;
        }
    }
}
