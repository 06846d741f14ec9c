/*
 * Binds a chat-room message list to six row layouts and handles the actions on each row. Text,
 * image and voice messages each have a left-side layout (types 1 to 3) and a right-side layout
 * (types 4 to 6). A long press opens a popup whose delete and mute callbacks call the course
 * server and the chat-room service. Image taps collect the list's image URLs and open a viewer.
 * Every voice row drives one shared AudioPlayer, and the index of the playing row is kept in the
 * global GlobalConstant.playing_pos_guist, so playback state is shared by all rows and survives
 * rebinds.
 */
package com.renmevia.mm.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.ShowImageActivity;
import com.renmevia.mm.base.BaseMultiAdapter;
import com.renmevia.mm.base.SuperViewHolder;
import com.renmevia.mm.bean.ChatRoomBean;
import com.renmevia.mm.bean.DeleteBean;
import com.renmevia.mm.bean.MultipleItem;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.DensityUtil;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.view.PicLeftPopupwindow;
import com.renmevia.mm.view.SeekBarLongClick;
import com.renmevia.mm.widget.Api;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The adapter reads each message from its own list but reads the item type from getDataList(), so
 * both lists must hold the same messages in the same order.
 */
public class TeachterAdapter extends BaseMultiAdapter<MultipleItem> {
    /**
     * Receives playback progress from setNoAniPlay's onPlaying callback; null means progress is
     * not reported.
     */
    public OnPlaySeekListener onPlaySeekListener;
    /**
     * Holds the most recently opened long-press popup; delMessage and shupUp attach their
     * listeners to whatever this field holds when they run.
     */
    public PicLeftPopupwindow picLeftPopupwindow;
    /**
     * Accumulates image URLs across getPicData calls; entries are appended and never cleared here.
     */
    public List<String> pic_list = new ArrayList<>();
    public int pos=0;
    private List<ChatRoomBean.ListBean> list;
    private String cid;
    /**
     * Edge length in dp used for the bounds of the question-mark drawable on text rows.
     */
    private int size = 13;
    private Context context;
    /**
     * Shared by all rows; setPlay stores the animation of the row that last prepared and stops it
     * on completion or interruption.
     */
    private AnimationDrawable animationDrawable;
    private DelMsgClickListener delMsgClickListener;
    public OnRecycleViewClickListener listener;
    /**
     * curPos is how far getPicData has already scanned the list, so each message is added to
     * pic_list at most once; pic_index is the viewer start position it last computed.
     */
    private int curPos = 0, pic_index = 0;
    /**
     * One player for all voice rows, so starting a new source replaces the one that was playing.
     */
    public AudioPlayer player;
    /**
     * Compared with a message's sender to choose the left or right play animation in setPlay.
     */
    private final String account;

    /**
     * The list passed in is kept by reference, so later changes by the caller show up on the next
     * bind.
     */
    public TeachterAdapter(Context mContext, List<ChatRoomBean.ListBean> list) {
        super(mContext);
        context = mContext;
        this.list = list;
        player = new AudioPlayer(context);
        // Type numbers must match the item types in the MultipleItem data, or the switch in
        // onBindItemHolder picks no layout and leaves the row unbound.
        addItemType(1, R.layout.chat_text_left);
        addItemType(2, R.layout.chat_pic_left);
        addItemType(3, R.layout.chat_audio_left);
        addItemType(4, R.layout.chat_text_right);
        addItemType(5, R.layout.chat_pic_right);
        addItemType(6, R.layout.chat_audio_right);
        // Read once here, so a change to the cached account afterwards is not seen by this
        // adapter.
        account = CacheUtils.getString(SyxyApplication.getInstance(), "account");
    }

    /**
     * The course id sent with withdraw requests and read-status reports; set it before any row can
     * be long-pressed or played.
     */
    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDelOnClickListener(DelMsgClickListener delMsgClickListener) {
        this.delMsgClickListener = delMsgClickListener;
    }

    /**
     * Dispatches on the item type to the matching binder; unknown types leave the recycled row as
     * it was.
     */
    @Override
    public void onBindItemHolder(SuperViewHolder superHolder, final int position) {
        // Throws if the message list is shorter than the adapter's data list.
        final ChatRoomBean.ListBean chatRoomMessage = list.get(position);
        MultipleItem multipleItem = getDataList().get(position);
        int type = multipleItem.getItemType();
        switch (type) {
            case 1://讲师文本
                setFirstData(superHolder, multipleItem, chatRoomMessage, position);
                break;
            case 2://讲师图片
                setSecondData(superHolder, multipleItem, chatRoomMessage, position);
                break;
            case 3://讲师语音
                setThreeData(superHolder, multipleItem, chatRoomMessage, position);
                break;
            case 4://助理文本
                setForthData(superHolder, multipleItem, chatRoomMessage, position);
                break;
            case 5://助理图片
                setFiveData(superHolder, multipleItem, chatRoomMessage, position);
                break;
            case 6://助理语音
                setSixData(superHolder, multipleItem, chatRoomMessage, position);
                break;
            default:
                break;
        }
    }

    /**
     * 设置讲师消息
     *
     * @param superHolder
     * @param multipleItem
     * @param chatRoomMessage
     * @param position
     */
    private void setFirstData(SuperViewHolder superHolder, final MultipleItem multipleItem, final ChatRoomBean.ListBean chatRoomMessage, final int position) {
        CircleImageView civ_chat_header = (CircleImageView) superHolder.getView(R.id.civ_chat_header);
        TextView tv_chat_content = (TextView) superHolder.getView(R.id.tv_chat_content);
        TextView tv_chat_time = (TextView) superHolder.getView(R.id.tv_chat_time);
        TextView tv_chat_name = (TextView) superHolder.getView(R.id.tv_chat_name);
        TextView tv_chat_card = (TextView) superHolder.getView(R.id.tv_chat_card);
        // The client id, sender, time and other values read below stay unused here unless a later
        // step needs them.
        String role = chatRoomMessage.getRole();
        String uuid = chatRoomMessage.getClient();
        final String from = chatRoomMessage.getFrom();
        String fromavatar = chatRoomMessage.getFromavatar();
        String fromnick = chatRoomMessage.getFromnick();
        final String time = chatRoomMessage.getTime();
        String text = chatRoomMessage.getText();
        final int wen = chatRoomMessage.getWen();

        // An avatar field holding the fixed marker text turns the row into a notice: only the time
        // view stays visible and shows that text, and isShowTime is not run for it.
        if (fromavatar.contains("禁言")) {
            tv_chat_time.setText(fromavatar);
            civ_chat_header.setVisibility(View.GONE);
            tv_chat_content.setVisibility(View.GONE);
            tv_chat_card.setVisibility(View.GONE);
            tv_chat_name.setVisibility(View.GONE);
            tv_chat_time.setVisibility(View.VISIBLE);
        } else {
            civ_chat_header.setVisibility(View.VISIBLE);
            tv_chat_content.setVisibility(View.VISIBLE);
            tv_chat_card.setVisibility(View.VISIBLE);
            tv_chat_name.setVisibility(View.VISIBLE);
            // Only the two known roles get a badge; any other or null role leaves the card empty.
            String card = "";
            if ("manager".equals(role)) {
                card = "嘉宾";
            } else if ("owner".equals(role)) {
                card = "主持人";
            }
            tv_chat_content.setText(text);
            tv_chat_name.setText(fromnick);
            tv_chat_card.setText(card);
            Glide.with(SyxyApplication.getInstance()).load(fromavatar).dontAnimate().into(civ_chat_header);
            isShowTime(tv_chat_time, position, chatRoomMessage);
            // The bounds are set on this drawable, while the span below loads its own image from
            // the resource id.
            Drawable case_logo = context.getResources().getDrawable(R.drawable.ask);
            case_logo.setBounds(0, 0, DensityUtil.dip2px(context, size), DensityUtil.dip2px(context, size));
            // With wen equal to 1 the text is shown as "  " + text and the first space is replaced
            // by the icon, so "hi" becomes the icon at index 0, a space, then "hi".
            if (wen == 1) {
                ImageSpan imgSpan = new ImageSpan(context, R.drawable.ask);
                SpannableString spannableString = new SpannableString("  " + text);
                spannableString.setSpan(imgSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_chat_content.setText(spannableString);
            }

            // The listener is set on every bind, so a recycled view always acts on the message it
            // now shows.
            tv_chat_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A new popup is created on each press and stored in the field before
                    // delMessage and shupUp run, because both read that field to attach their
                    // callbacks.
                    picLeftPopupwindow = new PicLeftPopupwindow(context, chatRoomMessage, position);
                    picLeftPopupwindow.mMenuView.measure(0, 0);
                    //获取textView控件的宽高
                    int measuredWidth = picLeftPopupwindow.mMenuView.getMeasuredWidth();
                    // Centres the popup over the text and lifts it above it: for a 400 px view and
                    // a 200 px menu, xoff is 200 - 100 = 100, and yoff is minus the view height
                    // minus 38 dp.
                    int x = tv_chat_content.getWidth();
                    int xoff = x / 2 - measuredWidth / 2;
                    int height = tv_chat_content.getHeight();
                    int yoff = -height - DensityUtil.dip2px(context, 38);

                    //设置点击位置展示对话框
                    picLeftPopupwindow.showAsDropDown(tv_chat_content, xoff, yoff);

                    //设置删除信息代理
                    delMessage(chatRoomMessage);

                    //设置禁言
                    shupUp(chatRoomMessage, from);

                    //复制图文
                    copyTxt(text);
                    return true;
                }
            });
        }
    }

    //复制图文
    private void copyTxt(String text) {
        // Runs as part of the long press itself, so the text reaches the clipboard before any
        // popup choice is made.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    //设置禁言
    private void shupUp(final ChatRoomBean.ListBean chatRoomMessage, final String from) {
        // Replaces any mute listener on the popup currently held in picLeftPopupwindow.
        picLeftPopupwindow.setShutUpOnClickListener(new PicLeftPopupwindow.ShutUpClickListener() {
            @Override
            public void shutUpCLick(int position, boolean muted) {
                final String chatroomid = chatRoomMessage.getChatroomid();
                final String nick_name = chatRoomMessage.getFromnick();
                // The member option names the message's room and its sender.
                MemberOption option = new MemberOption(chatroomid, from);
                // The flag passed is the inverse of the popup's muted state: true mutes a member
                // who is not muted, false lifts the mute.
                NIMClient.getService(ChatRoomService.class).markChatRoomMutedList(!muted, option)
                        .setCallback(new RequestCallback<ChatRoomMember>() {
                            @Override
                            public void onSuccess(ChatRoomMember param) {
                                String tempMutedStuts;
                                String notifyContent;
                                // muted is the state before the change, so true here means the
                                // mute was just lifted.
                                if (muted) {
                                    tempMutedStuts = "解除禁言";
                                    notifyContent = nick_name + "已解除禁言";
                                } else {
                                    tempMutedStuts = "已禁言";
                                    notifyContent = nick_name + "已被禁言";
                                }
                                Toast.makeText(context, tempMutedStuts, Toast.LENGTH_SHORT).show();

                                // The room info is rebuilt from the global room fields so they are
                                // sent unchanged, and only the notification extension carries the
                                // mute message.
                                ChatRoomUpdateInfo chatRoomUpdateInfo = new ChatRoomUpdateInfo();
                                chatRoomUpdateInfo.setAnnouncement(GlobalConstant.chat_announcement);
                                chatRoomUpdateInfo.setBroadcastUrl(GlobalConstant.chat_broadcastUrl);
                                chatRoomUpdateInfo.setName(GlobalConstant.chat_name);
                                chatRoomUpdateInfo.setExtension(GlobalConstant.chat_extention);
                                // The message is stored under the "muted" key of the notification
                                // extension.
                                Map<String, Object> notifyExtension = new HashMap<>();
                                notifyExtension.put("muted", notifyContent);
                                // The flag true asks the service to send a notification with the
                                // update, and its result is only logged.
                                NIMClient.getService(ChatRoomService.class).updateRoomInfo(chatroomid, chatRoomUpdateInfo, true, notifyExtension).setCallback(new RequestCallback<Void>() {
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
                                Log.e("TAG", "禁言成功--->" + param);
                            }

                            @Override
                            public void onFailed(int code) {
                                // Only a reported failure shows a toast; an exception is only
                                // logged.
                                Toast.makeText(context, "禁言失败", Toast.LENGTH_SHORT).show();
                                Log.e("TAG", "禁言失败--->" + code);
                            }

                            @Override
                            public void onException(Throwable exception) {
                                Log.e("TAG", "禁言bug--->" + exception);
                            }
                        });
            }
        });
    }

    //删除信息代理
    private void delMessage(final ChatRoomBean.ListBean chatRoomMessage) {
        // Replaces any delete listener on the popup currently held in picLeftPopupwindow.
        picLeftPopupwindow.setDelOnClickListener(new PicLeftPopupwindow.DelClickListener() {
            @Override
            public void delCLick(final int position) {
                // The message's client id is the key the server uses to find the message to
                // withdraw.
                final String uuid = chatRoomMessage.getClient();
                Map<String, String> map = new HashMap<>();
                map.put("client", uuid);
                map.put("cid", cid);
                map.put("uid", GlobalConstant.USER_ID);
                // Only client, cid and uid go through mapSort; version and referer are added to
                // the map it returns, after sorting.
                Map<String, String> stringStringMap = GlobalConstant.mapSort(map);
                stringStringMap.put("version", GlobalConstant.ver_name);
                stringStringMap.put("referer", "android");
                // Posts to the course endpoint named by the two path parts; the reply is read as a
                // raw string.
                Call<String> stringCall = Api.getInstance().service.call_1("course", "cancelmsg.php", stringStringMap);
                stringCall.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The row is removed only when the server withdrew the message. On
                        // network failure nothing happens and the row stays.
                        String body = response.body();
                        Log.e("TAG", "撤销消息--->" + body);
                        // Each check guards the next: a null or malformed body stops before Gson,
                        // and the row is reported only when status is 200 and a listener is set.
                        if (NormalUtils.isGoodJson(body) && new Gson().fromJson(body, DeleteBean.class).getStatus() == 200 && delMsgClickListener != null) {
                            delMsgClickListener.delMsgCLick(position);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
            }
        });
    }

    /**
     * 设置讲师消息第二条数据
     *
     * @param superHolder
     * @param multipleItem
     * @param chatRoomMessage
     * @param position
     */
    private void setSecondData(SuperViewHolder superHolder, MultipleItem multipleItem, final ChatRoomBean.ListBean chatRoomMessage, final int position) {
        // Both image layouts share these view ids, so setFiveData binds its views the same way.
        CircleImageView civ_chat_header = (CircleImageView) superHolder.getView(R.id.civ_chat_header);
        ImageView iv_chat_pic = (ImageView) superHolder.getView(R.id.iv_chat_pic);
        TextView tv_chat_time = (TextView) superHolder.getView(R.id.tv_chat_time);
        isShowTime(tv_chat_time, position, chatRoomMessage);
        TextView tv_chat_name = (TextView) superHolder.getView(R.id.tv_chat_name);
        TextView tv_chat_card = (TextView) superHolder.getView(R.id.tv_chat_card);
        // The picture is one third of the screen wide and at most three times that high; a 1080 px
        // screen gives 360 by up to 1080.
        int width = (GlobalConstant.screen_width) / 3;
        ViewGroup.LayoutParams lp = iv_chat_pic.getLayoutParams();
        lp.width = width;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iv_chat_pic.setLayoutParams(lp);
        iv_chat_pic.setMaxWidth(width);
        iv_chat_pic.setMaxHeight(width * 3);

        String role = chatRoomMessage.getRole();
        String uuid = chatRoomMessage.getClient();
        final String from = chatRoomMessage.getFrom();
        String fromavatar = chatRoomMessage.getFromavatar();
        String fromnick = chatRoomMessage.getFromnick();
        String time = chatRoomMessage.getTime();
        final String imageurl = chatRoomMessage.getImageurl();
        String type = chatRoomMessage.getType();
        Log.e("TAG", "imageurl--->" + imageurl);

        String card = "";
        if ("manager".equals(role)) {
            card = "嘉宾";
        } else if ("owner".equals(role)) {
            card = "主持人";
        }
        tv_chat_name.setText(fromnick);
        tv_chat_card.setText(card);
        Glide.with(SyxyApplication.getInstance()).load(fromavatar).dontAnimate().into(civ_chat_header);
        // The query string asks the image host for a 500x500 thumbnail, while a tap passes the
        // plain URL to the viewer.
        Glide.with(SyxyApplication.getInstance()).load(imageurl + "?imageView&thumbnail=500x500").dontAnimate().into(iv_chat_pic);
        // A tap sends the full-size URL, which getPicData matches against its collected list.
        iv_chat_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAG", "imageurl--->" + imageurl);
                getPicData(imageurl);
            }
        });
        iv_chat_pic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Same popup steps as the text row, without the clipboard copy.
                picLeftPopupwindow = new PicLeftPopupwindow(context, chatRoomMessage, position);
                picLeftPopupwindow.mMenuView.measure(0, 0);
                //获取控件的宽高
                int measuredWidth = picLeftPopupwindow.mMenuView.getMeasuredWidth();
                int x = iv_chat_pic.getWidth();
                int xoff = x / 2 - measuredWidth / 2;
                int height = iv_chat_pic.getHeight();
                int yoff = -height - DensityUtil.dip2px(context, 38);

                //设置点击位置展示对话框
                picLeftPopupwindow.showAsDropDown(iv_chat_pic, xoff, yoff);

                //设置删除信息代理
                delMessage(chatRoomMessage);

                //设置禁言
                shupUp(chatRoomMessage, from);

                return true;
            }
        });
    }

    //获取图片数据
    public void getPicData(String url_index) {
        // Starts where the last call stopped, so after the first call only messages added since
        // then are scanned.
        for (int i = curPos; i < list.size(); i++) {
            ChatRoomBean.ListBean picData = list.get(i);
            String type = picData.getType();
            if ("image".equals(type)) {
                String imageurl = picData.getImageurl();
                pic_list.add(imageurl);
            }
            // curPos ends at list.size(), which marks every message up to now as scanned.
            curPos = i + 1;
        }
        Log.e("TAG", "集合数据--->" + pic_list);
        // The last matching entry wins; if the URL is not found, pic_index keeps the value from
        // the previous call.
        for (int i = 0; i < pic_list.size(); i++) {
            String s = pic_list.get(i);
            if (s.equals(url_index)) {
                pic_index = i;
            }
        }
        // List.toString gives "[a, b]", and cutting the brackets leaves "a, b" for the viewer; an
        // empty list gives "[]" and an empty string.
        String s_pic = pic_list.toString();
        String substring = s_pic.substring(1, s_pic.lastIndexOf("]"));
        Log.e("TAG", "substring--->" + substring);
        // index, json and tag are all passed as strings.
        Intent intent = new Intent(context, ShowImageActivity.class);
        intent.putExtra("index", "" + pic_index);
        intent.putExtra("json", substring);
        intent.putExtra("tag", "1");
        context.startActivity(intent);
    }

    /**
     * 设置讲师消息第三条数据
     *
     * @param superHolder
     * @param multipleItem
     * @param chatRoomMessage
     * @param position
     */
    private void setThreeData(SuperViewHolder superHolder, MultipleItem multipleItem, final ChatRoomBean.ListBean chatRoomMessage, final int position) {
        // Left voice rows use ids ending in _left, so these views differ from the right-side
        // binder's.
        final CircleImageView civ_chat_header = (CircleImageView) superHolder.getView(R.id.civ_chat_header_left);
        TextView tv_chat_time = (TextView) superHolder.getView(R.id.tv_chat_time_left);
        TextView tv_chat_audiolength = (TextView) superHolder.getView(R.id.tv_chat_audiolength_left);
        final ImageView iv_is_read = (ImageView) superHolder.getView(R.id.iv_is_read_left);
        final ImageView iv_chat_audio_left = (ImageView) superHolder.getView(R.id.iv_chat_audio_left);
        final RelativeLayout rl_chat_audio_left = (RelativeLayout) superHolder.getView(R.id.rl_chat_audio_left);
        final ImageView iv_play_ani_left = (ImageView) superHolder.getView(R.id.iv_play_ani_left);
        final ImageView iv_play_err_left = (ImageView) superHolder.getView(R.id.iv_play_err_left);
        final ImageView iv_play_left = (ImageView) superHolder.getView(R.id.iv_play_left);
        final ImageView iv_stop_left = (ImageView) superHolder.getView(R.id.iv_stop_left);
        final SeekBarLongClick sb_seekbar = (SeekBarLongClick) superHolder.getView(R.id.sb_seekbar_left);
        TextView tv_chat_name = (TextView) superHolder.getView(R.id.tv_chat_name_left);
        TextView tv_chat_card = (TextView) superHolder.getView(R.id.tv_chat_card_left);

        String role = chatRoomMessage.getRole();
        String uuid = chatRoomMessage.getClient();
        final String from = chatRoomMessage.getFrom();
        final String fromavatar = chatRoomMessage.getFromavatar();
        String fromnick = chatRoomMessage.getFromnick();
        String time = chatRoomMessage.getTime();
        final String seconds = chatRoomMessage.getSeconds();
        final String isplay = chatRoomMessage.getIsplay();
        final String audiourl = chatRoomMessage.getAudiourl();
        // A value of 1 hides the unread dot; any other value shows it.
        final int isread = chatRoomMessage.getIsread();
        if (isread == 1) {
            iv_is_read.setVisibility(View.GONE);
        } else {
            iv_is_read.setVisibility(View.VISIBLE);
        }
        // seconds must be a decimal integer string, since Integer.parseInt throws otherwise; the
        // seek bar range is that many steps of one second each.
        int max_second = Integer.parseInt(seconds);
        sb_seekbar.setMax(max_second);

        String card = "";
        if ("manager".equals(role)) {
            card = "嘉宾";
        } else if ("owner".equals(role)) {
            card = "主持人";
        }
        // The label is capped at 50: 73 seconds shows 50'' while 12 seconds shows 12'', but the
        // seek bar keeps the full length.
        int show_second = Integer.parseInt(seconds);
        if (show_second > 50) {
            tv_chat_audiolength.setText("50''");
        } else {
            tv_chat_audiolength.setText(show_second + "''");
        }
        tv_chat_name.setText(fromnick);
        tv_chat_card.setText(card);
        Glide.with(SyxyApplication.getInstance()).load(fromavatar).dontAnimate().into(civ_chat_header);
        isShowTime(tv_chat_time, position, chatRoomMessage);

        // isplay is "0" for stopped with progress reset, "1" for playing with the stop button
        // shown, or "2" for interrupted with the play button back but progress kept.
        if ("0".equals(isplay)) {
            iv_play_left.setVisibility(View.VISIBLE);
            iv_stop_left.setVisibility(View.GONE);
            sb_seekbar.setProgress(0);
        } else if ("1".equals(isplay)) {
            iv_play_left.setVisibility(View.GONE);
            iv_stop_left.setVisibility(View.VISIBLE);
        } else if ("2".equals(isplay)) {
            iv_play_left.setVisibility(View.VISIBLE);
            iv_stop_left.setVisibility(View.GONE);
        }
        Log.e("TAG", "isplay--->" + isplay);
        // Marking the row as playing and rebinding first lets the rebind show the stop button
        // before playback starts.
        iv_play_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chatRoomMessage.setIsplay("1");
                notifyDataSetChanged();
                // Another voice row was the last to prepare: it is reset to "0", this row starts
                // from zero and any audio still running is stopped first.
                if (GlobalConstant.playing_pos_guist != -1 && GlobalConstant.playing_pos_guist != position) {
                    String is_play = list.get(GlobalConstant.playing_pos_guist).getIsplay();
                    if (!"0".equals(is_play)) {
                        list.get(GlobalConstant.playing_pos_guist).setIsplay("0");
                        notifyDataSetChanged();
                    }
                    iv_play_left.setVisibility(View.GONE);
                    iv_stop_left.setVisibility(View.VISIBLE);
                    sb_seekbar.setProgress(0);
                    if (player.isPlaying()) {
                        player.stop();
                        playSetNoAni(audiourl, chatRoomMessage, position, from);
                    } else {
                        playSetNoAni(audiourl, chatRoomMessage, position, from);
                    }
                } else {
                    // No other row is recorded, or this row is the recorded one, so playback
                    // resumes at the seek bar position: progress 7 seeks to 7000 ms.
                    iv_play_left.setVisibility(View.GONE);
                    iv_stop_left.setVisibility(View.VISIBLE);
                    playSetNoAni(audiourl, chatRoomMessage, position, from);
                    int progress = sb_seekbar.getProgress();
                    player.seekTo(progress * 1000);
                }
            }
        });
        // Stops the shared player; the row's isplay is changed only by the player callbacks, not
        // here.
        iv_stop_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                player.stop();
                iv_play_left.setVisibility(View.VISIBLE);
                iv_stop_left.setVisibility(View.GONE);
            }
        });

        //语音长按监听
        sb_seekbar.setOnLongSeekBarClick(new SeekBarLongClick.onLong() {
            @Override
            public boolean onLongClick(View view) {
                // Opens the same popup as the text rows, centred over the voice bubble instead of
                // the seek bar.
                picLeftPopupwindow = new PicLeftPopupwindow(context, chatRoomMessage, position);
                picLeftPopupwindow.mMenuView.measure(0, 0);
                //获取控件的宽高
                int measuredWidth = picLeftPopupwindow.mMenuView.getMeasuredWidth();
                int x = rl_chat_audio_left.getWidth();
                int xoff = x / 2 - measuredWidth / 2;
                int height = rl_chat_audio_left.getHeight();
                int yoff = -height - DensityUtil.dip2px(context, 38);

                //设置点击位置展示对话框
                picLeftPopupwindow.showAsDropDown(rl_chat_audio_left, xoff, yoff);

                //设置删除信息代理
                delMessage(chatRoomMessage);

                //设置禁言
                shupUp(chatRoomMessage, from);

                return true;
            }
        });

        //拖动进度条，并根据播放状态设置播放进度
        sb_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the last value reported while dragging, used when the drag ends.
            int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                progress = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // isplay was captured at the last bind, so a row that was not playing then has its
                // drag reset to zero.
                if ("0".equals(isplay) || "2".equals(isplay)) {
                    if (player != null) {
                        //未在播放时，进度条归零
                        sb_seekbar.setProgress(0);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // While playing, the drop point in seconds becomes a seek in ms; otherwise the bar
                // goes back to zero, so dragging only works during playback.
                if ("1".equals(isplay)) {
                    if (player != null) {
                        //播放
                        player.seekTo(progress * 1000);
                    }
                } else {
                    //停止下拉进度条
                    sb_seekbar.setProgress(0);
                }
            }
        });
    }

    /**
     * Hides the unread dot, loads the source, installs the animated listener, starts, then reports
     * the message as read for this course and account.
     */
    private void playSet(final ImageView iv_is_read, String audiourl,
                         final ChatRoomBean.ListBean chatRoomMessage, final ImageView iv_play_ani,
                         final ImageView iv_play_err, final int position, final ImageView iv_chat_audio,
                         final String from, String client) {
        iv_is_read.setVisibility(View.GONE);
        // The source and listener are set before playAudio so the prepared callback is caught for
        // this message.
        player.setDataSource(audiourl);
        setPlay(chatRoomMessage, iv_play_ani, iv_is_read, iv_play_err, position, iv_chat_audio, from);
        playAudio(player);
        // The client passed in is the id reported as read.
        NormalUtils.getSetIsRead(cid, account, client);
    }

    /**
     * 设置助理消息
     *
     * @param superHolder
     * @param multipleItem
     * @param chatRoomMessage
     * @param position
     */
    private void setForthData(SuperViewHolder superHolder, MultipleItem multipleItem, ChatRoomBean.ListBean chatRoomMessage, final int position) {
        // The right-side text layout has no name or badge views, so only avatar, content and time
        // are bound.
        CircleImageView civ_chat_header = (CircleImageView) superHolder.getView(R.id.civ_chat_header);
        TextView tv_chat_content = (TextView) superHolder.getView(R.id.tv_chat_content);
        TextView tv_chat_time = (TextView) superHolder.getView(R.id.tv_chat_time);

        String role = chatRoomMessage.getRole();
        String uuid = chatRoomMessage.getClient();
        final String from = chatRoomMessage.getFrom();
        String fromavatar = chatRoomMessage.getFromavatar();
        String fromnick = chatRoomMessage.getFromnick();
        String time = chatRoomMessage.getTime();
        final String text = chatRoomMessage.getText();
        final int wen = chatRoomMessage.getWen();

        // Same notice handling as setFirstData: the marker text replaces the row's content and
        // hides the avatar.
        if (fromavatar.contains("禁言")) {
            tv_chat_time.setText(fromavatar);
            civ_chat_header.setVisibility(View.GONE);
            tv_chat_content.setVisibility(View.GONE);
            tv_chat_time.setVisibility(View.VISIBLE);
        } else {
            civ_chat_header.setVisibility(View.VISIBLE);
            tv_chat_content.setVisibility(View.VISIBLE);
            tv_chat_content.setText(text);
            Glide.with(SyxyApplication.getInstance()).load(fromavatar).dontAnimate().into(civ_chat_header);
            isShowTime(tv_chat_time, position, chatRoomMessage);
            Drawable case_logo = context.getResources().getDrawable(R.drawable.ask);
            case_logo.setBounds(0, 0, DensityUtil.dip2px(context, size), DensityUtil.dip2px(context, size));
            if (wen == 1) {
                ImageSpan imgSpan = new ImageSpan(context, R.drawable.ask);
                SpannableString spannableString = new SpannableString("  " + text);
                spannableString.setSpan(imgSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_chat_content.setText(spannableString);
            }
            // Same popup steps and clipboard copy as the left text row.
            tv_chat_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    picLeftPopupwindow = new PicLeftPopupwindow(context, chatRoomMessage, position);
                    picLeftPopupwindow.mMenuView.measure(0, 0);
                    //获取textView控件的宽高
                    int measuredWidth = picLeftPopupwindow.mMenuView.getMeasuredWidth();
                    int x = tv_chat_content.getWidth();
                    int xoff = x / 2 - measuredWidth / 2;
                    int height = tv_chat_content.getHeight();
                    int yoff = -height - DensityUtil.dip2px(context, 38);

                    //设置点击位置展示对话框
                    picLeftPopupwindow.showAsDropDown(tv_chat_content, xoff, yoff);

                    //设置删除信息代理
                    delMessage(chatRoomMessage);

                    //设置禁言
                    shupUp(chatRoomMessage, from);

                    //复制图文
                    copyTxt(text);
                    return true;
                }
            });
        }
    }

    /**
     * 设置助理消息
     *
     * @param superHolder
     * @param multipleItem
     * @param chatRoomMessage
     * @param position
     */
    private void setFiveData(SuperViewHolder superHolder, MultipleItem multipleItem, final ChatRoomBean.ListBean chatRoomMessage, final int position) {
        CircleImageView civ_chat_header = (CircleImageView) superHolder.getView(R.id.civ_chat_header);
        ImageView iv_chat_pic = (ImageView) superHolder.getView(R.id.iv_chat_pic);
        TextView tv_chat_time = (TextView) superHolder.getView(R.id.tv_chat_time);
        // Same sizing as setSecondData: one third of the screen wide, height capped at three times
        // that.
        int width = (GlobalConstant.screen_width) / 3;
        ViewGroup.LayoutParams lp = iv_chat_pic.getLayoutParams();
        lp.width = width;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iv_chat_pic.setLayoutParams(lp);
        iv_chat_pic.setMaxWidth(width);
        iv_chat_pic.setMaxHeight(width * 3);

        isShowTime(tv_chat_time, position, chatRoomMessage);
        String role = chatRoomMessage.getRole();
        String uuid = chatRoomMessage.getClient();
        final String from = chatRoomMessage.getFrom();
        String fromavatar = chatRoomMessage.getFromavatar();
        String fromnick = chatRoomMessage.getFromnick();
        String time = chatRoomMessage.getTime();
        final String imageurl = chatRoomMessage.getImageurl();
        String type = chatRoomMessage.getType();
        Glide.with(SyxyApplication.getInstance()).load(fromavatar).dontAnimate().into(civ_chat_header);
        // The viewer gets the plain URL on tap, while the row shows the thumbnail variant.
        Glide.with(SyxyApplication.getInstance()).load(imageurl + "?imageView&thumbnail=500x500").dontAnimate().into(iv_chat_pic);
        iv_chat_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPicData(imageurl);
            }
        });
        iv_chat_pic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                picLeftPopupwindow = new PicLeftPopupwindow(context, chatRoomMessage, position);
                picLeftPopupwindow.mMenuView.measure(0, 0);
                //获取控件的宽高
                int measuredWidth = picLeftPopupwindow.mMenuView.getMeasuredWidth();
                int x = iv_chat_pic.getWidth();
                int xoff = x / 2 - measuredWidth / 2;
                int height = iv_chat_pic.getHeight();
                int yoff = -height - DensityUtil.dip2px(context, 38);

                //设置点击位置展示对话框
                picLeftPopupwindow.showAsDropDown(iv_chat_pic, xoff, yoff);

                //设置删除信息代理
                delMessage(chatRoomMessage);

                //设置禁言
                shupUp(chatRoomMessage, from);

                return true;
            }
        });
    }

    //实现自动播放下一个音频的回调
    public interface OnRecycleViewClickListener {
        /**
         * Gets the index of the next "custom" message after a clip finishes, so the caller can
         * start it.
         */
        void recycleViewClick(int position);
    }

    /**
     * Passing null turns off auto-play of the next clip.
     */
    public void onRecycleViewListener(OnRecycleViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置助理消息
     *
     * @param superHolder
     * @param multipleItem
     * @param chatRoomMessage
     * @param position
     */
    private void setSixData(SuperViewHolder superHolder, MultipleItem multipleItem,
                            final ChatRoomBean.ListBean chatRoomMessage, final int position) {
        // Right voice rows use ids ending in _right and have no unread dot, name or badge views.
        final CircleImageView civ_chat_header = (CircleImageView) superHolder.getView(R.id.civ_chat_header_right);
        TextView tv_chat_time = (TextView) superHolder.getView(R.id.tv_chat_time_right);
        TextView tv_chat_audiolength = (TextView) superHolder.getView(R.id.tv_chat_audiolength_right);
        final ImageView iv_chat_audio_right = (ImageView) superHolder.getView(R.id.iv_chat_audio_right);
        final RelativeLayout rl_chat_audio_right = (RelativeLayout) superHolder.getView(R.id.rl_chat_audio_right);
        final ImageView iv_play_ani_right = (ImageView) superHolder.getView(R.id.iv_play_ani_right);
        final ImageView iv_play_err_right = (ImageView) superHolder.getView(R.id.iv_play_err_right);
        final ImageView iv_play_right = (ImageView) superHolder.getView(R.id.iv_play_right);
        final ImageView iv_stop_right = (ImageView) superHolder.getView(R.id.iv_stop_right);
        final SeekBarLongClick sb_seekbar = (SeekBarLongClick) superHolder.getView(R.id.sb_seekbar_right);

        String role = chatRoomMessage.getRole();
        String uuid = chatRoomMessage.getClient();
        final String from = chatRoomMessage.getFrom();
        final String fromavatar = chatRoomMessage.getFromavatar();
        String fromnick = chatRoomMessage.getFromnick();
        String time = chatRoomMessage.getTime();
        final String seconds = chatRoomMessage.getSeconds();
        final String isplay = chatRoomMessage.getIsplay();
        final String audiourl = chatRoomMessage.getAudiourl();

        // As on the left, seconds must parse as an integer and the label is capped at 50 seconds.
        int max_second = Integer.parseInt(seconds);
        sb_seekbar.setMax(max_second);
        int show_second = Integer.parseInt(seconds);
        if (show_second > 50) {
            tv_chat_audiolength.setText("50''");
        } else {
            tv_chat_audiolength.setText(show_second + "''");
        }
        Glide.with(SyxyApplication.getInstance()).load(fromavatar).dontAnimate().into(civ_chat_header);
        // Same three isplay states as the left voice row.
        if ("0".equals(isplay)) {
            iv_play_right.setVisibility(View.VISIBLE);
            iv_stop_right.setVisibility(View.GONE);
            sb_seekbar.setProgress(0);
        } else if ("1".equals(isplay)) {
            iv_play_right.setVisibility(View.GONE);
            iv_stop_right.setVisibility(View.VISIBLE);
        } else if ("2".equals(isplay)) {
            iv_play_right.setVisibility(View.VISIBLE);
            iv_stop_right.setVisibility(View.GONE);
        }
        isShowTime(tv_chat_time, position, chatRoomMessage);

        // Same switching rule as the left row: a different recorded row restarts this clip from
        // zero, otherwise it resumes at the seek bar position.
        iv_play_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置播放按钮为播放状态
                chatRoomMessage.setIsplay("1");
                notifyDataSetChanged();

                if (GlobalConstant.playing_pos_guist != -1 && GlobalConstant.playing_pos_guist != position) {
                    String is_play = list.get(GlobalConstant.playing_pos_guist).getIsplay();
                    if (!"0".equals(is_play)) {
                        //若正在播放，停止上一个
                        list.get(GlobalConstant.playing_pos_guist).setIsplay("0");
                        notifyDataSetChanged();
                    }
                    iv_play_right.setVisibility(View.GONE);
                    iv_stop_right.setVisibility(View.VISIBLE);
                    sb_seekbar.setProgress(0);
                    if (player.isPlaying()) {
                        //停止播放
                        player.stop();
                        playSetNoAni(audiourl, chatRoomMessage, position, from);
                    } else {
                        playSetNoAni(audiourl, chatRoomMessage, position, from);
                    }
                } else {
                    iv_play_right.setVisibility(View.GONE);
                    iv_stop_right.setVisibility(View.VISIBLE);
                    playSetNoAni(audiourl, chatRoomMessage, position, from);
                    int progress = sb_seekbar.getProgress();
                    player.seekTo(progress * 1000);
                }
            }
        });
        //语音长按
        sb_seekbar.setOnLongSeekBarClick(new SeekBarLongClick.onLong() {
            // Shows the popup centred over the voice bubble and wires delete and mute for this
            // message.
            @Override
            public boolean onLongClick(View view) {
                Log.e("TAG", "执行操作--->" + "1");
                picLeftPopupwindow = new PicLeftPopupwindow(context, chatRoomMessage, position);
                picLeftPopupwindow.mMenuView.measure(0, 0);
                //获取控件的宽高
                int measuredWidth = picLeftPopupwindow.mMenuView.getMeasuredWidth();
                int x = rl_chat_audio_right.getWidth();
                int xoff = x / 2 - measuredWidth / 2;
                int height = rl_chat_audio_right.getHeight();
                int yoff = -height - DensityUtil.dip2px(context, 38);

                //设置点击位置展示对话框
                picLeftPopupwindow.showAsDropDown(rl_chat_audio_right, xoff, yoff);

                //设置删除信息代理
                delMessage(chatRoomMessage);

                //设置禁言
                shupUp(chatRoomMessage, from);

                return true;
            }
        });
        //停止播放按钮
        iv_stop_right.setOnClickListener(new View.OnClickListener() {
            // Stops the shared player and swaps the buttons; isplay is left to the player
            // callbacks.
            @Override
            public void onClick(View view) {
                player.stop();
                iv_play_right.setVisibility(View.VISIBLE);
                iv_stop_right.setVisibility(View.GONE);
            }
        });
        //拖动SeekBar从指定位置开始播放
        sb_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last dragged value, in seconds, used when the drag ends.
            int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                progress = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if ("0".equals(isplay) || "2".equals(isplay)) {
                    if (player != null) {
                        //未在播放时，进度条归零
                        sb_seekbar.setProgress(0);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the row was bound as playing; a drag on any other row snaps the
                // bar back to zero.
                if ("1".equals(isplay)) {
                    if (player != null) {
                        //正在播放状态
                        player.seekTo(progress * 1000);
                    }
                } else {
                    sb_seekbar.setProgress(0);
                }
            }
        });
    }

    //显示时间
    private void isShowTime(TextView tv_chat_time, int position, ChatRoomBean.ListBean chatRoomMessage) {
        // The first row always shows its time; an empty time there is parsed as 0.
        if (position == 0) {
            String time_first = list.get(position).getTime();
            long ts = 0;
            if (TextUtils.isEmpty(time_first)) {
                time_first = "0";
            }
            // Times are epoch milliseconds as decimal strings; a non-numeric value makes
            // Long.parseLong throw.
            ts = Long.parseLong(time_first);
            // Formats as month and day then 24-hour time, for example 03月07日 14:05.
            String ymd = DateFormat.format("MM月dd日 HH:mm", ts).toString();
            tv_chat_time.setVisibility(View.VISIBLE);
            tv_chat_time.setText(ymd);
        } else if (position >= 1) {
            String time_first = list.get(position - 1).getTime();
            String time_second = chatRoomMessage.getTime();

            long time1 = 0, time2 = 0;
            if (TextUtils.isEmpty(time_first)) {
                time_first = "0";
            }
            if (TextUtils.isEmpty(time_second)) {
                time_second = "0";
            }
            // An empty previous time counts as 0, so the gap is large and the time shows. An empty
            // current time counts as 0 too.
            time1 = Long.parseLong(time_first);
            time2 = Long.parseLong(time_second);

            // The time shows only when the gap exceeds 300,000 ms: times 1,000,000 and 1,400,000
            // differ by 400,000 and show, while a gap of exactly five minutes hides it.
            if ((time2 - time1) > 1000 * 60 * 5) {
                String ymd = DateFormat.format("MM月dd日 HH:mm", time2).toString();
                tv_chat_time.setVisibility(View.VISIBLE);
                tv_chat_time.setText(ymd);
            } else {
                tv_chat_time.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Installs the animated listener on the shared player; it replaces any earlier listener, so
     * only the last row set here gets callbacks.
     */
    public void setPlay(final ChatRoomBean.ListBean chatRoomMessage, final ImageView iv_play_ani, final ImageView iv_is_read,
                        final ImageView iv_play_err, final int position, final ImageView iv_chat_audio, final String from) {
        // The row's views are captured in the callbacks, so they update whatever message a
        // recycled view holds when the callback fires.
        player.setOnPlayListener(new OnPlayListener() {
            @Override
            public void onPrepared() {//准备完了//设置播放动画
                Log.e("TAG", "准备播放");
                chatRoomMessage.setIsread(1);
                chatRoomMessage.setIsplay("1");
                notifyDataSetChanged();
                // The animation side follows the sender: messages from the stored account get the
                // right-side animation, others the left.
                if (!account.equals(from)) {
                    iv_play_ani.setImageResource(R.drawable.play_an_left);
                    animationDrawable = (AnimationDrawable) iv_play_ani.getDrawable();
                } else {
                    iv_play_ani.setImageResource(R.drawable.play_an_right);
                    animationDrawable = (AnimationDrawable) iv_play_ani.getDrawable();
                }
                //去掉播放异常提示
                iv_play_err.setVisibility(View.GONE);
                animationDrawable.start();
            }

            @Override
            public void onCompletion() {//播放完了
                Log.e("TAG", "播放完成");
                chatRoomMessage.setIsplay("0");
                notifyDataSetChanged();
                //停止播放动画
                if (animationDrawable == null) {
                    iv_play_ani.setImageResource(R.drawable.play_an_left);
                    animationDrawable = (AnimationDrawable) iv_play_ani.getDrawable();
                }
                animationDrawable.stop();
                if (!account.equals(from)) {
                    iv_play_ani.setImageResource(R.drawable.left3);
                } else {
                    iv_play_ani.setImageResource(R.drawable.right3);
                }
                //去掉播放异常提示
                iv_play_err.setVisibility(View.GONE);

                //控制下一条语音自动播放
                if (listener != null) {
                    // Searches forward from this row for the next "custom" message and reports
                    // only the first one found; none found means playback ends.
                    for (int i = position + 1; i < list.size(); i++) {
                        String type = list.get(i).getType();
                        if ("custom".equals(type)) {
                            listener.recycleViewClick(i);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onInterrupt() {//播放中断
                Log.e("TAG", "播放中断");
                // Resets to "0", unlike setNoAniPlay, which keeps "2" for an interrupted clip.
                chatRoomMessage.setIsplay("0");
                notifyDataSetChanged();
                //播放中断的时候，应该停止动画
                if (animationDrawable == null) {
                    iv_play_ani.setImageResource(R.drawable.play_an_left);
                    animationDrawable = (AnimationDrawable) iv_play_ani.getDrawable();
                }
                animationDrawable.stop();
                if (!account.equals(from)) {
                    iv_play_ani.setImageResource(R.drawable.left3);
                } else {
                    iv_play_ani.setImageResource(R.drawable.right3);
                }
                //去掉播放异常提示
                iv_play_err.setVisibility(View.GONE);
            }

            @Override
            public void onError(String error) {//出错
                Log.e("TAG", "播放出错" + error);
                //出现错误，需要提示播放异常
                iv_play_err.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPlaying(long curPosition) {//正在播放
                // Any playing progress clears an earlier error mark.
                iv_play_err.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the clip, installs the listener without animation, starts playback and reports the
     * message's own client id as read.
     */
    public void playSetNoAni(String audiourl, final ChatRoomBean.ListBean chatRoomMessage, final int position, String client) {
        // The source and listener are set before playAudio so the prepared callback belongs to
        // this message.
        player.setDataSource(audiourl);
        setNoAniPlay(chatRoomMessage, position);
        playAudio(player);
        NormalUtils.getSetIsRead(cid, account, chatRoomMessage.getClient());
    }

    //返回数据
    public interface OnPlaySeekListener {
        /**
         * time is the player's current position and position the index of the playing row.
         */
        void playSeekListener(long time, int position);
    }

    /**
     * Passing null stops progress reports.
     */
    public void onPlaySeekListener(OnPlaySeekListener onPlaySeekListener) {
        this.onPlaySeekListener = onPlaySeekListener;
    }

    /**
     * This listener drives the state the voice binders read: isplay on the message, and the global
     * playing index.
     */
    public void setNoAniPlay(final ChatRoomBean.ListBean chmsg, final int position) {
        player.setOnPlayListener(new OnPlayListener() {
            @Override
            public void onPrepared() {//准备完了
                Log.e("TAG", "准备播放");
                // The global index is set only once playback is ready, so the play handlers
                // compare against the last row that really prepared.
                GlobalConstant.playing_pos_guist = position;
                chmsg.setIsread(1);
                chmsg.setIsplay("1");
                notifyDataSetChanged();
            }

            @Override
            public void onCompletion() {//播放完了
                Log.e("TAG", "播放完成");
                chmsg.setIsplay("0");
                notifyDataSetChanged();

                //控制下一条语音自动播放
                if (listener != null) {
                    // Starts from the recorded index, not the captured position, to find the next
                    // "custom" message to hand to the listener.
                    for (int i = GlobalConstant.playing_pos_guist + 1; i < list.size(); i++) {
                        String type = list.get(i).getType();
                        if ("custom".equals(type)) {
                            listener.recycleViewClick(i);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onInterrupt() {//播放中断
                Log.e("TAG", "播放中断");
                GlobalConstant.playing_pos_guist = position;
                // A row already reset to "0", as the play handlers do for the previous row before
                // stopping it, stays "0"; any other interruption becomes "2" and keeps its
                // progress.
                String isplay_two = chmsg.getIsplay();
                if ("0".equals(isplay_two)) {
                    chmsg.setIsplay("0");
                } else {
                    chmsg.setIsplay("2");
                }
                notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {//出错
                Log.e("TAG", "播放出错" + error);
            }

            @Override
            public void onPlaying(long curPosition) {//正在播放
                // Progress is reported once per callback, for the playing index, and only if a
                // "custom" message exists at or after that index.
                if (onPlaySeekListener != null) {
                    //播放的进度
                    for (int i = GlobalConstant.playing_pos_guist; i < list.size(); i++) {
                        String type = list.get(i).getType();
                        if ("custom".equals(type)) {
                            onPlaySeekListener.playSeekListener(curPosition, GlobalConstant.playing_pos_guist);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Plays on the music stream, so the media volume applies.
     */
    public void playAudio(AudioPlayer player) {
        player.start(AudioManager.STREAM_MUSIC);
    }

    public interface DelMsgClickListener {
        /**
         * Called with the row position only after the server reports status 200 for the withdraw
         * request.
         */
        void delMsgCLick(int position);
    }

}
