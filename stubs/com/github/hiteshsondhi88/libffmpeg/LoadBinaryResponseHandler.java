// Stand-in for FFmpegAndroid's LoadBinaryResponseHandler (the stand-in runs the system ffmpeg).
package com.github.hiteshsondhi88.libffmpeg;

/** Callbacks of FFmpeg.loadBinary, all on the main thread. Screens override only the ones they need. */
public class LoadBinaryResponseHandler {
    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
