/*
 * Shows and sends the public chat of a class room. The list rows come from the host
 * VideoChatActivity's listBeen, paired index by index with multiltemlist, whose view types
 * getMessageType derives from each message's type and sender. History is fetched from
 * gethistory.php and rebuilt in getData, after which the first voice message, if any, starts
 * playing. Text, courseware links, compressed images and voice clips go out through the NIM chat
 * room service; each success callback appends a ListBean to the activity list and to the teacher
 * fragment's list, then reports it to sethistory.php. Long voice input is cut into segments by a
 * one-second handler tick, a Timer and the recorder callbacks, which meet in sendSegment.
 */
package com.renmevia.mm.activity.videolive.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.activity.mine.UploadPicActivity;
import com.renmevia.mm.activity.videolive.VideoChatActivity;
import com.renmevia.mm.adapter.AllAdapter;
import com.renmevia.mm.base.BaseFragment;
import com.renmevia.mm.bean.ChatRoomBean;
import com.renmevia.mm.bean.MultipleItem;
import com.renmevia.mm.utils.CrashErrorUtils;
import com.renmevia.mm.utils.DensityUtil;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.view.ChatHeader;
import com.renmevia.mm.view.LockFooterView;
import com.renmevia.mm.view.LockHeaderView;
import com.renmevia.mm.view.ShareSelectWindow;
import com.renmevia.mm.widget.Api;
import com.yanzhenjie.album.Album;
import com.calrilor.pullrefreshview.layout.PullRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 描述：所有人的聊天界面
 */
public class AllChatFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rl_all_chat;
    private TextView tv_send_txt;
    private View view;
    private EditText et_chat_txt;
    public LRecyclerView lrecycleview;
    private TextView tv_send_audio;
    private RelativeLayout rl_send_audio;
    private RelativeLayout rl_send_txt;
    private TextView tv_send_courseware;
    private RelativeLayout rl_send_courseware;
    private TextView tv_send_pic;
    private RelativeLayout rl_send_pic;
    private LinearLayout rl_txt_layout;
    private RelativeLayout rl_audio_layout;
    private RelativeLayout incl_send_audio;
    private RelativeLayout rl_recording;
    private LinearLayout ll_chat_controller;
    /**
     * Wraps adapter and adds header rows in front of the data, so a data index must go through
     * getAdapterPosition(false, index) to become a row position, as the click, seek and go-back
     * code does.
     */
    public LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Built in initData on either branch; onDestroy and the tv_only_tea click use its player to
     * stop playback.
     */
    public AllAdapter adapter;
    /**
     * Written by getMessageType and read straight after by every caller to build a MultipleItem,
     * so each call and its read must stay side by side with no other getMessageType call in
     * between.
     */
    public int msg_type;
    public MultipleItem multipleItem;
    public List<ChatRoomMessage> list = new ArrayList<>();
    private String message_type;
    private EditText et_tea_text;
    private TextView tv_tea_send;
    private TextView tv_chat_send;
    private ImageView iv_ready_record;
    /**
     * Its visibility is the shared "not recording" signal: setupUI and the text, courseware and
     * picture tabs act only while it is visible.
     */
    private LinearLayout ll_ready_record;
    private ImageView iv_recording_ani;
    private TextView tv_record_time;
    private ImageView iv_stop_record;
    private ImageView iv_total_time_length;
    private TextView tv_record_total_time;
    private TextView tv_cancel_record;
    private TextView tv_only_tea;
    private ImageView iv_send_record;
    private LinearLayout ll_total_controller;
    private AudioRecorder audioRecorder;
    private File audiofile;
    private LinearLayout ll_tea_up;
    private CheckBox cb_tea_ask;
    private TextView tv_tea_share;
    /**
     * Chat room that every message and the delete notification are sent to; only setFlag assigns
     * it, so setFlag has to be called before anything is sent.
     */
    private String roomid;
    private TextView tv_all_goback;
    private String chatroomMessage_type;
    /**
     * courseware_url, CourseWare_h and CourseWare_w are filled from the UploadPicActivity result
     * (request 99); sendTxt with flag "1" sends the url, and sendService uses the height and width
     * when the sent bean carries none.
     */
    private String courseware_url;
    /**
     * Opened by the tv_only_tea click and committed by showFragment; a transaction can commit only
     * once, so each click begins a new one.
     */
    private FragmentTransaction ft;
    /**
     * Host activity, assigned in initView; it owns the shared message lists, the account, the
     * course id cid and the teacher fragment.
     */
    private VideoChatActivity mActivity;
    private String flag = "";
    private String CourseWare_h;
    private String CourseWare_w;
    private LinearLayout ll_tea_down;
    private LockFooterView footer;
    private LockHeaderView header;
    private PullRefreshLayout root;
    private long start;//开始录音时间
    /**
     * Whole seconds of the last recording, shown in tv_record_total_time after a stop.
     */
    private long total_time;
    private AnimationDrawable animation;
    /**
     * Frame animation taken from record_ani; startRecordVoice starts it and stopRecordVoice stops
     * it.
     */
    private AnimationDrawable animationDrawable;
    private LinearLayout ll_out_power;
    private LinearLayout ll_teachter_chat;
    /**
     * Seconds counter shown while recording; stopRecordVoice sets it back to 0, so each segment
     * counts from 0 again.
     */
    private int time_lenght = 0;
    /**
     * Ticks once per second with message 1 while recording: startRecordVoice posts the first tick
     * and stopRecordVoice removes all pending ones. onDestroy sets it to null, which sendSegment
     * checks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace: the first tick shows "0s" and raises the count to 1; the tick that shows
            // "51s" raises it to 52, about 51 s after the start, and begins a segment switch. The
            // tick just re-posted is then removed by stopRecordVoice, which clears every handler
            // message.
            if (msg.what == 1) {
                tv_record_time.setText(time_lenght + "s");
                time_lenght++;
                handler.sendEmptyMessageDelayed(1, 1000);
                //录制到限定时长后停止，发送录音并重新开始录音
                if (time_lenght == 52) {
                    // segmentPending makes sendSegment wait for the recorder's success or fail
                    // callback; clearing pb_audioLength means that if the recorder fails,
                    // sendVoice sees 0 ms and only shows the too-short toast.
                    segmentPending = true;
                    pb_audioLength = 0;
                    stopRecordVoice();
                    // A new Timer is created for each segment. After 300 ms, once the recorder has
                    // reported the segment, it sends what was just recorded and starts the next
                    // segment, so long speech goes out as a series of voice messages.
                    timer = new Timer();
                    timer.schedule(new MyTask(), 300);
                }
            }
        }
    };
    private LinearLayoutManager manager;
    /**
     * Last list parsed from the history reply; the list that is shown and appended to is
     * mActivity.listBeen, into which getData copies these entries.
     */
    public List<ChatRoomBean.ListBean> listBeen = new ArrayList<>();
    /**
     * One MultipleItem per message, in the same order as mActivity.listBeen; every append to that
     * list is followed by an append here, and getData clears both before rebuilding them.
     */
    public List<MultipleItem> multiltemlist = new ArrayList<>();
    /**
     * Length in milliseconds of the last recorded clip, set by onRecordSuccess and cleared at each
     * segment limit; sendVoice refuses anything under 1000.
     */
    private long pb_audioLength = 0;
    /**
     * "1" when the ask box is checked, "0" when unchecked, and null until the box is first
     * toggled; sendTxt puts it into the isCheck extension, and a null there ends as wen 0 because
     * only "1" sets wen to 1.
     */
    private String isAsk;
    private int max_audiolength = 20;
    /**
     * While true, a tap on the audio tab (rl_send_audio) does nothing.
     */
    private boolean isRecord = false;
    private Context context;
    /**
     * Timer for the current segment switch; MyTask cancels it after running once, and onDestroy
     * cancels it too.
     */
    private Timer timer;
    /**
     * True from the moment a segment reaches its limit until the recorder reports success or
     * failure for it.
     */
    private boolean segmentPending;
    /**
     * Set by MyTask once its 300 ms have passed; sendSegment clears it when it acts, so each
     * switch sends one segment.
     */
    private boolean segmentDue;

    /**
     * Keeps the given context for inflating, dialogs, toasts and the layout manager; the view and
     * mActivity are set later, in onCreateView and initView.
     */
    public AllChatFragment(Context context) {
        this.context = context;
    }



    /**
     * Stores the given value as roomid, the chat room id used by every message builder and by the
     * room update sent on delete.
     */
    public void setFlag(String hash) {
        this.roomid = hash;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chat_all, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView has to come first: it finds the views and assigns mActivity, which initData and
        // setListener both read.
        initView();
        //初始化适配器
        initData();
        setListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the handler stops the seconds tick, and setting it to null makes a late
        // sendSegment return without sending or starting a new recording.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        if (audioRecorder != null) {
            // Passes true, unlike the false that stopRecordVoice uses for a normal end of
            // recording.
            audioRecorder.completeRecord(true);
        }
        // adapter is built on both branches of initData, so it exists once onActivityCreated has
        // run.
        if (adapter.player != null) {
            adapter.player.stop();
            adapter.player = null;
        }
    }

    /**
     * Finds every view, gives the list its layout manager and the recording image its animation,
     * and switches the input areas by role and by class kind; it also assigns mActivity, which
     * nearly every other method reads.
     */
    private void initView() {
        lrecycleview = (LRecyclerView) view.findViewById(R.id.lrecycleview);
        tv_send_audio = (TextView) view.findViewById(R.id.tv_send_audio);
        rl_send_audio = (RelativeLayout) view.findViewById(R.id.rl_send_audio);
        rl_all_chat = (RelativeLayout) view.findViewById(R.id.rl_all_chat);
        tv_send_txt = (TextView) view.findViewById(R.id.tv_send_txt);
        rl_send_txt = (RelativeLayout) view.findViewById(R.id.rl_send_txt);
        tv_send_courseware = (TextView) view.findViewById(R.id.tv_send_courseware);
        rl_send_courseware = (RelativeLayout) view.findViewById(R.id.rl_send_courseware);
        tv_send_pic = (TextView) view.findViewById(R.id.tv_send_pic);
        rl_send_pic = (RelativeLayout) view.findViewById(R.id.rl_send_pic);
        rl_txt_layout = (LinearLayout) view.findViewById(R.id.rl_txt_layout);
        rl_audio_layout = (RelativeLayout) view.findViewById(R.id.rl_audio_layout);
        rl_recording = (RelativeLayout) view.findViewById(R.id.rl_recording);
        incl_send_audio = (RelativeLayout) view.findViewById(R.id.incl_send_audio);

        ll_chat_controller = (LinearLayout) view.findViewById(R.id.ll_chat_controller);
        et_chat_txt = (EditText) view.findViewById(R.id.et_chat_txt);

        et_tea_text = (EditText) view.findViewById(R.id.et_tea_text);
        tv_tea_send = (TextView) view.findViewById(R.id.tv_tea_send);
        tv_chat_send = (TextView) view.findViewById(R.id.tv_chat_send);
        iv_ready_record = (ImageView) view.findViewById(R.id.iv_ready_record);
        ll_ready_record = (LinearLayout) view.findViewById(R.id.ll_ready_record);
        iv_recording_ani = (ImageView) view.findViewById(R.id.iv_recording_ani);
        tv_record_time = (TextView) view.findViewById(R.id.tv_record_time);
        iv_stop_record = (ImageView) view.findViewById(R.id.iv_stop_record);
        iv_total_time_length = (ImageView) view.findViewById(R.id.iv_total_time_length);
        tv_record_total_time = (TextView) view.findViewById(R.id.tv_record_total_time);
        tv_cancel_record = (TextView) view.findViewById(R.id.tv_cancel_record);
        tv_only_tea = (TextView) view.findViewById(R.id.tv_only_tea);
        iv_send_record = (ImageView) view.findViewById(R.id.iv_send_record);

        ll_total_controller = (LinearLayout) view.findViewById(R.id.ll_total_controller);
        ll_tea_up = (LinearLayout) view.findViewById(R.id.ll_tea_up);
        cb_tea_ask = (CheckBox) view.findViewById(R.id.cb_tea_ask);
        tv_tea_share = (TextView) view.findViewById(R.id.tv_tea_share);
        tv_all_goback = (TextView) view.findViewById(R.id.tv_all_goback);
        ll_tea_down = (LinearLayout) view.findViewById(R.id.ll_tea_down);
        //隐私设置
        ll_out_power = (LinearLayout) view.findViewById(R.id.ll_out_power);
        ll_teachter_chat = (LinearLayout) view.findViewById(R.id.ll_teachter_chat);

        tv_all_goback.setVisibility(View.GONE);
        manager = new LinearLayoutManager(context);
        lrecycleview.setLayoutManager(manager);
        iv_recording_ani.setImageResource(R.drawable.record_ani);
        animationDrawable = (AnimationDrawable) iv_recording_ani.getDrawable();
        // user_card 1 and 2 get the chat input; any other value sees ll_out_power instead.
        if (GlobalConstant.user_card == 1 || GlobalConstant.user_card == 2) {//管理员，老师
            ll_out_power.setVisibility(View.GONE);
            ll_teachter_chat.setVisibility(View.VISIBLE);

        } else {//观察者不能私聊,不能显示输入框
            ll_out_power.setVisibility(View.VISIBLE);
            ll_teachter_chat.setVisibility(View.GONE);
        }
        //默认显示文字
        rl_audio_layout.setVisibility(View.GONE);
        ll_ready_record.setVisibility(View.VISIBLE);
        //处理输入法和紧急控制区域
        setupUI(lrecycleview);
        // The host must be a VideoChatActivity, or this cast throws.
        mActivity = (VideoChatActivity) getActivity();
        //监听滚动，记录当前第一个可见的位置
        lrecycleview.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }

            // The first visible row is kept in mActivity.cur_pos each time the scroll state
            // changes.
            @Override
            public void onScrollStateChanged(int state) {
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                mActivity.cur_pos = firstVisibleItemPosition;
            }
        });

        //处理老师发送音频信息的部分
        if ("1".equals(mActivity.isvideo)) {//录播课
            rl_send_audio.setVisibility(View.GONE);
        } else {
            rl_send_audio.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds one MultipleItem per message already in mActivity.listBeen, plugs the adapter into
     * the list with refresh and load-more off, registers the play, seek, delete and custom
     * listeners, and last asks the server for history. Both branches set the adapter up the same
     * way; they differ only in the item loop, which has nothing to do on an empty list.
     */
    private void initData() {
        //初始化适配器
        if (mActivity.listBeen != null && mActivity.listBeen.size() > 0) {
            for (int i = 0; i < mActivity.listBeen.size(); i++) {
                ChatRoomBean.ListBean chatRoomMessage = mActivity.listBeen.get(i);
                String clientfrom = chatRoomMessage.getFrom();
                getMessageType(chatRoomMessage, clientfrom);
                multipleItem = new MultipleItem(msg_type);
                multiltemlist.add(multipleItem);
            }
            //添加数据源
            adapter = new AllAdapter(context, mActivity.listBeen);
            adapter.setDataList(multiltemlist);
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            lrecycleview.setAdapter(mLRecyclerViewAdapter);
            lrecycleview.setPullRefreshEnabled(false);
            lrecycleview.setLoadMoreEnabled(false);
            adapter.setCid(mActivity.cid);
            //isvideo 为 "0" 时显示头部
            if ("0".equals(mActivity.isvideo)) {
                mLRecyclerViewAdapter.addHeaderView(new ChatHeader(context));
            }
        } else {
            adapter = new AllAdapter(context, mActivity.listBeen);
            adapter.setDataList(multiltemlist);
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            lrecycleview.setAdapter(mLRecyclerViewAdapter);
            lrecycleview.setPullRefreshEnabled(false);
            lrecycleview.setLoadMoreEnabled(false);
            adapter.setCid(mActivity.cid);
            //isvideo 为 "0" 时显示头部
            if ("0".equals(mActivity.isvideo)) {
                mLRecyclerViewAdapter.addHeaderView(new ChatHeader(context));
            }
        }
        //点击播放
        adapter.onRecycleViewListener(new AllAdapter.OnRecycleViewClickListener() {
            @Override
            public void recycleViewClick(int position) {
                GlobalConstant.playing_pos_tea = position;//临时保存着第几个在进行播放，用于悬浮框
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                int row = mLRecyclerViewAdapter.getAdapterPosition(false, position);
                GlobalConstant.playing_pos_tea = position;//临时保存着第几个在进行播放，用于悬浮框
                // Messages from the signed-in account use the right-hand views (ids ending in
                // _right), all others the left-hand ones.
                if (mActivity.listBeen.get(position).getFrom().equals(mActivity.account)) {
                    ChatRoomBean.ListBean listBean = mActivity.listBeen.get(position);
                    String from = mActivity.listBeen.get(position).getFrom();
                    // The directly drawn row must lie between the first and the last visible
                    // rows, both included; any other row shows the go-back button instead.
                    if (row <= lastVisibleItemPosition && row >= firstVisibleItemPosition) {
                        mActivity.listBeen.get(position).setIsplay("1");
                        //界面在显示范围内时直接刷新界面
                        View cur_item = manager.findViewByPosition(row);
                        ImageView iv_is_read_right = (ImageView) cur_item.findViewById(R.id.iv_is_read_right);
                        ImageView iv_play_right = (ImageView) cur_item.findViewById(R.id.iv_play_right);
                        ImageView iv_stop_right = (ImageView) cur_item.findViewById(R.id.iv_stop_right);
                        ImageView iv_play_err_right = (ImageView) cur_item.findViewById(R.id.iv_play_err_right);
                        SeekBar seekBar = (SeekBar) cur_item.findViewById(R.id.sb_seekbar_right);
                        final String client = mActivity.listBeen.get(position).getClient();//获取当前点击的自定义消息的client字段
                        seekBar.setProgress(0);
                        adapter.playSetNoAni(mActivity.listBeen.get(position).getAudiourl(), mActivity.listBeen.get(position), position, from);//播放
                        iv_play_err_right.setVisibility(View.GONE);
                        iv_is_read_right.setVisibility(View.GONE);
                        iv_play_right.setVisibility(View.GONE);
                        iv_stop_right.setVisibility(View.VISIBLE);
                        NormalUtils.getSetIsRead(mActivity.cid, mActivity.account, client);
                        tv_all_goback.setVisibility(View.GONE);
                    } else {//其他的情况，不在显示范围内
                        mActivity.listBeen.get(position).setIsplay("1");
                        final String client = mActivity.listBeen.get(position).getClient();//获取当前点击的自定义消息的client字段
                        adapter.playSetNoAni(mActivity.listBeen.get(position).getAudiourl(), mActivity.listBeen.get(position), position, from);//播放
                        NormalUtils.getSetIsRead(mActivity.cid, mActivity.account, client);
                        tv_all_goback.setVisibility(View.VISIBLE);
                    }
                } else {
                    ChatRoomBean.ListBean listBean = mActivity.listBeen.get(position);
                    String from = mActivity.listBeen.get(position).getFrom();
                    if (row <= lastVisibleItemPosition && row >= firstVisibleItemPosition) {
                        mActivity.listBeen.get(position).setIsplay("1");
                        //界面在显示范围内时直接刷新界面
                        adapter.notifyDataSetChanged();
                        View cur_item = manager.findViewByPosition(row);
                        ImageView iv_is_read_left = (ImageView) cur_item.findViewById(R.id.iv_is_read_left);
                        ImageView iv_play_err_left = (ImageView) cur_item.findViewById(R.id.iv_play_err_left);
                        ImageView iv_play_left = (ImageView) cur_item.findViewById(R.id.iv_play_left);
                        ImageView iv_stop_left = (ImageView) cur_item.findViewById(R.id.iv_stop_left);
                        SeekBar seekBar = (SeekBar) cur_item.findViewById(R.id.sb_seekbar_left);
                        final String client = mActivity.listBeen.get(position).getClient();//获取当前点击的自定义消息的client字段
                        seekBar.setProgress(0);
                        adapter.playSetNoAni(mActivity.listBeen.get(position).getAudiourl(), mActivity.listBeen.get(position), position, from);//播放
                        iv_play_err_left.setVisibility(View.GONE);
                        iv_is_read_left.setVisibility(View.GONE);
                        iv_play_left.setVisibility(View.GONE);
                        iv_stop_left.setVisibility(View.VISIBLE);
                        NormalUtils.getSetIsRead(mActivity.cid, mActivity.account, client);
                        tv_all_goback.setVisibility(View.GONE);
                    } else {//其他的情况，不在显示范围内
                        mActivity.listBeen.get(position).setIsplay("1");
                        adapter.notifyDataSetChanged();
                        final String client = mActivity.listBeen.get(position).getClient();//获取当前点击的自定义消息的client字段
                        adapter.playSetNoAni(mActivity.listBeen.get(position).getAudiourl(), mActivity.listBeen.get(position), position, from);//播放
                        NormalUtils.getSetIsRead(mActivity.cid, mActivity.account, client);
                        tv_all_goback.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        //滑动
        adapter.onPlaySeekListener(new AllAdapter.OnPlaySeekListener() {
            @Override
            public void playSeekListener(long curPosition, int pos) {
                String isplay = mActivity.listBeen.get(pos).getIsplay();
                String from_1 = mActivity.listBeen.get(pos).getFrom();
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                int row = mLRecyclerViewAdapter.getAdapterPosition(false, pos);
                // A row off screen shows the go-back button.
                if (row >= firstVisibleItemPosition && row <= lastVisibleItemPosition) {
                    if (from_1.equals(mActivity.account)) {
                        View view = manager.findViewByPosition(row);//获取当前正在播放视图
                        SeekBar seekBar = (SeekBar) view.findViewById(R.id.sb_seekbar_right);
                        if ("0".equals(isplay)) {//显示界面位置播position位置进度条设置为0 正常
                            seekBar.setProgress(0);
                        } else if ("1".equals(isplay)) {//正常播放 设置当前进度条
                            seekBar.setProgress((int) (curPosition / 1000));
                        }
                    } else {
                        View view = manager.findViewByPosition(row);//获取当前正在播放视图
                        SeekBar seekBar = (SeekBar) view.findViewById(R.id.sb_seekbar_left);
                        if ("0".equals(isplay)) {//显示界面位置播position位置进度条设置为0 正常
                            seekBar.setProgress(0);
                        } else if ("1".equals(isplay)) {//正常播放 设置当前进度条
                            seekBar.setProgress((int) (curPosition / 1000));
                        }
                    }
                    tv_all_goback.setVisibility(View.GONE);
                } else {
                    tv_all_goback.setVisibility(View.VISIBLE);
                }
            }
        });
        //删除
        adapter.setDelOnClickListener(new AllAdapter.DelMsgClickListener() {
            @Override
            public void delMsgCLick(int pos) {
                ChatRoomBean.ListBean msg = mActivity.listBeen.get(pos);
                String client = msg.getClient();
                String message_type = msg.getType();
                if ("text".equals(message_type)) {
                    chatroomMessage_type = "text";
                } else if ("image".equals(message_type)) {
                    chatroomMessage_type = "image";
                } else {
                    chatroomMessage_type = "custom";
                }
                ChatRoomUpdateInfo updateInfo = new ChatRoomUpdateInfo();
                updateInfo.setAnnouncement(mActivity.announcement);
                updateInfo.setBroadcastUrl(mActivity.broadcastUrl);
                updateInfo.setName(mActivity.name);
                updateInfo.setExtension(mActivity.extension);
                Map<String, Object> notifyExtension = new HashMap<>();//单独传送消息
                notifyExtension.put("del", client);
                notifyExtension.put("type", chatroomMessage_type);
                NIMClient.getService(ChatRoomService.class)
                        .updateRoomInfo(roomid,
                                updateInfo, true, notifyExtension).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        Log.e("TAG", "发送通知消息成功--->");
                    }

                    @Override
                    public void onFailed(int code) {
                        Log.e("TAG", "发送通知消息失败--->" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Log.e("TAG", "发送通知消息bug--->" + exception);
                    }
                });
            }
        });
        //发送自定义消息
        adapter.setCustomOnClickListener(new AllAdapter.CustomCLickListener() {
            @Override
            public void customMsgCLick(String type) {
            }
        });
        // Runs last, after the adapter exists, because getData refreshes adapter and
        // mLRecyclerViewAdapter when the reply arrives.
        getHistory();
    }

    /**
     * Sends cid and the account as from; GlobalConstant.mapSort orders those two, and version and
     * referer are added to the sorted map afterwards. The body goes to progressJson with state 1,
     * the case getData handles below; on failure nothing happens and the list keeps what initData
     * built.
     */
    private void getHistory() {
        Map<String, String> map = new HashMap<>();
        map.put("cid", mActivity.cid);
        map.put("from", mActivity.account);
        Map<String, String> maps = GlobalConstant.mapSort(map);
        maps.put("version", GlobalConstant.ver_name);
        maps.put("referer", "android");
        Call<String> call = Api.getInstance().service.call("course", "gethistory.php", maps);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(), 1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * In this class only state 1 with status 200 changes the lists. The reply replaces the entries
     * of mActivity.listBeen rather than the list object, and multiltemlist is rebuilt in the same
     * order, so the two stay paired; on any other status both are left as they were.
     */
    @Override
    public void getData(String data, int state) {
        super.getData(data, state);
        switch (state) {
            case 1:
                Log.e("TAG", "历史消息--->" + data);
                ChatRoomBean chatRoomBean = new Gson().fromJson(data, ChatRoomBean.class);
                int statuscode1 = chatRoomBean.getStatus();
                if (statuscode1 == 200) {
                    listBeen = chatRoomBean.getList();
                    chatRoomBean.getChatnum();
                    if (mActivity.listBeen != null && mActivity.listBeen.size() > 0) {
                        mActivity.listBeen.clear();
                    }
                    if (multiltemlist != null && multiltemlist.size() > 0) {
                        multiltemlist.clear();
                    }
                    for (int i = 0; i < listBeen.size(); i++) {
                        mActivity.listBeen.add(listBeen.get(i));
                    }
                    if (mActivity.listBeen != null && mActivity.listBeen.size() > 0) {
                        for (int i = 0; i < mActivity.listBeen.size(); i++) {
                            ChatRoomBean.ListBean chatRoomMessage = mActivity.listBeen.get(i);
                            String clientfrom = chatRoomMessage.getFrom();
                            getMessageType(chatRoomMessage, clientfrom);
                            multipleItem = new MultipleItem(msg_type);
                            multiltemlist.add(multipleItem);
                        }
                        adapter.notifyDataSetChanged();
                        adapter.setDataList(multiltemlist);
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        lrecycleview.setPullRefreshEnabled(false);
                        lrecycleview.setLoadMoreEnabled(false);
                        adapter.setCid(mActivity.cid);
                        // Only the first custom (voice) message is played, marked read and given
                        // the go-back button, then the loop stops; a history with no voice message
                        // plays nothing.
                        for (int i = 0; i < mActivity.listBeen.size(); i++) {
                            //找到第一条语音消息，标记为播放中并开始播放
                            String type1 = mActivity.listBeen.get(i).getType();
                            if ("custom".equals(type1)) {//为自定义消息时，点击播放
                                mActivity.listBeen.get(i).setIsplay("1");
                                String from = mActivity.listBeen.get(i).getFrom();
                                adapter.playSetNoAni(mActivity.listBeen.get(i).getAudiourl(), mActivity.listBeen.get(i), i, from);//播放
                                final String client = mActivity.listBeen.get(i).getClient();//获取当前点击的自定义消息的client字段
                                //标志已读
                                NormalUtils.getSetIsRead(mActivity.cid, mActivity.account, client);
                                tv_all_goback.setVisibility(View.VISIBLE);
                                break;//播放第一条语音后结束循环
                            }
                        }
                    } else {
                        adapter.notifyDataSetChanged();
                        adapter.setDataList(multiltemlist);
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        lrecycleview.setPullRefreshEnabled(false);
                        lrecycleview.setLoadMoreEnabled(false);
                        adapter.setCid(mActivity.cid);
                    }
                }
                break;
        }
    }

    /**
     * Every button routes to onClick; the ask check box is the only view with its own listener.
     */
    private void setListener() {
        rl_send_audio.setOnClickListener(this);
        rl_send_txt.setOnClickListener(this);
        rl_send_courseware.setOnClickListener(this);
        rl_send_pic.setOnClickListener(this);
        iv_ready_record.setOnClickListener(this);
        iv_stop_record.setOnClickListener(this);
        iv_send_record.setOnClickListener(this);
        tv_cancel_record.setOnClickListener(this);
        tv_tea_send.setOnClickListener(this);
        tv_chat_send.setOnClickListener(this);
        tv_tea_share.setOnClickListener(this);
        ll_tea_up.setOnClickListener(this);
        ll_tea_down.setOnClickListener(this);
        tv_only_tea.setOnClickListener(this);
        tv_all_goback.setOnClickListener(this);
        cb_tea_ask.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isAsk = "1";
                } else {
                    isAsk = "0";
                }
            }
        });
    }

    /**
     * @param view 需要处理触摸的视图
     */
    public void setupUI(View view) {
// Set up touch listener for non-text box views to hide keyboard.  非输入框一些操作
        if (!(view instanceof EditText)) {
            // Touches on the list hide the keyboard and close both input panels, but only while
            // ll_ready_record is visible, that is while not recording; returning false lets the
            // list still handle the touch and scroll.
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    int ll_ready_record_show = ll_ready_record.getVisibility();
                    if (ll_ready_record_show == View.VISIBLE) {//可以隐藏
                        mActivity.hideKeyboard();
                        showLogo(tv_send_audio, R.drawable.audio_unselect, Color.parseColor("#666666"));
                        showLogo(tv_send_txt, R.drawable.txt_unselect, Color.parseColor("#666666"));
                        rl_audio_layout.setVisibility(View.GONE);
                        rl_txt_layout.setVisibility(View.GONE);
                        isRecord = false;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The text, courseware and picture tabs check ll_ready_record first and show the "正在录音" toast
     * if it is hidden, so none of them opens mid-recording.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tea_up://定位到第一个
                lrecycleview.scrollToPosition(0);
                break;
            case R.id.tv_tea_share://分享
                share();
                break;
            case R.id.ll_tea_down://底部
                // Header rows come before the data, so index listBeen.size() lies at the end: with
                // one header and ten messages, rows run 0 to 10 and 10 is the last.
                lrecycleview.scrollToPosition(mActivity.listBeen.size());
                Log.e("TAG", "滚到底--->");
                break;
            case R.id.tv_chat_send://发送文字
                sendTxt(et_chat_txt, "0");
                break;
            // Hiding ll_ready_record is what the other tabs and setupUI read as a recording in
            // progress.
            case R.id.iv_ready_record://开始录音
                ll_ready_record.setVisibility(View.GONE);
                rl_recording.setVisibility(View.VISIBLE);
                startRecordVoice();
                break;
            // After this stop, onRecordSuccess stores the file and length, and sendSegment returns
            // because segmentDue is false, so nothing is sent until the user taps iv_send_record.
            case R.id.iv_stop_record://停止录音
                ll_ready_record.setVisibility(View.GONE);
                rl_recording.setVisibility(View.GONE);
                incl_send_audio.setVisibility(View.VISIBLE);
                stopRecordVoice();
                break;
            case R.id.tv_cancel_record://取消录音
                cancelRecord(v);
                break;
            // sendVoice uses the file and length stored by the last onRecordSuccess; the panel
            // goes back to its ready state whatever sendVoice decides.
            case R.id.iv_send_record://发送录音
                ll_ready_record.setVisibility(View.VISIBLE);
                rl_recording.setVisibility(View.GONE);
                incl_send_audio.setVisibility(View.GONE);
                sendVoice();
                isRecord = false;
                break;
            // An empty USER_ID means no login: the chat session is logged out, the room is left
            // and LoginActivity opens with request code 100, whose OK result reloads history in
            // onActivityResult.
            case R.id.tv_tea_send:
                if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    NIMClient.getService(AuthService.class).logout();
                    NIMClient.getService(ChatRoomService.class).exitChatRoom(mActivity.roomid);
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("tag", "1");
                    startActivityForResult(intent, 100);
                } else {
                    sendTxt(et_tea_text, "0");
                }
                break;
            // Opens the audio panel in its ready state; the tab icons change only here and in the
            // other tab clicks.
            case R.id.rl_send_audio:
                if (!isRecord) {
                    showLogo(tv_send_audio, R.drawable.audio_select, Color.parseColor("#ff4849"));
                    showLogo(tv_send_txt, R.drawable.txt_unselect, Color.parseColor("#666666"));
                    //处理布局
                    rl_txt_layout.setVisibility(View.GONE);
                    rl_audio_layout.setVisibility(View.VISIBLE);
                    ll_ready_record.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_send_txt:
                int ll_ready_record_show = ll_ready_record.getVisibility();
                if (ll_ready_record_show == View.VISIBLE) {//不在录音中，可以发送
                    mActivity.hideKeyboard();
                    //处理布局
                    showLogo(tv_send_audio, R.drawable.audio_unselect, Color.parseColor("#666666"));
                    showLogo(tv_send_txt, R.drawable.txt_select, Color.parseColor("#ff4849"));
                    rl_txt_layout.setVisibility(View.VISIBLE);
                    rl_audio_layout.setVisibility(View.GONE);
                } else {
                    setToast("正在录音");
                }
                break;
            // UploadPicActivity returns url, h and w under request code 99; onActivityResult then
            // sends the url through sendTxt with flag "1".
            case R.id.rl_send_courseware://发送自定义消息
                Log.e("TAG", "mactivity--->" + mActivity.cid);
                int ll_ready_record_show1 = ll_ready_record.getVisibility();
                if (ll_ready_record_show1 == View.VISIBLE) {//不在录音中，可以发送
                    mActivity.hideKeyboard();
                    //处理布局
                    showLogo(tv_send_audio, R.drawable.audio_unselect, Color.parseColor("#666666"));
                    showLogo(tv_send_txt, R.drawable.txt_unselect, Color.parseColor("#666666"));
                    rl_audio_layout.setVisibility(View.GONE);
                    rl_txt_layout.setVisibility(View.GONE);
                    //点击发送自定义消息
                    Intent intent = new Intent(context, UploadPicActivity.class);
                    intent.putExtra("title", mActivity.title);
                    intent.putExtra("cid", mActivity.cid);//课程
                    intent.putExtra("tag", "2");
                    startActivityForResult(intent, 99);
                } else {
                    setToast("正在录音");
                }
                break;
            case R.id.rl_send_pic://发送图片
                int ll_ready_record_show2 = ll_ready_record.getVisibility();
                if (ll_ready_record_show2 == View.VISIBLE) {//不在录音中，可以发送
                    mActivity.hideKeyboard();
                    //处理布局
                    showLogo(tv_send_audio, R.drawable.audio_unselect, Color.parseColor("#666666"));
                    showLogo(tv_send_txt, R.drawable.txt_unselect, Color.parseColor("#666666"));
                    rl_audio_layout.setVisibility(View.GONE);
                    rl_txt_layout.setVisibility(View.GONE);
                    //点击发送图片
                    sendPic();
                } else {
                    setToast("正在录音");
                }
                break;
            // ft is opened here because showFragment hides this panel and shows the teacher chat
            // in that one transaction; any voice still playing is stopped.
            case R.id.tv_only_tea://老师私聊
                FragmentManager fm = getFragmentManager();
                ft = fm.beginTransaction();
                if (mActivity.teachterFragment == null) {
                    mActivity.teachterFragment = new TeachterChatFragment(context);
                }
                showFragment(mActivity.teachterFragment);
                if (adapter.player != null) {
                    if (adapter.player.isPlaying()) {
                        adapter.player.stop();
                    }
                }
                break;
            // Scrolls to the row of the last message started from the list, mapping its data index
            // past the header rows.
            case R.id.tv_all_goback:
                lrecycleview.scrollToPosition(mLRecyclerViewAdapter.getAdapterPosition(false, GlobalConstant.playing_pos_tea));
                break;
        }
    }

    /**
     * 显示Fragment
     *
     * @param to 要显示的Fragment
     */
    public void showFragment(Fragment to) {
        // Uses the transaction the caller opened in ft and commits it, so ft must be freshly begun
        // before each call; the fragment is added to fl_chat only the first time, later calls just
        // show it.
        ft.hide(mActivity.allFragment);
        if (!to.isAdded()) {
            ft.add(R.id.fl_chat, to).show(to).commit();
        } else {
            ft.show(to).commit();
        }
    }

    /**
     * 分享课程
     */
    public void share() {
        // The popup is anchored to the share button looked up in the activity's view tree and
        // placed at the bottom centre.
        ShareSelectWindow menuWindow = new ShareSelectWindow(context, mActivity.cid, "6", "1", "1", "6");
        menuWindow.showAtLocation((View) mActivity.findViewById(R.id.tv_tea_share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 用于取消语音录制
     *
     * @param v
     */
    private void cancelRecord(View v) {
        // Reuses the update-dialog layout with its own question; the cancel button only closes it.
        // Confirming deletes the stored clip, clears isRecord and puts the audio panel back in its
        // ready state.
        View vl = View.inflate(context, R.layout.apk_updata_info_dialog, null);
        final Dialog dialog1 = new AlertDialog.Builder(context, R.style.dialog).create();
        dialog1.show();
        setDialogWindowAttr(dialog1);
        dialog1.getWindow().setContentView(vl);
        TextView install_apk_cancel = (TextView) vl.findViewById(R.id.install_apk_cancel);
        TextView install_apk_sure = (TextView) vl.findViewById(R.id.install_apk_sure);
        TextView tv_updata_code = (TextView) vl.findViewById(R.id.tv_updata_code);
        tv_updata_code.setText("取消此条声音录制?");
        install_apk_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        install_apk_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audiofile != null) {
                    audiofile.delete();
                }
                dialog1.dismiss();
                isRecord = false;//标识当前不在录音
                //处理布局
                rl_txt_layout.setVisibility(View.GONE);
                rl_recording.setVisibility(View.GONE);
                incl_send_audio.setVisibility(View.GONE);
                rl_audio_layout.setVisibility(View.VISIBLE);
                ll_ready_record.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * 发送文本消息
     */
    private void sendTxt(EditText text, String flag) {
        // flag "0" sends the trimmed text of the given EditText, flag "1" sends courseware_url; a
        // blank result only shows a toast. The remote extension carries the uid, ask state,
        // avatar, role, nickname and, in courseImage, whether the text is plain ("0") or a
        // courseware image URL ("1").
        String message = null;
        if ("0".equals(flag)) {
            message = text.getText().toString().trim();
        } else if ("1".equals(flag)) {
            message = courseware_url;
        }
        if (TextUtils.isEmpty(message)) {
            setToast("请输入内容");
            return;
        } else {
            ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                    roomid, message);
            Map<String, Object> ext = new HashMap<>();
            ext.put("uid", GlobalConstant.USER_ID);
            ext.put("isCheck", isAsk);
            if ("0".equals(flag)) {
                ext.put("courseImage", "0");
            } else if ("1".equals(flag)) {
                ext.put("courseImage", "1");
            }
            ext.put("header", mActivity.avatar);
            ext.put("role", mActivity.user_role);
            ext.put("nickname", mActivity.nickname);
            chatRoomMessage.setRemoteExtension(ext);
            NIMClient.getService(ChatRoomService.class).sendMessage(chatRoomMessage, false).setCallback(new RequestCallback<Void>() {
                // Runs only after the service accepts the message, so the local row, the teacher
                // list entry and the backend record are made once per sent message, with the
                // message uuid as client id.
                @Override
                public void onSuccess(Void param) {
                    Log.e("TAG", "文本发送成功--->");
                    et_chat_txt.setText("");
                    et_tea_text.setText("");
                    mActivity.hideKeyboard();
                    //处理布局
                    rl_txt_layout.setVisibility(View.GONE);
                    //处理文字逻辑
                    String uuid = chatRoomMessage.getUuid();
                    String account = chatRoomMessage.getFromAccount();
                    String fromNick = chatRoomMessage.getFromNick();
                    String content = chatRoomMessage.getContent();
                    long time = chatRoomMessage.getTime();
                    String user_card = "";//用户身份
                    // Maps user_card to the role stored with the bean: 1 owner, 2 manager, any
                    // other value guest; sendPicMsg and sendVoice use the same mapping.
                    if (GlobalConstant.user_card == 1) {//老师
                        user_card = "owner";
                    } else if (GlobalConstant.user_card == 2) {//助教
                        user_card = "manager";
                    } else {//学生
                        user_card = "guest";
                    }
                    Log.e("TAG", "fromNick--->" + fromNick);
                    ChatRoomBean.ListBean chatRoomTextMessage = new ChatRoomBean.ListBean();//该封装类里面存放所有的类型
                    chatRoomTextMessage.setClient(uuid);
                    chatRoomTextMessage.setFrom(account);
                    chatRoomTextMessage.setFromavatar(mActivity.avatar);
                    chatRoomTextMessage.setFromnick(mActivity.nickname);
                    chatRoomTextMessage.setTime(time + "");
                    chatRoomTextMessage.setChatroomid(roomid);
                    chatRoomTextMessage.setRole(user_card);
                    Map<String, Object> remoteExtension = chatRoomMessage.getRemoteExtension();
                    String courseImage = (String) remoteExtension.get("courseImage");
                    String isCheck = (String) remoteExtension.get("isCheck");
                    // courseImage picks the bean kind: "0" is text, "1" an image whose URL is the
                    // message text; such a bean gets no h or w, which is why sendService falls
                    // back to the courseware size.
                    if ("0".equals(courseImage)) {//文本
                        message_type = "text";
                        chatRoomTextMessage.setText(content);
                        chatRoomTextMessage.setType(message_type);
                    } else if ("1".equals(courseImage)) {//图片
                        message_type = "image";
                        chatRoomTextMessage.setImageurl(content);
                        chatRoomTextMessage.setType(message_type);
                    }
                    if ("1".equals(isCheck)) {
                        chatRoomTextMessage.setWen(1);
                    } else {
                        chatRoomTextMessage.setWen(0);
                    }
                    // The bean and its MultipleItem are appended together so the two lists stay
                    // paired by index.
                    mActivity.listBeen.add(chatRoomTextMessage);
                    getMessageType(chatRoomTextMessage, account);
                    MultipleItem multipleItem = new MultipleItem(msg_type);
                    multiltemlist.add(multipleItem);
                    adapter.notifyDataSetChanged();
                    adapter.setDataList(multiltemlist);
                    mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, mActivity.listBeen.size()), false);//headersize 是2
                    lrecycleview.smoothScrollToPosition(mActivity.listBeen.size());
                    //更新私聊数据
                    upDataTeachter(account, user_card, chatRoomTextMessage);
                    //发送到后台接口
                    sendService(chatRoomTextMessage);
                }

                @Override
                public void onFailed(int code) {
                    Log.e("TAG", "文本发送失败码error" + code);
                    // Code 13004 is shown as a mute notice; every other failure is only logged.
                    if (code == 13004) {
                        Toast.makeText(context, "您被禁言了", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    Log.e("TAG", "onException--->" + exception.toString());
                    CrashErrorUtils.crashError("Android---发送文本", exception.toString());
                }
            });
        }
    }

    /**
     * Copies a sent message into the teacher chat: the activity's tea_listBeen and the teacher
     * fragment's item list grow together, typed by that fragment's own getMessageType and
     * msg_type. mActivity.teachterFragment and its adapters must already exist; this method does
     * not create them.
     */
    private void upDataTeachter(String account, String user_card, ChatRoomBean.ListBean chatRoomTextMessage) {
        mActivity.tea_listBeen.add(chatRoomTextMessage);
        mActivity.teachterFragment.getMessageType(chatRoomTextMessage, account);
        MultipleItem tea_multipleItem = new MultipleItem(mActivity.teachterFragment.msg_type);
        mActivity.teachterFragment.multiltemlist.add(tea_multipleItem);
        mActivity.teachterFragment.adapter.notifyDataSetChanged();
        mActivity.teachterFragment.adapter.setDataList(mActivity.teachterFragment.multiltemlist);
        mActivity.teachterFragment.mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * 将聊天内容发送给后台
     */
    private void sendService(ChatRoomBean.ListBean chatRoomTextMessage) {
        // Builds the sethistory.php record from the bean: text sends text and wen, image sends
        // imageurl with h and w, and every other type is treated as voice with audiourl and
        // seconds. Shared fields follow, with the bean's client as idclient and the role under the
        // key custom; as in getHistory, only these fields are sorted and version and referer are
        // added after.
        String type = chatRoomTextMessage.getType();
        String from = chatRoomTextMessage.getFrom();
        String audiourl = chatRoomTextMessage.getAudiourl();
        String chatroomid = chatRoomTextMessage.getChatroomid();
        String client = chatRoomTextMessage.getClient();
        String fromavatar = chatRoomTextMessage.getFromavatar();
        String fromnick = chatRoomTextMessage.getFromnick();
        String imageurl = chatRoomTextMessage.getImageurl();
        String role = chatRoomTextMessage.getRole();
        String seconds = chatRoomTextMessage.getSeconds();
        String text = chatRoomTextMessage.getText();
        String time = chatRoomTextMessage.getTime();
        int wen = chatRoomTextMessage.getWen();
        String h = null;
        String w = null;
        Map<String, String> map = new HashMap<>();
        if ("text".equals(type)) {
            map.put("text", text);
            map.put("wen", wen + "");
        } else if ("image".equals(type)) {
            h = chatRoomTextMessage.getH();
            w = chatRoomTextMessage.getW();
            map.put("imageurl", imageurl);
            // Images from sendPicMsg carry the attachment's size; a courseware image from sendTxt
            // carries none, so the size from the upload result is used.
            if (!TextUtils.isEmpty(h) && !TextUtils.isEmpty(w)) {//大小为空时使用课件的宽高
                map.put("h", h);
                map.put("w", w);
            } else {
                map.put("h", CourseWare_h);
                map.put("w", CourseWare_w);
            }
        } else {
            map.put("audiourl", audiourl);
            map.put("seconds", seconds + "");
        }
        map.put("type", type);
        map.put("uid", GlobalConstant.USER_ID);
        map.put("chatroomid", chatroomid);
        map.put("cid", mActivity.cid);
        map.put("custom", role);
        map.put("from", from);
        map.put("fromnick", mActivity.nickname);
        map.put("fromavatar", fromavatar);
        map.put("client", "ADNROID");
        map.put("idclient", client);
        map.put("time", time + "");
        Map<String, String> maps = GlobalConstant.mapSort(map);
        maps.put("version", GlobalConstant.ver_name);
        maps.put("referer", "android");
        Call<String> call = Api.getInstance().service.call_1("course", "sethistory.php", maps);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("TAG", "消息发送到接口--->" + response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * 把图片发送到云信服务器
     */
    private void sendPicMsg(File file) {
        // Sends the compressed file as an image message with courseImage "2". On success the URL,
        // height and width come from the uploaded attachment, and the bean goes through the same
        // append, teacher copy and backend report as in sendTxt.
        ChatRoomMessage chatRoomMessageImage = ChatRoomMessageBuilder
                .createChatRoomImageMessage
                        (roomid, file, null);
        Map<String, Object> ext = new HashMap<>();
        ext.put("uid", GlobalConstant.USER_ID);
        ext.put("header", mActivity.avatar);
        ext.put("courseImage", "2");//图片类型
        ext.put("role", mActivity.user_role);
        ext.put("nickname", mActivity.nickname);
        chatRoomMessageImage.setRemoteExtension(ext);//开始发送图片
        NIMClient.getService(ChatRoomService.class)
                .sendMessage(chatRoomMessageImage, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                Log.e("TAG", "图片发送成功");
                String uuid = chatRoomMessageImage.getUuid();
                String account = chatRoomMessageImage.getFromAccount();
                String fromNick = chatRoomMessageImage.getFromNick();
                String content = ((ImageAttachment) chatRoomMessageImage.getAttachment()).getUrl();
                long time = chatRoomMessageImage.getTime();
                String user_card = "";//用户身份
                if (GlobalConstant.user_card == 1) {//老师
                    user_card = "owner";
                } else if (GlobalConstant.user_card == 2) {//助教
                    user_card = "manager";
                } else {//学生
                    user_card = "guest";
                }
                int height = ((ImageAttachment) chatRoomMessageImage.getAttachment()).getHeight();
                int width = ((ImageAttachment) chatRoomMessageImage.getAttachment()).getWidth();
                message_type = "image";
                ChatRoomBean.ListBean chatRoomTextMessage = new ChatRoomBean.ListBean();//该封装类里面存放所有的类型
                chatRoomTextMessage.setClient(uuid);
                chatRoomTextMessage.setFrom(account);
                chatRoomTextMessage.setFromavatar(mActivity.avatar);
                chatRoomTextMessage.setFromnick(mActivity.nickname);
                chatRoomTextMessage.setTime(time + "");
                chatRoomTextMessage.setChatroomid(roomid);
                chatRoomTextMessage.setRole(user_card);
                chatRoomTextMessage.setType(message_type);
                chatRoomTextMessage.setImageurl(content);
                chatRoomTextMessage.setH(height + "");
                chatRoomTextMessage.setW(width + "");
                mActivity.listBeen.add(chatRoomTextMessage);
                getMessageType(chatRoomTextMessage, account);
                MultipleItem multipleItem = new MultipleItem(msg_type);
                multiltemlist.add(multipleItem);
                adapter.notifyDataSetChanged();
                adapter.setDataList(multiltemlist);
                mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, mActivity.listBeen.size()), false);//headersize 是2
                lrecycleview.smoothScrollToPosition(mActivity.listBeen.size());
                //更新私聊数据
                upDataTeachter(account, user_card, chatRoomTextMessage);
                //发送到后台接口
                sendService(chatRoomTextMessage);
            }

            @Override
            public void onFailed(int code) {
                Log.e("TAG", "图片发送失败码error" + code);
            }

            @Override
            public void onException(Throwable exception) {
                Log.e("TAG", "onException--->" + exception.toString());
                CrashErrorUtils.crashError("Android---发送图片", exception.toString());
            }
        });
    }

    /**
     * 用于发送语音
     */
    private void sendVoice() {
        // Clips under 1000 ms are not sent; this also catches a failed segment, whose length was
        // cleared to 0. Otherwise the file and length stored by onRecordSuccess go out as an audio
        // message.
        if (pb_audioLength < 1000) {
            setToast("录音时间太短");
        } else {
            ChatRoomMessage chatRoomMessageAudio = ChatRoomMessageBuilder.createChatRoomAudioMessage(roomid, audiofile, pb_audioLength);
            //标明发送的文件的角色及头像
            Map<String, Object> ext = new HashMap<>();
            ext.put("uid", GlobalConstant.USER_ID);
            ext.put("role", mActivity.user_role);
            ext.put("header", mActivity.avatar);
            ext.put("nickname", mActivity.nickname);
            chatRoomMessageAudio.setRemoteExtension(ext);
            NIMClient.getService(ChatRoomService.class).sendMessage(chatRoomMessageAudio, false).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    Log.e("TAG", "发送成功语音");
                    String uuid = chatRoomMessageAudio.getUuid();
                    String account = chatRoomMessageAudio.getFromAccount();
                    String fromNick = chatRoomMessageAudio.getFromNick();
                    String url = ((AudioAttachment) chatRoomMessageAudio.getAttachment()).getUrl();
                    long time = chatRoomMessageAudio.getTime();
                    String user_card = "";//用户身份
                    if (GlobalConstant.user_card == 1) {//老师
                        user_card = "owner";
                    } else if (GlobalConstant.user_card == 2) {//助教
                        user_card = "manager";
                    } else {//学生
                        user_card = "guest";
                    }
                    // Voice is stored with type custom, which getMessageType maps to 3 or 6 and
                    // getData searches for when picking a message to autoplay.
                    message_type = "custom";
                    ChatRoomBean.ListBean chatRoomTextMessage = new ChatRoomBean.ListBean();//该封装类里面存放所有的类型
                    chatRoomTextMessage.setClient(uuid);
                    chatRoomTextMessage.setFrom(account);
                    chatRoomTextMessage.setFromavatar(mActivity.avatar);
                    chatRoomTextMessage.setFromnick(mActivity.nickname);
                    chatRoomTextMessage.setTime(time + "");
                    chatRoomTextMessage.setChatroomid(roomid);
                    chatRoomTextMessage.setRole(user_card);
                    chatRoomTextMessage.setType(message_type);
                    chatRoomTextMessage.setAudiourl(url);
                    // Whole seconds rounded down: 51800 ms gives "51".
                    chatRoomTextMessage.setSeconds((int) (pb_audioLength / 1000) + "");
                    mActivity.listBeen.add(chatRoomTextMessage);
                    getMessageType(chatRoomTextMessage, account);
                    MultipleItem multipleItem = new MultipleItem(msg_type);
                    multiltemlist.add(multipleItem);
                    adapter.notifyDataSetChanged();
                    adapter.setDataList(multiltemlist);
                    mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, mActivity.listBeen.size()), false);//headersize 是2
                    lrecycleview.smoothScrollToPosition(mActivity.listBeen.size());
                    //更新私聊数据
                    upDataTeachter(account, user_card, chatRoomTextMessage);
                    //发送到后台接口
                    sendService(chatRoomTextMessage);
                }

                @Override
                public void onFailed(int code) {
                    Log.e("TAG", "语音发送失败码error" + code);
                }

                @Override
                public void onException(Throwable exception) {
                    Log.e("TAG", "语音发送失败码onException" + exception.toString());
                    CrashErrorUtils.crashError("Android--->发送语音", exception.toString());
                }
            });
        }
    }

    /**
     * 发送图片
     */
    private void sendPic() {
        // Single-image picker with three columns and request code 999; the camera is offered only
        // when the class is not a recorded one.
        if ("1".equals(mActivity.isvideo)) {//录播课
            Album.albumRadio(this)
                    .title("图库")
                    .columnCount(3)
                    .camera(false)
                    .start(999);
        } else {
            Album.albumRadio(this)
                    .title("图库")
                    .columnCount(3)
                    .camera(true)
                    .start(999);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 999 brings the picked image, which is compressed before sending; 99 brings the
        // courseware upload result; 100 ends the login flow and reloads history. Results other
        // than RESULT_OK are ignored.
        if (requestCode == 999) {
            if (resultCode == Activity.RESULT_OK) {
                // 有图片选择了
                ArrayList<String> pathList = Album.parseResult(data);
                // Only the first path is used, matching the single-select picker.
                String s = pathList.get(0);
                Log.e("TAG", "s--->" + s);
                GlobalConstant.send_txt = true;
                final File file = new File(s);
                LuBan(file);
            }
        } else if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                //获取传来的自定义消息的内容
                courseware_url = data.getStringExtra("url");
                CourseWare_h = data.getStringExtra("h");
                CourseWare_w = data.getStringExtra("w");
                sendTxt(et_tea_text, "1");
            }
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                getHistory();
            }
        }
    }

    /**
     * 用于对图片的压缩
     *
     * @param file
     */
    private void LuBan(File file) {
        // The image is sent only from onSuccess, with the compressed file; on error a toast is
        // shown and nothing is sent.
        Luban.get(context)
                .load(file)                    //传入要压缩的图片
                .putGear(Luban.THIRD_GEAR)      //设定压缩档次
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        //压缩开始前调用
                    }

                    @Override
                    public void onSuccess(File file1) {
                        //压缩成功后调用，发送压缩后的图片文件
                        sendPicMsg(file1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        //当压缩过程出现问题时调用
                        setToast("图片压缩失败");
                    }
                }).launch();    //启动压缩
    }

    /**
     * 开始录音
     */
    private void startRecordVoice() {
        // Each call builds a new AudioRecorder in place of the old one and restarts the animation
        // and the seconds tick; it runs after a stop, from the ready-state click or from
        // sendSegment after a segment limit.
        start = System.currentTimeMillis();//录音开始的时间为系统时间
        animationDrawable.start();
        // Only onRecordSuccess assigns audiofile and pb_audioLength (the length is also cleared
        // when a segment reaches its limit), and sendVoice and the cancel
        // dialog read those fields. isRecord is set to true by the ready, start, success and fail
        // callbacks. It goes back to false only when the user sends, confirms a cancel or touches
        // the list while in the ready state.
        audioRecorder = new AudioRecorder(context, RecordType.AAC, 100, new IAudioRecordCallback() {
            @Override
            public void onRecordReady() {
                //音频流初始化完成，未真正开始录制
                Log.e("TAG", "录音准备--->");
                isRecord = true;
            }

            @Override
            public void onRecordStart(File file, RecordType recordType) {
                //已开始录音
                Log.e("TAG", "开始录音回调--->");
                isRecord = true;
            }

            @Override
            public void onRecordSuccess(File file, long l, RecordType recordType) {
                Log.e("TAG", "录音结束，成功--->");
                audiofile = file;
                pb_audioLength = l;//音频时长（毫秒）
                isRecord = true;
                // Calling sendSegment here covers a recorder that reports after the 300 ms timer
                // has fired; if the timer has not fired yet, or this stop was a manual one,
                // segmentDue is false and nothing is sent.
                segmentPending = false;
                sendSegment();
            }

            @Override
            public void onRecordFail() {
                Log.e("TAG", "录音结束，出错--->");
                isRecord = true;
                CrashErrorUtils.crashError("Android---录音出错", "云信sdk出错");
                // A failure still lets the segment switch go on: sendVoice sees the cleared length
                // and only shows a toast, and recording starts again.
                segmentPending = false;
                sendSegment();
            }

            @Override
            public void onRecordCancel() {
                Log.e("TAG", "录音结束， 用户主动取消录音、--->");
            }

            @Override
            public void onRecordReachedMaxTime(int i) {
                Log.e("TAG", "到达指定的最长录音时间--->");
            }
        });
        audioRecorder.startRecord();
        // Starts the tick that shows the seconds and, when the count reaches 52, starts a segment
        // switch.
        handler.sendEmptyMessage(1);//录音每秒刷新一次
    }

    /**
     * Runs on the Timer's own thread, not the UI thread. It ends its Timer and posts back to the
     * UI thread, where sendSegment calls sendVoice and startRecordVoice, which starts the
     * animation, touches views and posts to the handler.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            timer.cancel();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    segmentDue = true;
                    sendSegment();
                }
            });
        }
    }

    /**
     * Sends the segment that reached its limit and starts the next one, once the timer has fired
     * and the recorder has reported the result.
     */
    private void sendSegment() {
        // Whichever of MyTask and the recorder callback arrives second passes this check. handler
        // is null only after onDestroy, so a late callback then neither sends nor records again.
        if (segmentPending || !segmentDue || handler == null) {
            return;
        }
        segmentDue = false;
        // sendVoice reads audiofile and pb_audioLength before a new recording starts, so the
        // finished segment goes out before the next begins.
        sendVoice();
        startRecordVoice();
    }

    /**
     * 停止录音
     */
    private void stopRecordVoice() {
        // Ends the recording normally and resets the tick: the counter and its label go back to 0
        // and every pending handler message is removed, including the tick just re-posted at a
        // segment limit. total_time is whole seconds: a stop 51.9 s after start shows "51s".
        long end = System.currentTimeMillis();
        Log.e("TAG", "到达指定录音的时间--1->");
        audioRecorder.completeRecord(false);//正常结束为false
        Log.e("TAG", "到达指定录音的时间--2->" + System.currentTimeMillis());
        total_time = (end - start) / 1000;
        // 重置并刷新界面信息
        time_lenght = 0;
        tv_record_time.setText("0s");
        tv_record_total_time.setText(total_time + "s");
        handler.removeCallbacksAndMessages(null);
        animationDrawable.stop();
    }

    /**
     * 点击更改发送消息样式
     *
     * @param tv_flag 目标文本对象
     * @param show    显示的图标
     * @param color   显示颜色
     */
    private void showLogo(TextView tv_flag, int show, int color) {
        // setCompoundDrawables draws with the drawable's own bounds, so they are set first, from
        // its minimum width and intrinsic height.
        Drawable case_logo = getResources().getDrawable(show);
        case_logo.setBounds(0, 0, case_logo.getMinimumWidth(), case_logo.getIntrinsicHeight());
        tv_flag.setCompoundDrawables(case_logo, null, null, null);
        tv_flag.setTextColor(color);
    }

    public void setDialogWindowAttr(Dialog dlg) {
        // Centres the dialog and sets its width to 280 dp converted to pixels; cancelRecord calls
        // it after show() and before setting the content view.
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;//设置dialog显示的位置
        lp.width = DensityUtil.dip2px(context, 280);
        dlg.getWindow().setAttributes(lp);
    }

    /**
     * 根据消息类型设置相应的值
     *
     * @param chatRoomMessage 消息
     * @param string          发送者账号
     */
    public void getMessageType(ChatRoomBean.ListBean chatRoomMessage, String string) {
        // Sets msg_type to 1, 2 or 3 for text, image or custom (voice) from others and to 4, 5 or
        // 6 for the same from the signed-in account; mActivity.account must not be null. A type
        // matching none of the three leaves msg_type as the previous call set it, so its item
        // copies the type of the message before.
        if ("text".equals(chatRoomMessage.getType())) {
            if (!mActivity.account.equals(string)) {//别人文本
                msg_type = 1;
            } else {//我发的文本
                msg_type = 4;
            }
        }
        if ("image".equals(chatRoomMessage.getType())) {
            if (!mActivity.account.equals(string)) {//别人图片
                msg_type = 2;
            } else {//我发的图片
                msg_type = 5;
            }
        }
        if ("custom".equals(chatRoomMessage.getType())) {
            if (!mActivity.account.equals(string)) {//别人语音
                msg_type = 3;
            } else {//我发的语音
                msg_type = 6;
            }
        }
    }
}
