// Stand-in for NetEase live streaming SDK: com.netease.LSMediaCapture.lsAudioCaptureCallback, raw microphone data.
package com.netease.LSMediaCapture;

public interface lsAudioCaptureCallback {
    void onAudioCapture(byte[] data, int len);
}
