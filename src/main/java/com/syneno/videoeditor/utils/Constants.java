/*
 * Static helpers that build a non-cancelable alert dialog, report whether any network is
 * connected, and write FFmpeg concat list files to temporary storage. The list writers return the
 * file path, or "/" on failure. The static fields hold paths shared between callers.
 */
package com.syneno.videoeditor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class Constants {

    public static String[] videopathsarray;
    public static String savedPath = "";
    public static final String PREFS_NAME_1 = "MyPrefsFile";

    /**
     * The dialog is returned unshown, so the caller must call show(). Because setCancelable(false)
     * is set, back presses and outside taps do nothing and only the labelled button closes it.
     */
    public static AlertDialog showAlertDialog(Context context, String message, String title, String label) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog alertDialog;
        alertDialog = builder.create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton(label, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return alertDialog;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starting from an empty array means a null ConnectivityManager skips the loop and the
        // method returns false.
        NetworkInfo[] netInfo = new NetworkInfo[0];
        if (cm != null) {
            netInfo = cm.getAllNetworkInfo();
        }
        if (netInfo != null) {
            for (NetworkInfo ni : netInfo) {
                // Returns on the first network of any type in the CONNECTED state; if none is
                // connected, the loop ends and false is returned.
                if (ni.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Writes one "file '<path>'" line per path, in the list format read by FFmpeg's concat
     * demuxer; a single quote in a path is written as '\'' so the path stays one quoted string.
     * A null array throws NullPointerException, which is not caught.
     */
    public static String generateGlitchfxList(String[] videopathsarray) {
        File listFile;
        Writer out = null;
        try {
            // Each call creates a new, uniquely named file in the default temporary directory.
            listFile = File.createTempFile("ffmpeg-list", ".txt");
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(listFile)));
            for (String path : videopathsarray) {
                out.write("file '" + path.replace("'", "'\\''") + "'\n");
                Log.d("Constants", "Writing to list file: file '" + path + "'");
            }
            Log.d("Constants", "Wrote list file to " + listFile.getAbsolutePath());
            return listFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached only after an IOException, so callers must treat "/" as failure rather than a
        // list path.
        return "/";
    }

    /**
     * Uses the same list format and quoting as generateGlitchfxList but a different temp-file
     * prefix. A null array throws NullPointerException.
     */
    public static String generateSoundList(String[] videopathsarray) {
        File listFile;
        Writer out = null;
        try {
            listFile = File.createTempFile("ffmpeg-list-1", ".txt");
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(listFile)));
            for (String path : videopathsarray) {
                // For example, /a/it's.mp4 becomes the line file '/a/it'\''s.mp4'.
                out.write("file '" + path.replace("'", "'\\''") + "'\n");
                Log.d("Constants", "Writing to list file: file '" + path + "'");
            }

            Log.d("Constants", "Wrote list file to " + listFile.getAbsolutePath());
            return listFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return "/";
    }

}
