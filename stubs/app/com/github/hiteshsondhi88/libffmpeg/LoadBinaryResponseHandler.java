// Part of the FFmpeg stand-in (see FFmpeg.java): a load handler that ignores every report.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler implements FFmpegLoadBinaryResponseHandler {

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onFinish() {
    }
}
