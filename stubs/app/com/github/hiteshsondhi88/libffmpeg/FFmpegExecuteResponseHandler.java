// Part of the FFmpeg stand-in (see FFmpeg.java): what an execute() call reports, on the main thread.
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegExecuteResponseHandler {

    void onStart();

    void onProgress(String message);

    void onSuccess(String message);

    void onFailure(String message);

    void onFinish();
}
