// Stand-in for NetEase live streaming SDK: com.netease.vcloud.video.effect.VideoEffect, whose FilterType
// names the camera's colour filter (the type of the live room's PublishParam.filterType).
package com.netease.vcloud.video.effect;

public class VideoEffect {
    public enum FilterType {
        none, clean, whiten
    }
}
