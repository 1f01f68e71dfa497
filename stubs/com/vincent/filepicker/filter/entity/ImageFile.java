// Stand-in for the file picker library's ImageFile: one image from the device's MediaStore, returned by ImagePickActivity.
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageFile extends BaseFile {
    public ImageFile(String path, String name) {
        super(path, name);
    }

    private ImageFile(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ImageFile> CREATOR = new Parcelable.Creator<ImageFile>() {
        @Override
        public ImageFile createFromParcel(Parcel in) {
            return new ImageFile(in);
        }

        @Override
        public ImageFile[] newArray(int size) {
            return new ImageFile[size];
        }
    };
}
