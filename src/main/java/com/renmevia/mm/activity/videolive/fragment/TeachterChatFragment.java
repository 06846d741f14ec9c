/*
 * Shows a chat-room message list and lets accounts whose GlobalConstant.user_card is 1 or 2 send
 * text, picked images, uploaded courseware images and AAC voice clips through the NIM chat-room
 * service. The list keeps only messages whose role is "manager" or "owner" or whose sender is the
 * current account. mActivity.tea_listBeen holds the message records and multiltemlist holds one
 * MultipleItem per record, built from msg_type by getMessageType; the two lists grow together and
 * must stay index-aligned for the adapter. onActivityCreated runs initView, initData and
 * setListener in that order, and initData ends by requesting history from the server, which
 * rebuilds both lists. Each message sent successfully is appended locally, copied into the
 * activity's full list and the all-chat fragment, and posted to the history endpoint. Voice
 * recording is driven by a one-second Handler tick that stops, sends and restarts the recording
 * once the count reaches 52.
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
import android.os.Environment;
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

import com.czt.mp3recorder.MP3Recorder;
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
import com.renmevia.mm.adapter.TeachterAdapter;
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
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 老师聊天界面
 */
public class TeachterChatFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message list, public so other classes can reach it; the LinearLayoutManager in manager is
     * attached to it in initView.
     */
    public LRecyclerView lrecycleview;
    /**
     * Adapter over mActivity.tea_listBeen; its player field is stopped in onDestroy and when
     * switching to the all-chat fragment.
     */
    public TeachterAdapter adapter;
    private PullRefreshLayout root;
    private EditText et_tea_text;
    private CheckBox cb_tea_ask;
    private TextView tv_tea_send, tv_send_audio, tv_send_txt, tv_send_courseware, tv_send_pic, tv_cancel_record, tv_only_all, tv_tea_goback;
    /**
     * Item most recently built by the history loops; each new item is also added to multiltemlist.
     */
    public MultipleItem multipleItem;
    private TextView tv_chat_send, tv_tea_share, tv_record_time, tv_record_total_time;
    private RelativeLayout rl_send_audio, rl_send_txt, rl_send_courseware, rl_send_pic;
    private ImageView iv_ready_record, iv_stop_record, iv_send_record, iv_recording_ani, iv_total_time_length;
    private EditText et_chat_txt;
    private LinearLayout ll_out_power, ll_chat_controller, ll_total_controller, ll_tea_up, ll_ready_record;
    public List<ChatRoomMessage> list = new ArrayList<>();
    /**
     * courseware_url, CourseWare_h and CourseWare_w come from the upload result for request 99.
     * isAsk is "1" or "0" once the checkbox has changed and null before that. roomid comes from
     * setFlag and addresses every send and room update. chatroomMessage_type is the type sent in
     * the delete notification.
     */
    private String courseware_url, CourseWare_w, CourseWare_h, isAsk, roomid, chatroomMessage_type;
    private Context context;
    private View view;
    public LRecyclerViewAdapter mLRecyclerViewAdapter;
    public List<MultipleItem> multiltemlist = new ArrayList<>();
    private LinearLayoutManager manager;
    /**
     * Output slot of getMessageType. Callers read it right after the call to build a MultipleItem,
     * so it holds the type of the last message classified.
     */
    public int msg_type;
    private VideoChatActivity mActivity;
    private FragmentTransaction ft;
    /**
     * start is the wall-clock time when recording began; total_time is the recorded length in
     * whole seconds shown after stopping.
     */
    private long total_time, start, end, audioLength;
    private String dir = Environment.getExternalStorageDirectory() + "/com.android.syxy/nim/audio";
    /**
     * Recorded file reported by onRecordSuccess; sendVoice sends it and the cancel dialog deletes
     * it.
     */
    private File audiofile;
    private String currentFilePath, flag = "";
    /**
     * Seconds counter shown in tv_record_time; the handler increments it once per tick and
     * stopRecordVoice resets it to 0.
     */
    private int time_lenght = 0;
    /**
     * Type string ("text", "image" or "custom") of the last message this fragment sent.
     */
    private String message_type;
    private AudioRecorder audioRecorder;
    private LinearLayout rl_txt_layout, ll_teachter_chat, ll_tea_down;
    private RelativeLayout rl_audio_layout, rl_recording, incl_send_audio;
    private AnimationDrawable animationDrawable;
    private MP3Recorder mRecorder;
    private LockHeaderView header;
    private LockFooterView footer;
    /**
     * Becomes true when the recorder reports ready, start, success or failure. While true, tapping
     * rl_send_audio does not reopen the audio panel. Sending, confirming a cancel or touching the
     * list sets it back to false.
     */
    private boolean isRecord = false;

    /**
     * The stored context is used for layouts, the layout manager, dialogs, toasts and intents
     * throughout the fragment.
     */
    public TeachterChatFragment(Context context) {
        this.context = context;
    }

    /**
     * Raw history list from the last successful response, before filtering into
     * mActivity.tea_listBeen.
     */
    public List<ChatRoomBean.ListBean> listBeen = new ArrayList<>();

    /**
     * Stores the chat-room id used by every send and by the delete notification; it needs to be
     * set before any of those run.
     */
    public void setFlag(String roomid) {
        this.roomid = roomid;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent; the returned view is kept in the view field so initView can
        // look up its children.
        view = inflater.inflate(R.layout.fragment_chat_teachter, null);
        return view;
    }

    /**
     * The order matters: initView sets mActivity, manager and the widgets that initData uses to
     * build the adapter, and setListener attaches click handlers to those same widgets.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        setListener();
    }

    /**
     * Teardown stops every source of later callbacks. It cancels the pending auto-send Timer, ends
     * any active recording, and clears the handler's queued ticks. It sets handler to null, which
     * MyTask checks before sending, and it stops and drops the adapter's player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (audioRecorder != null) {
            // Passes true, whereas stopRecordVoice passes false when a recording is kept.
            audioRecorder.completeRecord(true);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (adapter.player != null) {
            adapter.player.stop();
            adapter.player = null;
        }

    }

    /**
     * Binds every widget. It casts the host activity to VideoChatActivity, so the fragment works
     * only inside that activity, and much of the shared state below lives there. It also chooses
     * which panels are visible from the user's card and the activity's isvideo flag.
     */
    private void initView() {
        mActivity = (VideoChatActivity) getActivity();
        lrecycleview = (LRecyclerView) view.findViewById(R.id.lrecycleview);
        et_tea_text = (EditText) view.findViewById(R.id.et_tea_text);
        cb_tea_ask = (CheckBox) view.findViewById(R.id.cb_tea_ask);
        tv_tea_send = (TextView) view.findViewById(R.id.tv_tea_send);
        ll_out_power = (LinearLayout) view.findViewById(R.id.ll_out_power);
        tv_send_audio = (TextView) view.findViewById(R.id.tv_send_audio);
        rl_send_audio = (RelativeLayout) view.findViewById(R.id.rl_send_audio);
        tv_send_txt = (TextView) view.findViewById(R.id.tv_send_txt);
        rl_send_txt = (RelativeLayout) view.findViewById(R.id.rl_send_txt);
        tv_send_courseware = (TextView) view.findViewById(R.id.tv_send_courseware);
        rl_send_courseware = (RelativeLayout) view.findViewById(R.id.rl_send_courseware);
        tv_send_pic = (TextView) view.findViewById(R.id.tv_send_pic);
        rl_send_pic = (RelativeLayout) view.findViewById(R.id.rl_send_pic);
        ll_chat_controller = (LinearLayout) view.findViewById(R.id.ll_chat_controller);
        et_chat_txt = (EditText) view.findViewById(R.id.et_chat_txt);
        tv_chat_send = (TextView) view.findViewById(R.id.tv_chat_send);
        rl_txt_layout = (LinearLayout) view.findViewById(R.id.rl_txt_layout);
        iv_ready_record = (ImageView) view.findViewById(R.id.iv_ready_record);
        ll_ready_record = (LinearLayout) view.findViewById(R.id.ll_ready_record);
        iv_recording_ani = (ImageView) view.findViewById(R.id.iv_recording_ani);
        tv_record_time = (TextView) view.findViewById(R.id.tv_record_time);
        iv_stop_record = (ImageView) view.findViewById(R.id.iv_stop_record);
        rl_recording = (RelativeLayout) view.findViewById(R.id.rl_recording);
        iv_total_time_length = (ImageView) view.findViewById(R.id.iv_total_time_length);
        tv_record_total_time = (TextView) view.findViewById(R.id.tv_record_total_time);
        tv_cancel_record = (TextView) view.findViewById(R.id.tv_cancel_record);
        tv_tea_goback = (TextView) view.findViewById(R.id.tv_tea_goback);
        iv_send_record = (ImageView) view.findViewById(R.id.iv_send_record);
        incl_send_audio = (RelativeLayout) view.findViewById(R.id.incl_send_audio);
        rl_audio_layout = (RelativeLayout) view.findViewById(R.id.rl_audio_layout);
        ll_teachter_chat = (LinearLayout) view.findViewById(R.id.ll_teachter_chat);
        ll_total_controller = (LinearLayout) view.findViewById(R.id.ll_total_controller);
        ll_tea_up = (LinearLayout) view.findViewById(R.id.ll_tea_up);
        tv_tea_share = (TextView) view.findViewById(R.id.tv_tea_share);
        tv_only_all = (TextView) view.findViewById(R.id.tv_only_all);
        ll_tea_down = (LinearLayout) view.findViewById(R.id.ll_tea_down);
        tv_tea_goback.setVisibility(View.GONE);
        manager = new LinearLayoutManager(context);
        lrecycleview.setLayoutManager(manager);
        iv_recording_ani.setImageResource(R.drawable.record_ani);
        // The drawable is taken from the view only after setImageResource, so that
        // animationDrawable is the instance startRecordVoice and stopRecordVoice start and stop.
        animationDrawable = (AnimationDrawable) iv_recording_ani.getDrawable();

        // Cards 1 and 2 get the composer (ll_teachter_chat); any other value gets ll_out_power
        // instead. sendTxt maps the same numbers to "owner" and "manager".
        if (GlobalConstant.user_card == 1 || GlobalConstant.user_card == 2) {
            ll_out_power.setVisibility(View.GONE);
            ll_teachter_chat.setVisibility(View.VISIBLE);
        } else {
            ll_out_power.setVisibility(View.VISIBLE);
            ll_teachter_chat.setVisibility(View.GONE);
        }

        // The composer starts collapsed with the ready-to-record panel as its default audio state;
        // setupUI and onClick use that panel's visibility to tell whether a recording is in
        // progress.
        rl_audio_layout.setVisibility(View.GONE);
        ll_ready_record.setVisibility(View.VISIBLE);
        setupUI(lrecycleview);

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

            // Only scroll-state changes are recorded. The first visible row at that moment is
            // written to mActivity.cur_pos, so the activity can read the user's scroll position.
            @Override
            public void onScrollStateChanged(int state) {
                //获取当前第一个可见的Item的位置
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();

                mActivity.cur_pos = firstVisibleItemPosition;
            }
        });

        // The isvideo value "1" hides the voice option entirely; any other value shows it.
        if ("1".equals(mActivity.isvideo)) {
            rl_send_audio.setVisibility(View.GONE);
        } else {
            rl_send_audio.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 设置触摸屏幕关闭软键盘
     *
     * @param view
     */
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Collapsing happens only while ll_ready_record is visible, so a touch during
                    // recording or on the send-or-cancel step leaves the audio panel open.
                    int show = ll_ready_record.getVisibility();
                    if (show == View.VISIBLE) {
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

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Requests the room's history for mActivity.cid and the current account. The parameters are
     * passed through GlobalConstant.mapSort first; version and referer are added to the sorted
     * result afterwards. On failure nothing happens, and the list keeps whatever initData built.
     */
    private void getHistory() {
        Map<String, String> map = new HashMap<>();
        map.put("cid", mActivity.cid);
        map.put("from", mActivity.account);
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("version", GlobalConstant.ver_name);
        hashMap.put("referer", "android");
        final retrofit2.Call<String> call = Api.getInstance().service.call("course", "gethistory.php", hashMap);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                // Hands the body over with tag 1, the same tag that getData treats as history.
                progressJson(body, 1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Handles tag 1 by parsing the history with Gson. Only status 200 changes anything: it
     * replaces listBeen and refills mActivity.tea_listBeen and multiltemlist from scratch, then
     * refreshes the adapter and turns pull-to-refresh and load-more off again. Any other status
     * leaves the list as it was.
     */
    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        switch (tag) {
            case 1://历史消息
                Log.e("TAG", "历史消息--->" + body);
                ChatRoomBean chatRoomBean = new Gson().fromJson(body, ChatRoomBean.class);
                if (chatRoomBean.getStatus() == 200) {
                    listBeen = chatRoomBean.getList();
                    // Both lists are cleared in place rather than replaced, because
                    // mActivity.tea_listBeen is the list object handed to TeachterAdapter in
                    // initData, and sendTxt, sendPicMsg and sendVoice append to these same
                    // objects.
                    if (mActivity.tea_listBeen != null && mActivity.tea_listBeen.size() > 0) {
                        mActivity.tea_listBeen.clear();
                    }
                    if (multiltemlist != null && multiltemlist.size() > 0) {
                        multiltemlist.clear();
                    }
                    for (int i = 0; i < listBeen.size(); i++) {
                        ChatRoomBean.ListBean chatRoomMessage = listBeen.get(i);
                        String role = chatRoomMessage.getRole();
                        String from = chatRoomMessage.getFrom();
                        // Filter example: a record with role "guest" from another account is
                        // dropped, while a "guest" record whose from equals mActivity.account is
                        // kept, so the user always sees their own messages.
                        if ("manager".equals(role) || "owner".equals(role) || mActivity.account.equals(from)) {
                            mActivity.tea_listBeen.add(listBeen.get(i));
                        }
                    }
                    if (mActivity.tea_listBeen != null && mActivity.tea_listBeen.size() > 0) {
                        for (int i = 0; i < mActivity.tea_listBeen.size(); i++) {
                            ChatRoomBean.ListBean listBean = mActivity.tea_listBeen.get(i);
                            String from = listBean.getFrom();
                            // Each record's position in tea_listBeen gets the MultipleItem at the
                            // same index in multiltemlist, with the view type chosen by
                            // getMessageType.
                            getMessageType(listBean, from);
                            multipleItem = new MultipleItem(msg_type);
                            multiltemlist.add(multipleItem);
                        }
                        // Both branches refresh the adapter identically; the empty branch still
                        // runs so that a cleared history empties the screen.
                        adapter.notifyDataSetChanged();
                        adapter.setDataList(multiltemlist);
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        lrecycleview.setPullRefreshEnabled(false);
                        lrecycleview.setLoadMoreEnabled(false);
                        adapter.setCid(mActivity.cid);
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
            default:
                break;
        }
    }

    /**
     * Builds the adapter over mActivity.tea_listBeen, along with items for any records it already
     * holds when the fragment starts. It adds a ChatHeader row when isvideo is "0" and wires the
     * play, seek and delete callbacks. It requests history last, because the history handler
     * expects adapter and mLRecyclerViewAdapter to exist.
     */
    private void initData() {

        if (mActivity.tea_listBeen != null && mActivity.tea_listBeen.size() > 0) {
            for (int i = 0; i < mActivity.tea_listBeen.size(); i++) {
                ChatRoomBean.ListBean listBean = mActivity.tea_listBeen.get(i);
                String from = listBean.getFrom();
                getMessageType(listBean, from);
                multipleItem = new MultipleItem(msg_type);
                multiltemlist.add(multipleItem);
            }
            // The adapter and item list share indices, so the loop above must produce exactly one
            // item per record before setDataList.
            adapter = new TeachterAdapter(context, mActivity.tea_listBeen);
            adapter.setDataList(multiltemlist);
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            lrecycleview.setAdapter(mLRecyclerViewAdapter);
            lrecycleview.setPullRefreshEnabled(false);
            lrecycleview.setLoadMoreEnabled(false);
            adapter.setCid(mActivity.cid);
            // The header row shifts every message row down by one, which is why the callbacks
            // below convert data indices with getAdapterPosition before looking up views.
            if ("0".equals(mActivity.isvideo)) {
                mLRecyclerViewAdapter.addHeaderView(new ChatHeader(context));
            }
        } else {
            adapter = new TeachterAdapter(context, mActivity.tea_listBeen);
            adapter.setDataList(multiltemlist);
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            lrecycleview.setAdapter(mLRecyclerViewAdapter);
            lrecycleview.setPullRefreshEnabled(false);
            lrecycleview.setLoadMoreEnabled(false);
            adapter.setCid(mActivity.cid);
            if ("0".equals(mActivity.isvideo)) {
                mLRecyclerViewAdapter.addHeaderView(new ChatHeader(context));
            }
        }

        // Called with position as an index into mActivity.tea_listBeen when an audio message is
        // tapped. It marks the record as playing, starts playback through playSetNoAni, and
        // reports the message as read by its client id. When the row is on screen, it also
        // switches that row's controls from play to stop and resets its seek bar.
        adapter.onRecycleViewListener(new TeachterAdapter.OnRecycleViewClickListener() {
            @Override
            public void recycleViewClick(int position) {
                //获取当前第一个可见的Item的位置
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                //获取当前最后一个可见的Item的位置
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                int row = mLRecyclerViewAdapter.getAdapterPosition(false, position);

                // Remembered so tv_tea_goback can scroll back to the playing row.
                GlobalConstant.playing_pos_guist = position;
                ChatRoomBean.ListBean bean;
                ImageView iv_is_read;
                SeekBar sb_seekbar;
                String con_from;
                ImageView iv_play;
                ImageView iv_stop;
                String client;
                ImageView iv_play_err;

                // Messages from the current account use the right-hand view ids and all others use
                // the left-hand ones, matching the view types 4–6 versus 1–3 from getMessageType.
                if (mActivity.tea_listBeen.get(position).getFrom().equals(mActivity.account)) {
                    bean = mActivity.tea_listBeen.get(position);
                    con_from = mActivity.tea_listBeen.get(position).getFrom();
                    // The list's headers sit ahead of indices in tea_listBeen, so row is this
                    // message's row. The row's views are only touched when that row lies
                    // inside the visible range. Otherwise only the play state is set, and the
                    // go-back button is shown so the user can jump to the playing row.
                    if (row <= lastVisibleItemPosition && row >= firstVisibleItemPosition) {
                        mActivity.tea_listBeen.get(position).setIsplay("1");
                        View cur_item = manager.findViewByPosition(row);
                        iv_is_read = (ImageView) cur_item.findViewById(R.id.iv_is_read_right);
                        iv_play = (ImageView) cur_item.findViewById(R.id.iv_play_right);
                        iv_stop = (ImageView) cur_item.findViewById(R.id.iv_stop_right);
                        iv_play_err = (ImageView) cur_item.findViewById(R.id.iv_play_err_right);
                        sb_seekbar = (SeekBar) cur_item.findViewById(R.id.sb_seekbar_right);
                        client = mActivity.tea_listBeen.get(position).getClient();
                        sb_seekbar.setProgress(0);
                        adapter.playSetNoAni(mActivity.tea_listBeen.get(position).getAudiourl(), mActivity.tea_listBeen.get(position), position, con_from);
                        iv_play_err.setVisibility(View.GONE);
                        iv_is_read.setVisibility(View.GONE);
                        iv_play.setVisibility(View.GONE);
                        iv_stop.setVisibility(View.VISIBLE);
                        // Sends the read receipt for this message; it is sent whether or not the
                        // row is on screen.
                        NormalUtils.getSetIsRead(mActivity.cid, mActivity.account, client);
                        tv_tea_goback.setVisibility(View.GONE);
                    } else {//老师返回当前播放的position位置
                        mActivity.tea_listBeen.get(position).setIsplay("1");
                        client = mActivity.tea_listBeen.get(position).getClient();
                        adapter.playSetNoAni(mActivity.tea_listBeen.get(position).getAudiourl(), mActivity.tea_listBeen.get(position), position, con_from);
                        NormalUtils.getSetIsRead(mActivity.cid, mActivity.account, client);
                        tv_tea_goback.setVisibility(View.VISIBLE);
                    }
                } else {
                    bean = mActivity.tea_listBeen.get(position);
                    con_from = mActivity.tea_listBeen.get(position).getFrom();
                    if (row <= lastVisibleItemPosition && row >= firstVisibleItemPosition) {
                        mActivity.tea_listBeen.get(position).setIsplay("1");
                        // In the left-hand branch notifyDataSetChanged runs before the row's views
                        // are looked up, so the rebind happens first and the direct view changes
                        // below are made after it.
                        adapter.notifyDataSetChanged();
                        View cur_item = manager.findViewByPosition(row);
                        iv_is_read = (ImageView) cur_item.findViewById(R.id.iv_is_read_left);
                        iv_play_err = (ImageView) cur_item.findViewById(R.id.iv_play_err_left);
                        iv_play = (ImageView) cur_item.findViewById(R.id.iv_play_left);
                        iv_stop = (ImageView) cur_item.findViewById(R.id.iv_stop_left);
                        sb_seekbar = (SeekBar) cur_item.findViewById(R.id.sb_seekbar_left);
                        client = mActivity.tea_listBeen.get(position).getClient();
                        sb_seekbar.setProgress(0);
                        adapter.playSetNoAni(mActivity.tea_listBeen.get(position).getAudiourl(), mActivity.tea_listBeen.get(position), position, con_from);
                        iv_play_err.setVisibility(View.GONE);
                        iv_is_read.setVisibility(View.GONE);
                        iv_play.setVisibility(View.GONE);
                        iv_stop.setVisibility(View.VISIBLE);
                        NormalUtils.getSetIsRead(mActivity.cid, mActivity.account, client);
                        tv_tea_goback.setVisibility(View.GONE);
                    } else {//老师返回当前播放的position位置
                        mActivity.tea_listBeen.get(position).setIsplay("1");
                        adapter.notifyDataSetChanged();
                        client = mActivity.tea_listBeen.get(position).getClient();
                        adapter.playSetNoAni(mActivity.tea_listBeen.get(position).getAudiourl(), mActivity.tea_listBeen.get(position), position, con_from);
                        NormalUtils.getSetIsRead(mActivity.cid, mActivity.account, client);
                        tv_tea_goback.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Called by the adapter with the player's current position in milliseconds and the data
        // index of the playing message.
        adapter.onPlaySeekListener(new TeachterAdapter.OnPlaySeekListener() {
            @Override
            public void playSeekListener(long curPosition, int position) {

                // isplay is the flag the click handler sets to "1" when playback starts; "0" means
                // the row should show no progress.
                String isplay = mActivity.tea_listBeen.get(position).getIsplay();
                String from = mActivity.tea_listBeen.get(position).getFrom();
                Log.e("TAG", "isplay--->" + isplay);
                //获取当前第一个可见的Item的位置
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                //获取当前最后一个可见的Item的位置
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                int row = mLRecyclerViewAdapter.getAdapterPosition(false, position);

                // Progress is only pushed into a row that is on screen.
                // The seek bar counts whole seconds: curPosition 12345 ms sets progress 12. isplay
                // "0" resets it to 0. When the row is off screen, the go-back button is offered
                // instead.
                if (row >= firstVisibleItemPosition && row <= lastVisibleItemPosition) {
                    if (from.equals(mActivity.account)) {
                        SeekBar sb_seekbar = (SeekBar) manager.findViewByPosition(row).findViewById(R.id.sb_seekbar_right);
                        if ("0".equals(isplay)) {
                            sb_seekbar.setProgress(0);
                        } else if ("1".equals(isplay)) {
                            sb_seekbar.setProgress((int) (curPosition / 1000));
                        }
                    } else {
                        SeekBar sb_seekbar = (SeekBar) manager.findViewByPosition(row).findViewById(R.id.sb_seekbar_left);
                        if ("0".equals(isplay)) {
                            sb_seekbar.setProgress(0);
                        } else if ("1".equals(isplay)) {
                            sb_seekbar.setProgress((int) (curPosition / 1000));
                        }
                    }
                    tv_tea_goback.setVisibility(View.GONE);
                } else {
                    tv_tea_goback.setVisibility(View.VISIBLE);
                }
            }
        });

        // Deletes a message for everyone by sending a room-info update with notification turned
        // on. The room's announcement, broadcast URL, name and extension are sent back unchanged
        // from the activity. The extension carries "del" with the message's client id and "type"
        // with its kind. Nothing is removed from the local lists here.
        adapter.setDelOnClickListener(new TeachterAdapter.DelMsgClickListener() {
            @Override
            public void delMsgCLick(int position) {
                ChatRoomBean.ListBean msg = mActivity.tea_listBeen.get(position);

                String type = msg.getType();
                // Only "text" and "image" keep their names; any other type, including the audio
                // records that sendVoice stores as "custom", is sent as "custom".
                if ("text".equals(type)) {
                    chatroomMessage_type = "text";
                } else if ("image".equals(type)) {
                    chatroomMessage_type = "image";
                } else {
                    chatroomMessage_type = "custom";
                }
                String client = msg.getClient();
                final ChatRoomUpdateInfo chatRoomUpdateInfo = new ChatRoomUpdateInfo();
                chatRoomUpdateInfo.setAnnouncement(mActivity.announcement);
                chatRoomUpdateInfo.setBroadcastUrl(mActivity.broadcastUrl);
                chatRoomUpdateInfo.setName(mActivity.name);
                chatRoomUpdateInfo.setExtension(mActivity.extension);
                Map<String, Object> notifyExtension = new HashMap<>();
                notifyExtension.put("del", client);
                notifyExtension.put("type", chatroomMessage_type);
                NIMClient.getService(ChatRoomService.class).updateRoomInfo(roomid, chatRoomUpdateInfo, true, notifyExtension).setCallback(new RequestCallback<Void>() {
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
        // Runs after the adapter and its listeners are in place, since the response handler
        // refreshes that adapter.
        getHistory();
    }

    /**
     * Routes every clickable widget to onClick. The checkbox writes isAsk as "1" or "0", which
     * sendTxt sends as isCheck and the send handler turns into wen 1 or 0.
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
        tv_only_all.setOnClickListener(this);
        tv_tea_goback.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tea_up://返回顶部
                // Row 0 is the top of the list, including any header row.
                lrecycleview.scrollToPosition(0);
                break;
            case R.id.tv_tea_share:
                share();
                break;
            case R.id.ll_tea_down://滚到最底部
                lrecycleview.scrollToPosition(mActivity.tea_listBeen.size());
                Log.e("TAG", "滚到底--->");

                break;
            case R.id.tv_chat_send://发送文本
                // The second input box sends through the same path as tv_tea_send, but without the
                // login check.
                sendTxt(et_chat_txt, "0");
                break;
            // The three recording steps move through three panels: ready (ll_ready_record),
            // recording (rl_recording) and send-or-cancel (incl_send_audio).
            case R.id.iv_ready_record:

                ll_ready_record.setVisibility(View.GONE);
                rl_recording.setVisibility(View.VISIBLE);
                startRecordVoice();
                break;
            case R.id.iv_stop_record:

                // Stopping leaves the clip in place and shows the send-or-cancel panel instead of
                // sending right away.
                ll_ready_record.setVisibility(View.GONE);
                rl_recording.setVisibility(View.GONE);
                incl_send_audio.setVisibility(View.VISIBLE);
                stopRecordVoice();
                break;
            case R.id.tv_cancel_record:
                cancelRecord(v);
                break;
            case R.id.iv_send_record:
                ll_ready_record.setVisibility(View.VISIBLE);
                rl_recording.setVisibility(View.GONE);
                incl_send_audio.setVisibility(View.GONE);
                // isRecord is cleared only after sendVoice has been called, so the audio button
                // stays locked until the send has been started.
                sendVoice();
                isRecord = false;
                break;
            case R.id.tv_tea_send:
                // An empty USER_ID means no app login. The user is logged out of NIM, leaves the
                // chat room and is sent to LoginActivity with request 100; a successful return
                // reloads history in onActivityResult.
                if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    AuthService service = NIMClient.getService(AuthService.class);
                    service.logout();
                    NIMClient.getService(ChatRoomService.class).exitChatRoom(mActivity.roomid);
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("tag", "1");
                    startActivityForResult(intent, 100);
                } else {
                    sendTxt(et_tea_text, "0");
                }
                break;
            case R.id.rl_send_audio://点击录音
                // While a recording is active the button does nothing, so the panel state is not
                // reset mid-recording.
                if (!isRecord) {
                    showLogo(tv_send_audio, R.drawable.audio_select, Color.parseColor("#ff4849"));
                    showLogo(tv_send_txt, R.drawable.txt_unselect, Color.parseColor("#666666"));
                    rl_txt_layout.setVisibility(View.GONE);
                    rl_audio_layout.setVisibility(View.VISIBLE);
                    ll_ready_record.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_send_txt://点击输入文字
                showLogo(tv_send_audio, R.drawable.audio_unselect, Color.parseColor("#666666"));
                showLogo(tv_send_txt, R.drawable.txt_select, Color.parseColor("#ff4849"));
                rl_txt_layout.setVisibility(View.VISIBLE);
                rl_audio_layout.setVisibility(View.GONE);
                break;
            case R.id.rl_send_courseware://参数：上传教案
                // ll_ready_record is visible only when no recording is in progress, so this check
                // blocks uploads during recording. The result returns in onActivityResult as
                // request 99 and is sent as an image-type text message.
                int show = ll_ready_record.getVisibility();
                if (show == View.VISIBLE) {
                    mActivity.hideKeyboard();
                    showLogo(tv_send_audio, R.drawable.audio_unselect, Color.parseColor("#666666"));
                    showLogo(tv_send_txt, R.drawable.txt_unselect, Color.parseColor("#666666"));
                    rl_audio_layout.setVisibility(View.GONE);
                    rl_txt_layout.setVisibility(View.GONE);
                    Intent intent = new Intent(context, UploadPicActivity.class);
                    intent.putExtra("title", mActivity.title);
                    intent.putExtra("cid", mActivity.cid);
                    intent.putExtra("tag", "2");
                    startActivityForResult(intent, 99);
                } else {
                    setToast("正在录音");
                }

                break;
            case R.id.rl_send_pic://参数：上传图片
                // Same recording guard as the courseware upload; sendPic's result comes back as
                // request 999.
                int show1 = ll_ready_record.getVisibility();
                if (show1 == View.VISIBLE) {
                    mActivity.hideKeyboard();
                    showLogo(tv_send_audio, R.drawable.audio_unselect, Color.parseColor("#666666"));
                    showLogo(tv_send_txt, R.drawable.txt_unselect, Color.parseColor("#666666"));
                    rl_audio_layout.setVisibility(View.GONE);
                    rl_txt_layout.setVisibility(View.GONE);
                    sendPic();
                } else {
                    setToast("正在录音");
                }

                break;
            case R.id.tv_only_all://参数：切换到全体聊天
                // The transaction is kept in ft because showFragment uses and commits it. The
                // all-chat fragment is created once and stored on the activity, where upDataAll
                // also reaches it. Playback is stopped so audio does not continue behind the
                // hidden list.
                FragmentManager fm = getFragmentManager();
                ft = fm.beginTransaction();
                if (mActivity.allFragment == null) {
                    mActivity.allFragment = new AllChatFragment(context);
                }
                showFragment(mActivity.allFragment);
                if (adapter.player != null) {
                    if (adapter.player.isPlaying()) {
                        adapter.player.stop();
                    }
                }
                break;
            case R.id.tv_tea_goback://返回
                // playing_pos_guist is the data index saved by the click handler; it is converted
                // to a row to allow for header rows.
                lrecycleview.scrollToPosition(mLRecyclerViewAdapter.getAdapterPosition(false, GlobalConstant.playing_pos_guist));
                break;
            default:
                break;
        }
    }

    /**
     * Uses the transaction that onClick opened just before, so it must not be called without
     * setting ft first; the commit ends that transaction. It hides the activity's
     * teachterFragment. It adds the target to R.id.fl_chat the first time, and later only shows
     * it.
     */
    public void showFragment(Fragment fragment) {
        ft.hide(mActivity.teachterFragment);
        if (!fragment.isAdded()) {
            ft.add(R.id.fl_chat, fragment).show(fragment).commit();
        } else {
            ft.show(fragment).commit();
        }
    }

    /**
     * Asks for confirmation before discarding the recorded clip. The dialog is shown before its
     * size and content are set. Confirming deletes audiofile if one exists and returns the
     * composer to the ready-to-record state, with isRecord cleared.
     */
    private void cancelRecord(View v) {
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
                rl_txt_layout.setVisibility(View.GONE);
                rl_recording.setVisibility(View.GONE);
                incl_send_audio.setVisibility(View.GONE);
                rl_audio_layout.setVisibility(View.VISIBLE);
                ll_ready_record.setVisibility(View.VISIBLE);
                isRecord = false;
            }
        });

    }

    public void share() {
        // The popup is anchored at the bottom centre of the activity's ll_tea_down view.
        ShareSelectWindow menuWindow = new ShareSelectWindow(context, mActivity.cid, "6", "1", "1", "6");
        //设置PopupWindow在底部居中显示
        menuWindow.showAtLocation((View) mActivity.findViewById(R.id.ll_tea_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Centres the dialog and fixes its width at 280 dp converted to pixels by DensityUtil; it is
     * applied after the dialog is shown.
     */
    public void setDialogWindowAttr(Dialog dlg) {
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DensityUtil.dip2px(context, 280);
        dlg.getWindow().setAttributes(lp);
    }

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set to
     * its minimum width and intrinsic height before it is placed at the left of the text.
     */
    private void showLogo(TextView textView, int resId, int show_color) {
        Drawable case_logo = getResources().getDrawable(resId);
        case_logo.setBounds(0, 0, case_logo.getMinimumWidth(), case_logo.getIntrinsicHeight());
        textView.setCompoundDrawables(case_logo, null, null, null);
        textView.setTextColor(show_color);
    }

    /**
     * 发送文本信息
     */
    private void sendTxt(EditText editText, String extention) {
        String txt = null;
        if ("0".equals(extention)) {
            txt = editText.getText().toString().trim();
        } else if ("1".equals(extention)) {
            txt = courseware_url;
        }
        if (TextUtils.isEmpty(txt)) {
            setToast("请输入内容");
        } else {
            final ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomid, txt);
            Map<String, Object> ext = new HashMap<>();
            ext.put("uid", GlobalConstant.USER_ID);
            ext.put("isCheck", isAsk);
            if ("0".equals(extention)) {
                ext.put("courseImage", "0");
            } else if ("1".equals(extention)) {
                ext.put("courseImage", "1");
            }
            ext.put("header", mActivity.avatar);
            ext.put("role", mActivity.user_role);
            ext.put("nickname", mActivity.nickname);
            message.setRemoteExtension(ext);
            // Success runs on the SDK callback. It clears both input boxes, builds a ListBean from
            // the sent message, and appends it to tea_listBeen and multiltemlist together. It then
            // scrolls to the end, copies the record to the all-chat views and posts it to the
            // history endpoint.
            NIMClient.getService(ChatRoomService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.e("TAG", "文本发送成功--->");
                    et_chat_txt.setText("");
                    et_tea_text.setText("");
                    mActivity.hideKeyboard();
                    rl_txt_layout.setVisibility(View.GONE);
                    String uuid = message.getUuid();
                    String fromAccount = message.getFromAccount();
                    String fromNick = message.getFromNick();
                    String content = message.getContent();
                    long time = message.getTime();
                    String temp_user_card;
                    // Role is derived from user_card: 1 gives "owner", 2 gives "manager", anything
                    // else gives "guest", matching the roles the history filter keeps.
                    if (GlobalConstant.user_card == 1) {
                        temp_user_card = "owner";
                    } else if (GlobalConstant.user_card == 2) {
                        temp_user_card = "manager";
                    } else {
                        temp_user_card = "guest";
                    }

                    ChatRoomBean.ListBean chatMsg = new ChatRoomBean.ListBean();
                    chatMsg.setClient(uuid);
                    chatMsg.setFrom(fromAccount);
                    chatMsg.setFromavatar(mActivity.avatar);
                    chatMsg.setFromnick(mActivity.nickname);
                    chatMsg.setTime(time + "");
                    chatMsg.setChatroomid(roomid);
                    chatMsg.setRole(temp_user_card);

                    Map<String, Object> remoteExtension = message.getRemoteExtension();
                    String courseImage = (String) remoteExtension.get("courseImage");
                    String isCheck = (String) remoteExtension.get("isCheck");

                    if ("0".equals(courseImage)) {
                        message_type = "text";
                        chatMsg.setText(content);
                        chatMsg.setType(message_type);
                    } else if ("1".equals(courseImage)) {
                        message_type = "image";
                        chatMsg.setImageurl(content);
                        chatMsg.setType(message_type);
                    }
                    // Only the exact value "1" marks the message with wen 1; a null isAsk
                    // (checkbox never touched) gives 0.
                    if ("1".equals(isCheck)) {
                        chatMsg.setWen(1);
                    } else {
                        chatMsg.setWen(0);
                    }
                    // Record and item are appended together, so the indices of the two lists stay
                    // aligned.
                    mActivity.tea_listBeen.add(chatMsg);
                    getMessageType(chatMsg, fromAccount);
                    MultipleItem multipleItem = new MultipleItem(msg_type);
                    multiltemlist.add(multipleItem);
                    adapter.notifyDataSetChanged();
                    adapter.setDataList(multiltemlist);
                    mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, mActivity.tea_listBeen.size()), false);
                    lrecycleview.smoothScrollToPosition(mActivity.tea_listBeen.size());
                    upDataAll(fromAccount, chatMsg);
                    sendService(chatMsg);
                }

                @Override
                public void onFailed(int code) {
                    Log.e("TAG", "文本发送失败码error" + code);
                    CrashErrorUtils.crashError("Android---发送文本", code + "");
                    // Code 13004 is shown to the user as being muted; every failure code is also
                    // reported through CrashErrorUtils.
                    if (code == 13004) {
                        Toast.makeText(context, "您被禁言了", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onException(Throwable throwable) {
                    Log.e("TAG", "onException--->" + throwable.toString());
                    CrashErrorUtils.crashError("Android---发送文本", throwable.toString());
                }
            });
        }
    }

    /**
     * Copies a newly sent record into the activity's full list and the all-chat fragment's item
     * list, and refreshes that fragment's adapters. mActivity.allFragment is used without a null
     * check, so it needs to exist when this runs.
     */
    private void upDataAll(String fromAccount, ChatRoomBean.ListBean chatMsg) {
        mActivity.listBeen.add(chatMsg);
        mActivity.allFragment.getMessageType(chatMsg, fromAccount);
        MultipleItem tea_multipleItem = new MultipleItem(mActivity.allFragment.msg_type);
        mActivity.allFragment.multiltemlist.add(tea_multipleItem);
        mActivity.allFragment.adapter.notifyDataSetChanged();
        mActivity.allFragment.adapter.setDataList(mActivity.allFragment.multiltemlist);
        mActivity.allFragment.mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Posts one sent record to the history endpoint so it appears in later history responses. The
     * fields depend on type: "text" sends text and wen, "image" sends imageurl with h and w, and
     * anything else is treated as audio and sends audiourl and seconds. The response is only
     * logged and failures are ignored.
     */
    private void sendService(ChatRoomBean.ListBean message) {

        String type = message.getType();

        String from = message.getFrom();
        String audiourl = message.getAudiourl();
        String chatroomid = message.getChatroomid();
        String client = message.getClient();
        String fromavatar = message.getFromavatar();
        String fromnick = message.getFromnick();
        String imageurl = message.getImageurl();
        String role = message.getRole();
        String seconds = message.getSeconds();
        String text = message.getText();
        String time = message.getTime();
        int wen = message.getWen();

        Map<String, String> map = new HashMap<>();
        if ("text".equals(type)) {
            map.put("text", text);
            map.put("wen", wen + "");
        } else if ("image".equals(type)) {
            String h = message.getH();
            String w = message.getW();
            map.put("imageurl", imageurl);
            // Width and height come from the record when both are present. sendPicMsg sets them
            // from the image attachment; a courseware record from sendTxt has neither, so the
            // dimensions from the upload result are used.
            if (!TextUtils.isEmpty(h) && !TextUtils.isEmpty(w)) {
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
        // client is the fixed platform tag, while the message's own id goes in idclient.
        map.put("client", "ADNROID");
        map.put("idclient", client);
        map.put("time", time + "");

        // The parameters are passed through mapSort first; version and referer are added after
        // that call, just as in getHistory.
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("version", GlobalConstant.ver_name);
        hashMap.put("referer", "android");

        retrofit2.Call<String> call = Api.getInstance().service.call_1("course", "sethistory.php", hashMap);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.e("TAG", "消息发送到接口--->" + body);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * 上传图片
     */
    private void sendPic() {
        // Opens the album picker in single-choice mode with three columns and a camera entry, and
        // returns under request code 999.
        Album.albumRadio(this)
                .title("图库")
                .columnCount(3)
                .camera(true)
                .start(999);
    }

    /**
     * Request codes: 999 is the picked image, which is compressed and then sent. 99 is the
     * courseware upload, which supplies url, h and w and sends at once. 100 is a return from
     * login, which reloads history.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 999) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> pathlist = Album.parseResult(data);
                // The picker is single-choice, so the first path is the chosen image.
                String s = pathlist.get(0);
                Log.e("TAG", "s--->" + s);
                GlobalConstant.send_txt = true;
                File file = new File(s);
                LuBan(file);

            }
        } else if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                courseware_url = data.getStringExtra("url");
                CourseWare_h = data.getStringExtra("h");
                CourseWare_w = data.getStringExtra("w");
                // The courseware dimensions must be stored before sendTxt, because sendService
                // reads CourseWare_h and CourseWare_w when the record has no size of its own.
                sendTxt(et_tea_text, "1");
            }
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                getHistory();

            }
        }
    }

    private void LuBan(File file) {
        // THIRD_GEAR is the compression level passed to Luban. Only the compressed file is sent;
        // if compression fails the user sees a toast and nothing is sent.
        Luban.get(context).load(file).putGear(Luban.THIRD_GEAR).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                sendPicMsg(file);
            }

            @Override
            public void onError(Throwable e) {
                setToast("图片压缩失败");
            }
        }).launch();
    }

    /**
     * Sends the compressed image with courseImage "2". On success it reads the uploaded URL, width
     * and height from the image attachment into an "image" record, then runs the same append, copy
     * and post chain as text. Failures are only logged and reported.
     */
    private void sendPicMsg(File file) {
        final ChatRoomMessage message1 = ChatRoomMessageBuilder.createChatRoomImageMessage(roomid, file, null);
        Map<String, Object> ext = new HashMap<>();
        ext.put("uid", GlobalConstant.USER_ID);
        ext.put("header", mActivity.avatar);
        ext.put("courseImage", "2");
        ext.put("role", mActivity.user_role);
        ext.put("nickname", mActivity.nickname);
        message1.setRemoteExtension(ext);
        NIMClient.getService(ChatRoomService.class).sendMessage(message1, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e("TAG", "图片发送成功");

                String uuid = message1.getUuid();
                String fromAccount = message1.getFromAccount();
                String fromNick = message1.getFromNick();
                String content = ((ImageAttachment) message1.getAttachment()).getUrl();
                long time = message1.getTime();

                String temp_user_card;
                if (GlobalConstant.user_card == 1) {
                    temp_user_card = "owner";
                } else if (GlobalConstant.user_card == 2) {
                    temp_user_card = "manager";
                } else {
                    temp_user_card = "guest";
                }

                int height = ((ImageAttachment) message1.getAttachment()).getHeight();
                int width = ((ImageAttachment) message1.getAttachment()).getWidth();

                message_type = "image";
                ChatRoomBean.ListBean chatMsg = new ChatRoomBean.ListBean();
                chatMsg.setClient(uuid);
                chatMsg.setFrom(fromAccount);
                chatMsg.setFromavatar(mActivity.avatar);
                chatMsg.setFromnick(mActivity.nickname);
                chatMsg.setTime(time + "");
                chatMsg.setChatroomid(roomid);
                chatMsg.setRole(temp_user_card);
                chatMsg.setType(message_type);
                chatMsg.setImageurl(content);
                chatMsg.setH(height + "");
                chatMsg.setW(width + "");
                mActivity.tea_listBeen.add(chatMsg);
                getMessageType(chatMsg, fromAccount);
                MultipleItem multipleItem = new MultipleItem(msg_type);
                multiltemlist.add(multipleItem);
                adapter.notifyDataSetChanged();
                adapter.setDataList(multiltemlist);
                mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, mActivity.tea_listBeen.size()), false);
                lrecycleview.smoothScrollToPosition(mActivity.tea_listBeen.size());

                upDataAll(fromAccount, chatMsg);
                sendService(chatMsg);
            }

            @Override
            public void onFailed(int code) {
                Log.e("TAG", "图片发送失败码error" + code);
                CrashErrorUtils.crashError("Android---发送图片", code + "");
            }

            @Override
            public void onException(Throwable throwable) {
                Log.e("TAG", "onException--->" + throwable.toString());
                CrashErrorUtils.crashError("Android---发送图片", throwable.toString());
            }
        });
    }

    /**
     * 录音操作控制
     */
    private void startRecordVoice() {

        start = System.currentTimeMillis();

        animationDrawable.start();
        audioRecorder = new AudioRecorder(context, RecordType.AAC, 100, new IAudioRecordCallback() {
            @Override
            public void onRecordReady() {
                Log.e("TAG", "录音准备--->");
                isRecord = true;
            }

            @Override
            public void onRecordStart(File audioFile, RecordType recordType) {
                Log.e("TAG", "开始录音回调--->");
                isRecord = true;
            }

            @Override
            public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
                Log.e("TAG", "录音结束，成功--->");
                audiofile = audioFile;
                // pb_audioLength is in milliseconds: sendVoice rejects anything under 1000 and
                // divides by 1000 to get seconds.
                pb_audioLength = audioLength;
                Log.e("TAG", "pbaudioLength--->" + System.currentTimeMillis());
                isRecord = true;
            }

            @Override
            public void onRecordFail() {
                Log.e("TAG", "录音结束，出错--->");
                isRecord = true;
                CrashErrorUtils.crashError("Android---录音出错", "大写的尴尬");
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
        // The first tick is sent without delay; later ticks repost themselves from handleMessage.
        handler.sendEmptyMessage(1);
    }

    /**
     * Runs on the Timer's own thread, cancels that Timer, and moves both sendVoice and
     * startRecordVoice to the UI thread. sendVoice reads audiofile and pb_audioLength,
     * which onRecordSuccess sets, so it sends whatever the recorder has reported by the time the
     * 300 ms delay expires.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            // The Timer exists only for this one delayed task, so it is cancelled before any other
            // work.
            timer.cancel();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been destroyed since the task was posted.
                    if (handler == null) {
                        return;
                    }
                    sendVoice();
                    startRecordVoice();
                }
            });
        }
    }

    /**
     * Ends the current recording and freezes the display. total_time is whole seconds: started at
     * 0 ms and stopped at 12 800 ms gives 12, shown as "12s". Clearing all handler messages stops
     * the tick, including the one handleMessage posted just before it called this method.
     */
    private void stopRecordVoice() {
        long end = System.currentTimeMillis();
        Log.e("TAG", "到达指定录音的时间--1->");
        // Passes false, whereas onDestroy passes true; the recorder's callbacks then report the
        // finished file.
        audioRecorder.completeRecord(false);
        Log.e("TAG", "到达指定录音的时间--2->" + System.currentTimeMillis());
        total_time = ((end - start) / 1000);
        time_lenght = 0;
        tv_record_time.setText("0s");
        tv_record_total_time.setText(total_time + "s");
        handler.removeCallbacksAndMessages(null);
        animationDrawable.stop();
    }

    /**
     * Sends the latest recorded clip. A length under 1000 ms, including the initial 0 before any
     * success has arrived, shows a toast and sends nothing. On success the record type is "custom"
     * with the attachment's URL and seconds = pb_audioLength / 1000 truncated, so 5400 ms is
     * stored as "5". The record then goes through the same append, copy and post chain as text.
     */
    private void sendVoice() {
        Log.e("TAG", "audiolenghtaudiol--->" + pb_audioLength);
        if (pb_audioLength < 1000) {
            setToast("录音时间太短");
        } else {
            final ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomAudioMessage(roomid, audiofile, pb_audioLength);
            Map<String, Object> ext = new HashMap<>();
            ext.put("uid", GlobalConstant.USER_ID);
            ext.put("role", mActivity.user_role);
            ext.put("header", mActivity.avatar);
            ext.put("nickname", mActivity.nickname);
            // Unlike text and image messages, no courseImage key is set here; the type is fixed as
            // "custom" in the success handler instead.
            message.setRemoteExtension(ext);
            NIMClient.getService(ChatRoomService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.e("TAG", "发送成功语音");
                    String uuid = message.getUuid();
                    String fromAccount = message.getFromAccount();
                    String fromNick = message.getFromNick();
                    String content = ((AudioAttachment) message.getAttachment()).getUrl();
                    long time = message.getTime();

                    String temp_user_card;
                    if (GlobalConstant.user_card == 1) {
                        temp_user_card = "owner";
                    } else if (GlobalConstant.user_card == 2) {
                        temp_user_card = "manager";
                    } else {
                        temp_user_card = "guest";
                    }

                    message_type = "custom";
                    ChatRoomBean.ListBean chatMsg = new ChatRoomBean.ListBean();
                    chatMsg.setClient(uuid);
                    chatMsg.setFrom(fromAccount);
                    chatMsg.setFromavatar(mActivity.avatar);
                    chatMsg.setFromnick(mActivity.nickname);
                    chatMsg.setTime(time + "");
                    chatMsg.setChatroomid(roomid);
                    chatMsg.setRole(temp_user_card);
                    chatMsg.setType(message_type);
                    chatMsg.setAudiourl(content);
                    chatMsg.setSeconds((int) (pb_audioLength / 1000) + "");

                    mActivity.tea_listBeen.add(chatMsg);
                    getMessageType(chatMsg, fromAccount);
                    MultipleItem multipleItem = new MultipleItem(msg_type);
                    multiltemlist.add(multipleItem);
                    adapter.notifyDataSetChanged();
                    adapter.setDataList(multiltemlist);
                    mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, mActivity.tea_listBeen.size()), false);
                    lrecycleview.smoothScrollToPosition(mActivity.tea_listBeen.size());

                    upDataAll(fromAccount, chatMsg);

                    sendService(chatMsg);
                }

                @Override
                public void onFailed(int code) {
                    CrashErrorUtils.crashError("Android---发送语音", code + "");
                    Log.e("TAG", "语音发送失败码error" + code);
                }

                @Override
                public void onException(Throwable throwable) {
                    Log.e("TAG", "语音发送失败码onException" + throwable.toString());
                    CrashErrorUtils.crashError("Android---发送语音", throwable.toString());
                }
            });
        }
    }

    /**
     * 生成随机文件名
     *
     * @return
     */
    public String generateFileName() {
        return UUID.randomUUID().toString() + ".mp3";
    }

    /**
     * Recording tick, on the looper of the thread that builds the fragment. Each tick shows the
     * current count, increments it and posts the next tick one second later. A recording is split
     * into segments: when the count reaches 52, the segment is stopped and MyTask sends it 300 ms
     * later and starts the next one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (msg.what == 1) {
                tv_record_time.setText(time_lenght + "s");
                time_lenght++;
                handler.sendEmptyMessageDelayed(1, 1 * 1000);
                // Trace: the tick at 0 s shows "0s" and makes the count 1. The tick at 51 s shows
                // "51s" and makes it 52, so the segment stops about 51 seconds after it started.
                if (time_lenght == 52) {
                    stopRecordVoice();
                    timer = new Timer();
                    timer.schedule(new MyTask(), 300);
                }
            }
        }
    };

    /**
     * Milliseconds of the last successful recording. It starts at 0 and is replaced by each
     * onRecordSuccess, never reset to 0.
     */
    private long pb_audioLength = 0;

    /**
     * Created fresh for each automatic stop; cancelled by MyTask itself or by onDestroy.
     */
    private Timer timer;

    /**
     * Sets msg_type from the record's type and whether it came from the current account. "text"
     * gives 1 for others and 4 for own, "image" gives 2 and 5, and "custom" gives 3 and 6. Any
     * other type, or a null one, leaves msg_type at its previous value. Example: an audio record
     * from another account gives 3.
     */
    public void getMessageType(ChatRoomBean.ListBean message, String from) {
        if ("text".equals(message.getType())) {
            if (!mActivity.account.equals(from)) {
                msg_type = 1;
            } else {
                msg_type = 4;
            }
        }
        if ("image".equals(message.getType())) {
            if (!mActivity.account.equals(from)) {
                msg_type = 2;
            } else {
                msg_type = 5;
            }
        }
        if ("custom".equals(message.getType())) {
            if (!mActivity.account.equals(from)) {
                msg_type = 3;
            } else {
                msg_type = 6;
            }
        }
    }

}
