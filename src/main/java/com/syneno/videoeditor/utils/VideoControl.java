package com.syneno.videoeditor.utils;

import android.content.Context;
import android.net.Uri;

import com.syneno.videoeditor.activity.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Video length and FFmpeg progress figures for the progress bars.
 */
public class VideoControl {

    private static final Pattern TIME_STAMP = Pattern.compile("(\\d+):(\\d{2}):(\\d{2})\\.(\\d{2})");

    /**
     * Length of the video in milliseconds, 0 when it cannot be read.
     */
    public static long getDuration(Context context, Uri uri) {
        return BaseActivity.getTotalVideoDuration(context, uri);
    }

    /**
     * Milliseconds of an FFmpeg "HH:MM:SS.cc" stamp, e.g. "00:01:05.50" gives 65500. Any other
     * text gives 0, since it is called from FFmpeg callbacks with no try/catch.
     */
    public static long progressDurationInMs(String timeStamp) {
        Matcher matcher = TIME_STAMP.matcher(timeStamp == null ? "" : timeStamp.trim());
        if (!matcher.matches()) {
            return 0;
        }
        return Long.parseLong(matcher.group(1)) * 3600000L + Long.parseLong(matcher.group(2)) * 60000L
                + Long.parseLong(matcher.group(3)) * 1000L + Long.parseLong(matcher.group(4)) * 10L;
    }
}
