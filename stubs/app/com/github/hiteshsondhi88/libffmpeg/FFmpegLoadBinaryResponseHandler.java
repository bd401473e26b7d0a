// Part of the FFmpeg stand-in (see FFmpeg.java): what a loadBinary() call reports.
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegLoadBinaryResponseHandler {

    void onStart();

    void onSuccess();

    void onFailure();

    void onFinish();
}
