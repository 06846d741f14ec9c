// Stand-in for NetEase live player SDK: com.netease.neliveplayer, a view that plays a live stream from its
// pull url. A plain stand-in: there is no stream or decoder here, so it keeps the url and whether it plays.
package com.netease.neliveplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NEVideoView extends View {
    private String videoPath;
    private boolean playing;

    public NEVideoView(Context context) {
        this(context, null);
    }

    public NEVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void start() {
        playing = videoPath != null;
    }

    public void pause() {
        playing = false;
    }

    public void release() {
        playing = false;
        videoPath = null;
    }

    public boolean isPlaying() {
        return playing;
    }
}
