package com.syneno.videoeditor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.scalableview.ScalableVideoView;
import com.syneno.videoeditor.utils.ConstantFlag;
import com.syneno.videoeditor.utils.HorizontalListView;
import com.syneno.videoeditor.utils.TinyDB;
import com.syneno.videoeditor.utils.Utilities;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class VideoMergeActivity extends BaseActivity
        implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    ImageView playPauseIcon;
    ScalableVideoView videoView;
    ScalableVideoView videoViewOverlay;
    private Handler mHandler;
    private Runnable mUpdateTimeTask;
    private Utilities utils;
    private ProgressDialog pDialog;
    LinearLayout layout_music;
    TinyDB tinyDB;
    String inputPath;
    ArrayList<String> fxPathArray;//paths of downloaded effect videos
    int selectedEffect;
    public static String waterMarkPath = makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp")
            + "/glitchfx_overlay.mp4";
    String blendMode;
    String formatRGB;
    String format420;
    boolean pause;
    double getProgress1;
    int originalWidthVideo, originalHeightVideo;
    String[] getCommand;
    public static String filterPath = "";
    String outputPath;
    ImageView backImg, trim;
    ImageView editSoundIcon;
    TextView addMore;
    HorizontalListView horizontlListview;
    HorizontalScrollView trippyScroll;
    ArrayList<String> glitchUrlArray;

    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        // While the add-more view is open, Back closes it and shows the effect lists again instead
        // of leaving.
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
        AlertDialog.Builder builder = new AlertDialog.Builder(VideoMergeActivity.this);
        builder.setTitle("Alert");
        builder.setMessage("Do you want to exit?");
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        // Called right after finish so the activity closes without a transition
                        // animation.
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
        // Runs the update task once after 100 ms.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the timed updates so they don't move the thumb while the user drags it.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            mHandler.removeCallbacks(mUpdateTimeTask);
            // Seek first, then restart the updates, so the next update reads the new position.
            videoView.seekTo(utils.progressToTimer(seekBar.getProgress(), videoView.getDuration()));
            updateProgressBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
    }

    /*
  * Background Async Task to download file
  * */
    @SuppressLint("StaticFieldLeak")
    public class downloadVideoFXAsyncTask extends AsyncTask<String, String, String> {
        int index;
        ViewGroup parent;
        String fileName;
        View v;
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
            // Dialog id 0 has to match the id dismissed in onPostExecute.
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
                File file = new File(getCacheDir(), fileName.toString().trim());
                // The static waterMarkPath is set before any bytes are written, so it names this
                // file even when the download then fails; only success == 1 adds it to
                // fxPathArray.
                waterMarkPath = file.getAbsolutePath();
                OutputStream output = new FileOutputStream(file);

                byte data[] = new byte[4096];

                long total = 0;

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
                // dismissDialog throws IllegalArgumentException when dialog 0 was never shown;
                // that is caught so the result is still handled.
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
                fxPathArray.add(waterMarkPath);
                // The whole path list is stored again under one key, so earlier downloads are kept
                // across launches.
                tinyDB.putListString("all_fx_path_list", fxPathArray);
                try {
                    // Both players are paused only when both are running, which keeps the base and
                    // overlay in step before the new overlay starts.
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
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), selectedEffect);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            File f = new File(Environment.getExternalStorageDirectory().toString(), "fx_filter.PNG");
            try {
                // Any earlier PNG is removed first so each run writes a fresh file at the same
                // path.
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
            // filterPath is set even when writing fails, so the FFmpeg command can point at an old
            // or empty file.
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
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date().getTime());
            // The name only has one-second resolution, so two exports in the same second share a
            // path and "-y" overwrites the first.
            outputPath = "/sdcard/GlitchEffect/VID_" + timestamp + ".mp4";
            // Portrait, landscape and square cover every width/height pair, so getCommand is
            // always rebuilt below. Sizes under the limits keep the source size and scale only the
            // overlay to match it, since blend needs both inputs the same size; otherwise both are
            // scaled to a fixed frame.
            if (originalWidthVideo < originalHeightVideo) {
                if (originalHeightVideo < 640 && originalWidthVideo < 360) {
                    // formatRGB is applied to each input before blending and format420 after it;
                    // all_opacity takes getProgress1 as is. "-vcodec mpeg4" comes after "-c:v
                    // libx264", and FFmpeg keeps the last codec option for a stream, so video is
                    // encoded with mpeg4 while audio is copied.
                    getCommand = new String[]{"-y", "-i", inputPath, "-i", filterPath, "-filter_complex", "[0:v]setdar=9:16" + formatRGB + "[base];[1:v]scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=9:16" + formatRGB + "[ovr];[base][ovr]blend=all_mode='" + blendMode + "':all_opacity=" + getProgress1 + format420, "-b:v", "1M", "-c:v", "libx264", "-threads", "5", "-strict", "-2", "-preset", "ultrafast", "-crf", "28", "-vcodec", "mpeg4", "-c:a", "copy", outputPath};
                } else if (originalHeightVideo < 640 && originalWidthVideo > 360) {
                    getCommand = new String[]{"-y", "-i", inputPath, "-i", filterPath, "-filter_complex", "[0:v]setdar=9:16" + formatRGB + "[base];[1:v]scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=9:16" + formatRGB + "[ovr];[base][ovr]blend=all_mode='" + blendMode + "':all_opacity=" + getProgress1 + format420, "-b:v", "1M", "-c:v", "libx264", "-threads", "5", "-strict", "-2", "-preset", "ultrafast", "-crf", "28", "-vcodec", "mpeg4", "-c:a", "copy", outputPath};
                } else if (originalHeightVideo > 640 && originalWidthVideo < 360) {
                    getCommand = new String[]{"-y", "-i", inputPath, "-i", filterPath, "-filter_complex", "[0:v]setdar=9:16" + formatRGB + "[base];[1:v]scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=9:16" + formatRGB + "[ovr];[base][ovr]blend=all_mode='" + blendMode + "':all_opacity=" + getProgress1 + format420, "-b:v", "1M", "-c:v", "libx264", "-threads", "5", "-strict", "-2", "-preset", "ultrafast", "-crf", "28", "-vcodec", "mpeg4", "-c:a", "copy", outputPath};
                } else {
                    // Reached when either side meets or passes its limit, e.g. 1080x1920 or
                    // exactly 360x640; both inputs become 360x640.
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
                    // Landscape counterpart: 1920x1080, or exactly 640x360, ends up as 640x360 on
                    // both inputs.
                    getCommand = new String[]{"-y", "-i", inputPath, "-i", filterPath, "-filter_complex", "[0:v]scale=640x360,setdar=16:9" + formatRGB + "[base];[1:v]scale=640x360,setdar=16:9" + formatRGB + "[ovr];[base][ovr]blend=all_mode='" + blendMode + "':all_opacity=" + getProgress1 + format420, "-b:v", "1M", "-c:v", "libx264", "-threads", "5", "-strict", "-2", "-preset", "ultrafast", "-crf", "28", "-vcodec", "mpeg4", "-c:a", "copy", outputPath};
                }
            } else if (originalWidthVideo == originalHeightVideo) {
                // Squares up to 720 keep their size; 1080x1080 is scaled to 720x720.
                if (originalHeightVideo <= 720) {
                    getCommand = new String[]{"-y", "-i", inputPath, "-i", filterPath, "-filter_complex", "[0:v]setdar=1:1" + formatRGB + "[base];[1:v]scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=1:1" + formatRGB + "[ovr];[base][ovr]blend=all_mode='" + blendMode + "':all_opacity=" + getProgress1 + format420, "-b:v", "1M", "-c:v", "libx264", "-threads", "5", "-strict", "-2", "-preset", "ultrafast", "-crf", "28", "-vcodec", "mpeg4", "-c:a", "copy", outputPath};
                } else {
                    getCommand = new String[]{"-y", "-i", inputPath, "-i", filterPath, "-filter_complex", "[0:v]scale=720x720,setdar=1:1" + formatRGB + "[base];[1:v]scale=720x720,setdar=1:1" + formatRGB + "[ovr];[base][ovr]blend=all_mode='" + blendMode + "':all_opacity=" + getProgress1 + format420, "-b:v", "1M", "-c:v", "libx264", "-threads", "5", "-strict", "-2", "-preset", "ultrafast", "-crf", "28", "-vcodec", "mpeg4", "-c:a", "copy", outputPath};
                }

            }
            getCommand = getCommand;
            if (getCommand.length != 0) {
                execFFmpegBinary(getCommand);
            } else {
                Toast.makeText(VideoMergeActivity.this, "Something wrong", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
