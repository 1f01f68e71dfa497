/*
 * Gives the app's activities shared storage, media and UI helpers. onCreate makes sure the temp
 * and TextonPhoto folders exist inside the Text&VideoEditor folder on external storage, and loads
 * one asset font that setMyFont later applies across a view tree. The static folder helpers build
 * each path as parent + "/" + name and create the folder when it is missing; copyAssets and
 * subclasses use them to find where to write. Other helpers query MediaStore for audio, read video
 * size and duration with MediaMetadataRetriever, format milliseconds as clock strings, delete
 * files, and load a banner ad when ConnectivityReceiver reports a connection.
 */
package com.syneno.videoeditor.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.model.AudioInfo;
import com.syneno.videoeditor.network.ConnectivityReceiver;
import com.syneno.videoeditor.utils.ConstantFlag;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    /**
     * Set in onCreate, so setMyFont applies the asset font only after this class's onCreate has
     * run; until then the field is null.
     */
    private Typeface typeface;
    final int max = 4;
    final int min = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each makeAppFolder call returns the same Text&VideoEditor path and creates the folder
        // only the first time. The sub-folder call then creates temp or TextonPhoto inside it.
        makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp");
        makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "TextonPhoto");
        typeface = Typeface.createFromAsset(getAssets(), "fonts/aftaserifthin.otf");
    }

    /**
     * Walks the tree depth first, recursing into nested ViewGroups. Each leaf that is a TextView,
     * including subclasses such as Button or EditText, gets the font loaded in onCreate.
     */
    public void setMyFont(ViewGroup viewTree) {
        for (int i = 0; i < viewTree.getChildCount(); i++) {
            View child = viewTree.getChildAt(i);
            if (child instanceof ViewGroup) {
                setMyFont((ViewGroup) child);
            } else {
                if (child instanceof TextView) {
                    ((TextView) child).setTypeface(typeface);
                }
            }
        }
    }

    /**
     * Returns "<external storage>/" + appName, and both branches give the same path. The path is
     * returned whether or not mkdirs managed to create the folder.
     */
    public static String makeAppFolder(String appName) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + appName);
        String folderPath;
        if (dir.exists()) {
            folderPath = new File(Environment.getExternalStorageDirectory() + "/" + appName).getPath();
        } else {
            dir.mkdirs();
            folderPath = dir.getPath();
        }
        return folderPath;
    }

    /**
     * Works like makeAppFolder one level down; mkdirs also creates any missing parent folders.
     */
    public static String makeSubAppFolder(String parentPath, String folderName) {
        File dir = new File(parentPath + "/" + folderName);
        String folderPath = "";
        if (dir.exists()) {
            folderPath = new File(parentPath + "/" + folderName).getPath();
        } else {
            dir.mkdirs();
            folderPath = dir.getPath();
        }
        return folderPath;
    }

    /**
     * Deletes only when ConstantFlag.VIDEO_INPUT_PATH is set and differs from deletepath. The path
     * held in that flag is therefore never removed here, and nothing is deleted while the flag is
     * null. A missing file or a failed delete is passed over silently.
     */
    public void delete_File(String deletepath) {
        try {
            if (ConstantFlag.VIDEO_INPUT_PATH != null && deletepath != null && !deletepath.equals(ConstantFlag.VIDEO_INPUT_PATH)) {
                File file = new File(deletepath);
                if (file.exists()) {
                    boolean deleted = file.delete();
                    if (deleted) {
                        Log.d("deleted_file", "" + deletepath);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the entry names, not full paths, of an assets folder such as "fonts". An empty or
     * absent folder and an I/O error both give null rather than an empty list, so callers must
     * check for null.
     */
    public ArrayList<String> getAssertFile(String path) {
        try {
            String[] list = getAssets().list(path);
            if (list.length == 0) {
                return null;
            } else {
                ArrayList<String> fileNames = new ArrayList<>();
                for (int i = 0; i < list.length; ++i) {
                    Log.e(TAG, "getAllFont: " + list[i]);
                    fileNames.add(list[i]);
                }
                return fileNames;
            }
        } catch (IOException e) {
            Log.e("tag", "I/O Exception", e);
            return null;
        }
    }

    /**
     * Returns everything from the last dot on, dot included: "/x/clip.mp4" gives ".mp4". A path
     * with no dot makes lastIndexOf return -1, and substring then throws
     * StringIndexOutOfBoundsException.
     */
    public static String getFileExtension(String filePath) {
        String extension = filePath.substring(filePath.lastIndexOf("."));
        return extension;
    }

    /**
     * Returns the last path segment, so "/x/clip.mp4" gives "clip.mp4". A null argument makes the
     * File constructor throw; the exception is caught and the result stays null.
     */
    public static String getFileName(String pathandname) {
        String filename = null;
        try {
            File file = new File(pathandname);
            filename = file.getName();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return filename;
    }

    /**
     * Removes only the direct children of a directory and keeps the directory itself. A child
     * folder that is not empty stays, because File.delete fails on it, and a path that is not a
     * directory is ignored.
     */
    public void deleteTemp(String file) {
        try {
            File myDir = new File(file);
            if (myDir.isDirectory()) {
                String[] children = myDir.list();
                for (int i = 0; i < children.length; i++) {
                    Log.e(TAG, "deleteTemp: " + children[i]);
                    new File(myDir, children[i]).delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean deleteFile(String filenameWithPath) {
        try {
            File file;
            file = new File(filenameWithPath);
            file.delete();
            Log.e(TAG, "deleteFile: " + filenameWithPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Reads the external audio MediaStore table and keeps only rows with a non-zero duration whose
     * DATA path is non-null and exists on disk. Any exception ends the scan, and the rows gathered
     * so far are returned.
     */
    public ArrayList<AudioInfo> getAllAudioFiles() {
        AudioInfo audioInfo;
        ArrayList<AudioInfo> List_Of_Audio = new ArrayList<AudioInfo>();
        try {
            Cursor audioCursors = this.getContentResolver().
                    query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Audio.Media._ID,
                                    MediaStore.Audio.Media.DATA,
                                    MediaStore.Audio.Media.DISPLAY_NAME,
                                    MediaStore.Audio.Media.SIZE,
                                    MediaStore.Audio.Media.DURATION,
                                    MediaStore.Audio.Media.DATE_ADDED,
                                    MediaStore.Audio.Media.ALBUM,
                                    MediaStore.Audio.Media.ALBUM_ID,
                                    MediaStore.Audio.Media.ARTIST
                            }, null, null, null);
            if (audioCursors != null) {
                while (audioCursors.moveToNext()) {
                    audioInfo = new AudioInfo();
                    if (audioCursors.getLong(audioCursors.getColumnIndex(MediaStore.Audio.Media.DURATION)) != 0) {
                        audioInfo.setDuration(audioCursors.getLong(audioCursors.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                        audioInfo.setAudioPath(audioCursors.getString(audioCursors.getColumnIndex(MediaStore.Audio.Media.DATA)));
                        audioInfo.setCreateTime(audioCursors.getString(audioCursors.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)));
                        audioInfo.setAudioName(audioCursors.getString(audioCursors.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
                        audioInfo.setAlbum(audioCursors.getString(audioCursors.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
                        audioInfo.setAlbumId(audioCursors.getInt(audioCursors.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
                        audioInfo.setArtist(audioCursors.getString(audioCursors.getColumnIndex(MediaStore.Audio.Media.ARTIST)));

                        if (audioInfo.getAudioPath() != null && new File(audioInfo.getAudioPath()).exists()) {
                            List_Of_Audio.add(audioInfo);
                        }
                    }
                }
                audioCursors.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return List_Of_Audio;
    }


    /**
     * Formats milliseconds as HH:MM:SS, with each field taken modulo its unit. For example,
     * 3725000 gives "01:02:05", and hours wrap at 24, so 90000000 (25 hours) gives "01:00:00".
     */
    public String getTotalTime(int videoDuration) {
        String hms = null;
        try {
            hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(videoDuration) % 24,
                    TimeUnit.MILLISECONDS.toMinutes(videoDuration) % 60,
                    TimeUnit.MILLISECONDS.toSeconds(videoDuration) % 60);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hms;
    }

    /**
     * Reads the width tag. When the file cannot be opened or the tag is missing, parseInt(null)
     * throws NumberFormatException, a subclass of IllegalArgumentException, so the catch returns
     * 0.
     */
    public long getVideoWidth(String Video_Path) {
        long width = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(Video_Path);
            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            retriever.release();
        } catch (IllegalArgumentException | IOException e) {
            e.printStackTrace();
            return width;
        }
        return width;
    }

    public long getVideoHeight(String Video_Path) {
        long height = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(Video_Path);
            height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            retriever.release();
        } catch (IllegalArgumentException | IOException e) {
            e.printStackTrace();
            return height;
        }
        return height;
    }


    /**
     * Gives the duration in milliseconds for a content Uri; any exception, including a missing
     * tag, yields 0.
     */
    public static long getTotalVideoDuration(Context context, Uri uri) {
        long duration = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(context, uri);
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    public boolean hasCamera() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Both branches produce minutes:seconds. padMinutes only decides whether minutes are
     * zero-padded: 65000 gives "01:05" when true and "1:05" when false. Minutes do not wrap, so
     * 3600000 gives "60:00".
     */
    public static String getTimeForTrackFormat(int msec, boolean padMinutes) {
        int minutes = msec / (60 * 1000);
        // Milliseconds below a whole second are dropped, so 65999 gives 1 minute and 5 seconds.
        int seconds = (msec - minutes * 60 * 1000) / 1000;
        String time = "";
        if (padMinutes) {
            time += minutes < 10 ? "0" + minutes : minutes + "";
            time += ":" + (seconds < 10 ? "0" + seconds : seconds);
        } else {
            time += minutes + ":";
            time += (seconds < 10 ? "0" + seconds : seconds);
        }
        return time;
    }


    /**
     * The view is made visible and a request loaded only when ConnectivityReceiver reports a
     * connection; offline, the view keeps its current visibility. The three test device IDs come
     * from string resources, so those devices receive test ads.
     */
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
     * Copies the bundled audio/mute10sec.aac asset to temp/mute10sec.aac, replacing any earlier
     * copy. A failure to open either stream is rethrown to the caller.
     */
    public void copyAssets() throws IOException {
        makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp");
        InputStream copyInputStream = null;
        try {
            copyInputStream = getAssets().open("audio/mute10sec.aac");
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(new File(new File(makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp")), "mute10sec.aac"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        byte[] buf = new byte[1024];
        int len;
        try {
            // Copies in 1024-byte chunks until read signals the end. An error during the copy is
            // only logged; both streams are still closed and the method returns normally.
            while ((len = copyInputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        outputStream.close();
        copyInputStream.close();
    }

}
