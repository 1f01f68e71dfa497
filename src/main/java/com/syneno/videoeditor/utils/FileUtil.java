package com.syneno.videoeditor.utils;

import android.content.Context;

import com.syneno.videoeditor.activity.BaseActivity;

import java.io.File;

/**
 * New file names in the app's folders.
 */
public class FileUtil {

    /**
     * A new, not yet existing file named by the current time in the given folder of the app's
     * folder, which is created if missing.
     */
    public static File getNewFile(Context context, String folder) {
        String dir = BaseActivity.makeSubAppFolder(BaseActivity.makeAppFolder("Text&VideoEditor"), folder);
        return new File(dir, System.currentTimeMillis() + ".png");
    }
}
