// Stand-in for FFmpegAndroid's FFmpegCommandAlreadyRunningException (the stand-in runs the system ffmpeg).
package com.github.hiteshsondhi88.libffmpeg.exceptions;

/** Thrown by FFmpeg.execute while another command is still running. */
public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
