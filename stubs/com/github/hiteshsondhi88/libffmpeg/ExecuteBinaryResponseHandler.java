// Stand-in for FFmpegAndroid's ExecuteBinaryResponseHandler (the stand-in runs the system ffmpeg).
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Callbacks of FFmpeg.execute, all on the main thread: onStart, onProgress for each line ffmpeg
 * prints, onSuccess or onFailure with everything it printed, then onFinish. Screens override
 * only the ones they need.
 */
public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
