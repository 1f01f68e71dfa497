// Stand-in for the android-storage library's Storage (com.snatik.storage): only the file deletion the app uses.
package com.snatik.storage;

import android.content.Context;

import java.io.File;

public class Storage {
    public Storage(Context context) {
    }

    /** Deletes the file at this path; true when it is gone. */
    public boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
