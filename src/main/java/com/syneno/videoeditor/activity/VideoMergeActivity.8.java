package com.syneno.videoeditor.activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.scalableview.ScalableVideoView;
import com.syneno.videoeditor.utils.Constants;
import com.syneno.videoeditor.utils.SongsModel;
import com.waynell.videorangeslider.RangeSlider;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Activity that lays a chosen sound over a time range of the input video's audio by building and
 * running an ffmpeg command. Typefaces, sizes and the song list are shared between its dialogs
 * through fields.
 */
@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class VideoMergeActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    public static String soundPath = makeSubAppFolder(makeAppFolder("Text&VideoEditor"),"temp") + "/glitchfx_sound.mp3";
    String outputPath;
    String inputPath;
    double videoVolume;
    double soundVolume;
    String soundList;
    long videoDurationInSeconds;
    RelativeLayout parentLay;
    MediaPlayer mediaPlayer1;
    MediaPlayer mediaPlayer;
    Typeface bold;
    ImageView playPauseIcon;
    public String customSoundPath;
    ScalableVideoView videoView;
    ScalableVideoView videoViewOverlay;
    private ProgressDialog pDialog;
    ImageView editSoundIcon;

    int soundStartTime;
    int soundEndTIme;
    IOException e2;
    private int musicType;
    boolean isMusicCommandRun;
    boolean pause;
    int getDuration;

    String[] fxMusicArray;
    String[] getCommand;
    Animation slideUpAnimation;
    Animation slideDownAnimation;
    ArrayList<SongsModel> songsArray;
    int originalWidthVideo,originalHeightVideo;
    int width;

    /**
     * Expects an ffmpeg progress line holding "time=HH:MM:SS.xx". Without it, or with a shorter
     * tail, substring or parseFloat throws.
     */
    private float calculateProgress(String s) {
        String trim = s.trim();
        int indexOf = trim.indexOf("time=");
        int i = indexOf + 5;
        String substring = trim.substring(i, i + 2);
        String substring2 = trim.substring(i + 3, i + 5);
        String substring3 = trim.substring(i + 6, i + 8);
        String substring4 = trim.substring(i + 9, i + 11);
        Log.i("here", "hrs: " + substring + "mins: " + substring2 + "sec: " + substring3 + " milisec: " + substring4);
        // Each field is read at a fixed offset after "time=" (+5 hours, +8 minutes, +11 seconds,
        // +14 fraction), so the timestamp's width must not change.
        float parseFloat = (Float.parseFloat(substring) * 3600.0f) + (Float.parseFloat(substring2) * 60.0f) + Float.parseFloat(substring3) + (Float.parseFloat(substring4) / 1000.0f);
        // Percent of the whole video. 90 seconds into a 180-second video gives 50. Because this is
        // float division, a zero duration yields Infinity or NaN and does not throw.
        float f = (parseFloat / ((float) this.videoDurationInSeconds)) * 100.0f;
        Log.i("percent pro ", f + " " + this.videoDurationInSeconds + " " + parseFloat);
        return f;
    }
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(this).setIcon(R.drawable.app_icon).setTitle(getString(R.string.device_not_supported)).setMessage(getString(R.string.device_not_supported_message)).setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                VideoMergeActivity.this.finish();
            }
        }).create().show();
    }

    private void copyAssets(String assetsName) throws Throwable {
        File file = new File(makeSubAppFolder(makeAppFolder("Text&VideoEditor"),"temp"));
        if (!file.exists()) {
            file.mkdir();
        }

        AssetManager assets = getAssets();
        String[] list = null;
        String str = "tag";
        try {
            // The listing serves only as a gate. If it fails, list stays null and nothing is
            // copied.
            list = assets.list("");
        } catch (IOException unused) {
        }
        if (list != null) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            IOException e;
            try {
                inputStream = assets.open(assetsName);
                // The target name is fixed whatever assetsName is, so each call overwrites the
                // previous overlay.
                outputStream = new FileOutputStream(new File(file,"glitchfx_overlay.mp4"));
                try {
                    // A failed copy is logged and kept in e2 but not rethrown. The streams are
                    // still closed and the method returns normally.
                    copyFile(inputStream, outputStream);
                } catch (IOException copyFailure) {
                    this.e2 = copyFailure;
                    Log.e(str, "Failed to copy asset file: " + assetsName, this.e2);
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
            // Reached only when opening the asset or the output file failed. Either stream may
            // still be null here.
            this.e2 = e;
            Log.e(str, "Failed to copy asset file: " + assetsName, this.e2);
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }
    private void copyFile(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Copies in 1 KB chunks until read returns -1. The caller owns and closes both streams.
        byte[] bArr = new byte[1024];
        while (true) {
            int read = inputStream.read(bArr);
            if (read != -1) {
                outputStream.write(bArr, 0, read);
            } else {
                return;
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int i) {
        // Only dialog id 0 builds the progress dialog. Any other id yields no dialog.
        if (i != 0) {
            return null;
        }
        this.pDialog = new ProgressDialog(this, 3);
        this.pDialog.setMessage("Loading Filter. Please wait...");
        this.pDialog.setIndeterminate(false);
        this.pDialog.setMax(100);
        this.pDialog.setProgress(0);
        this.pDialog.setCancelable(false);
        this.pDialog.show();
        return this.pDialog;
    }

    public void showSongsList(final int i) {
        // Both videos are paused before the list opens. Errors from either view are ignored so the
        // dialog still shows.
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
        this.slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_animation);
        this.slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_animation);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.songs_list_lay);
        dialog.setCancelable(false);
        // Closing is tied to the slide-down animation, so the dialog disappears only after the
        // animation ends. The back key does not close it because it is not cancelable.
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
        this.parentLay = (RelativeLayout) dialog.findViewById(R.id.parent_dialog_lay);
        textView.setTypeface(bold);
        // Values outside 0..4 leave the header from the layout unchanged.
        if (i == 0) {
            textView.setText("Custom Music");
        } else if (i == 1) {
            textView.setText("Glitch Sounds");
        } else if (i == 2) {
            textView.setText("Halloween Sounds");
        } else if (i == 3) {
            textView.setText("Thunder Sounds");
        } else if (i == 4) {
            textView.setText("Wolf Sounds");
        }

        this.parentLay.getLayoutParams().width = width;
        // songsArray must already be filled. getCustomMusic does this for mode 0.
        listView.setAdapter(new SongsAdapter(this, songsArray));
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
    public void setVolume(int i, MediaPlayer mediaPlayer2) {
        // Progress 0 gives 1 - log(100)/log(100) = 0 and progress 90 gives 1 - log(10)/log(100) =
        // 0.5. The guard turns progress 100 into 1 instead of taking log(0), which is negative
        // infinity.
        float log = (float) (1.0d - ((100 - i > 0 ? Math.log((double) (100 - i)) : 0.0d) / Math.log(100.0d)));
        mediaPlayer2.setVolume(log, log);
    }


    public void getCustomMusic() {
        // A fresh list on every call. With no rows, or a null cursor, the dialog still opens and
        // shows an empty list.
        this.songsArray = new ArrayList<>();
        Cursor query = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (query == null || !query.moveToFirst()) {
            showSongsList(0);
            return;
        }
        int columnIndex = query.getColumnIndex(MediaStore.Audio.Media.TITLE);
        int columnIndex2 = query.getColumnIndex(MediaStore.Audio.Media._ID);
        query.getColumnIndex(MediaStore.Audio.Media.ARTIST);
        while (true) {
            query.getLong(columnIndex2);
            String string = query.getString(columnIndex);
            // The "_data" column holds the file path that is later used as the custom sound.
            String string2 = query.getString(query.getColumnIndex("_data"));
            SongsModel songsModel = new SongsModel();
            songsModel.setSongName(string);
            songsModel.setCustomSongPath(string2);
            this.songsArray.add(songsModel);
            if (!query.moveToNext()) {
                showSongsList(0);
                return;
            }
        }
    }

    public void setVolumeDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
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
            // not started.
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(VideoMergeActivity.this, Uri.parse(new File(inputPath).toString()));
            player.prepare();

            player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    originalHeightVideo=height;
                    originalWidthVideo=width;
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

        // The slider works in percent of the video length. The range starts as the whole video, so
        // the default sound span is 0 to videoDurationInSeconds.
        soundDurationSlider.setRangeIndex(0, 100);
        soundStartTime = 0;
        soundEndTIme = (int) (videoDurationInSeconds);
        long seconds2 = ((soundStartTime % 3600) / 60);
        long minutes2 = ((soundEndTIme % 3600) / 60);
        @SuppressWarnings("deprecation") NumberFormat formatter = new DecimalFormat("00");
        String selectedDuration = "Sound Start time-" + formatter.format(seconds2) + ":" + formatter.format(soundStartTime) + "\nSound End Time-" + formatter.format(minutes2) + ":" + formatter.format(soundEndTIme % 60);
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
                // The timestamped name gives each merge its own output file in the temp folder,
                // down to the second.
                outputPath = makeSubAppFolder(makeAppFolder("Text&VideoEditor"),"temp") + "/VID_" + timeStamp + ".mp4";
                // Every slot of fxMusicArray gets the same file: the picked custom song when
                // musicType is 1, otherwise the bundled effect at soundPath.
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
                getDuration = soundEndTIme - soundStartTime;
                isMusicCommandRun = true;
                // The filter splits the video's own audio at the chosen range. [aud1] runs from 0
                // to soundStartTime, [aud2] is the first getDuration seconds of the sound at
                // soundVolume, and [aud3] runs from soundEndTIme to the end. The three are
                // concatenated, then amerged with the whole original track at videoVolume. With
                // start 10 and end 25 the sound plays for 15 seconds in place of seconds 10 to 25.
                getCommand = new String[]{"-y", "-i", inputPath, "-safe", "0", "-f", "concat", "-i", soundList, "-filter_complex", "[0:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=" + videoVolume + "[a1];[1:a]volume=" + soundVolume + "[a2];[0:a]atrim=end=" + soundStartTime + ",asetpts=PTS-STARTPTS[aud1];[a2]atrim=0:" + getDuration + ",asetpts=PTS-STARTPTS[aud2];[0:a]atrim=start=" + soundEndTIme + ",asetpts=PTS-STARTPTS[aud3];[aud1][aud2][aud3]concat=n=3:v=0:a=1[aout];[aout][a1]amerge[aoutmus]", "-map", "0:v", "-map", "[aoutmus]", "-b:v", "1M", "-vcodec", "libx264", "-threads", "5", "-strict", "-2", "-preset","ultrafast","-crf","24", "-shortest", outputPath};

                if (getCommand.length != 0) {
                    execFFmpegBinary(getCommand);
                } else {
                    Toast.makeText(VideoMergeActivity.this, "Something wrong", Toast.LENGTH_SHORT).show();
                }
            }
        });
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

                // The preview uses the logarithmic curve, but the value passed to ffmpeg is
                // linear. Progress 50 gives 0.5 here but about 0.15 in the preview.
                videoVolume = progress * 0.01;
                if (mediaPlayer1 != null) {
                    setVolume(progress, mediaPlayer1);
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
                // Integer math on a 0..100 slider position: a 95-second video at position 50 gives
                // 95*50/100 = 47, truncated.
                int stPos = (int) (videoDurationInSeconds * startPos / 100);
                int enPos = (int) (videoDurationInSeconds * endPos / 100);

                Log.e("Pos=", stPos + "   " + enPos);
                soundStartTime = (int) (videoDurationInSeconds * startPos / 100);
                soundEndTIme = (int) (videoDurationInSeconds * endPos / 100);
                long seconds2 = ((soundStartTime % 3600) / 60);
                long minutes2 = ((soundEndTIme % 3600) / 60);
                @SuppressWarnings("deprecation")
                NumberFormat formatter = new DecimalFormat("00");
                String selectedDuration = "Sound Start time-" + formatter.format(seconds2) + ":" + formatter.format(soundStartTime % 60) + "     Sound End Time-" + formatter.format(minutes2) + ":" + formatter.format(soundEndTIme % 60);
                start_end_time_textView.setText(selectedDuration);
            }
        });
    }

    public void copyRawFiletoSd(int i) {
        try {
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temp");
            if (!file.exists()) {
                file.mkdir();
            }
            // Always writes the same file name, replacing any earlier sound.
            FileOutputStream fileOutputStream = new FileOutputStream(new File(file, "glitchfx_sound.mp3"));
            InputStream openRawResource = getResources().openRawResource(i);
            int available = openRawResource.available();
            byte[] bArr = new byte[available];
            openRawResource.read(bArr, 0, available);
            fileOutputStream.write(bArr);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }
}
