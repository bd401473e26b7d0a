// Stand-in for com.writingminds:FFmpegAndroid's FFmpeg: the ffmpeg programs that library ships are
// Android executables that cannot run on this host, so this runs the host's own ffmpeg (Debian's)
// with exactly the given arguments on a worker thread. onStart comes at once; each line ffmpeg
// prints comes to onProgress, then onSuccess or onFailure (by exit code) and onFinish, all on the
// main thread. A killed command reports nothing more.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static FFmpeg instance;
    private Process process;
    private boolean killed;

    /**
     * The context is ignored and one shared instance is returned. The library's own getInstance
     * keeps the context, which it uses to find its bundled binary.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Here the load handler's callbacks run at once on the caller's thread, and a missing ffmpeg
     * throws. The library's loader instead installs its own binary in the background.
     */
    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
            if (new File(dir, "ffmpeg").canExecute()) {
                handler.onStart();
                handler.onSuccess();
                handler.onFinish();
                return;
            }
        }
        throw new FFmpegNotSupportedException("ffmpeg is not on this host");
    }

    public synchronized void execute(String[] cmd, final FFmpegExecuteResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (process != null) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        List<String> command = new ArrayList<String>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(cmd));
        handler.onStart();
        final Process started;
        try {
            started = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectInput(new File("/dev/null")).start();
        } catch (IOException e) {
            handler.onFailure(e.getMessage());
            handler.onFinish();
            return;
        }
        process = started;
        killed = false;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                int exitCode;
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(started.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(progress);
                            }
                        });
                    }
                    exitCode = started.waitFor();
                } catch (IOException | InterruptedException e) {
                    exitCode = -1;
                }
                final boolean success = exitCode == 0;
                final boolean wasKilled;
                synchronized (FFmpeg.this) {
                    process = null;
                    wasKilled = killed;
                }
                if (wasKilled) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            handler.onSuccess(output.toString());
                        } else {
                            handler.onFailure(output.toString());
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }

    public synchronized boolean killRunningProcesses() {
        if (process == null) {
            return false;
        }
        killed = true;
        process.destroy();
        return true;
    }
}
