// Stand-in for FFmpegAndroid's FFmpeg: runs the system's ffmpeg (Debian's) instead of the Android binary it ships.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs one ffmpeg command at a time on a background thread and reports it to a handler. Every
 * callback is posted to the main looper, as the screens update their views in them.
 */
public class FFmpeg {
    private static FFmpeg instance;
    private volatile boolean running;
    private volatile Process process;

    private FFmpeg() {
    }

    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** Nothing to install here: reports onFailure when no ffmpeg can be run, else onSuccess. */
    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        boolean found;
        try {
            found = new ProcessBuilder("ffmpeg", "-version").start().waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            found = false;
        }
        final boolean ok = found;
        new Handler(Looper.getMainLooper()).post(() -> {
            handler.onStart();
            if (ok) {
                handler.onSuccess();
            } else {
                handler.onFailure();
            }
            handler.onFinish();
        });
    }

    /**
     * Runs ffmpeg with exactly these arguments. Each line it prints (progress lines end in '\r')
     * goes to onProgress; exit code 0 gives onSuccess, anything else onFailure, both with the
     * whole output.
     */
    public void execute(String[] cmd, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, only one runs at a time");
        }
        running = true;
        final Handler main = new Handler(Looper.getMainLooper());
        final List<String> args = new ArrayList<>();
        args.add("ffmpeg");
        args.addAll(Arrays.asList(cmd));
        main.post(handler::onStart);
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            int exitCode = -1;
            try {
                process = new ProcessBuilder(args).redirectErrorStream(true).start();
                // Closed so ffmpeg never waits for keys or an overwrite answer.
                process.getOutputStream().close();
                Reader reader = new InputStreamReader(process.getInputStream());
                StringBuilder line = new StringBuilder();
                int c;
                do {
                    c = reader.read();
                    if (c == '\n' || c == '\r' || c == -1) {
                        if (line.length() > 0) {
                            final String message = line.toString();
                            output.append(message).append('\n');
                            main.post(() -> handler.onProgress(message));
                            line.setLength(0);
                        }
                    } else {
                        line.append((char) c);
                    }
                } while (c != -1);
                exitCode = process.waitFor();
            } catch (IOException | InterruptedException e) {
                output.append(e).append('\n');
            }
            process = null;
            running = false;
            final boolean ok = exitCode == 0;
            final String result = output.toString();
            main.post(() -> {
                if (ok) {
                    handler.onSuccess(result);
                } else {
                    handler.onFailure(result);
                }
                handler.onFinish();
            });
        }).start();
    }

    public boolean isFFmpegCommandRunning() {
        return running;
    }

    /** Stops the running command, if any; its handler then gets onFailure. */
    public void killRunningProcesses() {
        Process p = process;
        if (p != null) {
            p.destroy();
        }
    }
}
