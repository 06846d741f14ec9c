// Stand-in for NetEase live streaming SDK: com.netease.vcloud.video.render.NeteaseView, the camera preview
// view that lsMediaCapture draws into. A plain view: the capture stand-in has no picture to show.
package com.netease.vcloud.video.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NeteaseView extends View {
    public NeteaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
