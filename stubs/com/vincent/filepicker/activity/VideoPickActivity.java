// Stand-in for the file picker library's VideoPickActivity: picks videos from the device's MediaStore, returned under "ResultPickVideo".
package com.vincent.filepicker.activity;

import android.net.Uri;
import android.provider.MediaStore;

import com.vincent.filepicker.filter.entity.BaseFile;
import com.vincent.filepicker.filter.entity.VideoFile;

public class VideoPickActivity extends BasePickActivity {
    @Override
    Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    BaseFile newFile(String path, String name) {
        return new VideoFile(path, name);
    }

    @Override
    String getResultKey() {
        return "ResultPickVideo";
    }
}
