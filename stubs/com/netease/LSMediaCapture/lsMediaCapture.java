// Stand-in for NetEase live streaming SDK: com.netease.LSMediaCapture.lsMediaCapture, the camera and
// microphone capture that pushes a live stream. A plain stand-in: there is no camera, encoder or stream
// server here, so it accepts the calls and settings; a stream can be set up only with a push url.
package com.netease.LSMediaCapture;

import android.content.Context;
import android.text.TextUtils;

import com.netease.LSMediaCapture.video.VideoCallback;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.render.NeteaseView;

public class lsMediaCapture {
    public enum StreamType {
        AUDIO, VIDEO, AV
    }

    public enum FormatType {
        MP4, RTMP, RTMP_AND_MP4
    }

    public enum VideoQuality {
        LOW, MEDIUM, HIGH
    }

    public static class LsMediaCapturePara {
        public void setContext(Context context) {
        }

        public void setMessageHandler(lsMessageHandler messageHandler) {
        }

        public void setLogLevel(lsLogUtil.LogLevel logLevel) {
        }

        public void setUploadLog(boolean uploadLog) {
        }
    }

    public static class LiveStreamingPara {
        public void setStreamType(StreamType streamType) {
        }

        public void setFormatType(FormatType formatType) {
        }

        public void setRecordPath(String recordPath) {
        }

        public void setQosOn(boolean qosOn) {
        }
    }

    public lsMediaCapture(LsMediaCapturePara para) {
    }

    public void startVideoPreview(NeteaseView view, boolean frontCamera, boolean useFilter, VideoQuality quality, boolean scale16x9) {
    }

    public void stopVideoPreview() {
    }

    public void destroyVideoPreview() {
    }

    public void switchCamera() {
    }

    public void onConfigurationChanged() {
    }

    public void setBeautyLevel(int level) {
    }

    public void setFilterStrength(float strength) {
    }

    public void setFilterType(VideoEffect.FilterType filterType) {
    }

    public void setCaptureRawDataCB(VideoCallback callback) {
    }

    public void setAudioRawDataCB(lsAudioCaptureCallback callback) {
    }

    public boolean initLiveStream(LiveStreamingPara para, String url) {
        return !TextUtils.isEmpty(url);
    }

    public void startLiveStreaming() {
    }

    public void stopLiveStreaming() {
    }

    public void uninitLsMediaCapture(boolean uninitNow) {
    }
}
