/*
 * Viewer side of a live room: the fragment's whole view is a NEVideoView that starts playing the
 * activity's rtmppullurl as soon as the view is created. The player is released when the fragment
 * is destroyed.
 */
package com.renmevia.mm.activity.videolive.videofragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.neliveplayer.NEVideoView;
import com.renmevia.mm.activity.videolive.VideoChatActivity;
import com.renmevia.mm.base.BaseFragment;

/**
 * 观众端：播放直播间的拉流地址
 */
public class AudienceFragment extends BaseFragment {
    public NEVideoView mVideoView;
    private VideoChatActivity mActivity;

    /**
     * The activity comes through the constructor, not through arguments, and its rtmppullurl must
     * be set before onCreateView runs.
     */
    public AudienceFragment(VideoChatActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mVideoView = new NEVideoView(mActivity);
        mVideoView.setVideoPath(mActivity.rtmppullurl);
        mVideoView.start();
        return mVideoView;
    }

    @Override
    public void onDestroy() {
        //释放播放器
        if (mVideoView != null) {
            mVideoView.release();
        }
        super.onDestroy();
    }
}
