/*
 * Lets the user pick an audio track from the device library, preview it on a looping player with a
 * two-thumb range bar, and then merge it into the incoming video with two ffmpeg runs. Tapping a
 * list item builds a new MediaPlayer and resets the range, and moving the left thumb stores a
 * start time in preferences. Save copies the track to a temp file on a background task, then runs
 * a trim pass followed by a mux pass; audioFlag tells the shared success handler which pass just
 * ended. ConstantFlag.isbackpressEnable is held true while this work runs, which blocks back
 * navigation.
 */
package com.syneno.videoeditor.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdView;
import com.syneno.videoeditor.MyApplication;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.adapter.MyLibraryAdapter;
import com.syneno.videoeditor.listener.SingleCallback;
import com.syneno.videoeditor.model.AudioInfo;
import com.syneno.videoeditor.utils.ConstantFlag;
import com.syneno.videoeditor.utils.Preferen;
import com.syneno.videoeditor.utils.VideoControl;
import com.syneno.videoeditor.view.VideoSliceSeekBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class AddMusicActivity extends BaseActivity implements View.OnClickListener {
    public static ImageView btn_back;
    public static MyLibraryAdapter myLibraryAdapter;
    private static final String TAG = "AddMusicActivity";
    FFmpeg ffmpeg;
    public ArrayList<AudioInfo> allAudio = new ArrayList<>();
    RecyclerView audioLibraryRecyclerView;
    ImageView iv_no_audio_found;
    private TextView titleBar;
    private LinearLayout music_control_layout;
    private ImageView btn_play, btn_save;
    private TextView song_name, start_time, end_time, play_stop;
    /**
     * output_oudio_path is the trimmed audio written by the first ffmpeg pass; video_output_path
     * is the muxed video written by the second pass and handed to EditorActivity.
     */
    private String output_oudio_path, video_output_path;
    /**
     * inputPath comes from the "VideoPath" extra and is deleted after a successful mux; audioPath
     * is set on each list tap.
     */
    private String inputPath, audioPath;
    private VideoSliceSeekBar seekbar;
    /**
     * oneTimeFlag stays 0 until a thumb is moved, after which StateObserver enforces the right
     * bound. mStartPos and mEndPos are whole seconds, e.g. thumb 12500 ms gives 12. audioFlag is 0
     * when idle, 1 during the trim pass and 2 during the mux pass.
     */
    private int oneTimeFlag, mStartPos, mEndPos, audioFlag = 0;
    /**
     * Replaced by the trim command in onPostExecute; the mux pass builds its own local array.
     */
    String[] complexCommand = {"Text&VideoEditor"};
    private MediaPlayer mp = new MediaPlayer();
    private StateObserver videoStateObserver = new StateObserver();
    private AdView mAdView;
    /**
     * Length of the selected track, used as the denominator of the percentage in onProgress for
     * both passes.
     */
    private long durationInMs;
    RelativeLayout progress_lay;
    NumberProgressBar number_progress_bar;
    private Preferen pref;
    /**
     * Player position in ms that playback resumes or loops back to; set from the left thumb or
     * from the position at pause.
     */
    int startPos;
    /**
     * Written by the background copy and read as the trim pass input in onPostExecute, so it is
     * only valid after doInBackground has run.
     */
    private String tempAudioPath;

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_music_activity);
        // Reset on entry so a value left true by an earlier save does not block the back button
        // here.
        ConstantFlag.isbackpressEnable = false;

        progress_lay = (RelativeLayout) findViewById(R.id.progress_lay);
        number_progress_bar = (NumberProgressBar) findViewById(R.id.number_progress_bar);

        setMyFont((ViewGroup) this.findViewById(android.R.id.content));
        pref = new Preferen(getApplicationContext());
        // The list is loaded before the adapter is built; an empty list hides the RecyclerView and
        // shows the no-audio image instead.
        allAudio = getAllAudioFiles();
        Intent mIntent = getIntent();
        if (mIntent != null) {
            inputPath = mIntent.getStringExtra("VideoPath");
            Log.e(TAG, "Incoming Input File: " + inputPath);
        }

        titleBar = (TextView) findViewById(R.id.txt_TitleBar);
        iv_no_audio_found = (ImageView) findViewById(R.id.iv_no_audio_found);

        audioLibraryRecyclerView = (RecyclerView) findViewById(R.id.audio_recyclerview);
        audioLibraryRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        MyLibraryAdapter adapter = new MyLibraryAdapter(getApplicationContext(), allAudio);
        audioLibraryRecyclerView.setAdapter(adapter);

        if (allAudio.size() > 0) {
            audioLibraryRecyclerView.setVisibility(View.VISIBLE);
            iv_no_audio_found.setVisibility(View.GONE);
        } else {
            audioLibraryRecyclerView.setVisibility(View.GONE);
            iv_no_audio_found.setVisibility(View.VISIBLE);
        }

        music_control_layout = (LinearLayout) findViewById(R.id.playerr_layout);
        // Each tap pauses the current player, replaces mp with a new looping player for the chosen
        // track, and sets the right thumb to the track end while the left thumb keeps its place.
        adapter.setItemClickCallback(new SingleCallback<Boolean, AudioInfo, Integer>() {
            @Override
            public void onSingleCallback(Boolean applyForSameEffect, AudioInfo audioInfo, Integer position) {
                if (audioInfo == null)
                    return;
                music_control_layout.setVisibility(View.VISIBLE);
                audioPath = audioInfo.getAudioPath();
                durationInMs = VideoControl.getDuration(AddMusicActivity.this, Uri.parse(audioPath));
                song_name.setText(audioInfo.getAudioName());
                if (mp != null) {
                    seekbar.setMaxValue(mp.getDuration());
                    if (mp.isPlaying()) {
                        mp.pause();
                    }
                }
                mp = MediaPlayer.create(getApplicationContext(), Uri.parse(audioPath));
                // A file the player cannot open leaves no track selected.
                if (mp == null) {
                    music_control_layout.setVisibility(View.GONE);
                    return;
                }
                mp.setLooping(true);
                mp.start();
                seekbar.setMaxValue(mp.getDuration());
                seekbar.setRightProgress(mp.getDuration());
                startPos = seekbar.getLeftProgress();
                seekbar.videoPlayingProgress(seekbar.getLeftProgress());
                // The play_stop label doubles as the play state that onClick reads: "isPlaying" or
                // "isPause".
                play_stop.setText("isPlaying");
                btn_play.setImageResource(R.drawable.btn_play);
                start_time.setText(String.valueOf(startPos));
            }
        });

        btn_back = (ImageView) findViewById(R.id.btnback_text);
        btn_back.setOnClickListener(this);

        btn_save = (ImageView) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        btn_play = (ImageView) findViewById(R.id.btn_paly_pause);
        btn_play.setOnClickListener(this);

        start_time = (TextView) findViewById(R.id.total_time);

        song_name = (TextView) findViewById(R.id.song_name);
        song_name.setSelected(true);

        end_time = (TextView) findViewById(R.id.current_time);
        seekbar = (VideoSliceSeekBar) findViewById(R.id.seek_bar);
        play_stop = (TextView) findViewById(R.id.play_stop);
        // The stored "startingTime" later becomes the -ss value of the trim command, so the left
        // thumb decides where the saved audio begins.
        seekbar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                Log.e("leftThumb:", leftThumb + " rightThumb:" + rightThumb);

                // Once set, StateObserver stops free-running and loops playback inside the
                // selected range.
                oneTimeFlag = 1;
                pref.putString("startingTime", "00:"+getTimeForTrackFormat(leftThumb+1, true));
                start_time.setText(getTimeForTrackFormat(leftThumb, true));
                end_time.setText(getTimeForTrackFormat(rightThumb, true));

                mStartPos = leftThumb / 1000;
                mEndPos = rightThumb / 1000;
                // Only a moved left thumb changes playback, and only while playing: the player
                // seeks to the new start and the observer restarts. A right-thumb-only move leaves
                // startPos as it was.
                if (startPos == leftThumb) {
                    startPos = leftThumb;
                } else if (startPos != leftThumb) {
                    if (mp.isPlaying()) {
                        mp.pause();
                        mp.seekTo(seekbar.getLeftProgress());
                        startPos = leftThumb;
                        seekbar.videoPlayingProgress(seekbar.getLeftProgress());
                        mp.start();
                        videoStateObserver.startVideoProgressObserving();
                    }
                }
            }
        });


        initUI();
        ffmpeg = FFmpeg.getInstance(AddMusicActivity.this);
        loadFFMpegBinary();

        mAdView = (AdView) findViewById(R.id.adView);
        showBannerAds(mAdView);
    }


    private void initUI() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnback_text:
                if (!ConstantFlag.isbackpressEnable)
                    onBackPressed();
                break;
            case R.id.btn_paly_pause:
                // Pausing remembers the current position so the next play resumes there; playing
                // seeks to startPos and restarts the observer so the progress thumb keeps moving.
                if (play_stop.getText().equals("isPlaying")) {
                    startPos = mp.getCurrentPosition();
                    mp.pause();
                    play_stop.setText("isPause");
                    btn_play.setImageResource(R.drawable.ic_btn_play);
                } else {
                    mp.seekTo(startPos);
                    seekbar.videoPlayingProgress(seekbar.getLeftProgress());
                    mp.start();
                    videoStateObserver.startVideoProgressObserving();
                    play_stop.setText("isPlaying");
                    btn_play.setImageResource(R.drawable.ic_btn_pause);
                }
                break;
            case R.id.btn_save:
                // Marks the trim pass so the first onSuccess knows to start the mux pass.
                audioFlag = 1;
                if (!complexCommand.equals(null)) {
                    if (mp == null)
                        return;
                    // Saving proceeds only while the track is playing; a paused or idle player
                    // shows the "Select Audio File." toast instead.
                    if (mp.isPlaying()) {
                        mp.pause();
                        copyAudioFile(audioPath);
                    } else {
                        Toast.makeText(this, "Select Audio File.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent mIntent = new Intent(AddMusicActivity.this, EditorActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.putExtra("VideoPath", inputPath);
                    startActivity(mIntent);
                    finish();
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }

                break;
        }
    }

    private void copyAudioFile(String path) {
        // The progress overlay and the back-press block are set on the UI thread before the copy
        // task starts; both are cleared again only in onFailure or after the mux pass succeeds.
        progress_lay.setVisibility(View.VISIBLE);
        ConstantFlag.isbackpressEnable = true;
        new copyAudioFile(path).execute("");
    }

    /**
     * Copies the chosen track to temp/audio.mp3 in 1024-byte chunks off the UI thread, removing
     * any earlier copy first. onPostExecute then runs on the UI thread and starts the trim pass. A
     * copy error is only logged, and onPostExecute still runs.
     */
    private class copyAudioFile extends AsyncTask<String, Void, Boolean> {
        String audioPath;

        public copyAudioFile(String audioPath) {
            this.audioPath = audioPath;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {

                String audio = audioPath;
                InputStream in = new FileInputStream(audio);

                audio = (makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp") + "/audio.mp3");
                File tempFile = new File(audio);
                delete_File(tempFile.getPath());

                // Kept in the field so onPostExecute can pass the copy to ffmpeg as its input.
                tempAudioPath = (makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp") + "/audio.mp3");
                OutputStream out = new FileOutputStream(tempAudioPath);

                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop; each write covers only
                // the bytes actually read.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                in.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                // Any earlier temp.mp3 is deleted first; the -y flag in the command also allows
                // overwriting.
                output_oudio_path = makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp") + "/" + "temp.mp3";

                File mFile = new File(output_oudio_path);
                if (mFile.exists()) {
                    mFile.delete();
                }

                // A start of exactly "00:00:00" is replaced with "00:00:01" before it is used as
                // -ss.
                if (pref.getString("startingTime").equals("00:00:00"))
                    pref.putString("startingTime", "00:00:01");

                // -acodec copy keeps the audio data unchanged from the -ss offset onward and
                // writes it to temp.mp3, which the mux pass then reads as its second input.
                String[] command = {"-y", "-i", tempAudioPath, "-strict", "experimental", "-acodec", "copy", "-ss", pref.getString("startingTime"), "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", output_oudio_path};
                complexCommand = command;

                if (complexCommand.length != 0) {
                    execFFmpegBinary(complexCommand);
                } else {
                    Toast.makeText(AddMusicActivity.this, complexCommand.toString(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * If the binary cannot be loaded, a dialog whose only button finishes the activity is shown.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(AddMusicActivity.this)
                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .setTitle("devise not supported")
                .setMessage("devise not supported")
                .setCancelable(false)
                .setPositiveButton("Cancel", new progressDialogInterface())
                .create()
                .show();
    }

    class progressDialogInterface implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }

    }

    /**
     * When another command is already running, the exception is caught and nothing is executed, so
     * none of the handler callbacks fire for this command.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new executeBinaryResponseHandler(command));
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    /**
     * One handler is created per command. onSuccess chains the two passes by checking audioFlag,
     * and the command array is kept only for the start and finish log lines.
     */
    class executeBinaryResponseHandler extends ExecuteBinaryResponseHandler {
        final String[] command;

        executeBinaryResponseHandler(String[] command) {
            this.command = command;
        }

        @Override
        public void onFailure(String s) {
            Log.e(TAG, "Failure command : ffmpeg " + s);
            // Hides the overlay and allows back navigation again, so the user can retry after a
            // failed pass.
            progress_lay.setVisibility(View.GONE);
            ConstantFlag.isbackpressEnable = false;

            Toast.makeText(AddMusicActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(String s) {

            if (audioFlag == 1) {
                // The flag is raised before the mux pass starts so that pass's success reaches the
                // final branch instead of starting another mux.
                audioFlag = 2;

                // Second pass: mux the trimmed audio into the input video
                video_output_path = makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp") + "/" + "VID_" + System.currentTimeMillis() + ".mp4";
                // -map 0:v:0 takes the first video stream of the input video, and -map 1:a:0 takes
                // the first audio stream of the trimmed audio. -c copy avoids re-encoding.
                // The paths are whole arguments, so they may contain spaces.
                String cmds[] = {"-i", inputPath, "-i", output_oudio_path, "-strict", "experimental", "-vcodec", "mpeg4", "-b", "2097152",
                        "-c", "copy", "-map", "0:v:0", "-map", "1:a:0", "-shortest", video_output_path};

                if (cmds.length != 0) {
                    execFFmpegBinary(cmds);
                } else {
                    Toast.makeText(AddMusicActivity.this, "null command", Toast.LENGTH_SHORT).show();
                }
            } else if (audioFlag == 2) {
                // Final step: clear the overlay and the back block, delete the trimmed audio and
                // the input video, then open EditorActivity with the new file and clear the
                // activities above it.
                progress_lay.setVisibility(View.GONE);
                ConstantFlag.isbackpressEnable = false;
                delete_File(output_oudio_path);
                delete_File(inputPath);

                Intent mIntent = new Intent(AddMusicActivity.this, EditorActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("VideoPath", video_output_path);
                startActivity(mIntent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                MyApplication.showInterstialAd();
            }

        }

        @Override
        public void onProgress(String s) {
            Log.e(TAG, "Progress command : ffmpeg " + s);
            // Takes the 11 characters after the last "time=", e.g. "time=00:00:05.00" gives
            // "00:00:05.00". That is converted to ms and divided by durationInMs: with 5000 ms of
            // 20000 ms the bar shows 25.
            if (s.contains("time=")) {

                String tag = "time=";
                number_progress_bar.setProgress((int) ((VideoControl.progressDurationInMs(s.substring(s.lastIndexOf(tag) + 5, s.lastIndexOf(tag) + 16)) / (double) durationInMs) * 100));
            }
        }

        @Override
        public void onStart() {
            Log.d(TAG, "Started command : ffmpeg " + Arrays.toString(command));
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "Finished command : ffmpeg " + Arrays.toString(command));
        }
    }


    /**
     * The player is paused on every back press, but the screen is left only when no save is
     * running.
     */
    @Override
    public void onBackPressed() {
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.pause();
            }
        }

        if (!ConstantFlag.isbackpressEnable) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mp != null)
            mp.pause();
    }

    /**
     * Resumes the current player when the screen returns, if one exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mp != null)
            mp.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mp != null)
            mp.stop();
    }


    // Polls the player position to move the seek bar and loop within the selected range
    private class StateObserver extends Handler {
        /**
         * Keeps a second message from being sent before the first is handled; it is cleared when
         * handleMessage runs, so the 50 ms repost can start the next round.
         */
        private boolean alreadyStarted = false;

        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Each message moves the progress thumb to the player position. Before any thumb move,
            // it polls again every 50 ms with no bound. After a move, polling continues only while
            // playing and before the right thumb. Reaching the right thumb seeks back to startPos
            // and starts again, which loops the range. If the player is paused, polling stops and
            // the status thumb is removed.
            alreadyStarted = false;
            seekbar.videoPlayingProgress(mp.getCurrentPosition());
            if (oneTimeFlag == 0) {
                postDelayed(observerWork, 50);
            } else {
                if (mp.isPlaying() && (mp.getCurrentPosition() < seekbar.getRightProgress())) {
                    postDelayed(observerWork, 50);
                } else {
                    if (mp.isPlaying()) {
                        mp.pause();
                        mp.seekTo(startPos);
                        seekbar.videoPlayingProgress(seekbar.getLeftProgress());
                        mp.start();
                        videoStateObserver.startVideoProgressObserving();
                    }
                    seekbar.setSliceBlocked(false);
                    seekbar.removeVideoStatusThumb();
                }
            }
        }
    }


}
