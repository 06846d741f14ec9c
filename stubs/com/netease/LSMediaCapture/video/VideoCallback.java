// Stand-in for NetEase live streaming SDK: com.netease.LSMediaCapture.video.VideoCallback, raw camera frames.
package com.netease.LSMediaCapture.video;

public interface VideoCallback {
    void onVideoCapture(byte[] data, int width, int height);
}
