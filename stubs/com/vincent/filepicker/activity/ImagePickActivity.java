// Stand-in for the file picker library's ImagePickActivity: picks images from the device's MediaStore, returned under "ResultPickImage".
package com.vincent.filepicker.activity;

import android.net.Uri;
import android.provider.MediaStore;

import com.vincent.filepicker.filter.entity.BaseFile;
import com.vincent.filepicker.filter.entity.ImageFile;

public class ImagePickActivity extends BasePickActivity {
    @Override
    Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    BaseFile newFile(String path, String name) {
        return new ImageFile(path, name);
    }

    @Override
    String getResultKey() {
        return "ResultPickImage";
    }
}
