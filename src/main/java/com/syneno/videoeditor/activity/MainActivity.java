/*
 * Main screen of a video editor: it shows the navigation drawer, a banner ad and five buttons, and
 * starts three media pipelines that all end in EditorActivity or Merge2VideosActivity. For the
 * picked-images pipeline, saveImagestoVideo keeps the selected paths, copyImageINBackground
 * decodes and shrinks them into MyApplication.bitmapList, EncodingTask encodes them with
 * SlideEncoder, and addAudioTask adds a silent audio track with mp4parser before FFmpeg trims and
 * rescales the video. The recording pipeline launches the camera and sends the recorded file
 * straight to the same FFmpeg command. The FFmpeg handler and the tasks share the progress_lay,
 * number_progress_bar, scaleVideoOutPut and durationInMs fields. They also share the
 * ConstantFlag.isbackpressEnable flag, which blocks the Back key while a job runs.
 */
package com.syneno.videoeditor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.coremedia.iso.boxes.Container;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.syneno.videoeditor.MyApplication;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.draw.SlideShow;
import com.syneno.videoeditor.encoding.SlideEncoder;
import com.syneno.videoeditor.encoding.SoundFile;
import com.syneno.videoeditor.protxt.activities.SavedPostsActivity;
import com.syneno.videoeditor.protxt.activities.TextonPhotoActivity;
import com.syneno.videoeditor.utils.ConstantFlag;
import com.syneno.videoeditor.utils.VideoControl;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.VideoPickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.VideoFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import notification.AlarmHelper;

public class MainActivity extends NavBaseActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "MainActivity";
    private FFmpeg ffmpeg;

    /**
     * Request code for the camera capture; the image picker uses 256 and the video picker uses
     * 512.
     */
    private static final int RECORD_VIDEO = 101;
    public ActionBarDrawerToggle mDrawerTogle;
    Toolbar toolbar;
    private String recordVideoPath;
    private String scaleVideoOutPut;
    /**
     * Length of the FFmpeg input in milliseconds. It is set before each FFmpeg run and used both
     * to build the -t argument and as the denominator for the progress percentage.
     */
    private long durationInMs;

    String Path;
    String selectedImagePath;
    String filemanagerstring;
    LinearLayout layout_banner;
    /*   ---------------------ADS VIEW---------------------------*/
    AdView adView;
    /*----------------- IMAGE SELECTION CODE-----------------------*/
    public static ArrayList<ImageFile> mImagesList;
    /**
     * Count of selected images from the latest pick. It grows in saveImagestoVideo and is read by
     * copyImageINBackground to pick the slide time, so it is reset to 0 on both the rejection path
     * and after decoding.
     */
    private int totalSelectedImage;
    /**
     * Static list of the selected image paths. It is filled by saveImagestoVideo, read on the
     * background thread by copyImageINBackground, and cleared in that task's onPostExecute.
     */
    public static ArrayList<String> arrayListPath = new ArrayList<>();

    NumberProgressBar number_progress_bar;
    RelativeLayout progress_lay;

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the window is
        // fullscreen from its first layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        initiateNavigationDrawer();
        navigationView.setNavigationItemSelectedListener(this);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Dexter asks for storage and camera access asynchronously, so the rest of onCreate runs
        // before the user answers.
        checkPermission();

        mImagesList = new ArrayList<>();

        // Creates the app folder and its temp subfolder up front, because every output path below
        // is built from the returned temp path.
        makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp");

        progress_lay = (RelativeLayout) findViewById(R.id.progress_lay);
        number_progress_bar = (NumberProgressBar) findViewById(R.id.number_progress_bar);


        ImageView btn_record = (ImageView) findViewById(R.id.btn_record);
        ImageView btn_video = (ImageView) findViewById(R.id.btn_video);
        ImageView btn_gallary = (ImageView) findViewById(R.id.btn_gallary);
        ImageView btn_mergevideos = (ImageView) findViewById(R.id.btn_merge_videos);
        ImageView btn_txt_on_photos = (ImageView) findViewById(R.id.btn_txt_on_photos);

        btn_record.setOnClickListener(this);
        btn_video.setOnClickListener(this);
        btn_gallary.setOnClickListener(this);
        btn_mergevideos.setOnClickListener(this);
        btn_txt_on_photos.setOnClickListener(this);

        setNotificationAlarm();

        // Copies the bundled muteAudio.m4a asset into the app's external files directory on every
        // launch, overwriting any earlier copy. A copy failure is only logged.
        String mp3path = "muteAudio.m4a";
        AssetManager assetManager = getAssets();

        InputStream is = null;
        OutputStream os = null;


        try {
            is = assetManager.open(mp3path);
            os = new FileOutputStream(new File(getExternalFilesDir(null), mp3path));
            copyFile(is, os);
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + mp3path, e);
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output be closed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        initUI();
        // create FFmpeg object
        ffmpeg = FFmpeg.getInstance(this);
        loadFFMpegBinary();
    }

    public void setNotificationAlarm() {
        AlarmHelper alarmHelper = new AlarmHelper(this);
        // Passes 1, 0 and "pm" to AlarmHelper to get a Calendar and registers it as a daily alarm.
        // This runs on every onCreate.
        Calendar calendar = alarmHelper.setAlarmTime(1, 0, "pm");
        alarmHelper.setAlarmEveryDay(calendar);
    }

    /**
     * Hooks the drawer toggle to the toolbar; syncState makes the toolbar icon match the drawer's
     * current open or closed state.
     */
    private void initToolbar() {
        setSupportActionBar(toolbar);
        mDrawerTogle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerTogle);
        mDrawerTogle.syncState();
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // The drawer is closed before any item is handled. Returning true marks every item,
        // including unknown ones, as handled.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        switch (menuItem.getItemId()) {


            case R.id.nav_gallery:

                startActivity(new Intent(
                        MainActivity.this,
                        SavedPostsActivity.class));

                break;

            case R.id.nav_rate_us:
                // Opens a store listing for this app, built by appending the running package name
                // to a store URL.
                Intent browserIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                                "http://play.google.com/store/apps/details?id="
                                        + getApplicationContext().getPackageName()));

                startActivity(browserIntent);

                break;

            case R.id.nav_about_us:
                startActivity(new Intent(
                        MainActivity.this,
                        AboutusActivity.class));

                break;

            case R.id.nav_privacy_policy:
                String privacyUrl = getResources().getString(R.string.privacy_policy_url);
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse(privacyUrl));
                startActivity(webIntent);
                break;

            case R.id.nav_exit:
                // Sends the task to the background, then ends the process.
                moveTaskToBack(true);
                Process.killProcess(Process.myPid());
                System.exit(1);
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Last stage of the slideshow pipeline. On a background thread it combines the encoded video
     * with a short silent audio clip, then on the UI thread it starts the FFmpeg trim and rescale.
     */
    class addAudioTask extends AsyncTask<Void, String, Void> {
        File inputVideo;
        List<File> audio_file;
        /**
         * Both paths are computed once, when the task object is built on the UI thread. The output
         * name carries a millisecond timestamp, so each run writes a new file.
         */
        String audioFile = makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp") + "/mute10sec.aac";
        String outputFile = makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp") + "/Vid_" + System.currentTimeMillis() + ".mp4";

        public addAudioTask(File inputVideo) {
            this.inputVideo = inputVideo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            initUI();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // audio_file collects every audio clip to append; here it only ever holds the one
                // temp file made below.
                audio_file = new LinkedList<>();
                String video_file = inputVideo.getPath();

                // write a short silent audio clip to a temp file
                SoundFile mSoundFile = SoundFile.create(audioFile, null);
                File mp3File = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".mp4", getExternalCacheDir());
                mSoundFile.writeFile(mp3File, 0, 0.1f);
                audio_file.add(mp3File);

                Movie resultMovie = new Movie();
                Movie videoMovie = MovieCreator.build(video_file);
                List<Movie> audioMovieList = new LinkedList<>();

                for (File file : audio_file) {
                    Movie movie = MovieCreator.build(new FileDataSourceImpl(file));
                    audioMovieList.add(movie);
                }

                // The result keeps every track of the encoded video, and all audio tracks are
                // joined end to end into one AppendTrack. If no audio track was found, the output
                // holds only the video tracks.
                for (Track track : videoMovie.getTracks()) {
                    // adding video tracks as they are
                    resultMovie.addTrack(track);
                }
                List<Track> audioTracks = new LinkedList<>();
                for (Movie movie : audioMovieList) {
                    for (Track track : movie.getTracks()) {
                        audioTracks.add(track);
                    }
                }
                if (!audioTracks.isEmpty()) {
                    resultMovie.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
                }

                // DefaultMp4Builder turns the combined movie into an MP4 container, which is
                // written through a FileChannel opened in "rw" mode at outputFile.
                Container result = new DefaultMp4Builder().build(resultMovie);
                FileChannel channel = new RandomAccessFile(outputFile, "rw").getChannel();
                result.writeContainer(channel);
                channel.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e(TAG, "----------------------Complate Video---------------------");
            try {
                // The FFmpeg input is inputVideo, the encoded slideshow, and the result goes to a
                // new VID_ file in temp. executeBinaryResponseHandler.onSuccess opens that file in
                // EditorActivity.
                scaleVideoOutPut = makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp") + "/VID_" + System.currentTimeMillis() + ".mp4";
                durationInMs = VideoControl.getDuration(getApplicationContext(), Uri.parse(inputVideo.getPath()));
                // -ss 1 skips the first second and -t keeps the whole seconds that remain: a 10500
                // ms video gives (10500 - 1000) / 1000 = 9 seconds. scale=320:-2 makes the width
                // 320 and keeps the aspect ratio with an even height. Video is mpeg4 at 2097152
                // bit/s, audio is 48000 bit/s, 2 channels, 22050 Hz.
                String[] complexCommand = {"-ss", "1", "-y", "-i", inputVideo.getPath(), "-t", "" + ((durationInMs - 1000) / 1000), "-filter:v", "scale=320:-2", "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", scaleVideoOutPut};


                if (complexCommand.length != 0) {
                    // The progress overlay is shown and Back is blocked until the FFmpeg handler
                    // reports failure or success.
                    progress_lay.setVisibility(View.VISIBLE);
                    ConstantFlag.isbackpressEnable = true;
                    execFFmpegBinary(complexCommand);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.empty_command_toast), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for storage and camera access once at start. The result report is ignored, and when
     * Android wants a rationale the request simply continues without showing one.
     */
    private void checkPermission() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }
                })
                .check();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. It doesn't close either stream; the caller
     * does that.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private void initUI() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_txt_on_photos:
                startActivity(new Intent(MainActivity.this, TextonPhotoActivity.class));
                break;
            // Recording needs a camera. askForPermission either starts recordVideo at once or asks
            // for permission first; onRequestPermissionsResult then continues under request code
            // 1.
            case R.id.btn_record:
                if (hasCamera()) {
                    askForPermission(Manifest.permission.CAMERA, 1);
                } else {
                    Toast.makeText(this, "No Camera found on this devise.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_video:
                Intent videoIntent = new Intent(MainActivity.this, VideoItemsActivity.class);
                startActivity(videoIntent);
                break;
            case R.id.btn_gallary:
                // Opens the image picker for up to 10 images, with camera capture allowed. The
                // overlay is shown now and stays up until onActivityResult either starts the
                // pipeline or hides it.
                Intent intent = new Intent(MainActivity.this, ImagePickActivity.class);
                intent.putExtra("IsNeedCamera", true);
                intent.putExtra("MaxNumber", 10);
                progress_lay.setVisibility(View.VISIBLE);
                startActivityForResult(intent, 256);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.btn_merge_videos:
                // Opens the video picker for at most 2 videos; onActivityResult under code 512
                // requires exactly 2.
                Intent i = new Intent(MainActivity.this, VideoPickActivity.class);
                i.putExtra("IsNeedCamera", true);
                i.putExtra("MaxNumber", 2);
                startActivityForResult(i, 512);
                break;
        }
    }

    /**
     * Opens the given URI with FLAG_ACTIVITY_CLEAR_TASK. If no activity can take it, the same URI
     * is started again as a plain view intent without the flag.
     */
    public void moreApp(String applicationName) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(applicationName));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        try {
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right,
                    R.anim.slide_to_left);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(applicationName)));
            overridePendingTransition(R.anim.slide_from_right,
                    R.anim.slide_to_left);
        }
    }

    private void askForPermission(String permission, Integer requestCode) {
        // Both branches ask for the same four permissions, so the rationale check has no effect on
        // what is requested. When the given permission is already granted, recording starts at
        // once.
        if (ContextCompat.checkSelfPermission(MainActivity.this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    MainActivity.this, permission)) {
                ActivityCompat
                        .requestPermissions(
                                MainActivity.this,
                                new String[]{
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                requestCode);
            } else {
                ActivityCompat
                        .requestPermissions(
                                MainActivity.this,
                                new String[]{
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                requestCode);
            }
        } else {
            recordVideo();
        }
    }

    /**
     * Launches the camera app with a FileProvider URI for a new REC_ file in temp. The authority
     * is the package name plus ".provider".
     */
    private void recordVideo() {
        if (hasCamera()) {
            String SAVE_PATH = makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp");

            File videoFile = new File(SAVE_PATH + "/REC_" + System.currentTimeMillis() + ".mp4");
            Uri videoPath = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".provider", videoFile);

            Intent recordVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            recordVideoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The URI is also set as ClipData so that the read and write grant flags reach the
            // camera app, which writes to EXTRA_OUTPUT.
            recordVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            recordVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoPath);
            recordVideoIntent.setClipData(ClipData.newRawUri("", videoPath));

            // The absolute path is kept in Path before launch, because the capture result is read
            // back from this field in onActivityResult.
            Path = videoFile.getAbsolutePath();
            startActivityForResult(recordVideoIntent, RECORD_VIDEO);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else {
            Toast.makeText(MainActivity.this, "No Camera Found!!", Toast.LENGTH_SHORT).show();
        }
    }


    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new loadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(MainActivity.this)
                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .setTitle("devise not supported")
                .setMessage("devise not supported")
                .setCancelable(false)
                .setPositiveButton("Cancel", new progressDialogInterface())
                .create()
                .show();
    }

    /**
     * Runs a command asynchronously with a handler that reports back on the UI thread. If another
     * command is already running, the new one is dropped without any message.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new executeBinaryResponseHandler(command));
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty arrays and is ignored.
        if (permissions.length == 0) {
            return;
        }
        // Only permissions[0] is checked, by asking the system again rather than reading
        // grantResults; for request code 1 that is CAMERA.
        if (ActivityCompat.checkSelfPermission(MainActivity.this, permissions[0]) ==
                PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 1:
                    recordVideo();
                    break;
            }
        } else {
            Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 192: the returned URI is resolved to a file path through getPath, and the editor
        // opens only when that path is not null.
        if (requestCode == 192) {
            if (data != null) {
                Uri selectedImageUri = data.getData();
                filemanagerstring = selectedImageUri.getPath();
                selectedImagePath = getPath(selectedImageUri);

                if (selectedImagePath != null) {

                    Intent intent = new Intent(this, EditorActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("VideoPath", selectedImagePath);
                    startActivity(intent);
                }
            }
        } else if (requestCode == RECORD_VIDEO && resultCode == RESULT_OK) {
            recordVideoPath = Path;
            try {
                scaleVideoOutPut = makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp") + "/VID_" + System.currentTimeMillis() + ".mp4";
                durationInMs = VideoControl.getDuration(MainActivity.this, Uri.parse(recordVideoPath));

                String[] complexCommand = {"-ss", "1", "-y", "-i", recordVideoPath, "-t", "" + ((durationInMs - 1000) / 1000), "-filter:v", "scale=320:-2", "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", scaleVideoOutPut};
                if (complexCommand.length != 0) {
                    progress_lay.setVisibility(View.VISIBLE);
                    ConstantFlag.isbackpressEnable = true;
                    execFFmpegBinary(complexCommand);
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.empty_command_toast), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 256) {
            if (data != null) {
                progress_lay.setVisibility(View.VISIBLE);
                mImagesList = data.getParcelableArrayListExtra("ResultPickImage");
                saveImagestoVideo();
            } else {
                progress_lay.setVisibility(View.GONE);
            }
        } else if (requestCode == 512) {
            if (data != null) {
                ArrayList<VideoFile> videoList = data.getParcelableArrayListExtra("ResultPickVideo");
                // Exactly two videos are needed. The first one's name and the paths of both are
                // passed to Merge2VideosActivity.
                if (videoList.size() == 2) {
                    Intent intent = new Intent(MainActivity.this, Merge2VideosActivity.class);
                    intent.putExtra("media_name1", videoList.get(0).getName());
                    intent.putExtra("VideoPath", videoList.get(0).getPath());
                    intent.putExtra("VideoPath2", videoList.get(1).getPath());
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "You need to select 2 videos", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Keeps only the images marked selected, adding each path both to arrayListPath and to
     * MyApplication.arrayImagePath. More than 5 starts decoding; 5 or fewer resets the count, path
     * list and selection marks, hides the overlay, unblocks Back and shows a validation message.
     */
    private void saveImagestoVideo() {
        arrayListPath = new ArrayList<>();
        try {
            if (mImagesList != null && mImagesList.size() > 0) {
                int mSelectedImagesCount = mImagesList.size();
                for (int i = 0; i < mSelectedImagesCount; i++) {
                    if (mImagesList.get(i).isSelected()) {
                        totalSelectedImage++;
                        String ImagePath = mImagesList.get(i).getPath();
                        arrayListPath.add(ImagePath);
                        MyApplication.arrayImagePath.add(ImagePath);
                    }
                }
            }
            if (totalSelectedImage > 5) {
                new copyImageINBackground().execute("");
            } else {
                totalSelectedImage = 0;
                arrayListPath.clear();
                deselectAll();

                progress_lay.setVisibility(View.GONE);
                ConstantFlag.isbackpressEnable = false;

                Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(
                                R.string.select_image_validation_error),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {

        // Leaving the screen hides the overlay and unblocks Back, even if a job is still running
        // in the background.
        progress_lay.setVisibility(View.GONE);
        ConstantFlag.isbackpressEnable = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears the selected mark on every image in mImagesList. Any exception is swallowed.
     */
    private void deselectAll() {
        try {
            if (mImagesList != null && mImagesList.size() > 0) {
                for (int i = 0, l = mImagesList.size(); i < l; i++) {
                    mImagesList.get(i).setSelected(false);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Runs in the background after saveImagestoVideo. It sets the slide time from the image count
     * and decodes each path through Glide at full size, then scales it to fit a 400-pixel box
     * before adding it to MyApplication.bitmapList.
     */
    private class copyImageINBackground extends
            AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp");

            // From 6 to 20 images each slide lasts 1 second, and from 21 up it lasts 0.5. Counts
            // of 5 or fewer never reach this task, so SLIDE_TIME then keeps its earlier value.
            if (totalSelectedImage <= 20 && totalSelectedImage >= 6) {
                MyApplication.SLIDE_TIME = 1;
            } else if (totalSelectedImage >= 21) {
                MyApplication.SLIDE_TIME = 0.5;
            }

            for (int i = 0; i < arrayListPath.size(); i++) {
                try {
                    // Glide's get() blocks until the image is decoded, which is only allowed here
                    // because this runs off the UI thread. An interrupted or failed load skips
                    // that image only.
                    Bitmap bitmap = Glide.with(getApplicationContext())
                            .asBitmap().load(arrayListPath.get(i))
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    Bitmap scaleBitmap;
                    // The longer side becomes 400 and the shorter side is scaled in proportion
                    // with integer division. For example, 1200x800 gives 400x266 (400*800/1200 =
                    // 266.67, truncated), 800x1200 gives 266x400, and a square gives 400x400.
                    if (w > h) {
                        int width = 400;
                        int height = 400 * h / w;
                        scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    } else if (w < h) {
                        int width = 400 * w / h;
                        int height = 400;
                        scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    } else {
                        int width = 400;
                        int height = 400;
                        scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    }

                    MyApplication.bitmapList.add(scaleBitmap);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The count and paths are reset before encoding, so the next pick starts from zero.
            totalSelectedImage = 0;
            arrayListPath.clear();
            new EncodingTask().execute();
        }
    }

    /**
     * Encodes every bitmap in MyApplication.bitmapList into a new Vid_ file in temp, then hands
     * the file to addAudioTask. The progress bar counts slides: its max is the bitmap count and it
     * reaches max at the last slide.
     */
    class EncodingTask extends AsyncTask<Void, String, Void> {
        File outputFile;

        EncodingTask() {
            String videoPath = makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp") + "/Vid_" + System.currentTimeMillis() + ".mp4";
            outputFile = new File(videoPath);
        }

        @Override
        protected void onPreExecute() {
            number_progress_bar.setMax(MyApplication.bitmapList.size());
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {


            try {
                // copyAssets is called first; if it throws an IOException, that is printed and
                // encoding goes on.
                copyAssets();
            } catch (IOException e) {
                e.printStackTrace();
            }
            SlideEncoder encoder = new SlideEncoder();

            try {
                encoder.prepareEncoder(outputFile);
                int j = 0;
                // Each slide repeats the same bitmap for FRAME_PER_SEC * SLIDE_TIME frames. The
                // int j is compared with a double, so a fractional product rounds up; with a rate
                // of 25 and 0.5 seconds, j runs 0 to 12, giving 13 frames. Output already produced
                // is drained before every new frame, and drainEncoder(true) flushes the rest at
                // the end.
                for (int i = 0; i < MyApplication.bitmapList.size(); i++) {
                    publishProgress(String.valueOf(i + 1));
                    SlideShow.init();
                    Bitmap b = MyApplication.bitmapList.get(i);
                    for (j = 0; j < MyApplication.FRAME_PER_SEC * MyApplication.SLIDE_TIME; j++) {
                        encoder.drainEncoder(false);
                        encoder.generateFrame(b, b);
                    }
                }
                encoder.drainEncoder(true);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The encoder is always released, even after an IOException.
                encoder.releaseEncoder();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            number_progress_bar.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // All bitmaps are recycled and the shared list is cleared, so the next slideshow
            // starts empty and this one's memory is freed before muxing.
            for (Bitmap bitmap : MyApplication.bitmapList) {
                bitmap.recycle();
            }
            MyApplication.bitmapList.clear();
            addAudioTask addAudioTask = new addAudioTask(outputFile);
            addAudioTask.execute();
        }
    }


    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            // Returns the DATA column of the first row, or null when the query itself returns
            // null or no row.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // moveToFirst is false for an empty result, so the path is null and the caller skips
            // the editor.
            String path = cursor.moveToFirst() ? cursor.getString(column_index) : null;
            cursor.close();
            return path;
        } else
            return null;
    }

    /**
     * Called when FFmpeg fails to load. It shows the same dialog as the unsupported-device case,
     * whose button finishes the activity.
     */
    class loadBinaryResponseHandler extends LoadBinaryResponseHandler {

        @Override
        public void onFailure() {
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * Receives FFmpeg callbacks for one command. It keeps the argument array only for logging in
     * onStart and onFinish.
     */
    class executeBinaryResponseHandler extends ExecuteBinaryResponseHandler {
        private final String[] command;

        executeBinaryResponseHandler(String[] command) {
            this.command = command;
        }

        /**
         * A failed run hides the overlay, unblocks Back and shows a toast; no file is opened.
         */
        @Override
        public void onFailure(String s) {
            Log.e(TAG, "Failure command : ffmpeg " + s);
            progress_lay.setVisibility(View.GONE);
            ConstantFlag.isbackpressEnable = false;
            Toast.makeText(MainActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(String s) {
            try {
                // Deletes the file at recordVideoPath, the raw recording, once its scaled copy
                // exists. Any exception from this is printed, and the editor still opens.
                File file = new File(recordVideoPath);
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }

            progress_lay.setVisibility(View.GONE);
            ConstantFlag.isbackpressEnable = false;

            // The editor always receives scaleVideoOutPut from the latest run. An interstitial ad
            // is shown after the editor has been started.
            Intent intent = new Intent(MainActivity.this, EditorActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("VideoPath", scaleVideoOutPut);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

            MyApplication.showInterstialAd();
        }

        @Override
        public void onProgress(String s) {
            Log.e(TAG, "Progress command : ffmpeg " + s);
            // Progress lines carry an hh:mm:ss.xx stamp after "time=", which is the 11 characters
            // read here. The value VideoControl.progressDurationInMs returns is divided by
            // durationInMs and multiplied by 100; for example 5000 over 10000 gives 50.
            if (s.contains("time=")) {
                number_progress_bar.setProgress((int) (((double) VideoControl
                        .progressDurationInMs(s.substring(
                                s.lastIndexOf("time=") + 5,
                                s.lastIndexOf("time=") + 16))
                        / durationInMs) * 100));
            }
        }

        @Override
        public void onStart() {
            Log.d(TAG, "Started command : ffmpeg " + command);
            progress_lay.setVisibility(View.VISIBLE);
            ConstantFlag.isbackpressEnable = true;
        }

        @Override
        public void onFinish() {

            Log.d(TAG, "Finished command : ffmpeg " + command);
        }
    }

    /**
     * Used as the only button of the unsupported-device dialog. Pressing it finishes this
     * activity.
     */
    class progressDialogInterface implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // While a job runs the flag is true and Back is ignored. Otherwise Back works as usual
        // with a slide-out animation.
        if (!ConstantFlag.isbackpressEnable) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left,
                    R.anim.slide_to_right);
        }
    }
}
