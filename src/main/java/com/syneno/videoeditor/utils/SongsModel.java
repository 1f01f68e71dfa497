package com.syneno.videoeditor.utils;

/**
 * One row of the sounds list: a bundled sound is a raw resource id, a song from the device is a
 * file path.
 */
public class SongsModel {
    private String songName;
    private int songPath;
    private String customSongPath;

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public int getSongPath() {
        return songPath;
    }

    public void setSongPath(int songPath) {
        this.songPath = songPath;
    }

    public String getCustomSongPath() {
        return customSongPath;
    }

    public void setCustomSongPath(String customSongPath) {
        this.customSongPath = customSongPath;
    }
}
