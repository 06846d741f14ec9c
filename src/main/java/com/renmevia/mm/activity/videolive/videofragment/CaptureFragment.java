/*
 * Runs a NetEase lsMediaCapture live push inside the host VideoChatActivity. It reads a
 * PublishParam from the activity's intent, builds the capture object, starts the camera preview
 * and adjusts the host layout from liveStatus. The start button goes through a network check and
 * an optional mobile-data prompt to openLive. openLive initialises and starts streaming on a
 * worker thread, then reports to getclient.php, and the replies are handled in getData under tag
 * 1. onDestroy tears down according to the flags m_liveStreamingOn, m_startVideoCamera and
 * m_liveStreamingInitFinished, holding the same fragment lock as the start thread.
 */
package com.renmevia.mm.activity.videolive.videofragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.LSMediaCapture.lsAudioCaptureCallback;
import com.netease.LSMediaCapture.lsLogUtil;
import com.netease.LSMediaCapture.lsMediaCapture;
import com.netease.LSMediaCapture.lsMessageHandler;
import com.netease.LSMediaCapture.video.VideoCallback;
import com.netease.vcloud.video.render.NeteaseView;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.activity.videolive.VideoChatActivity;
import com.renmevia.mm.base.BaseFragment;
import com.renmevia.mm.bean.LiveTypeBean;
import com.renmevia.mm.bean.PublishParam;
import com.renmevia.mm.utils.DensityUtil;
import com.renmevia.mm.utils.NetworkUtils;
import com.renmevia.mm.widget.Api;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the SDK message handler in initVideo, but handleMessage ignores every message, so
 * state here is driven only by the flags set in openLive, startAV and onDestroy.
 */
public class CaptureFragment extends BaseFragment implements lsMessageHandler, View.OnClickListener {
    private View view;
    private VideoChatActivity mActivity;
    private Context context;

    private NeteaseView videoView;
    private ImageView iv_chat_screen;

    private String mliveStreamingURL = null;
    private String mMixAudioFilePath = null;

    private File mMP3AppFileDirectory = null; // MP3文件目录
    private boolean mUseFilter = false; // 是否使用美颜滤镜
    private boolean mNeedWater = false; // 是否需要水印
    private boolean mNeedGraffiti = false; //是否需要涂鸦笔
    public lsMediaCapture.LiveStreamingPara mLiveStreamingPara;
    public lsMediaCapture mLSMediaCapture = null; // 直播推流的接口类

    private boolean mVideoCallback = false; //是否需要数据回调，默认为false
    private boolean mAudioCallback = false; //是否需要数据回调，默认为false

    public boolean m_liveStreamingOn = false; // 推流是否开启
    public boolean m_liveStreamingInitFinished = false; // 推流初始化是否结束
    public boolean m_tryToStopLivestreaming = false; // 是否尝试停止推流
    public boolean m_startVideoCamera = false; // 是否开启视频采集预览
    /**
     * Filled from the first list item of a getclient.php reply in getData; only the value 1 lets
     * taps on the video toggle the host's controls.
     */
    private int client;
    public TextView tv_star_live;

    /**
     * The stored context supplies the application context for the capture parameters and the
     * dip-to-pixel conversion in onActivityCreated.
     */
    public CaptureFragment(Context context) {
        super();
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept so onActivityCreated can look up its children; with a null parent, the
        // layout's root layout params are not applied.
        view = inflater.inflate(R.layout.fragment_capture, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a VideoChatActivity, and it must come before initVideo,
        // which reads that activity's intent.
        mActivity = (VideoChatActivity) getActivity();
        tv_star_live = (TextView) view.findViewById(R.id.tv_star_live);
        videoView = (NeteaseView) view.findViewById(R.id.videoview);
        iv_chat_screen = (ImageView) view.findViewById(R.id.iv_chat_screen);
        initVideo();
        // Only liveStatus 0 and 2 change the host views; any other value leaves them as they are.
        if (mActivity.liveStatus == 0) {
            //未开始
            mActivity.tv_finish_live.setVisibility(View.GONE);
        } else if (mActivity.liveStatus == 2) {
            //已结束
            mActivity.tv_finish_live.setVisibility(View.VISIBLE);
            mActivity.tv_finish_live.setText("直播已结束");
            mActivity.iv_chat_screen.setVisibility(View.GONE);
            mActivity.iv_chat_no_screen.setVisibility(View.GONE);

            // One LayoutParams object is shared by layout_main_content and rl_video, so both
            // become full width and 230dp tall, converted to pixels for the screen density.
            ViewGroup.LayoutParams vlp = mActivity.layout_main_content.getLayoutParams();
            vlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            vlp.height = DensityUtil.dip2px(context, 230);
            mActivity.layout_main_content.setLayoutParams(vlp);
            mActivity.rl_video.setLayoutParams(vlp);
            // Net effect for an ended live: iv_chat_no_screen is gone and iv_chat_screen is
            // visible again after being hidden above.
            mActivity.iv_chat_no_screen.setVisibility(View.GONE);
            mActivity.iv_chat_screen.setVisibility(View.VISIBLE);
            mActivity.back_status = 0;

        }
        setListener();
    }

    private void setListener() {
        tv_star_live.setOnClickListener(this);
        iv_chat_screen.setOnClickListener(this);
        videoView.setOnClickListener(this);
    }


    private void initVideo() {
        // Expects a PublishParam stored as the Serializable extra "data"; without it the next line
        // throws a NullPointerException.
        final PublishParam publishParam = (PublishParam) mActivity.getIntent().getSerializableExtra("data");
        //推流地址
        mliveStreamingURL = publishParam.pushUrl;
        Log.e("TAG", "mlivestreamingurl--->" + mliveStreamingURL);
        //美颜
        mUseFilter = publishParam.useFilter;
        //水印
        mNeedWater = publishParam.watermark;
        //涂鸦笔
        mNeedGraffiti = publishParam.graffitiOn;
        m_liveStreamingOn = false;
        m_tryToStopLivestreaming = false;
        // The application context, this fragment as message handler and INFO logging are set
        // before lsMediaCapture is constructed from these parameters.
        lsMediaCapture.LsMediaCapturePara lsMediaCapturePara = new lsMediaCapture.LsMediaCapturePara();
        lsMediaCapturePara.setContext(context.getApplicationContext());
        lsMediaCapturePara.setMessageHandler(this);
        lsMediaCapturePara.setLogLevel(lsLogUtil.LogLevel.INFO);

        lsMediaCapturePara.setUploadLog(publishParam.uploadLog);//log日志上传

        mLSMediaCapture = new lsMediaCapture(lsMediaCapturePara);

        // Streaming parameters are only stored here; openLive later passes them with the push URL
        // to initLiveStream.
        mLiveStreamingPara = new lsMediaCapture.LiveStreamingPara();
        mLiveStreamingPara.setStreamType(publishParam.streamType);
        mLiveStreamingPara.setFormatType(publishParam.formatType);
        mLiveStreamingPara.setRecordPath(publishParam.recordPath);
        mLiveStreamingPara.setQosOn(publishParam.qosEnable);


        //开启视频采集预览
        if (publishParam.streamType != lsMediaCapture.StreamType.AUDIO) {
            //是否切换前置摄像头
            boolean frontCamera = publishParam.frontCamera;
            //是否使用16：9的宽高比
            boolean mScale_16x9 = publishParam.isScale_16x9;
            //视频清晰度
            lsMediaCapture.VideoQuality videoQuality = publishParam.videoQuality;
            mLSMediaCapture.startVideoPreview(videoView, frontCamera, mUseFilter, videoQuality, mScale_16x9);
        }
        // Set true even when the stream type is AUDIO and no preview was started, so onDestroy
        // still calls stopVideoPreview and destroyVideoPreview in that case.
        m_startVideoCamera = true;
        //美颜参数
        if (mUseFilter)// 如果开启美颜滤镜，可以动态设置参数
        {
            // Fixed beauty level 3 and filter strength 0.3; only the filter type comes from
            // PublishParam.
            mLSMediaCapture.setBeautyLevel(3);
            mLSMediaCapture.setFilterStrength(0.3f);
            mLSMediaCapture.setFilterType(publishParam.filterType);
        }
        //视频数据回调
        if (mVideoCallback) {
            // The callback writes into the frame buffer it is given. On frames 0, 10, 20 and so on
            // it zeroes the first width*height/2 bytes, e.g. 640x480 gives 153600 bytes.
            mLSMediaCapture.setCaptureRawDataCB(new VideoCallback() {
                int frameCount = 0;
                @Override
                public void onVideoCapture(byte[] data, int width, int height) {
                    // 每10帧把前半部分数据清零
                    if (frameCount % 10 == 0) {
                        for (int j = 0; j < width * height / 2; j++) {
                            data[j] = 0;
                        }
                    }
                    frameCount++;
                }
            });
        }
        //音频数据回调
        if (mAudioCallback) {
            // On callbacks 0, 10, 20 and so on, the first 1000 bytes are zeroed whatever len is.
            mLSMediaCapture.setAudioRawDataCB(new lsAudioCaptureCallback() {
                int sampleCount = 0;
                @Override
                public void onAudioCapture(byte[] data, int len) {
                    // 每10次回调把前1000字节清零
                    if (sampleCount % 10 == 0) {
                        for (int j = 0; j < 1000; j++) {
                            data[j] = 0;
                        }
                    }
                    sampleCount++;
                }
            });
        }


    }

    @Override
    public void handleMessage(int what, Object info) {
    }

    @Override
    public void onDestroy() {
        //释放handler
        if (mHander != null) {
            mHander.removeCallbacksAndMessages(null);
        }
        // Locks the same monitor as the openLive worker, so teardown waits for an init or start
        // that is still running.
        synchronized (this) {
        // While streaming, the stream is stopped first through stopAV, then the preview, and only
        // then the capture object is released.
        if (mLSMediaCapture != null && m_liveStreamingOn)// 正在推流
        {
            stopAV();
            if (m_startVideoCamera) //在开启视频采集的情况下，需要手动停止
            {
                //停止视频采集预览
                mLSMediaCapture.stopVideoPreview();
                //注销视频采集预处理
                mLSMediaCapture.destroyVideoPreview();
            }

            //销毁lsMediaCapture和回收相关资源
            mLSMediaCapture.uninitLsMediaCapture(true);
            mLSMediaCapture = null;
        } else if (mLSMediaCapture != null && m_startVideoCamera) // 没有推流
        {
            //停止视频采集预览
            mLSMediaCapture.stopVideoPreview();
            //注销视频采集预处理
            mLSMediaCapture.destroyVideoPreview();

            //销毁lsMediaCapture和回收相关资源
            mLSMediaCapture.uninitLsMediaCapture(true);
            mLSMediaCapture = null;
        } else if (!m_liveStreamingInitFinished) // 只是初始化，没有推流
        {
            //销毁lsMediaCapture和回收相关资源
            mLSMediaCapture.uninitLsMediaCapture(true);
        }
        // Cleared after teardown so the flag no longer reports a live stream for this fragment.
        if (m_liveStreamingOn) {
            m_liveStreamingOn = false;
        }
        }

        super.onDestroy();
    }

    /**
     * Stops the push and reports client "2" with an empty uid to getclient.php. The reply goes
     * through progressJson under tag 1, the same as startAV's report, so getData also updates
     * client from it.
     */
    public void stopAV() {
        if (mLSMediaCapture != null) {
            mLSMediaCapture.stopLiveStreaming();
            Map<String, String> params = new HashMap<>();
            params.put("cid", mActivity.cid);
            params.put("client", "2");
            params.put("type", "2");
            params.put("uid", "");
            Map<String, String> map1 = GlobalConstant.mapSort(params);
            Api.getInstance().service.call_1("course", "getclient.php", map1).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Log.e("TAG", "直播类型--->" + response.body());
                    progressJson(response.body(), 1);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Log.e("TAG", "原因失败--->" + t);
                }
            });
        }

    }

    /**
     * A tap on the video toggles the side controller, back and share buttons only when client is
     * 1. The start button is limited to one accepted tap per second.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.videoview:
                if (client == 1) {
                    if (is_show_controller) {
                        mActivity.ll_right_controller.setVisibility(View.GONE);
                        mActivity.iv_chat_back.setVisibility(View.GONE);
                        mActivity.iv_chat_share.setVisibility(View.GONE);
                        is_show_controller = false;
                    } else {
                        mActivity.ll_right_controller.setVisibility(View.VISIBLE);
                        mActivity.iv_chat_back.setVisibility(View.VISIBLE);
                        mActivity.iv_chat_share.setVisibility(View.VISIBLE);
                        is_show_controller = true;
                    }
                }
                break;
            case R.id.tv_star_live:
                long time = System.currentTimeMillis();
                // clickTime moves only on accepted taps. Example: taps at 5000, 5600 and 6100 ms
                // are accepted, rejected and accepted, because 6100 is 1100 ms after 5000.
                if (time - clickTime < 1000) {
                    setToast("请勿点击过快.");
                } else {
                    clickTime = time;
                    startLive();
                }

                break;


        }

    }

    /**
     * Tracks whether the controls were last shown; the first tap on the video hides them.
     */
    private boolean is_show_controller = true;
    /**
     * Once the user confirms streaming over mobile data, later starts in this fragment skip the
     * prompt.
     */
    boolean canUse4GNetwork = false;

    long clickTime = 0;

    private void startLive() {
        if (!NetworkUtils.isNetworkConnected(true)) {
            setToast("无网络,请检查网络设置后重新直播");
            return;
        }

        // Network type 1 brings up the prompt about phone data, and only its positive button calls
        // openLive.
        if (!canUse4GNetwork && NetworkUtils.getNetworkType() == 1) {
            Log.e("TAG", "1--->1");
            showConfirmDialog(null, "正在使用手机流量,是否开始直播?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openLive();
                    canUse4GNetwork = true;
                    // The start button is hidden here for the confirmed path; on the direct path,
                    // startAV hides it after streaming starts.
                    tv_star_live.setVisibility(View.GONE);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        } else {
            openLive();
        }
    }

    private void openLive() {
        Log.e("TAG", "kaiqizhibo--->");
        // When already streaming, a tap stops the stream instead. A non-null mThread means a start
        // is still running, so a second thread is not created.
        if (!m_liveStreamingOn) {
            if (mThread != null) {
                setToast("正在开启直播，请稍后。。。");
            } else {
                mThread = new Thread() {
                    public void run() {
                        synchronized (CaptureFragment.this) {
                        Log.e("TAG", "kaiqia;ldkjf;alkdjf;alsdjf;laksdf--->");
                        if (mLSMediaCapture != null) {
                            // The init result decides between starting the stream and a failure
                            // toast. Without a capture object the flag keeps its previous value.
                            m_liveStreamingInitFinished = mLSMediaCapture.initLiveStream(mLiveStreamingPara, mliveStreamingURL);
                            Log.e("TAG", "--->" + mliveStreamingURL);
                            Log.e("TAG", "状态判断--->" + m_liveStreamingInitFinished);
                        }
                        if (m_liveStreamingInitFinished) // init ready
                        {
                            Log.e("TAG", "stargav--->");
                            startAV();
                        } else {
                            // The worker thread cannot touch views, so the toast is posted to the
                            // UI thread.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setToast("直播开启失败。。。");
                                }
                            });
                        }
                        }
                        // Cleared outside the lock once the attempt ends, which lets the next tap
                        // start a new attempt.
                        mThread = null;
                    }
                };
                mThread.start();
            }
        } else {
            mLSMediaCapture.stopLiveStreaming();
        }
    }

    /**
     * Runs on the openLive worker thread, so view changes are posted through runOnUiThread.
     * m_liveStreamingOn is set right after startLiveStreaming so onDestroy takes the streaming
     * branch.
     */
    private void startAV() {

        if (mLSMediaCapture != null && m_liveStreamingInitFinished) {
            mLSMediaCapture.startLiveStreaming();
            m_liveStreamingOn = true;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setToast("已开启直播");
                    tv_star_live.setVisibility(View.GONE);
                    mActivity.ll_right_controller.setVisibility(View.VISIBLE);
                }
            });

            // Reports the start with client "1" and the current user id. The parameters pass
            // through GlobalConstant.mapSort before the call.
            Map<String, String> params = new HashMap<>();
            params.put("cid", mActivity.cid);
            params.put("client", "1");
            params.put("type", "2");
            params.put("uid", GlobalConstant.USER_ID);
            Map<String, String> map1 = GlobalConstant.mapSort(params);
            Api.getInstance().service.call_1("course", "getclient.php", map1).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Log.e("TAG", "直播类型--->" + response.body());
                    progressJson(response.body(), 1);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Log.e("TAG", "原因失败--->" + t);
                }
            });
        }
    }

    private Thread mThread;
    /**
     * Created when the fragment is constructed; onDestroy removes all its callbacks and messages
     * before releasing capture resources.
     */
    private Handler mHander = new Handler();

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        switch (tag) {
            case 1:
                Log.e("TAG", "开启直播类型--->" + body);
                LiveTypeBean liveTypeBean = new Gson().fromJson(body, LiveTypeBean.class);
                if (liveTypeBean.getStatus() == 200) {
                    client = liveTypeBean.getList().get(0).getClient();
                    String zhubo_uid = liveTypeBean.getList().get(0).getUid();
                    mActivity.live_client = client;
                    mActivity.zhubo_uid = zhubo_uid;

                }
                break;
        }
    }
}
