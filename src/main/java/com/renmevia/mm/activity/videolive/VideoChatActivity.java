/*
 * Runs the screen for one live class: a chat room, plus a video area when the intent extra isvideo
 * is "1". The screen reads room and course ids from the intent. Each onResume schedules a one-shot
 * timer that enters the NIM chat room and, for video, asks the server for the live status. The
 * status reply picks a capture or audience fragment for the video area, and may trigger a second
 * request for the stream's client type and host uid. Incoming room messages become
 * ChatRoomBean.ListBean rows. Every row goes to the "all" fragment, and rows from manager or owner
 * roles also go to the teacher fragment. listBeen and tea_listBeen stay index-aligned with each
 * fragment's multiltemlist, so every add or removal must touch both together. Click, rotation and
 * network callbacks resize the video area, toggle its controls or stop playback.
 */
package com.renmevia.mm.activity.videolive;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.NetBroadcastReceiver;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.videolive.fragment.AllChatFragment;
import com.renmevia.mm.activity.videolive.fragment.TeachterChatFragment;
import com.renmevia.mm.activity.videolive.videofragment.AudienceFragment;
import com.renmevia.mm.activity.videolive.videofragment.CaptureFragment;
import com.renmevia.mm.adapter.AllAdapter;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.ChatNumBean;
import com.renmevia.mm.bean.ChatRoomBean;
import com.renmevia.mm.bean.LiveStatusBean;
import com.renmevia.mm.bean.LiveTypeBean;
import com.renmevia.mm.bean.MultipleItem;
import com.renmevia.mm.bean.PublishParam;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.DensityUtil;
import com.renmevia.mm.utils.LogUtils;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.utils.ScreenRotateUtil;
import com.renmevia.mm.view.ShareSelectWindow;
import com.renmevia.mm.widget.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoChatActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, NetBroadcastReceiver.NetEvevt {

    /**
     * Row view types handed to the chat adapters: received text, image and voice are 1, 2 and 3,
     * and the matching sent types are 4, 5 and 6. setData picks among these same numbers by
     * comparing a row's sender with the cached account.
     */
    public static final int MESSAGE_TYPE_RECV_IMAGE = 2;
    public static final int MESSAGE_TYPE_RECV_TXT = 1;
    public static final int MESSAGE_TYPE_RECV_VOICE = 3;
    public static final int MESSAGE_TYPE_SEND_IMAGE = 5;
    public static final int MESSAGE_TYPE_SEND_VOICE = 6;
    public static final int MESSAGE_TYPE_SENT_TXT = 4;
    /**
     * Static handle to the live instance as a network-change listener. onCreate sets it, and
     * onDestroy clears it only while it still points at the instance being destroyed, so a newer
     * instance's registration survives an older one's teardown.
     */
    public static NetBroadcastReceiver.NetEvevt evevt;
    /**
     * Values copied from intent extras in initView. isvideo equal to "1" selects the video layout,
     * and rtmppullurl is re-applied to the audience player when onNetChange reports the network
     * back.
     */
    public String mVideoPath, url, title, rtmppullurl, isvideo;
    public String cid;
    /**
     * Client type of the stream, set from the getclient.php reply (getData case 3). A value of 1
     * makes fullscreen a resize of the video container in place; any other value makes it a screen
     * rotation through ScreenRotateUtil.
     */
    public int live_client;
    public String roomid, broadcastUrl, announcement, name, account, nickname, avatar;
    /**
     * Position that both lists scroll to when the tab checkbox switches between the all and
     * teacher fragments. Nothing in this class changes it from 0.
     */
    public int cur_pos = 0;
    public RelativeLayout rl_chat_title, rl_video, rl_no_video;
    private RelativeLayout activity_video_chat;
    public FrameLayout fl_chat, layout_main_content;
    public LinearLayout ll_chat_num, ll_right_controller;
    public ImageView iv_chat_back, iv_chat_share, iv_chat_screen, iv_chat_no_screen, iv_no_chat_share, iv_no_chat_back;
    private ImageView iv_chat_stop;
    /**
     * Tracks the video size for the back icon: 0 means the normal 230dp strip and 1 means enlarged
     * or landscape. While it is 1 during a live stream, the back icon shrinks the video instead of
     * offering to leave.
     */
    public int back_status = 0;
    /**
     * Both chat fragments are built once, at field initialisation, with a reference to this
     * activity. The rest of the class reaches straight into their lists, adapters and recycler
     * views.
     */
    public AllChatFragment allFragment = new AllChatFragment(this);
    public TeachterChatFragment teachterFragment = new TeachterChatFragment(this);
    /**
     * Rows shown in the all tab, in arrival order. Index i here matches index i of
     * allFragment.multiltemlist, and delMessage removes the same index from both.
     */
    public List<ChatRoomBean.ListBean> listBeen = new ArrayList<>();
    /**
     * Rows shown in the teacher tab: messages from manager or owner roles plus local mute notices.
     * The list is kept index-aligned with teachterFragment.multiltemlist.
     */
    public List<ChatRoomBean.ListBean> tea_listBeen = new ArrayList<>();
    /**
     * Placeholder fragments give the first showFragment or showFragment1 call something to hide.
     * curFragment tracks the chat container and curFragment1 tracks the video container.
     */
    public Fragment curFragment = new Fragment();
    public Fragment curFragment1 = new Fragment();
    /**
     * Live status from getcvcloud.php. A value of 0 selects capture or audience by user card, 1 or
     * 3 selects audience and fetches the client type, and anything else shows the ended banner. A
     * value of 3 also routes back presses through the exit confirmation.
     */
    public int liveStatus;
    public Map<String, Object> extension;
    public PublishParam publishParam;
    public TextView tv_chat_title, tv_finish_live;
    private ImageView iv_chat_cut;
    private RelativeLayout rl_only_teachter;
    private TextView tv_chat_num;
    private CheckBox cb_upper;
    private FragmentManager fm;
    /**
     * One shared transaction. showFragment and showFragment1 commit it, so every caller first
     * starts a fresh one with fm.beginTransaction(), as getData and onCheckedChanged do.
     */
    private FragmentTransaction ft;
    private CaptureFragment captureFragment;
    private AudienceFragment audienceFragment;
    private MultipleItem multipleItem;
    private String message_type;
    public String zhubo_uid, user_role;
    /**
     * Whether the overlay controls on the video are currently visible; each tap on
     * layout_main_content flips it.
     */
    private boolean is_show_controller = true;
    /**
     * Counts failed chat-room entries for the retry limit in enterChatRoom. Nothing in this class
     * resets it, so later entries after a resume share the same budget of three retries.
     */
    private int count = 0;
    /**
     * Created in each onResume and cancelled in onPause, so the delayed room entry never fires
     * while the activity is paused.
     */
    private Timer timer;

    // Adds an incoming voice message once its attachment status value is 2
    private Observer<ChatRoomMessage> statusObserver = new Observer<ChatRoomMessage>() {
        @Override
        public void onEvent(ChatRoomMessage message) {
            // Only inbound audio is handled. The remote extension is read without a null check, so
            // an audio message sent without one would throw here.
            if (message.getMsgType() == MsgTypeEnum.audio && message.getDirect() == MsgDirectionEnum.In) {
                AttachStatusEnum attachStatus = message.getAttachStatus();
                int value = attachStatus.getValue();
                if (value == 2) {
                    String uuid = message.getUuid();
                    String fromAccount = message.getFromAccount();
                    long time = message.getTime();
                    Map<String, Object> remoteExtension = message.getRemoteExtension();
                    String role = (String) remoteExtension.get("role");
                    String nickname = (String) remoteExtension.get("nickname");
                    String header = (String) remoteExtension.get("header");
                    ChatRoomBean.ListBean chatMsg = new ChatRoomBean.ListBean();
                    chatMsg.setClient(uuid);
                    chatMsg.setFrom(fromAccount);
                    chatMsg.setFromnick(nickname);
                    chatMsg.setTime(time + "");
                    chatMsg.setChatroomid(roomid);
                    chatMsg.setRole(role);
                    chatMsg.setFromavatar(header);
                    message_type = "custom";
                    String audio_url = ((AudioAttachment) message.getAttachment()).getUrl();
                    chatMsg.setAudiourl(audio_url);
                    long duration = ((AudioAttachment) message.getAttachment()).getDuration();
                    // Duration arrives in milliseconds and is truncated to whole seconds: 2500 ms
                    // becomes "2", and anything under 1000 ms becomes "0".
                    chatMsg.setSeconds((int) (duration / 1000) + "");
                    chatMsg.setType(message_type);
                    listBeen.add(chatMsg);
                    // The MultipleItem on the next line takes whatever msg_type holds after
                    // getMessageType has run for this row, so the two calls must stay in this
                    // order.
                    allFragment.getMessageType(chatMsg, fromAccount);
                    MultipleItem all_multipleItem = new MultipleItem(allFragment.msg_type);
                    allFragment.multiltemlist.add(all_multipleItem);
                    allFragment.adapter.notifyDataSetChanged();
                    allFragment.adapter.setDataList(allFragment.multiltemlist);
                    // canScrollVertically(1) is false only when the list is already at its bottom.
                    // The list therefore follows a new message only if the user was not scrolled
                    // up reading older ones.
                    boolean all_scroll = allFragment.lrecycleview.canScrollVertically(1);
                    if (!all_scroll) {
                        allFragment.lrecycleview.smoothScrollToPosition(listBeen.size());
                        // The data index is converted to the wrapping LRecyclerViewAdapter's
                        // position before the notify, because that adapter positions rows
                        // differently from the inner adapter.
                        allFragment.mLRecyclerViewAdapter.notifyItemChanged(allFragment.mLRecyclerViewAdapter.getAdapterPosition(false, listBeen.size()), false);
                    }
                    // Rows from manager or owner roles are mirrored into the teacher tab, keeping
                    // tea_listBeen and that fragment's multiltemlist aligned.
                    if ("manager".equals(role) || "owner".equals(role)) {
                        tea_listBeen.add(chatMsg);
                        teachterFragment.getMessageType(chatMsg, fromAccount);
                        MultipleItem tea_multipleItem = new MultipleItem(teachterFragment.msg_type);
                        teachterFragment.multiltemlist.add(tea_multipleItem);
                        teachterFragment.adapter.notifyDataSetChanged();
                        teachterFragment.adapter.setDataList(teachterFragment.multiltemlist);
                        teachterFragment.mLRecyclerViewAdapter.notifyDataSetChanged();
                        if (!teachterFragment.lrecycleview.canScrollVertically(1)) {
                            teachterFragment.lrecycleview.smoothScrollToPosition(tea_listBeen.size());
                            teachterFragment.mLRecyclerViewAdapter.notifyItemChanged(teachterFragment.mLRecyclerViewAdapter.getAdapterPosition(false, tea_listBeen.size()), false);
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means the support FragmentManager restores no
        // earlier fragments. The fragments added by this instance are then the only ones present.
        super.onCreate(null);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_video_chat);
        // Keeps the display awake for the whole time the live page is in front.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isShowTitle(title, View.GONE);
        // Publishes this instance as the static network-change listener, which onDestroy clears.
        evevt = this;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        roomid = intent.getStringExtra("roomid");
        cid = intent.getStringExtra("cid");
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        isvideo = intent.getStringExtra("isvideo");
        rtmppullurl = intent.getStringExtra("rtmppullurl");
        // Publishes the course id globally as well as keeping it in the cid field.
        GlobalConstant.live_status_cid = cid;
        intent.getAction();
        // The serialized "data" extra is kept as publishParam; the intent extras above become the
        // room id, course id, title and stream URLs.
        publishParam = (PublishParam) intent.getSerializableExtra("data");
        iv_no_chat_share = (ImageView) findViewById(R.id.iv_no_chat_share);
        iv_chat_back = (ImageView) findViewById(R.id.iv_chat_back);
        iv_no_chat_back = (ImageView) findViewById(R.id.iv_no_chat_back);
        tv_finish_live = (TextView) findViewById(R.id.tv_finish_live);
        tv_chat_title = (TextView) findViewById(R.id.tv_chat_title);
        tv_chat_num = (TextView) findViewById(R.id.tv_chat_num);
        iv_chat_share = (ImageView) findViewById(R.id.iv_chat_share);
        iv_chat_stop = (ImageView) findViewById(R.id.iv_chat_stop);
        iv_chat_cut = (ImageView) findViewById(R.id.iv_chat_cut);
        iv_chat_screen = (ImageView) findViewById(R.id.iv_chat_screen);
        rl_chat_title = (RelativeLayout) findViewById(R.id.rl_chat_title);
        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        rl_no_video = (RelativeLayout) findViewById(R.id.rl_no_video);
        cb_upper = (CheckBox) findViewById(R.id.cb_upper);
        rl_only_teachter = (RelativeLayout) findViewById(R.id.rl_only_teachter);
        fl_chat = (FrameLayout) findViewById(R.id.fl_chat);
        layout_main_content = (FrameLayout) findViewById(R.id.layout_main_content);
        activity_video_chat = (RelativeLayout) findViewById(R.id.activity_video_chat);
        ll_right_controller = (LinearLayout) findViewById(R.id.ll_right_controller);
        ll_chat_num = (LinearLayout) findViewById(R.id.ll_chat_num);
        iv_chat_no_screen = (ImageView) findViewById(R.id.iv_chat_no_screen);
        // Cached profile values are read here and again in each onResume, so changes made while
        // the activity was paused are picked up.
        avatar = CacheUtils.getString(SyxyApplication.getInstance(), "avatar");
        account = CacheUtils.getString(SyxyApplication.getInstance(), "account");
        nickname = CacheUtils.getString(SyxyApplication.getInstance(), "nickname");
        tv_chat_title.setText(title);
        // The ended or not-started banner and the streamer controls start hidden; getData and the
        // tap handler reveal them later.
        tv_finish_live.setVisibility(View.GONE);
        ll_right_controller.setVisibility(View.GONE);
        // isvideo "1" shows the video container and hides the status bar. Any other value,
        // including null, shows the chat-only layout with dark status bar text.
        if ("1".equals(isvideo)) {
            layout_main_content.setVisibility(View.VISIBLE);
            rl_video.setVisibility(View.VISIBLE);
            rl_no_video.setVisibility(View.GONE);
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).keyboardEnable(true).init();
        } else {
            layout_main_content.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
            rl_no_video.setVisibility(View.VISIBLE);
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();
        }
    }

    /**
     * Switches the chat container to fragment using the already-open ft. It hides the current one,
     * then either adds and shows the new fragment or just shows it, and commits. If fragment is
     * already current, nothing is queued or committed and ft is left open.
     */
    public void showFragment(int fl_chat, Fragment fragment) {
        if (curFragment != fragment) {
            ft.hide(curFragment);
            curFragment = fragment;
            if (!fragment.isAdded()) {
                ft.add(fl_chat, fragment).show(fragment).commit();
            } else {
                ft.show(fragment).commit();
            }
        }
    }

    /**
     * Same switch as showFragment, but for the video container, tracked through curFragment1 so
     * the chat container's current fragment is not disturbed.
     */
    public void showFragment1(int fl_chat, Fragment fragment) {
        if (curFragment1 != fragment) {
            ft.hide(curFragment1);
            curFragment1 = fragment;
            if (!fragment.isAdded()) {
                ft.add(fl_chat, fragment).show(fragment).commit();
            } else {
                ft.show(fragment).commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the rotation helper that onPause stops, so orientation is only followed while the
        // page is visible.
        ScreenRotateUtil.getInstance(this).start(this);
        // Without a logged-in USER_ID, a temporary user is requested from the device uuid and the
        // card is reset to 0, which enterChatRoom and getData treat as a guest. Otherwise the
        // user's card for this course is requested.
        if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
            NormalUtils.getTemporaryUser(GlobalConstant.uuid);
            GlobalConstant.user_card = 0;
        } else {
            NormalUtils.getUserCard(cid, GlobalConstant.USER_ID);
        }
        avatar = CacheUtils.getString(SyxyApplication.getInstance(), "avatar");
        account = CacheUtils.getString(SyxyApplication.getInstance(), "account");
        nickname = CacheUtils.getString(SyxyApplication.getInstance(), "nickname");
        // A Timer cannot be rescheduled after cancel(), so a new one is built on every resume. It
        // runs MyTask once, 300 ms later.
        timer = new Timer();
        timer.schedule(new MyTask(), 300);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenRotateUtil.getInstance(this).stop();
        if (timer != null) {
            // Cancelling drops the pending room entry if the activity is paused within the 300 ms
            // delay. Nulling the field keeps the check above from cancelling a dead Timer twice.
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Registers the message observer with true; onDestroy unregisters the same object with
        // false.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, true);
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        // The first switch hides the placeholder curFragment and adds allFragment to fl_chat,
        // committing ft.
        showFragment(R.id.fl_chat, allFragment);
        // teachterFragment is put into fl_chat hidden, so the checkbox can later show it beside
        // allFragment.
        ft.add(R.id.fl_chat, teachterFragment).hide(teachterFragment);
        allFragment.setFlag(roomid);
        teachterFragment.setFlag(roomid);
        // The member count is requested once here; afterwards, room notifications update it.
        getChatNum();
    }

    private void getLiveStatus() {
        Map<String, String> map = new HashMap<>();
        map.put("from", account);
        map.put("cid", cid);
        // Only from and cid are signed or ordered by mapSort. Tag 2 matches the live-status branch
        // of getData.
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        Api.getInstance().service.call_1("course", "getcvcloud.php", hashMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(), 2);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG", "原因失败--->" + t);
            }
        });
    }

    private void getChatNum() {
        Map<String, String> map = new HashMap<>();
        map.put("cid", cid);
        map.put("from", account);
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        // version and referer are added after mapSort, so they sit outside whatever mapSort
        // produced. Tag 1 matches the member-count branch of getData.
        hashMap.put("version", versionName);
        hashMap.put("referer", "android");
        Api.getInstance().service.call_1("course", "setchatnum", hashMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("TAG", "has--->" + response.body());
                progressJson(response.body(), 1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG", "失败原因--->" + t);
            }
        });
    }

    private void enterChatRoom() {
        // Enters the room by roomid; exitChatRoom in onDestroy leaves it.
        EnterChatRoomData data = new EnterChatRoomData(roomid);
        NIMClient.getService(ChatRoomService.class).enterChatRoom(data)
                .setCallback(new RequestCallback<EnterChatRoomResultData>() {
                    @Override
                    public void onSuccess(EnterChatRoomResultData enterChatRoomResultData) {
                        // On success, the room's announcement, broadcast URL, name and extension
                        // are copied into GlobalConstant for other screens to read.
                        ChatRoomMember member = enterChatRoomResultData.getMember();
                        MemberType memberType = member.getMemberType();
                        Log.e("TAG", "成员身份--->" + memberType);
                        ChatRoomInfo roomInfo = enterChatRoomResultData.getRoomInfo();
                        announcement = roomInfo.getAnnouncement();
                        broadcastUrl = roomInfo.getBroadcastUrl();
                        roomInfo.getCreator();
                        extension = roomInfo.getExtension();
                        name = roomInfo.getName();
                        Log.e("TAG", "进入聊天室--->" + announcement + "..." + broadcastUrl + "..." + name + "..." + extension);
                        roomInfo.getOnlineUserCount();
                        roomInfo.getRoomId();
                        GlobalConstant.chat_announcement = announcement;
                        GlobalConstant.chat_broadcastUrl = broadcastUrl;
                        GlobalConstant.chat_name = name;
                        GlobalConstant.chat_extention = extension;
                        Log.e("TAG", "进入聊天室");
                        // Maps the card fetched in onResume to the role string: 1 is "owner", 2 is
                        // "manager", and anything else, including the guest value 0, is "guest".
                        if (GlobalConstant.user_card == 1) {
                            user_role = "owner";
                        } else if (GlobalConstant.user_card == 2) {
                            user_role = "manager";
                        } else {
                            user_role = "guest";
                        }
                    }

                    @Override
                    public void onFailed(int i) {
                        Log.e("TAG", "进入聊天室失败--->" + i);
                        // Code 404 only shows a toast and is never retried. Any other failure
                        // retries while count stays at or under 3: the first three failures lead
                        // to new attempts, and the fourth sets count to 4 and stops.
                        if (i == 404) {
                            setToast("直播已关闭,返回查看直播干货吧~ ~");
                        } else {
                            count++;
                            if (count <= 3) {
                                enterChatRoom();
                            }
                        }
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        // Exceptions are only logged and use none of the retry budget.
                        Log.e("TAG", "进入聊天室失败原因" + throwable.toString());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the room and unregisters the observer, so no message callback reaches the
        // destroyed views.
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomid);
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, false);
        if (evevt == this) {
            evevt = null;
        }
        // Resets the shared playing-row positions to -1, meaning no voice row is marked as playing
        // for the next chat screen.
        GlobalConstant.playing_pos_tea = -1;
        GlobalConstant.playing_pos_guist = -1;
    }

    private void getHistory() {
        Map<String, String> map = new HashMap<>();
        map.put("cid", cid);
        map.put("from", account);
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("version", versionName);
        hashMap.put("referer", "android");
        Api.getInstance().service.call("course", "gethistory.php", hashMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Uses tag 1, which getData parses as a ChatNumBean member count.
                progressJson(response.body(), 1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Registered in initData. Audio, text and image messages become chat rows through
     * upDataReceiveMessage, and notifications update the member count or act on their extension.
     * All other message types are dropped.
     */
    Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            for (ChatRoomMessage message : messages) {
                if (message.getMsgType() == MsgTypeEnum.audio || message.getMsgType() == MsgTypeEnum.text || message.getMsgType() == MsgTypeEnum.image || message.getMsgType() == MsgTypeEnum.notification) {
                    if (message.getMsgType() == MsgTypeEnum.notification) {
                        ChatRoomNotificationAttachment att = (ChatRoomNotificationAttachment) message.getAttachment();
                        NotificationType notifyType = att.getType();
                        Log.e("TAG", "att--->" + att.toString());
                        // A member-joined notice adds one to the shown count, read back from the
                        // TextView: "12" becomes "13", and an empty text becomes "1".
                        if (notifyType == NotificationType.ChatRoomMemberIn) {
                            String mNum = tv_chat_num.getText().toString().trim();
                            if (!TextUtils.isEmpty(mNum)) {
                                int num = Integer.parseInt(mNum);
                                tv_chat_num.setText(++num + "");
                            } else {
                                tv_chat_num.setText("1");
                            }
                        } else {
                            // Other notices carry commands in their extension: "del" holds the
                            // client id of a row to remove, "muted" holds a value for a mute
                            // notice row, and "num" overrides the member count. Each key is acted
                            // on only when present.
                            Map<String, Object> extension = att.getExtension();
                            if (extension != null) {
                                String del = (String) extension.get("del");
                                String type = (String) extension.get("type");
                                String muted = (String) extension.get("muted");
                                Object num = extension.get("num");
                                Log.e("TAG", "num--->" + num);
                                if (!TextUtils.isEmpty(del)) {
                                    delMessage(del, type);
                                }
                                if (!TextUtils.isEmpty(muted)) {
                                    Log.e("TAG", "muted--->" + muted);
                                    insertShutUp(muted);
                                }
                                if (num != null) {
                                    tv_chat_num.setText(num + "");
                                }
                            }
                        }
                    } else {
                        upDataReceiveMessage(message);
                    }
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only the first back event is handled here; auto-repeats from a held key fall through to
        // the default handling. A live stream (status 3) asks for confirmation before leaving, and
        // any other status finishes at once. Either way the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (liveStatus == 3) {
                exitLIve();
            } else {
                finish();
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;

    }

    private void exitLIve() {
        // Builds the leave-live confirmation from the shared dialog layout. setContentView runs
        // after show(), so the custom view replaces the content the AlertDialog installs when it
        // is shown.
        View v = View.inflate(this, R.layout.apk_updata_info_dialog, null);
        final Dialog dialog = new android.support.v7.app.AlertDialog.Builder(this, R.style.dialog).create();
        dialog.show();
        setDialogWindowAttr(dialog);
        dialog.getWindow().setContentView(v);
        TextView install_apk_cancel = (TextView) v.findViewById(R.id.install_apk_cancel);
        TextView install_apk_sure = (TextView) v.findViewById(R.id.install_apk_sure);
        TextView tv_updata_code = (TextView) v.findViewById(R.id.tv_updata_code);
        tv_updata_code.setText("是否退出直播?");
        install_apk_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        install_apk_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming dismisses the dialog before finishing; cancel only dismisses it.
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Centers the dialog and fixes its width at 280dp converted to pixels, leaving its height as
     * the window already had it.
     */
    public void setDialogWindowAttr(Dialog dlg) {
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DensityUtil.dip2px(this, 280);
        dlg.getWindow().setAttributes(lp);
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        switch (tag) {
            case 1:
                // Tag 1 carries the member count for getChatNum and getHistory; the TextView is
                // updated only on status 200.
                LogUtils.e(body);
                Log.e("TAG", "人数--->" + body);
                ChatNumBean chatNumBean = new Gson().fromJson(body, ChatNumBean.class);
                int status1 = chatNumBean.getStatus();
                if (status1 == 200) {
                    int chatnum = chatNumBean.getChatnum();
                    tv_chat_num.setText(chatnum + "");
                }
                break;
            case 2:
                Log.e("TAG", "直播状态--->" + body);
                LiveStatusBean liveStatusBean = new Gson().fromJson(body, LiveStatusBean.class);
                int status = liveStatusBean.getStatus();
                if (status == 200) {
                    // A new transaction is required because showFragment1 commits ft.
                    fm = getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    List<LiveStatusBean.ListBean> list = liveStatusBean.getList();
                    // Only the first list entry is read, so a status-200 reply with an empty list
                    // would throw here. Start and end come as second timestamps and are scaled to
                    // milliseconds to compare with currentTimeMillis: startTime "100" becomes
                    // 100000.
                    liveStatus = list.get(0).getStatus();
                    String startTime = list.get(0).getStartTime();
                    String endTime = list.get(0).getEndTime();
                    long stamp = System.currentTimeMillis();
                    long start_time = Long.parseLong(startTime) * 1000;
                    long end_time = Long.parseLong(endTime) * 1000;
                    if (liveStatus == 0) {
                        // Status 0 means the stream is not running. Owners and managers (cards 1
                        // and 2) get the capture fragment so they can broadcast, and everyone else
                        // gets the audience fragment plus a banner.
                        if (GlobalConstant.user_card == 1 || GlobalConstant.user_card == 2) {
                            if (captureFragment == null) {
                                captureFragment = new CaptureFragment(VideoChatActivity.this);
                            }
                            showFragment1(R.id.layout_main_content, captureFragment);
                        } else {
                            if (audienceFragment == null) {
                                audienceFragment = new AudienceFragment(this);
                            }
                            showFragment1(R.id.layout_main_content, audienceFragment);
                            // The banner follows the time window. Before the start it says not
                            // started, after the end it says ended, and strictly between the two
                            // it says the scene is switching. A time exactly equal to the start or
                            // the end shows no banner.
                            if (stamp - start_time < 0) {
                                tv_finish_live.setText("直播未开始");
                                tv_finish_live.setVisibility(View.VISIBLE);
                            } else if (stamp - end_time > 0) {
                                tv_finish_live.setText("直播已结束");
                                tv_finish_live.setVisibility(View.VISIBLE);
                            } else if (stamp - start_time > 0 && stamp - end_time < 0) {
                                if (audienceFragment == null) {
                                    audienceFragment = new AudienceFragment(this);
                                }
                                showFragment1(R.id.layout_main_content, audienceFragment);
                                tv_finish_live.setVisibility(View.VISIBLE);
                                tv_finish_live.setText("直播场景切换中，预计10分钟后恢复");
                            }
                        }
                    } else if (liveStatus == 3 || liveStatus == 1) {
                        if (audienceFragment == null) {
                            audienceFragment = new AudienceFragment(this);
                        }
                        showFragment1(R.id.layout_main_content, audienceFragment);
                        getLiveType();
                    } else {
                        tv_finish_live.setText("直播已结束");
                        tv_finish_live.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 3:
                Log.e("TAG", "直播類型--->" + body);
                LiveTypeBean liveTypeBean = new Gson().fromJson(body, LiveTypeBean.class);
                int status3 = liveTypeBean.getStatus();
                if (status3 == 200) {
                    List<LiveTypeBean.ListBean> list = liveTypeBean.getList();
                    // Again only the first list entry is read. live_client chooses between
                    // resizing and rotating for fullscreen, and zhubo_uid is compared with USER_ID
                    // in the video tap handler.
                    LiveTypeBean.ListBean listBean = list.get(0);
                    int client = listBean.getClient();
                    String uid = listBean.getUid();
                    live_client = client;
                    zhubo_uid = uid;
                }
                break;
        }
    }

    private void getLiveType() {
        Map<String, String> map = new HashMap<>();
        map.put("cid", cid);
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        // Tag 3 matches the client-type branch of getData.
        Api.getInstance().service.call_1("course", "getclient.php", hashMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("TAG", "直播类型--->" + response.body());
                progressJson(response.body(), 3);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG", "原因失败--->" + t);
            }
        });
    }

    /**
     * Adds a local mute notice row in the current user's name, with the muted value carried in the
     * avatar field. Unlike received messages, it goes into both lists whatever the role.
     */
    private void insertShutUp(String muted) {
        ChatRoomBean.ListBean chatMsg = new ChatRoomBean.ListBean();
        chatMsg.setClient(GlobalConstant.uuid);
        chatMsg.setFrom("xue" + GlobalConstant.USER_ID);
        chatMsg.setFromnick(nickname);
        chatMsg.setChatroomid(roomid);
        chatMsg.setFromavatar(muted);
        message_type = "text";
        chatMsg.setType(message_type);
        listBeen.add(chatMsg);
        allFragment.getMessageType(chatMsg, "xue" + GlobalConstant.USER_ID);
        MultipleItem all_multipleItem = new MultipleItem(allFragment.msg_type);
        allFragment.multiltemlist.add(all_multipleItem);
        allFragment.adapter.notifyDataSetChanged();
        allFragment.adapter.setDataList(allFragment.multiltemlist);
        boolean all_scroll = allFragment.lrecycleview.canScrollVertically(1);
        if (!all_scroll) {
            allFragment.lrecycleview.smoothScrollToPosition(listBeen.size());
            allFragment.mLRecyclerViewAdapter.notifyItemChanged(allFragment.mLRecyclerViewAdapter.getAdapterPosition(false, listBeen.size()), false);
        }

        tea_listBeen.add(chatMsg);
        teachterFragment.getMessageType(chatMsg, "xue" + GlobalConstant.USER_ID);
        MultipleItem tea_multipleItem = new MultipleItem(teachterFragment.msg_type);
        teachterFragment.multiltemlist.add(tea_multipleItem);
        teachterFragment.adapter.notifyDataSetChanged();
        teachterFragment.adapter.setDataList(teachterFragment.multiltemlist);
        teachterFragment.mLRecyclerViewAdapter.notifyDataSetChanged();
        boolean tea_scroll = teachterFragment.lrecycleview.canScrollVertically(1);
        if (!tea_scroll) {
            teachterFragment.lrecycleview.smoothScrollToPosition(tea_listBeen.size());
            teachterFragment.mLRecyclerViewAdapter.notifyItemChanged(teachterFragment.mLRecyclerViewAdapter.getAdapterPosition(false, tea_listBeen.size()), false);
        }
    }

    private void delMessage(String del, String type) {
        // Removes the first teacher row whose client id equals del, at the same index in
        // tea_listBeen, the fragment's multiltemlist and the adapter's data list.
        // notifyItemRemoved drops the row, and the range change rebinds the rows after it so their
        // positions refresh. Removing the last row skips the range call.
        for (int i = 0; i < tea_listBeen.size(); i++) {
            String tea_client = tea_listBeen.get(i).getClient();
            if (tea_client.equals(del)) {
                tea_listBeen.remove(i);
                teachterFragment.multiltemlist.remove(i);
                teachterFragment.adapter.getDataList().remove(i);
                teachterFragment.adapter.notifyItemRemoved(i);
                if (i != teachterFragment.adapter.getDataList().size()) {
                    teachterFragment.adapter.notifyItemRangeChanged(i, teachterFragment.adapter.getDataList().size() - i);
                }
                break;
            }
        }
        for (int i = 0; i < listBeen.size(); i++) {
            String tea_client = listBeen.get(i).getClient();
            if (tea_client.equals(del)) {
                //是否正在播放，mp3
                if (GlobalConstant.playing_pos_tea == i) {
                    allFragment.adapter.player.stop();
                } else if (GlobalConstant.playing_pos_tea > i) {
                    --GlobalConstant.playing_pos_tea;
                }
                // Each list stops at its first match, so at most one row per list is removed for
                // each del value.
                listBeen.remove(i);
                allFragment.multiltemlist.remove(i);
                allFragment.adapter.getDataList().remove(i);
                allFragment.adapter.notifyItemRemoved(i);
                if (i != allFragment.adapter.getDataList().size()) {
                    allFragment.adapter.notifyItemRangeChanged(i, allFragment.adapter.getDataList().size() - i);
                }
                break;
            }
        }
    }

    /**
     * Turns a received audio, text or image message into a chat row and appends it. The remote
     * extension supplies avatar, role and nickname, and is read without a null check.
     */
    private void upDataReceiveMessage(ChatRoomMessage message) {
        String uuid = message.getUuid();
        String fromAccount = message.getFromAccount();
        long time = message.getTime();
        message.getChatRoomMessageExtension().getSenderNick();
        String content = message.getContent();
        ChatRoomBean.ListBean chatMsg = new ChatRoomBean.ListBean();

        Map<String, Object> remoteExtension = message.getRemoteExtension();
        String senderAvatar = (String) remoteExtension.get("header");
        String role = (String) remoteExtension.get("role");
        String nickname = (String) remoteExtension.get("nickname");
        chatMsg.setClient(uuid);
        chatMsg.setFrom(fromAccount);
        chatMsg.setFromnick(nickname);
        chatMsg.setTime(time + "");
        chatMsg.setChatroomid(roomid);
        chatMsg.setRole(role);
        chatMsg.setFromavatar(senderAvatar);
        // For text, isCheck "1" sets wen to 1, else 0. courseImage "1" then overrides the type to
        // "image" with the text content used as the image URL; otherwise the row stays "text".
        if (message.getMsgType() == MsgTypeEnum.text) {
            String isCheck = (String) remoteExtension.get("isCheck");
            String courseImage = (String) remoteExtension.get("courseImage");
            if ("1".equals(isCheck)) {
                chatMsg.setWen(1);
                message_type = "text";
                chatMsg.setText(content);
            } else {
                chatMsg.setWen(0);
                message_type = "text";
                chatMsg.setText(content);
            }
            if ("1".equals(courseImage)) {
                message_type = "image";
                chatMsg.setImageurl(content);
            } else {
                message_type = "text";
                chatMsg.setText(content);
            }
        } else if (message.getMsgType() == MsgTypeEnum.image) {
            String image_url = ((ImageAttachment) message.getAttachment()).getUrl();
            message_type = "image";
            chatMsg.setImageurl(image_url);
        } else if (message.getMsgType() == MsgTypeEnum.audio) {
            // Unlike statusObserver, this path appends audio without checking its attachment
            // status. Seconds are truncated from milliseconds as in that observer.
            message.getAttachStatus().getValue();
            message_type = "custom";
            String audio_url = ((AudioAttachment) message.getAttachment()).getUrl();
            chatMsg.setAudiourl(audio_url);
            long duration = ((AudioAttachment) message.getAttachment()).getDuration();
            chatMsg.setSeconds((int) (duration / 1000) + "");
        }
        // message_type is a field, so a message type matching no branch above would reuse the
        // previous row's type. The observer only sends audio, text and image here.
        chatMsg.setType(message_type);
        listBeen.add(chatMsg);
        allFragment.getMessageType(chatMsg, fromAccount);
        MultipleItem all_multipleItem = new MultipleItem(allFragment.msg_type);
        allFragment.multiltemlist.add(all_multipleItem);
        allFragment.adapter.notifyDataSetChanged();
        allFragment.adapter.setDataList(allFragment.multiltemlist);
        boolean all_scroll = allFragment.lrecycleview.canScrollVertically(1);
        if (!all_scroll) {
            allFragment.lrecycleview.smoothScrollToPosition(listBeen.size());
            allFragment.mLRecyclerViewAdapter.notifyItemChanged(allFragment.mLRecyclerViewAdapter.getAdapterPosition(false, listBeen.size()), false);
        }
        // Manager and owner messages are mirrored into the teacher tab, keeping both list pairs
        // index-aligned.
        if ("manager".equals(role) || "owner".equals(role)) {
            tea_listBeen.add(chatMsg);
            teachterFragment.getMessageType(chatMsg, fromAccount);
            MultipleItem tea_multipleItem = new MultipleItem(teachterFragment.msg_type);
            teachterFragment.multiltemlist.add(tea_multipleItem);
            teachterFragment.adapter.notifyDataSetChanged();
            teachterFragment.adapter.setDataList(teachterFragment.multiltemlist);
            teachterFragment.mLRecyclerViewAdapter.notifyDataSetChanged();
            boolean tea_scroll = teachterFragment.lrecycleview.canScrollVertically(1);
            if (!tea_scroll) {
                teachterFragment.lrecycleview.smoothScrollToPosition(tea_listBeen.size());
                teachterFragment.mLRecyclerViewAdapter.notifyItemChanged(teachterFragment.mLRecyclerViewAdapter.getAdapterPosition(false, tea_listBeen.size()), false);
            }
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        iv_chat_back.setOnClickListener(this);
        iv_no_chat_share.setOnClickListener(this);
        iv_no_chat_back.setOnClickListener(this);
        iv_chat_share.setOnClickListener(this);
        iv_chat_cut.setOnClickListener(this);
        iv_chat_stop.setOnClickListener(this);
        iv_chat_screen.setOnClickListener(this);
        iv_chat_no_screen.setOnClickListener(this);
        layout_main_content.setOnClickListener(this);
        // One checkbox switches the chat between the all and teacher tabs through
        // onCheckedChanged.
        cb_upper.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_no_chat_back:
                // Back icon of the chat-only layout: it always finishes, with no confirmation.
                finish();
                break;
            case R.id.iv_no_chat_share:
                share();
                break;
            case R.id.iv_chat_back:
                // During a live stream the video back icon first undoes fullscreen. At normal size
                // it offers to leave; when enlarged, client 1 shrinks the container back to a
                // 230dp strip, while other clients rotate back and let onConfigurationChanged
                // reset the sizes. Outside a live stream it finishes.
                if (liveStatus == 3) {
                    if (back_status == 0) {
                        exitLIve();
                    } else {
                        if (live_client == 1) {
                            ViewGroup.LayoutParams lp = layout_main_content.getLayoutParams();
                            lp.width = GlobalConstant.screen_width;
                            lp.height = DensityUtil.dip2px(this, 230);
                            layout_main_content.setLayoutParams(lp);
                            rl_video.setLayoutParams(lp);
                            iv_chat_no_screen.setVisibility(View.GONE);
                            iv_chat_screen.setVisibility(View.VISIBLE);
                            back_status = 0;
                        } else {
                            ScreenRotateUtil.getInstance(VideoChatActivity.this).toggleRotate();
                        }
                    }
                } else {
                    finish();
                }
                break;
            case R.id.iv_chat_share:
                share();
                break;
            case R.id.layout_main_content:
                // A tap on the video toggles the back and share icons. During a live stream
                // (status 3) it also toggles the right-hand controller. Viewers who are not the
                // host additionally get the stop and switch-camera buttons hidden each time
                // controls reappear.
                if (liveStatus == 0) {
                    if (GlobalConstant.user_card == 1 || GlobalConstant.user_card == 2) {
                        if (is_show_controller) {
                            iv_chat_back.setVisibility(View.GONE);
                            iv_chat_share.setVisibility(View.GONE);
                            is_show_controller = false;
                        } else {
                            iv_chat_back.setVisibility(View.VISIBLE);
                            iv_chat_share.setVisibility(View.VISIBLE);
                            is_show_controller = true;
                        }
                    } else {
                        if (is_show_controller) {
                            iv_chat_back.setVisibility(View.GONE);
                            iv_chat_share.setVisibility(View.GONE);
                            is_show_controller = false;
                        } else {
                            iv_chat_back.setVisibility(View.VISIBLE);
                            iv_chat_share.setVisibility(View.VISIBLE);
                            is_show_controller = true;
                        }
                    }
                } else if (liveStatus == 3) {
                    if (zhubo_uid != null && zhubo_uid.equals(GlobalConstant.USER_ID)) {
                        if (is_show_controller) {
                            ll_right_controller.setVisibility(View.GONE);
                            iv_chat_back.setVisibility(View.GONE);
                            iv_chat_share.setVisibility(View.GONE);
                            is_show_controller = false;
                        } else {
                            ll_right_controller.setVisibility(View.VISIBLE);
                            iv_chat_back.setVisibility(View.VISIBLE);
                            iv_chat_share.setVisibility(View.VISIBLE);
                            is_show_controller = true;
                        }
                    } else {
                        if (is_show_controller) {
                            ll_right_controller.setVisibility(View.GONE);
                            iv_chat_back.setVisibility(View.GONE);
                            iv_chat_share.setVisibility(View.GONE);
                            is_show_controller = false;
                        } else {
                            ll_right_controller.setVisibility(View.VISIBLE);
                            iv_chat_back.setVisibility(View.VISIBLE);
                            iv_chat_share.setVisibility(View.VISIBLE);
                            iv_chat_stop.setVisibility(View.GONE);
                            iv_chat_cut.setVisibility(View.GONE);
                            is_show_controller = true;
                        }
                    }
                } else {
                    tv_finish_live.setText("直播已结束");
                    tv_finish_live.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_chat_stop:
                if (captureFragment != null) {
                    // Stops the capture by how far it got: a running stream is stopped with
                    // stopAV, and a started camera or an unfinished init is torn down with
                    // uninitLsMediaCapture. The streaming flag is then forced off, and the stop
                    // and switch-camera buttons are hidden.
                    if (captureFragment.mLSMediaCapture != null && captureFragment.m_liveStreamingOn) {
                        captureFragment.stopAV();
                    } else if (captureFragment.mLSMediaCapture != null && captureFragment.m_startVideoCamera) {
                        captureFragment.mLSMediaCapture.uninitLsMediaCapture(true);
                    } else if (captureFragment.mLSMediaCapture != null && !captureFragment.m_liveStreamingInitFinished) {
                        captureFragment.mLSMediaCapture.uninitLsMediaCapture(true);
                    }
                    //reset to default state.
                    if (captureFragment.m_liveStreamingOn) {
                        captureFragment.m_liveStreamingOn = false;
                    }
                }
                iv_chat_stop.setVisibility(View.GONE);
                iv_chat_cut.setVisibility(View.GONE);
                break;
            case R.id.iv_chat_cut:
                // Switches camera only while the capture object exists.
                if (captureFragment != null && captureFragment.mLSMediaCapture != null) {
                    captureFragment.mLSMediaCapture.switchCamera();
                }
                break;
            case R.id.iv_chat_screen:
                iv_chat_screen.setVisibility(View.GONE);
                iv_chat_no_screen.setVisibility(View.VISIBLE);
                // Enlarging applies only to the video layout. Client 1 grows the container to the
                // recorded screen size without rotating and sets back_status to 1; other clients
                // rotate, and onConfigurationChanged then sets the sizes.
                if ("1".equals(isvideo)) {
                    if (live_client == 1) {
                        ViewGroup.LayoutParams lp = layout_main_content.getLayoutParams();
                        lp.width = GlobalConstant.screen_width;
                        lp.height = GlobalConstant.screen_height;
                        layout_main_content.setLayoutParams(lp);
                        rl_video.setLayoutParams(lp);
                        iv_chat_no_screen.setVisibility(View.VISIBLE);
                        iv_chat_screen.setVisibility(View.GONE);
                        back_status = 1;
                    } else {
                        ScreenRotateUtil.getInstance(VideoChatActivity.this).toggleRotate();
                    }
                }
                break;
            case R.id.iv_chat_no_screen:
                // Client 1 shrinks the container back to 230dp and resets back_status to 0; other
                // clients rotate back. The two lines after the branch decide the final icon state
                // for both branches.
                if (live_client == 1) {
                    ViewGroup.LayoutParams lp = layout_main_content.getLayoutParams();
                    lp.width = GlobalConstant.screen_width;
                    lp.height = DensityUtil.dip2px(this, 230);
                    layout_main_content.setLayoutParams(lp);
                    rl_video.setLayoutParams(lp);
                    iv_chat_no_screen.setVisibility(View.VISIBLE);
                    iv_chat_screen.setVisibility(View.GONE);
                    back_status = 0;
                } else {
                    ScreenRotateUtil.getInstance(VideoChatActivity.this).toggleRotate();
                }
                iv_chat_screen.setVisibility(View.VISIBLE);
                iv_chat_no_screen.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The capture pipeline is told about the new configuration before the containers are
        // resized.
        if (captureFragment != null && captureFragment.mLSMediaCapture != null) {
            captureFragment.mLSMediaCapture.onConfigurationChanged();
        }
        // In landscape, client 1 keeps full width and takes screen_width as its height. Other
        // clients swap both recorded dimensions. Portrait always returns to full width and 230dp.
        // back_status follows the result: 1 in landscape, 0 in portrait.
        if (live_client == 1) {
            if (ScreenRotateUtil.getInstance(VideoChatActivity.this).isLandscape()) {
                ViewGroup.LayoutParams lp = layout_main_content.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = GlobalConstant.screen_width;
                layout_main_content.setLayoutParams(lp);
                rl_video.setLayoutParams(lp);
                iv_chat_no_screen.setVisibility(View.VISIBLE);
                iv_chat_screen.setVisibility(View.GONE);
                back_status = 1;
            } else {
                ViewGroup.LayoutParams lp = layout_main_content.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = DensityUtil.dip2px(this, 230);
                layout_main_content.setLayoutParams(lp);
                rl_video.setLayoutParams(lp);
                iv_chat_no_screen.setVisibility(View.GONE);
                iv_chat_screen.setVisibility(View.VISIBLE);
                back_status = 0;
            }
        } else {
            if (ScreenRotateUtil.getInstance(VideoChatActivity.this).isLandscape()) {
                ViewGroup.LayoutParams lp = layout_main_content.getLayoutParams();
                lp.width = GlobalConstant.screen_height;
                lp.height = GlobalConstant.screen_width;
                layout_main_content.setLayoutParams(lp);
                rl_video.setLayoutParams(lp);
                iv_chat_no_screen.setVisibility(View.VISIBLE);
                iv_chat_screen.setVisibility(View.GONE);
                back_status = 1;
            } else {
                ViewGroup.LayoutParams lp = layout_main_content.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = DensityUtil.dip2px(this, 230);
                layout_main_content.setLayoutParams(lp);
                rl_video.setLayoutParams(lp);
                iv_chat_no_screen.setVisibility(View.GONE);
                iv_chat_screen.setVisibility(View.VISIBLE);
                back_status = 0;
            }
        }
    }

    public void share() {
        // Opens the share menu for this course, anchored to the bottom center of the window
        // through the back icon's window.
        ShareSelectWindow menuWindow = new ShareSelectWindow(this, cid, "6", "1", "1", "6");
        menuWindow.showAtLocation((View) findViewById(R.id.iv_chat_back), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A fresh transaction, because showFragment commits ft. Checked shows the teacher tab and
        // unchecked shows the all tab, each scrolled to cur_pos. The other tab's voice playback is
        // stopped if it is playing.
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        if (isChecked) {
            showFragment(R.id.fl_chat, teachterFragment);
            teachterFragment.lrecycleview.scrollToPosition(cur_pos);
            if (allFragment.adapter.player != null && allFragment.adapter.player.isPlaying()) {
                allFragment.adapter.player.stop();
            }
        } else {
            showFragment(R.id.fl_chat, allFragment);
            allFragment.lrecycleview.scrollToPosition(cur_pos);
            if (teachterFragment.adapter.player != null && teachterFragment.adapter.player.isPlaying()) {
                teachterFragment.adapter.player.stop();
            }
        }

    }

    /**
     * Maps each row to a view type: text gives 4 if sent by the cached account and 1 otherwise,
     * image gives 5 or 2, and anything else gives 6 or 3. It then builds a fresh AllAdapter over
     * the rows, wraps it in an LRecyclerViewAdapter, and turns off pull-refresh and load-more.
     */
    private void setData(List<ChatRoomBean.ListBean> listBeen) {
        for (int i = 0; i < listBeen.size(); i++) {
            ChatRoomBean.ListBean listBean = listBeen.get(i);
            listBean.getRole();
            listBean.getClient();
            String from = listBean.getFrom();
            listBean.getFromavatar();
            listBean.getFromnick();
            listBean.getTime();
            String type = listBean.getType();
            if ("text".equals(type)) {
                // from is compared by calling equals on it, so a row with a null sender throws
                // here.
                if (from.equals(account)) {
                    allFragment.msg_type = 4;
                } else {
                    allFragment.msg_type = 1;
                }
            } else if ("image".equals(type)) {
                if (from.equals(account)) {
                    allFragment.msg_type = 5;
                } else {
                    allFragment.msg_type = 2;
                }
            } else {
                if (from.equals(account)) {
                    allFragment.msg_type = 6;
                } else {
                    allFragment.msg_type = 3;
                }
            }
        }
        // Both branches install the same adapter setup; only the first also copies the rows into
        // the fragment's lists.
        if (listBeen != null && listBeen.size() > 0) {
            for (int i = 0; i < listBeen.size(); i++) {
                ChatRoomBean.ListBean message = listBeen.get(i);
                allFragment.listBeen.add(message);
                multipleItem = new MultipleItem(allFragment.msg_type);
                allFragment.multiltemlist.add(allFragment.multipleItem);
            }
            allFragment.adapter = new AllAdapter(this, listBeen);
            allFragment.adapter.setDataList(allFragment.multiltemlist);
            allFragment.mLRecyclerViewAdapter = new LRecyclerViewAdapter(allFragment.adapter);
            allFragment.lrecycleview.setAdapter(allFragment.mLRecyclerViewAdapter);
            allFragment.lrecycleview.setPullRefreshEnabled(false);
            allFragment.lrecycleview.setLoadMoreEnabled(false);
        } else {
            allFragment.adapter = new AllAdapter(this, listBeen);
            allFragment.adapter.setDataList(allFragment.multiltemlist);
            allFragment.mLRecyclerViewAdapter = new LRecyclerViewAdapter(allFragment.adapter);
            allFragment.lrecycleview.setAdapter(allFragment.mLRecyclerViewAdapter);
            allFragment.lrecycleview.setPullRefreshEnabled(false);
            allFragment.lrecycleview.setLoadMoreEnabled(false);
        }
    }

    @Override
    public void onNetChange(boolean netMobile) {
        Log.e("TAG", "发送广播--->" + netMobile);
        if ("1".equals(isvideo)) {
            if (!netMobile) {
                showConfirmDialog(null, "wifi连接失效,是否继续?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (captureFragment != null) {
                            if (captureFragment.mLSMediaCapture != null) {
                                captureFragment.mLSMediaCapture.stopLiveStreaming();
                                dialog.cancel();
                                setToast("直播已关闭");
                                captureFragment.tv_star_live.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (audienceFragment != null) {
                                if (audienceFragment.mVideoView != null) {
                                    audienceFragment.mVideoView.pause();
                                    audienceFragment.mVideoView.release();
                                }
                            }
                        }
                    }
                });
            } else {
                if (audienceFragment != null && audienceFragment.mVideoView != null) {
                    audienceFragment.mVideoView.setVideoPath(rtmppullurl);
                }
            }
        }
    }

    /**
     * Builds a non-cancelable dialog, so back or an outside tap cannot dismiss it without a
     * choice. The negative button is added only when a listener is given.
     */
    private void showConfirmDialog(String title, String message, DialogInterface.OnClickListener okEvent,
                                   DialogInterface.OnClickListener cancelEvent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, okEvent);
        if (cancelEvent != null) {
            builder.setNegativeButton(R.string.cancel, cancelEvent);
        }
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Scheduled once per resume. Timer runs tasks on its own thread, so the work is posted to the
     * main thread: it enters the room and, for video, fetches the live status.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    enterChatRoom();
                    if ("1".equals(isvideo)) {
                        getLiveStatus();
                    }
                }
            });
        }
    }
}
