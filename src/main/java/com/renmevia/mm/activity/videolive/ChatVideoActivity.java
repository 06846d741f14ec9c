/*
 * Runs one chat room screen: it joins a NIM chat room, listens for incoming messages and lets the
 * user send text, a picked and compressed picture, or a recorded MP3 voice clip. Every message
 * that is shown becomes a MultipleItem that holds only a type code, and the list view renders
 * these through AllAdapter wrapped in an LRecyclerViewAdapter. getMessageType writes the shared
 * field msg_type, and each caller reads it on the very next line to build the item, so the two
 * calls must stay together. Incoming messages are appended to two parallel pairs of lists,
 * all_list/all_multiltemlist and list/multiltemlist, while successful sends go only into
 * list/multiltemlist. Voice goes through three clicks: iv_ready_record starts the recorder and
 * timer, iv_stop_record stops them and measures the clip, and iv_send_record sends it or
 * tv_cancel_record deletes it.
 */
package com.renmevia.mm.activity.videolive;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.adapter.AllAdapter;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.MultipleItem;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.DensityUtil;
import com.renmevia.mm.view.ShareSelectWindow;
import com.yanzhenjie.album.Album;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ChatVideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Item type codes written by getMessageType: received text, image and voice are 1 to 3, and
     * the sender's own text, image and voice are 4 to 6.
     */
    public static final int MESSAGE_TYPE_RECV_IMAGE = 2;
    public static final int MESSAGE_TYPE_RECV_TXT = 1;
    public static final int MESSAGE_TYPE_RECV_VOICE = 3;
    public static final int MESSAGE_TYPE_SEND_IMAGE = 5;
    public static final int MESSAGE_TYPE_SEND_VOICE = 6;
    public static final int MESSAGE_TYPE_SENT_TXT = 4;

    private ImageView iv_chat_back;
    private TextView tv_chat_title;
    private ImageView iv_chat_share;
    private RelativeLayout rl_chat_title;
    private CheckBox cb_upper;
    private RelativeLayout rl_only_teachter;
    private EditText et_tea_text;
    private CheckBox cb_tea_ask;
    private TextView tv_tea_send;
    private LinearLayout ll_out_power;
    private TextView tv_send_audio;
    private RelativeLayout rl_send_audio;
    private TextView tv_send_txt;
    private RelativeLayout rl_send_txt;
    private TextView tv_send_courseware;
    private RelativeLayout rl_send_courseware;
    private TextView tv_send_pic;
    private RelativeLayout rl_send_pic;
    private LinearLayout ll_chat_controller;
    private EditText et_chat_txt;
    private TextView tv_chat_send;
    private RelativeLayout rl_txt_layout;
    private ImageView iv_ready_record;
    private LinearLayout ll_ready_record;
    private ImageView iv_recording_ani;
    private TextView tv_record_time;
    private ImageView iv_stop_record;
    private RelativeLayout rl_recording;
    private ImageView iv_total_time_length;
    private TextView tv_record_total_time;
    private TextView tv_cancel_record;
    private ImageView iv_send_record;
    private RelativeLayout rl_send_audio_threestep;
    private RelativeLayout rl_audio_layout;
    private LinearLayout ll_teachter_chat;
    private LinearLayout ll_total_controller;
    private LRecyclerView lrecycleview;
    private LinearLayout ll_tea_up;
    private TextView tv_tea_share;
    private LinearLayout ll_tea_down;
    public AllAdapter adapter;
    public LRecyclerViewAdapter mLRecyclerViewAdapter;
    private RelativeLayout activity_chat_video;
    //拿上房间号
    private String roomid = "9325456";
    /**
     * Compared with "1" in initView; with "2" the else branch runs, so ll_teachter_chat is shown
     * and ll_out_power is hidden.
     */
    private String flag = "2";
    /**
     * Filled only by the incoming observer; all_multiltemlist gets one item per message in the
     * same order.
     */
    public List<ChatRoomMessage> all_list = new ArrayList<>();
    public List<MultipleItem> all_multiltemlist = new ArrayList<>();
    /**
     * Holds incoming messages plus the user's own sent ones; multiltemlist mirrors it item for
     * item and is the list the adapter displays after each event.
     */
    private List<ChatRoomMessage> list = new ArrayList<>();
    public List<MultipleItem> multiltemlist = new ArrayList<>();
    private String roomId = "9325456";
    /**
     * Created anew for each recording in startRecordVoice; stopRecordVoice and onDestroy stop it.
     */
    private MP3Recorder mRecorder;
    private File audiofile;
    private String currentFilePath;
    /**
     * Recordings are written under this folder on external storage; startRecordVoice creates it if
     * it is missing.
     */
    private String dir = Environment.getExternalStorageDirectory() + "/com.android.syxy/nim/audio";
    /**
     * Wall clock milliseconds taken right after the recorder starts and right after it stops;
     * audioLength is end minus start.
     */
    private long start;
    private long end;
    private long audioLength;
    private AnimationDrawable animationDrawable;
    /**
     * Seconds counter shown while recording; the handler advances it, and iv_stop_record resets it
     * to 0 for the next clip.
     */
    private int time_lenght = 0;
    /**
     * Output slot of getMessageType, read right after each call; it keeps its old value when a
     * message matches no case.
     */
    public int msg_type;
    public MultipleItem multipleItem;
    /**
     * "1" when cb_tea_ask is checked and "0" otherwise; it is sent as the isCheck extension field,
     * but only on text messages.
     */
    private String isAsk = "0";

    /**
     * Self-reposting once-a-second timer for the recording label; the label shows the count before
     * it is incremented, so it reads "0s", then "1s" a second later. It stops when
     * iv_stop_record clears the handler queue or the activity is destroyed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                tv_record_time.setText(time_lenght + "s");
                time_lenght++;
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_video);
        isShowTitle("", View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Drops pending timer ticks so the handler stops posting to views of a finished activity,
        // then stops any recorder still running.
        handler.removeCallbacksAndMessages(null);
        if (mRecorder != null) {
            mRecorder.stop();
        }
        // Unregisters with false the same observer that initData registered with true, then leaves
        // the room that initData entered.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, false);
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomid);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        iv_chat_back = (ImageView) findViewById(R.id.iv_chat_back);
        tv_chat_title = (TextView) findViewById(R.id.tv_chat_title);
        iv_chat_share = (ImageView) findViewById(R.id.iv_chat_share);
        rl_chat_title = (RelativeLayout) findViewById(R.id.rl_chat_title);
        cb_upper = (CheckBox) findViewById(R.id.cb_upper);
        rl_only_teachter = (RelativeLayout) findViewById(R.id.rl_only_teachter);
        et_tea_text = (EditText) findViewById(R.id.et_tea_text);
        cb_tea_ask = (CheckBox) findViewById(R.id.cb_tea_ask);
        tv_tea_send = (TextView) findViewById(R.id.tv_tea_send);
        ll_out_power = (LinearLayout) findViewById(R.id.ll_out_power);
        tv_send_audio = (TextView) findViewById(R.id.tv_send_audio);
        rl_send_audio = (RelativeLayout) findViewById(R.id.rl_send_audio);
        tv_send_txt = (TextView) findViewById(R.id.tv_send_txt);
        rl_send_txt = (RelativeLayout) findViewById(R.id.rl_send_txt);
        tv_send_courseware = (TextView) findViewById(R.id.tv_send_courseware);
        rl_send_courseware = (RelativeLayout) findViewById(R.id.rl_send_courseware);
        tv_send_pic = (TextView) findViewById(R.id.tv_send_pic);
        rl_send_pic = (RelativeLayout) findViewById(R.id.rl_send_pic);
        ll_chat_controller = (LinearLayout) findViewById(R.id.ll_chat_controller);
        et_chat_txt = (EditText) findViewById(R.id.et_chat_txt);
        tv_chat_send = (TextView) findViewById(R.id.tv_chat_send);
        rl_txt_layout = (RelativeLayout) findViewById(R.id.rl_txt_layout);
        iv_ready_record = (ImageView) findViewById(R.id.iv_ready_record);
        ll_ready_record = (LinearLayout) findViewById(R.id.ll_ready_record);
        iv_recording_ani = (ImageView) findViewById(R.id.iv_recording_ani);
        tv_record_time = (TextView) findViewById(R.id.tv_record_time);
        iv_stop_record = (ImageView) findViewById(R.id.iv_stop_record);
        rl_recording = (RelativeLayout) findViewById(R.id.rl_recording);
        iv_total_time_length = (ImageView) findViewById(R.id.iv_total_time_length);
        tv_record_total_time = (TextView) findViewById(R.id.tv_record_total_time);
        tv_cancel_record = (TextView) findViewById(R.id.tv_cancel_record);
        iv_send_record = (ImageView) findViewById(R.id.iv_send_record);
        rl_send_audio_threestep = (RelativeLayout) findViewById(R.id.incl_send_audio);
        rl_audio_layout = (RelativeLayout) findViewById(R.id.rl_audio_layout);
        ll_teachter_chat = (LinearLayout) findViewById(R.id.ll_teachter_chat);
        ll_total_controller = (LinearLayout) findViewById(R.id.ll_total_controller);
        lrecycleview = (LRecyclerView) findViewById(R.id.lrecycleview);
        ll_tea_up = (LinearLayout) findViewById(R.id.ll_tea_up);
        tv_tea_share = (TextView) findViewById(R.id.tv_tea_share);
        ll_tea_down = (LinearLayout) findViewById(R.id.ll_tea_down);
        activity_chat_video = (RelativeLayout) findViewById(R.id.activity_chat_video);

        // Gives the list a vertical linear layout; adapters are attached later in setChatData.
        lrecycleview.setLayoutManager(new LinearLayoutManager(this));


        //判断老师和学生身份，从而添加布局
        if (flag == "1") {
            ll_out_power.setVisibility(View.VISIBLE);
            ll_teachter_chat.setVisibility(View.GONE);
        } else {
            ll_out_power.setVisibility(View.GONE);
            ll_teachter_chat.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();

        //监听聊天室消息通知
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, true);

        //进入聊天室
        EnterChatRoomData data = new EnterChatRoomData(roomid);
        // Entering the room is asynchronous. Success shows a toast and failure or exception is
        // only logged, so the screen stays open and usable either way.
        NIMClient.getService(ChatRoomService.class).enterChatRoom(data).setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData enterChatRoomResultData) {
                Toast.makeText(ChatVideoActivity.this, "成功进入聊天室", Toast.LENGTH_SHORT).show();

                Log.e("TAG", "进入聊天室");
            }

            @Override
            public void onFailed(int code) {
                Log.e("TAG", "进入聊天室失败--->" + code);
            }

            @Override
            public void onException(Throwable throwable) {
                Log.e("TAG", "进入聊天室失败原因" + throwable.toString());
            }
        });

        // Builds the initial list from all_list, which holds only what the observer has already
        // received.
        loadData();

    }

    private void loadData() {
        // Uses the all_* pair, so the first adapter shows items converted from received messages
        // only.
        setChatData(all_list, all_multiltemlist);
    }


    //加载聊天数据
    private void setChatData(List<ChatRoomMessage> message_list, List<MultipleItem> multiltemlist_list) {
        // With messages, each one is turned into a MultipleItem and appended to multiltemlist_list
        // in the same order; with null or empty input the loop is skipped. Both branches then
        // attach the adapter with pull to refresh and load more turned off. Calling this twice
        // with the same lists appends every item again.
        if (message_list != null && message_list.size() > 0) {

            for (int i = 0; i < message_list.size(); i++) {
                ChatRoomMessage message = message_list.get(i);

                // Must run right before the MultipleItem line, since the item reads the msg_type
                // this call sets; for an incoming text msg_type becomes 1.
                getMessageType(message);

                multipleItem = new MultipleItem(msg_type);

                multiltemlist_list.add(multipleItem);
            }

            adapter.setDataList(multiltemlist_list);

            mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            lrecycleview.setAdapter(mLRecyclerViewAdapter);
            lrecycleview.setPullRefreshEnabled(false);
            lrecycleview.setLoadMoreEnabled(false);
        } else {

            adapter.setDataList(multiltemlist_list);

            mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            lrecycleview.setAdapter(mLRecyclerViewAdapter);
            lrecycleview.setPullRefreshEnabled(false);
            lrecycleview.setLoadMoreEnabled(false);

        }

    }


    @Override
    public void setListener() {
        super.setListener();

        //设置控件所需要的点击事件
        iv_chat_back.setOnClickListener(this);
        iv_chat_share.setOnClickListener(this);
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

        // Only updates isAsk, which the next sendTxt reads; the checkbox state is not stored
        // anywhere else.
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

        // Whichever state the box is in, the handler rebinds multiltemlist and refreshes both
        // adapters, so toggling only redraws the current list.
        cb_upper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!cb_upper.isChecked()) {
                    adapter.notifyDataSetChanged();
                    adapter.setDataList(multiltemlist);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    adapter.notifyDataSetChanged();
                    adapter.setDataList(multiltemlist);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_chat_back:
                finish();
                break;
            case R.id.iv_chat_share:
                share();
                break;
            case R.id.ll_tea_up:
                // Scrolls to the top of the list.
                lrecycleview.smoothScrollToPosition(0);
                break;
            case R.id.tv_tea_share:
                share();
                break;
            case R.id.ll_tea_down:
                // Targets position list.size(), a count of received and own sent messages.
                lrecycleview.smoothScrollToPosition(list.size());
                break;
            case R.id.tv_chat_send:
                sendTxt(et_chat_txt);
                break;
            // Swaps the ready panel for the recording panel before starting the recorder, so the
            // panel switches even if startRecordVoice fails.
            case R.id.iv_ready_record:
                ll_ready_record.setVisibility(View.GONE);
                rl_recording.setVisibility(View.VISIBLE);
                startRecordVoice();
                // Starts the timer loop; it keeps running until iv_stop_record or onDestroy calls
                // removeCallbacksAndMessages(null).
                handler.sendEmptyMessage(1);
                //动画
                iv_recording_ani.setImageResource(R.drawable.record_ani);
                animationDrawable = (AnimationDrawable) iv_recording_ani.getDrawable();
                animationDrawable.start();
                break;
            // Ends recording and shows the send or cancel step.
            case R.id.iv_stop_record:
                ll_ready_record.setVisibility(View.GONE);
                rl_recording.setVisibility(View.GONE);
                rl_send_audio_threestep.setVisibility(View.VISIBLE);
                stopRecordVoice();
                // Duration in milliseconds; for example start 1000 and end 4500 give 3500, and
                // integer division shows "3s", dropping the fraction.
                audioLength = end - start;
                long total_time = audioLength / 1000;
                time_lenght = 0;
                tv_record_time.setText("0s");
                tv_record_total_time.setText(total_time + "s");
                // Stops the timer loop, after time_lenght and the label were reset to 0 for the
                // next recording.
                handler.removeCallbacksAndMessages(null);
                animationDrawable.stop();
                break;
            case R.id.tv_cancel_record:
                cancelRecord(v);
                break;
            // Returns to the ready panel first; sendVoice then decides whether the clip is long
            // enough to send.
            case R.id.iv_send_record:
                ll_ready_record.setVisibility(View.VISIBLE);
                rl_recording.setVisibility(View.GONE);
                rl_send_audio_threestep.setVisibility(View.GONE);
                sendVoice();
                break;
            case R.id.tv_tea_send:
                sendTxt(et_tea_text);
                break;
            // Marks the voice tab with the red #ff4849 icon and text, greys the text tab with
            // #666666, and shows the voice panel in place of the text panel.
            case R.id.rl_send_audio:
                showLogo(tv_send_audio, R.drawable.audio_select, Color.parseColor("#ff4849"));
                showLogo(tv_send_txt, R.drawable.txt_unselect, Color.parseColor("#666666"));
                rl_txt_layout.setVisibility(View.GONE);
                rl_audio_layout.setVisibility(View.VISIBLE);
                ll_ready_record.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_send_txt:
                showLogo(tv_send_audio, R.drawable.audio_unselect, Color.parseColor("#666666"));
                showLogo(tv_send_txt, R.drawable.txt_select, Color.parseColor("#ff4849"));
                rl_txt_layout.setVisibility(View.VISIBLE);
                rl_audio_layout.setVisibility(View.GONE);
                break;
            // Only greys both tabs and hides both panels; this button sends nothing.
            case R.id.rl_send_courseware:
                showLogo(tv_send_audio, R.drawable.audio_unselect, Color.parseColor("#666666"));
                showLogo(tv_send_txt, R.drawable.txt_unselect, Color.parseColor("#666666"));
                rl_audio_layout.setVisibility(View.GONE);
                rl_txt_layout.setVisibility(View.GONE);

                break;
            // Resets the tabs like the courseware button, then opens the picker, whose result
            // comes back in onActivityResult.
            case R.id.rl_send_pic:
                showLogo(tv_send_audio, R.drawable.audio_unselect, Color.parseColor("#666666"));
                showLogo(tv_send_txt, R.drawable.txt_unselect, Color.parseColor("#666666"));
                rl_audio_layout.setVisibility(View.GONE);
                rl_txt_layout.setVisibility(View.GONE);
                sendPic();
                break;
            default:
                break;
        }

    }

    public void share() {
        // Passes roomid plus fixed strings to ShareSelectWindow and shows the popup at the bottom
        // centre of the window that holds iv_chat_back.
        ShareSelectWindow menuWindow = new ShareSelectWindow(ChatVideoActivity.this, roomid, "1", "1", "1", "6");
        menuWindow.showAtLocation((View) findViewById(R.id.iv_chat_back), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //语音录制
    private void startRecordVoice() {
        try {
            // Creates the audio folder on first use, since the recorder writes directly into it.
            File fileDir = new File(dir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // A fresh UUID name per recording, so each clip gets its own file and none overwrites
            // an earlier one.
            String fileName = generateFileName();
            File file = new File(fileDir, fileName);

            currentFilePath = file.getAbsolutePath();
            audiofile = new File(currentFilePath);
            mRecorder = new MP3Recorder(audiofile);
            mRecorder.start();
            // Start time is taken after start() returns, so recorder start-up is left out of the
            // measured length.
            start = System.currentTimeMillis();

            Log.e("TAG", "audiofile--->" + audiofile);

        } catch (Exception e) {
            // Any failure is printed and swallowed; the recording panel and timer shown by onClick
            // keep running regardless.
            e.printStackTrace();
        }
    }


    //取消录制对话框
    private void cancelRecord(View v) {
        // Reuses a layout with cancel and confirm buttons and replaces its message text with the
        // cancel prompt.
        View dialogView = View.inflate(this, R.layout.apk_updata_info_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(this, R.style.dialog).create();
        dialog.show();
        // Sets width and centring after show(), then puts dialogView into the dialog window.
        setDialogWindowAttr(dialog);
        dialog.getWindow().setContentView(dialogView);
        TextView install_apk_cancel = (TextView) dialogView.findViewById(R.id.install_apk_cancel);
        TextView install_apk_sure = (TextView) dialogView.findViewById(R.id.install_apk_sure);
        TextView tv_updata_code = (TextView) dialogView.findViewById(R.id.tv_updata_code);
        tv_updata_code.setText("取消此条声音录制?");
        install_apk_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        install_apk_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the recorded file and sets audioLength to 0, so a later send without a
                // new recording fails the length check in sendVoice.
                audiofile.delete();
                audioLength = 0;
                rl_send_audio_threestep.setVisibility(View.GONE);
                ll_ready_record.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
    }


    //发送text消息
    private void sendTxt(EditText editText) {
        // Trims surrounding whitespace; the trimmed string becomes the message body as is.
        String s = editText.getText().toString().trim();
        Log.e("TAG", "s--->" + s);
        //创建一条文本消息
        final ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, s);
        // Extension fields read by receivers: sender uid, ask flag, avatar and nickname, with the
        // last two read from CacheUtils.
        Map<String, Object> ext = new HashMap<>();
        ext.put("uid", GlobalConstant.USER_ID);
        ext.put("isCheck", isAsk);
        ext.put("header", CacheUtils.getString(SyxyApplication.getInstance(), "avatar"));
        ext.put("nickname", CacheUtils.getString(SyxyApplication.getInstance(), "nickname"));
        message.setRemoteExtension(ext);

        //发送消息到聊天室
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.e("TAG", "文本发送成功--->");
                        // After a send from either input box, both boxes are cleared.
                        et_chat_txt.setText("");
                        et_tea_text.setText("");

                        // The message joins list only after the server accepts it; on failure or
                        // exception the text was already read, nothing is added and only a log
                        // line is written.
                        list.add(message);

                        getMessageType(message);

                        MultipleItem multipleItem = new MultipleItem(msg_type);

                        multiltemlist.add(multipleItem);

                        // Each append path uses this same three-step refresh: notify AllAdapter,
                        // give it multiltemlist, then notify the wrapping LRecyclerViewAdapter.
                        adapter.notifyDataSetChanged();
                        adapter.setDataList(multiltemlist);
                        mLRecyclerViewAdapter.notifyDataSetChanged();

                        lrecycleview.smoothScrollToPosition(list.size());
                    }

                    @Override
                    public void onFailed(int code) {
                        Log.e("TAG", "文本发送失败码error" + code);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        Log.e("TAG", "onException--->" + throwable.toString());
                    }
                });
    }


    //发送图片消息
    private void sendPicMsg(File file) {

        // Sends the compressed file handed over by LuBan; unlike text, the extension carries only
        // uid and avatar, with no ask flag or nickname.
        final ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomImageMessage(roomId, file, null);
        Map<String, Object> ext = new HashMap<>();
        ext.put("uid", GlobalConstant.USER_ID);
        ext.put("header", CacheUtils.getString(SyxyApplication.getInstance(), "avatar"));
        message.setRemoteExtension(ext);

        NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.e("TAG", "图片发送成功");

                        // As with text, the message is shown only after the send succeeds.
                        list.add(message);

                        getMessageType(message);

                        MultipleItem multipleItem = new MultipleItem(msg_type);

                        multiltemlist.add(multipleItem);

                        adapter.notifyDataSetChanged();
                        adapter.setDataList(multiltemlist);
                        mLRecyclerViewAdapter.notifyDataSetChanged();

                        lrecycleview.smoothScrollToPosition(list.size());
                    }

                    @Override
                    public void onFailed(int code) {
                        Log.e("TAG", "图片发送失败码error" + code);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        Log.e("TAG", "onException--->" + throwable.toString());
                    }
                });

    }


    //发送完语音消息
    private void sendVoice() {
        // Clips under 1000 ms are refused with a toast; for example 800 ms stays unsent and its
        // file stays on disk.
        if (audioLength < 1000) {
            setToast("录音时间太短");
        } else {
            // audioLength, in milliseconds, is passed as the clip duration along with the file
            // made in startRecordVoice.
            final ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomAudioMessage(roomId, audiofile, audioLength);
            Map<String, Object> ext = new HashMap<>();
            ext.put("uid", GlobalConstant.USER_ID);
            ext.put("header", CacheUtils.getString(SyxyApplication.getInstance(), "avatar"));
            message.setRemoteExtension(ext);
            NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.e("TAG", "发送成功语音");

                            list.add(message);

                            getMessageType(message);

                            MultipleItem multipleItem = new MultipleItem(msg_type);

                            multiltemlist.add(multipleItem);

                            adapter.notifyDataSetChanged();
                            adapter.setDataList(multiltemlist);
                            mLRecyclerViewAdapter.notifyDataSetChanged();

                            lrecycleview.smoothScrollToPosition(list.size());

                            // The uuid is read only for logging.
                            String uuid = message.getUuid();
                            Log.e("TAG", "uuid--->"+uuid);
                        }

                        @Override
                        public void onFailed(int code) {
                            Log.e("TAG", "语音发送失败码error" + code);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            Log.e("TAG", "语音发送失败码onException" + throwable.toString());
                        }
                    });

        }
    }

    //选择图片
    private void sendPic() {
        // Request code 999 ties this picker to the check in onActivityResult; it allows one
        // picture, shows three columns and offers the camera.
        Album.album(this)
                .requestCode(999)
                .title("图库")
                .selectCount(1)
                .columnCount(3)
                .camera(true)
                .start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles only the picker's own request code and a completed pick; a cancelled pick falls
        // through and does nothing.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            List<String> result = Album.parseResult(data);

            // Reads only the first path, matching the single selection allowed by selectCount(1).
            String s = result.get(0);
            Log.e("TAG", "s--->" + s);
            File file = new File(s);
            LuBan(file);
        }
    }

    //图片压缩
    private void LuBan(File file) {
        // Compresses at gear 3 asynchronously; the callback, not this method, goes on to send.
        Luban.get(this)
                .load(file)                     //传入要压缩的图片
                .putGear(3)                     //设定压缩档次
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The picture is sent only if compression succeeds; onError shows a
                        // toast instead.
                        sendPicMsg(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        setToast("图片压缩失败");
                    }
                }).launch();    //启动压缩

    }

    //停止录音
    private void stopRecordVoice() {
        // Needs the recorder from startRecordVoice; end is stamped after stop() returns, so
        // audioLength includes the stop time.
        mRecorder.stop();
        end = System.currentTimeMillis();

    }

    //生成随机音频文件名
    public String generateFileName() {
        // The random UUID keeps names from colliding between recordings; the .mp3 suffix matches
        // what MP3Recorder writes.
        return UUID.randomUUID().toString() + ".mp3";
    }


    /**
     * Receives batches of room messages. Only text, image and voice are kept; any other type is
     * skipped without a log line.
     */
    Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            for (ChatRoomMessage message : messages) {
                if (message.getMsgType() == MsgTypeEnum.audio || message.getMsgType() == MsgTypeEnum.text || message.getMsgType() == MsgTypeEnum.image) {

                    Log.e("TAG", "全部消息--->" + message.getDirect());

                    // Each kept message goes into both list pairs; getMessageType runs once per
                    // pair and gives the same code both times.
                    all_list.add(message);

                    getMessageType(message);

                    MultipleItem all_multipleItem = new MultipleItem(msg_type);

                    all_multiltemlist.add(all_multipleItem);

                    list.add(message);

                    getMessageType(message);

                    MultipleItem multipleItem = new MultipleItem(msg_type);
                    multiltemlist.add(multipleItem);

                    // Both branches rebind multiltemlist, so the list shows the same items
                    // whatever the state of cb_upper.
                    if (cb_upper.isChecked() == false) {
                        Log.e("TAG", "没有选中--->" + all_list.size());

                        Log.e("TAG", "没有选中类型--->" + msg_type);

                        adapter.notifyDataSetChanged();
                        adapter.setDataList(multiltemlist);
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    } else {
                        Log.e("TAG", "选中--->");
                        adapter.notifyDataSetChanged();
                        adapter.setDataList(multiltemlist);
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }

                }
            }
        }
    };


    //设置左侧图标和文字颜色
    private void showLogo(TextView textView, int resId, int show_color) {
        // Bounds are set by hand because setCompoundDrawables draws nothing for a drawable without
        // bounds; here they are the minimum width and the intrinsic height.
        Drawable case_logo = getResources().getDrawable(resId);
        case_logo.setBounds(0, 0, case_logo.getMinimumWidth(), case_logo.getIntrinsicHeight());
        textView.setCompoundDrawables(case_logo, null, null, null);
        // The text colour changes together with the icon, so one call fully switches a tab between
        // its selected and unselected look.
        textView.setTextColor(show_color);
    }

    //dialog 居中
    public void setDialogWindowAttr(Dialog dlg) {
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        // Fixes the dialog width at 280 dp, converted to pixels by DensityUtil, and leaves the
        // height as it is.
        lp.width = DensityUtil.dip2px(this, 280);
        dlg.getWindow().setAttributes(lp);
    }

    //获取聊天信息type的类型
    public void getMessageType(ChatRoomMessage message) {
        // Picks the code from message type and direction; for example an incoming image gives 2
        // and the user's own voice clip gives 6. Other types or directions leave msg_type
        // unchanged, so the next item reuses the previous code.
        if (message.getMsgType() == MsgTypeEnum.text) {
            if (message.getDirect() == MsgDirectionEnum.In) {
                msg_type = 1;
            } else if (message.getDirect() == MsgDirectionEnum.Out) {
                msg_type = 4;
            }
        }
        if (message.getMsgType() == MsgTypeEnum.image) {
            if (message.getDirect() == MsgDirectionEnum.In) {
                msg_type = 2;
            } else if (message.getDirect() == MsgDirectionEnum.Out) {
                msg_type = 5;
            }
        }
        if (message.getMsgType() == MsgTypeEnum.audio) {
            if (message.getDirect() == MsgDirectionEnum.In) {
                msg_type = 3;
            } else if (message.getDirect() == MsgDirectionEnum.Out) {
                msg_type = 6;
            }
        }
    }


}
