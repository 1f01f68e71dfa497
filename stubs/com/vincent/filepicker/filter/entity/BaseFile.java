// Stand-in for the file picker library's BaseFile: a picked file's path and name and whether it is selected.
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds only path, name and selection, where the library's BaseFile also carries id, size and
 * date.
 */
public abstract class BaseFile implements Parcelable {
    private final String path;
    private final String name;
    private boolean selected;

    protected BaseFile(String path, String name) {
        this.path = path;
        this.name = name;
    }

    protected BaseFile(Parcel in) {
        path = in.readString();
        name = in.readString();
        selected = in.readByte() != 0;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
