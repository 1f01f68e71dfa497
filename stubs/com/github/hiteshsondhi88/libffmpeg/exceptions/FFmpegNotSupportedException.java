// Stand-in for FFmpegAndroid's FFmpegNotSupportedException (the stand-in runs the system ffmpeg).
package com.github.hiteshsondhi88.libffmpeg.exceptions;

/** May be thrown by FFmpeg.loadBinary; the stand-in reports a missing ffmpeg through onFailure instead. */
public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
