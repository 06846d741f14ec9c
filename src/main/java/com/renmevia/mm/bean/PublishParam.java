/*
 * Carries the settings for one live push as public mutable fields with no checks. The stream type,
 * format and quality start as audio-and-video, push-plus-record and high unless changed, and every
 * boolean starts false.
 */
package com.renmevia.mm.bean;

import com.netease.LSMediaCapture.lsMediaCapture;
import com.netease.vcloud.video.effect.VideoEffect;

import java.io.Serializable;

/**
 * 推流参数, 经Intent的"data"传给直播间
 */
public class PublishParam implements Serializable {
    /**
     * Left null until set; nothing in this class checks it.
     */
    public String pushUrl;
    public String recordPath;
    public lsMediaCapture.StreamType streamType = lsMediaCapture.StreamType.AV;//音视频
    public lsMediaCapture.FormatType formatType = lsMediaCapture.FormatType.RTMP_AND_MP4;//推流并录制
    public lsMediaCapture.VideoQuality videoQuality = lsMediaCapture.VideoQuality.HIGH;
    public VideoEffect.FilterType filterType;//美颜关闭时不用
    public boolean useFilter;
    public boolean watermark;
    public boolean graffitiOn;
    public boolean uploadLog;
    public boolean qosEnable;
    public boolean frontCamera;
    public boolean isScale_16x9;
}
