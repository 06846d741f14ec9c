/*
 * Renders a chat room's message list as six kinds of rows: text, image and audio, each in a left
 * and a right layout, chosen by the item type stored in the base class's data list. Each bind
 * reads the same position from two sources: the message beans passed to the constructor, and the
 * type list from getDataList(). Both lists must stay the same length and order. A long press on
 * any row builds a PicLeftPopupwindow and wires its delete action (server revocation, then
 * delMsgClickListener) and its mute toggle (chat SDK mute, then a room info update carrying a
 * notice). All audio rows share one AudioPlayer. Playback state lives in each bean's isplay string
 * ("0" stopped, "1" playing, "2" interrupted) and in GlobalConstant.playing_pos_tea, and rows
 * redraw from these after notifyDataSetChanged. Tapping an image collects image URLs into pic_list
 * and opens ShowImageActivity at the tapped one.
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
import com.google.gson.JsonSyntaxException;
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
 * Keeps two parallel views of the same rows: list holds the message beans and getDataList() holds
 * the item types. Every bind indexes both with one position, so adding or removing a message must
 * update both lists together.
 */
public class AllAdapter extends BaseMultiAdapter<MultipleItem> {
    private Context context;
    private List<ChatRoomBean.ListBean> list;
    /**
     * Size in dp for the edge of the question icon drawable in text rows; it is converted to
     * pixels with DensityUtil.dip2px before setBounds.
     */
    private int size = 10;
    public int pos = 0;
    /**
     * Index in list up to which getPicData has already scanned for images. It only grows, so each
     * later call appends only messages added since the last scan to pic_list.
     */
    private int curPos = 0;
    private int pic_index = 0;//点击的图片下标
    /**
     * One player for the whole adapter, created in the constructor. Starting another message
     * replaces its data source and listener, so only one message plays at a time.
     */
    public AudioPlayer player;//音频播放对象
    public long play_pos = -1;
    /**
     * Replaced on every long press. delMessage and shupUp attach their handlers to whatever window
     * this field holds at that moment, so they must run after the new window is assigned.
     */
    public PicLeftPopupwindow picLeftPopupwindow;//popupWindow
    //图片的集合
    public List<String> pic_list = new ArrayList<>();
    public AnimationDrawable animationDrawable;//动态图播放
    /**
     * Receives the playback position, together with the playing row index, from the player's
     * onPlaying callback.
     */
    public OnPlaySeekListener onPlaySeekListener;
    /**
     * Called when playback completes, with the index of the next message of type "custom" after
     * the playing row.
     */
    public OnRecycleViewClickListener listener;
    public OnInterruptListener onInterruptListener;
    public CustomCLickListener customCLickListener;
    /**
     * Read once from the cache when the adapter is built; it is sent with every read mark from
     * playSetNoAni.
     */
    private final String account;
    private String msgCLient;
    /**
     * Room id sent with revocation requests and read marks. It must be set through setCid before
     * either happens, or null is put into the request map.
     */
    private String cid;

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * The type numbers registered here (1 to 6) are the same numbers that onBindItemHolder
     * switches on. A new layout needs both a registration here and a case there.
     */
    public AllAdapter(Context context, final List<ChatRoomBean.ListBean> list) {
        super(context);
        this.context = context;
        this.list = list;
        player = new AudioPlayer(context);
        //添加不同类型
        addItemType(1, R.layout.chat_text_left);//1文字(左边)
        addItemType(2, R.layout.chat_pic_left);//2图片(左边)
        addItemType(3, R.layout.chat_audio_left);//3语音(左边)
        addItemType(4, R.layout.chat_text_right);//4文字(右边)
        addItemType(5, R.layout.chat_pic_right);//5图片(右边)
        addItemType(6, R.layout.chat_audio_right);//6语音(右边)
        // Read at construction time, so a later change to the cached account is not seen by this
        // adapter.
        account = CacheUtils.getString(SyxyApplication.getInstance(), "account");
    }

    public String readMsgClient() {
        return msgCLient;
    }

    private DelMsgClickListener delMsgClickListener;

    /**
     * Receives the row position only after the server reports status 200 for a revocation.
     * Removing the row from the lists is left to the implementer.
     */
    public interface DelMsgClickListener {
        void delMsgCLick(int position);
    }

    public void setDelOnClickListener(DelMsgClickListener delMsgClickListener) {
        this.delMsgClickListener = delMsgClickListener;
    }

    public interface CustomCLickListener {
        void customMsgCLick(String client);
    }

    public void setCustomOnClickListener(CustomCLickListener customCLickListener) {
        this.customCLickListener = customCLickListener;
    }

    /**
     * Dispatches on the item type at the same position. Types outside 1 to 6 match no case, so the
     * holder keeps whatever a previous bind put in it.
     */
    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        //取出对象
        final ChatRoomBean.ListBean chatRoomMessage = list.get(position);
        //取出内容的内容
        MultipleItem multipleItem = getDataList().get(position);

        switch (multipleItem.getItemType()) {
            case 1:
                setFirstData(holder, multipleItem, chatRoomMessage, position);
                break;
            case 2:
                setSecondData(holder, multipleItem, chatRoomMessage, position);
                break;
            case 3:
                setThreeData(holder, multipleItem, chatRoomMessage, position);
                break;
            case 4:
                setForthData(holder, multipleItem, chatRoomMessage, position);
                break;
            case 5:
                setFiveData(holder, multipleItem, chatRoomMessage, position);
                break;
            case 6:
                setSixData(holder, multipleItem, chatRoomMessage, position);
                break;
        }
    }

    /**
     * 文字
     *
     * @param holder
     * @param multipleItem
     * @param chatRoomMessage
     * @param position
     */
    private void setFirstData(SuperViewHolder holder, final MultipleItem multipleItem, final ChatRoomBean.ListBean chatRoomMessage, final int position) {
        final CircleImageView civ_chat_header = holder.getView(R.id.civ_chat_header);//头像
        final TextView tv_chat_content = holder.getView(R.id.tv_chat_content);//聊天内容
        TextView tv_chat_time = holder.getView(R.id.tv_chat_time);//时间
        TextView tv_chat_name = holder.getView(R.id.tv_chat_name);//姓名
        TextView tv_chat_card = holder.getView(R.id.tv_chat_card);//类型
        //解析数据
        final String role = chatRoomMessage.getRole();//用户角色
        final String client = chatRoomMessage.getClient();//消息标识
        final String from = chatRoomMessage.getFrom();//发送方i的accid;
        final String fromavatar = chatRoomMessage.getFromavatar();//发送方i的avatar
        final String fromnick = chatRoomMessage.getFromnick();//发送方i的nick
        final String time = chatRoomMessage.getTime();//时间
        final String text = chatRoomMessage.getText();//内容
        final int wen =  chatRoomMessage.getWen();//是否是剧文

        //当数据过来发现是被禁言的时候
        if (fromavatar.contains("禁言")) {
            tv_chat_time.setVisibility(View.VISIBLE);
            tv_chat_time.setText(fromavatar);
            civ_chat_header.setVisibility(View.GONE);
            tv_chat_content.setVisibility(View.GONE);
            tv_chat_card.setVisibility(View.GONE);
            tv_chat_name.setVisibility(View.GONE);
        } else {
            civ_chat_header.setVisibility(View.VISIBLE);
            tv_chat_content.setVisibility(View.VISIBLE);
            tv_chat_card.setVisibility(View.VISIBLE);
            tv_chat_name.setVisibility(View.VISIBLE);
            String card = "";
            // Role mapping: "manager" gets the guest label, "owner" gets the host label, and any
            // other role or null gets an empty label.
            if ("manager".equals(role)) {
                card = "嘉宾";
            } else if ("owner".equals(role)) {
                card = "主持人";
            }
            //设置数据
            tv_chat_content.setText(text);
            tv_chat_name.setText(fromnick);
            tv_chat_card.setText(card);
            //加载图片
            Glide.with(SyxyApplication.getInstance())
                    .load(fromavatar)
                    .dontAnimate()
                    .into(civ_chat_header);
            //显示时间
            isShowTime(tv_chat_time, position,chatRoomMessage);
            Drawable case_logo = context.getResources().getDrawable(R.drawable.ask);
            //使用setBounds(left,top,right,bottom)方法设置Drawable的位置
            case_logo.setBounds(0, 0, DensityUtil.dip2px(context, size), DensityUtil.dip2px(context,size));
            // When wen is 1, two spaces are prefixed and the first is replaced by the icon span.
            // For "hi" this gives "  hi", where index 0 draws the icon and index 1 stays a gap.
            // Otherwise the plain text set above stays.
            if (wen == 1) {
                //剧文在文字前加上图标
                ImageSpan imgSpan = new ImageSpan(context, R.drawable.ask);
                SpannableString spannableString = new SpannableString("  "+text);
                spannableString.setSpan(imgSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_chat_content.setText(spannableString);
            }
            // The long press shows the menu, hooks the delete and mute handlers, and copies the
            // text to the clipboard straight away, without waiting for a menu choice.
            tv_chat_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //展示长按弹框
                    picLeftPopupwindow = new PicLeftPopupwindow(context, chatRoomMessage, position);
                    // Measuring the detached menu view first gives it a measured width before the
                    // window is shown; the centering offset below needs that width.
                    picLeftPopupwindow.mMenuView.measure(0, 0);//为了显示在按钮的中间
                    // X offset centers the menu over the bubble. For a 300 px wide bubble and a
                    // 200 px menu, 150 - 100 = 50 px.
                    int popopinWidth = tv_chat_content.getWidth() / 2 - picLeftPopupwindow.mMenuView.getMeasuredWidth() / 2;//popupwindow的X轴
                    int height = tv_chat_content.getHeight();//控件的高度
                    // showAsDropDown anchors below the view, so subtracting the view height moves
                    // the menu to the bubble's top, and the extra 38 dp lifts it above the bubble.
                    picLeftPopupwindow.showAsDropDown(tv_chat_content, popopinWidth, -height - DensityUtil.dip2px(context, 38));
                    //删除点击事件
                    delMessage(chatRoomMessage);

                    shupUp(chatRoomMessage, from);
                    //复制文字
                    copyTxt(text);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;

                }
            });
        }

    }

    /**
     * 复制文字剪贴板
     *
     * @param text
     */
    private void copyTxt(String text) {
        // Puts the message text on the system clipboard under the label "text", replacing whatever
        // was there.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text", text);
        cm.setPrimaryClip(mClipData);              // 将ClipData内容放到系统剪贴板里。

    }

    /**
     * 禁言or解禁
     *
     * @param chatRoomMessage
     * @param from
     */
    private void shupUp(final ChatRoomBean.ListBean chatRoomMessage, final String from) {
        picLeftPopupwindow.setShutUpOnClickListener(new PicLeftPopupwindow.ShutUpClickListener() {
            @Override
            public void shutUpCLick(int position, final boolean muted) {
                //房间id
                final String chatroomid = chatRoomMessage.getChatroomid();
                final String fromnick = chatRoomMessage.getFromnick();
                // The member is addressed by room id plus the sender's account id taken from the
                // message.
                MemberOption memberOption = new MemberOption(chatroomid, from);
                //禁言或解禁
                NIMClient.getService(ChatRoomService.class).markChatRoomMutedList(!muted, memberOption)
                        .setCallback(new RequestCallback<ChatRoomMember>() {
                            @Override
                            public void onSuccess(ChatRoomMember param) {
                                String tempMutedStuts = "";
                                String notifyContent = "";
                                //对方被禁言
                                if (muted) {
                                    tempMutedStuts = "解除禁言";
                                    notifyContent = fromnick + "已解除禁言";
                                } else {
                                    tempMutedStuts = "已禁言";
                                    notifyContent = fromnick + "已被禁言";
                                }
                                //告诉UI改变禁言状态
                                Toast.makeText(context, tempMutedStuts, Toast.LENGTH_SHORT).show();
                                //用户被禁的时候，把数据通知出去
                                ChatRoomUpdateInfo updateInfo = new ChatRoomUpdateInfo();
                                // The room fields are copied from the values cached in
                                // GlobalConstant, so the update resends them alongside the notice.
                                updateInfo.setAnnouncement(GlobalConstant.chat_announcement);//公告
                                updateInfo.setBroadcastUrl(GlobalConstant.chat_broadcastUrl);//直播地址
                                updateInfo.setName(GlobalConstant.chat_name);//房间名称
                                updateInfo.setExtension(GlobalConstant.chat_extention);//扩展字段
                                Map<String, Object> map = new HashMap<>();
                                //将里面的文字改变
                                map.put("muted", notifyContent);
                                // Passes true and the map holding the notice text, so the change
                                // goes out with the "muted" text built above.
                                NIMClient.getService(ChatRoomService.class).updateRoomInfo(
                                        chatroomid, updateInfo, true, map)
                                        .setCallback(new RequestCallback<Void>() {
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

    /**
     * 删除点击事件
     *
     * @param chatRoomMessage
     */
    private void delMessage(final ChatRoomBean.ListBean chatRoomMessage) {
        picLeftPopupwindow.setDelOnClickListener(new PicLeftPopupwindow.DelClickListener() {
            @Override
            public void delCLick(final int position) {
                // The message's client id is what identifies it to the server for revocation.
                String uuid = chatRoomMessage.getClient();
                Map<String, String> map = new HashMap<>();
                map.put("client", uuid);
                map.put("cid", cid);
                map.put("uid", GlobalConstant.USER_ID);
                // version and referer are added after mapSort, so they are not included in
                // whatever mapSort does with the map.
                Map<String, String> hashMap = GlobalConstant.mapSort(map);
                hashMap.put("version", GlobalConstant.ver_name);
                hashMap.put("referer", "android");
                // The response body goes to progressDel; a network failure only shows the failure
                // toast and leaves the row in place.
                Api.getInstance().service
                        .call_1("course", "cancelmsg.php", hashMap)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                Log.e("TAG", "撤销消息--->" + response.body());
                                progressDel(response.body(), position);
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                Toast.makeText(context, "撤销失败", Toast.LENGTH_SHORT).show();

                            }
                        });
            }
        });
    }

    //解析删除消息
    private void progressDel(String body, int position) {
        Gson gson = new Gson();
        DeleteBean deleteBean = null;
        try {
            deleteBean = gson.fromJson(body, DeleteBean.class);
        } catch (JsonSyntaxException e) {
            Log.e("TAG", "撤销消息解析失败--->" + e);
        }
        // A missing bean is treated as status 0, so it falls into the failure branch instead of
        // throwing.
        int status = deleteBean == null ? 0 : deleteBean.getStatus();
        if (status == 200) {
            if (delMsgClickListener != null) {
                delMsgClickListener.delMsgCLick(position);
            }
        } else {
            Toast.makeText(context, "撤销失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 图片
     *
     * @param holder
     * @param multipleItem
     * @param chatRoomMessage
     * @param position
     */
    private void setSecondData(final SuperViewHolder holder, final MultipleItem multipleItem, final ChatRoomBean.ListBean chatRoomMessage, final int position) {
        final CircleImageView civ_chat_header = holder.getView(R.id.civ_chat_header);//头像
        final ImageView iv_chat_pic = holder.getView(R.id.iv_chat_pic);//图片
        TextView tv_chat_time = holder.getView(R.id.tv_chat_time);//时间
        // The time header is decided before the other views are filled; isShowTime only touches
        // the time view.
        isShowTime(tv_chat_time, position,chatRoomMessage);
        TextView tv_chat_name = holder.getView(R.id.tv_chat_name);//姓名
        TextView tv_chat_card = holder.getView(R.id.tv_chat_card);//类型
        // The picture gets one third of the screen width and at most three times that in height.
        // On a 1080 px screen that is 360 px wide and up to 1080 px tall.
        int width = GlobalConstant.screen_width / 3;//屏幕占宽度的1/3
        ViewGroup.LayoutParams lp = iv_chat_pic.getLayoutParams();
        lp.width = width;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iv_chat_pic.setLayoutParams(lp);
        iv_chat_pic.setMaxWidth(width);//屏幕的1/3，现在不会超过屏幕
        iv_chat_pic.setMaxHeight(width * 3);//最大为屏幕的1/3的3倍
        //解析数据
        String role = chatRoomMessage.getRole();//用户角色
        String client = chatRoomMessage.getClient();//消息标识
        final String from = chatRoomMessage.getFrom();//发送方i的accid;
        String fromavatar = chatRoomMessage.getFromavatar();//发送方i的avatar
        String fromnick = chatRoomMessage.getFromnick();//发送方i的nick
        String time = chatRoomMessage.getTime();//时间
        final String imageurl = chatRoomMessage.getImageurl();//图片地址
        String type = chatRoomMessage.getType();//类型
        String card = "";
        if ("manager".equals(role)) {
            card = "嘉宾";
        } else if ("owner".equals(role)) {
            card = "主持人";
        }
        tv_chat_name.setText(fromnick);
        tv_chat_card.setText(card);
        //加载图片
        Glide.with(SyxyApplication.getInstance())
                .load(fromavatar)
                .dontAnimate()
                .into(civ_chat_header);
        // The left row loads the URL with a 500x500 thumbnail query appended, while the right
        // image row loads the bare URL.
        Glide.with(SyxyApplication.getInstance()).load(imageurl+"?imageView&thumbnail=500x500").dontAnimate().into(iv_chat_pic);
        //查看大图
        iv_chat_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPicData(imageurl);
            }
        });
        //图片的长点击事件
        iv_chat_pic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //展示长按弹框
                picLeftPopupwindow = new PicLeftPopupwindow(context, chatRoomMessage, position);
                picLeftPopupwindow.mMenuView.measure(0, 0);//为了显示在按钮的中间
                int popopinWidth = iv_chat_pic.getWidth() / 2 - picLeftPopupwindow.mMenuView.getMeasuredWidth() / 2;//popupwindow的X轴
                int height = iv_chat_pic.getHeight();//控件的高度
                picLeftPopupwindow.showAsDropDown(iv_chat_pic, popopinWidth, -height - DensityUtil.dip2px(context, 38));
                //删除点击事件
                delMessage(chatRoomMessage);
                //禁言
                shupUp(chatRoomMessage, from);

                return true;
            }
        });
    }

    /**
     * Scans list from curPos, appends each "image" message's URL to pic_list, then finds the
     * tapped URL's index. For example, a first call over 10 messages with 3 images leaves curPos
     * at 10; after 2 more messages, the next call scans only 10 and 11. If the tapped URL occurs
     * twice, the last match wins. If it is not found, pic_index keeps its previous value.
     */
    public void getPicData(String url_index) {
        for (int index = curPos; index < list.size(); index++) {
            ChatRoomBean.ListBean listBean = list.get(index);
            String type = listBean.getType();
            if ("image".equals(type)) {
                String imageurl = listBean.getImageurl();
                pic_list.add(imageurl);
            }
            // curPos advances for every message, not only images, so messages already scanned are
            // never read again.
            curPos = index + 1;
        }
        //当前点击的图片的下标
        for (int i = 0; i < pic_list.size(); i++) {
            String url = pic_list.get(i);
            if (url.equals(url_index)) {
                pic_index = i;
            }
        }
        // List.toString yields "[a, b]". Cutting off the brackets leaves "a, b", which is passed
        // as one string, and an empty list gives an empty string.
        String json = pic_list.toString();
        String substring = json.substring(1, json.lastIndexOf("]"));
        Intent intent = new Intent(context, ShowImageActivity.class);
        // The index is passed as a string, together with the URL string and the tag "1".
        intent.putExtra("index", pic_index + "");//设置当前点击的图片的位置
        intent.putExtra("json", substring);//图片列表
        intent.putExtra("tag", "1");
        context.startActivity(intent);

    }

    /**
     * 第三个类型(左语音)
     *
     * @param holder
     * @param multipleItem
     * @param chatRoomMessage
     * @param position
     */
    private void setThreeData(SuperViewHolder holder, final MultipleItem multipleItem, final ChatRoomBean.ListBean chatRoomMessage,
                              final int position) {
        CircleImageView civ_chat_header = holder.getView(R.id.civ_chat_header_left);//头像
        final TextView tv_chat_time = holder.getView(R.id.tv_chat_time_left);//时间
        final TextView tv_chat_audiolength = holder.getView(R.id.tv_chat_audiolength_left);//语音长度
        final ImageView iv_is_read = holder.getView(R.id.iv_is_read_left);//是否未读消息
        final ImageView iv_chat_audio = holder.getView(R.id.iv_chat_audio_left);//语音背景大小
        final RelativeLayout rl_chat_audio = holder.getView(R.id.rl_chat_audio_left);//整体布局
        final ImageView iv_play_ani = holder.getView(R.id.iv_play_ani_left);//动图，现在可以忽略
        //动态的语音播放器
        final ImageView iv_play_err = holder.getView(R.id.iv_play_err_left);//异常，是否静音
        final ImageView iv_play = holder.getView(R.id.iv_play_left);
        final ImageView iv_stop = holder.getView(R.id.iv_stop_left);
        final SeekBarLongClick sb_seekbar = holder.getView(R.id.sb_seekbar_left);//音频播放的进度
        final TextView tv_chat_name = holder.getView(R.id.tv_chat_name_left);//姓名
        final TextView tv_chat_card = holder.getView(R.id.tv_chat_card_left);//类型
        //解析数据
        int itemType = multipleItem.getItemType();
        String role = chatRoomMessage.getRole();//用户角色
        String client = chatRoomMessage.getClient();//消息标识
        final String from = chatRoomMessage.getFrom();//发送方i的accid;
        String fromavatar = chatRoomMessage.getFromavatar();//发送方i的avatar
        String fromnick = chatRoomMessage.getFromnick();//发送方i的nick
        String time = chatRoomMessage.getTime();//时间
        String seconds = chatRoomMessage.getSeconds();//语音个是长度
        final String isplay = chatRoomMessage.getIsplay();//语音是否在播放
        final String audiourl = chatRoomMessage.getAudiourl();//语音地址
        // Only isread 1 hides the unread dot; any other value shows it.
        int isread = chatRoomMessage.getIsread();//是否为读
        if (isread == 1) {//已读
            iv_is_read.setVisibility(View.GONE);//隐藏未读显示
        } else {//未读
            iv_is_read.setVisibility(View.VISIBLE);//显示未读
        }
        // seconds must be a numeric string; null or text throws NumberFormatException during bind.
        // The bar counts whole seconds, which is why seeks multiply by 1000.
        int max_second = Integer.parseInt(seconds);
        sb_seekbar.setMax(max_second);
        String card = "";
        if ("manager".equals(role)) {
            card = "嘉宾";
        } else if ("owner".equals(role)) {
            card = "主持人";
        }
        int show_second = Integer.parseInt(seconds);
        // Only the label is capped at 50 seconds; the bar keeps the full length. For 72 seconds
        // the label reads "50''" while the bar max is 72.
        if (show_second > 50) {
            tv_chat_audiolength.setText("50''");
        } else {
            tv_chat_audiolength.setText(show_second + "''");
        }
        tv_chat_name.setText(fromnick);
        tv_chat_card.setText(card);
        //加载图片
        Glide.with(SyxyApplication.getInstance())
                .load(fromavatar)
                .dontAnimate()
                .into(civ_chat_header);
        //显示时间
        isShowTime(tv_chat_time, position,chatRoomMessage);

        //判断是哪一个在播放,根据isplay的值
        if ("0".equals(isplay)) {//暂停或停止
            iv_play.setVisibility(View.VISIBLE);
            iv_stop.setVisibility(View.GONE);
            sb_seekbar.setProgress(0);
        } else if ("1".equals(isplay)) {//播放
            iv_play.setVisibility(View.GONE);
            iv_stop.setVisibility(View.VISIBLE);
        } else if ("2".equals(isplay)) {//中断
            iv_play.setVisibility(View.VISIBLE);
            iv_stop.setVisibility(View.GONE);
        }
        //播放点击事件
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatRoomMessage.setIsplay("1");//播放
                notifyDataSetChanged();
                // playing_pos_tea is a static index that is -1 until some message has been
                // prepared. It is looked up in this adapter's list, so it must be a valid index
                // here.
                if (GlobalConstant.playing_pos_tea != -1 && GlobalConstant.playing_pos_tea != position) {
                    String is_play = list.get(GlobalConstant.playing_pos_tea).getIsplay();
                    if (!"0".equals(is_play)) {
                        list.get(GlobalConstant.playing_pos_tea).setIsplay("0");//暂停
                        notifyDataSetChanged();
                    }
                    iv_play.setVisibility(View.GONE);
                    iv_stop.setVisibility(View.VISIBLE);
                    sb_seekbar.setProgress(0);

                    // Both branches start the new message; stop is called first only when
                    // something is still playing.
                    if (player.isPlaying()) {
                        player.stop();
                        playSetNoAni(audiourl, chatRoomMessage, position,from);
                    } else {
                        playSetNoAni(audiourl, chatRoomMessage, position,from);
                    }
                } else {
                    iv_play.setVisibility(View.GONE);
                    iv_stop.setVisibility(View.VISIBLE);
                    playSetNoAni(audiourl, chatRoomMessage, position,from);
                    int progress = sb_seekbar.getProgress();
                    // The seek is issued right after start, so an interrupted message resumes at
                    // the bar position instead of at zero.
                    player.seekTo(progress * 1000);
                }
            }
        });
        //停止点击事件
        iv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.stop();
                iv_play.setVisibility(View.VISIBLE);
                iv_stop.setVisibility(View.GONE);
            }
        });
        //长按事件
        sb_seekbar.setOnLongSeekBarClick(new SeekBarLongClick.onLong() {
            @Override
            public boolean onLongClick(View v) {
//展示长按弹框
                picLeftPopupwindow = new PicLeftPopupwindow(context, chatRoomMessage, position);
                picLeftPopupwindow.mMenuView.measure(0, 0);//为了显示在按钮的中间
                int popopinWidth = rl_chat_audio.getWidth() / 2 - picLeftPopupwindow.mMenuView.getMeasuredWidth() / 2;//popupwindow的X轴
                int height = rl_chat_audio.getHeight();//控件的高度
                picLeftPopupwindow.showAsDropDown(rl_chat_audio, popopinWidth, -height - DensityUtil.dip2px(context, 38));
                //删除点击事件
                delMessage(chatRoomMessage);
                //禁言
                shupUp(chatRoomMessage, from);
                return true;
            }
        });

        //播放进度的条的监听
        sb_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // When the message is stopped or interrupted, touching the bar first snaps it to
                // zero.
                if ("0".equals(isplay) || "2".equals(isplay)) {
                    if (player != null) {
                        sb_seekbar.setProgress(0);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Dragging only seeks while the message is playing, converting seconds to
                // milliseconds. In any other state the bar snaps back to zero when released.
                if ("1".equals(isplay)) {//表示拉动seekbar需要进行移动
                    if (player != null) {
                        player.seekTo(progress * 1000);
                    }
                } else {
                    sb_seekbar.setProgress(0);
                }
            }
        });
    }

    /**
     * 第四个类型(右文字)
     *
     * @param holder
     * @param multipleItem
     * @param chatRoomMessage
     * @param position
     */
    private void setForthData(SuperViewHolder holder, final MultipleItem multipleItem, final ChatRoomBean.ListBean chatRoomMessage,
                              final int position) {
        final CircleImageView civ_chat_header = holder.getView(R.id.civ_chat_header);//头像
        final TextView tv_chat_content = holder.getView(R.id.tv_chat_content);//聊天内容
        TextView tv_chat_time = holder.getView(R.id.tv_chat_time);//时间
        //解析数据
        String role = chatRoomMessage.getRole();//用户角色
        String client = chatRoomMessage.getClient();//消息标识
        final String from = chatRoomMessage.getFrom();//发送方i的accid;
        final String fromavatar = chatRoomMessage.getFromavatar();//发送方i的avatar
        String fromnick = chatRoomMessage.getFromnick();//发送方i的nick
        String time = chatRoomMessage.getTime();//时间
        final String text = chatRoomMessage.getText();//内容
        final int wen =  chatRoomMessage.getWen();//是否是剧文
        //当数据过来发现是被禁言的时候
        if (fromavatar.contains("禁言")) {
            tv_chat_time.setVisibility(View.VISIBLE);
            tv_chat_time.setText(fromavatar);
            civ_chat_header.setVisibility(View.GONE);
            tv_chat_content.setVisibility(View.GONE);
        } else {
            civ_chat_header.setVisibility(View.VISIBLE);
            tv_chat_content.setVisibility(View.VISIBLE);
            tv_chat_content.setText(text);
            //加载图片
            Glide.with(SyxyApplication.getInstance())
                    .load(fromavatar)
                    .dontAnimate()
                    .into(civ_chat_header);
            //显示时间
            isShowTime(tv_chat_time, position,chatRoomMessage);
            Drawable case_logo = context.getResources().getDrawable(R.drawable.ask);
            //使用setBounds(left,top,right,bottom)方法设置Drawable的位置
            case_logo.setBounds(0, 0, DensityUtil.dip2px(context, size), DensityUtil.dip2px(context,size));
            // The same icon prefix as the left row: the first of the two added spaces is drawn as
            // the icon.
            if (wen == 1) {
                ImageSpan imgSpan = new ImageSpan(context, R.drawable.ask);
                SpannableString spannableString = new SpannableString("  "+text);
                spannableString.setSpan(imgSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_chat_content.setText(spannableString);
            }
            // Same long press flow as the left text row: the menu is centered above the bubble,
            // the delete and mute handlers are attached, and the text is copied at once.
            tv_chat_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //展示长按弹框
                    picLeftPopupwindow = new PicLeftPopupwindow(context, chatRoomMessage, position);
                    picLeftPopupwindow.mMenuView.measure(0, 0);//为了显示在按钮的中间
                    int popopinWidth = tv_chat_content.getWidth() / 2 - picLeftPopupwindow.mMenuView.getMeasuredWidth() / 2;//popupwindow的X轴
                    int height = tv_chat_content.getHeight();//控件的高度
                    picLeftPopupwindow.showAsDropDown(tv_chat_content, popopinWidth, -height - DensityUtil.dip2px(context, 38));
                    //删除点击事件
                    delMessage(chatRoomMessage);
                    //禁言
                    shupUp(chatRoomMessage, from);

                    //复制文字
                    copyTxt(text);
                    return true;
                }
            });
        }
    }

    /**
     * 第五个类型(右图片)
     *
     * @param holder
     * @param multipleItem
     * @param chatRoomMessage
     * @param position
     */
    private void setFiveData(SuperViewHolder holder, final MultipleItem multipleItem, final ChatRoomBean.ListBean chatRoomMessage, final int position) {
        final CircleImageView civ_chat_header = holder.getView(R.id.civ_chat_header);//头像
        final ImageView iv_chat_pic = holder.getView(R.id.iv_chat_pic);//图片
        TextView tv_chat_time = holder.getView(R.id.tv_chat_time);//时间

        // Same sizing rule as the left image: one third of the screen width, with a height capped
        // at three times that.
        int width = GlobalConstant.screen_width / 3;//屏幕占宽度的1/3
        ViewGroup.LayoutParams lp = iv_chat_pic.getLayoutParams();
        lp.width = width;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iv_chat_pic.setLayoutParams(lp);
        iv_chat_pic.setMaxWidth(width);//屏幕的1/3，现在不会超过屏幕
        iv_chat_pic.setMaxHeight(width * 3);//最大为屏幕的1/3的3倍
        //显示时间
        isShowTime(tv_chat_time, position,chatRoomMessage);
        //解析数据
        String role = chatRoomMessage.getRole();//用户角色
        String client = chatRoomMessage.getClient();//消息标识
        final String from = chatRoomMessage.getFrom();//发送方i的accid;
        final String fromavatar = chatRoomMessage.getFromavatar();//发送方i的avatar
        String fromnick = chatRoomMessage.getFromnick();//发送方i的nick
        String time = chatRoomMessage.getTime();//时间
        final String imageurl = chatRoomMessage.getImageurl();//图片地址
        String type = chatRoomMessage.getType();//消息类型
        //加载图片
        Glide.with(SyxyApplication.getInstance())
                .load(fromavatar)
                .dontAnimate()
                .into(civ_chat_header);
        Glide.with(SyxyApplication.getInstance()).load(imageurl).dontAnimate().into(iv_chat_pic);
        chatRoomMessage.getH();//高度
        chatRoomMessage.getW();//宽度
        //查看大图
        iv_chat_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPicData(imageurl);
            }
        });
        //图片的长点击事件
        iv_chat_pic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //展示长按弹框
                picLeftPopupwindow = new PicLeftPopupwindow(context, chatRoomMessage, position);
                picLeftPopupwindow.mMenuView.measure(0, 0);//为了显示在按钮的中间
                int popopinWidth = iv_chat_pic.getWidth() / 2 - picLeftPopupwindow.mMenuView.getMeasuredWidth() / 2;//popupwindow的X轴
                int height = iv_chat_pic.getHeight();//控件的高度
                picLeftPopupwindow.showAsDropDown(iv_chat_pic, popopinWidth, -height - DensityUtil.dip2px(context, 38));
                //删除点击事件
                delMessage(chatRoomMessage);
                //禁言
                shupUp(chatRoomMessage, from);
                return true;
            }
        });
    }

    /**
     * Implemented by the screen hosting the list; it receives the index of the next "custom"
     * message once the current audio completes.
     */
    public interface OnRecycleViewClickListener {
        void recycleViewClick(int position);
    }

    public void onRecycleViewListener(OnRecycleViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * 第六个类型(右语音)
     *
     * @param holder
     * @param multipleItem
     * @param chatRoomMessage
     * @param position
     */
    private void setSixData(SuperViewHolder holder, final MultipleItem multipleItem, final ChatRoomBean.ListBean chatRoomMessage,
                            final int position) {
        CircleImageView civ_chat_header = holder.getView(R.id.civ_chat_header_right);//头像
        final TextView tv_chat_time = holder.getView(R.id.tv_chat_time_right);//时间
        final TextView tv_chat_audiolength = holder.getView(R.id.tv_chat_audiolength_right);//语音长度
        final ImageView iv_chat_audio = holder.getView(R.id.iv_chat_audio_right);//语音背景大小
        final RelativeLayout rl_chat_audio = holder.getView(R.id.rl_chat_audio_right);//整体布局
        final ImageView iv_play_ani = holder.getView(R.id.iv_play_ani_right);//动图，现在可以忽略
        //动态的语音播放器
        final ImageView iv_play_err = holder.getView(R.id.iv_play_err_right);//异常，是否静音
        final ImageView iv_play = holder.getView(R.id.iv_play_right);
        final ImageView iv_stop = holder.getView(R.id.iv_stop_right);
        final SeekBarLongClick sb_seekbar = holder.getView(R.id.sb_seekbar_right);//音频播放的进度
        //解析数据
        String role = chatRoomMessage.getRole();//用户角色
        String client = chatRoomMessage.getClient();//消息标识
        final String from = chatRoomMessage.getFrom();//发送方i的accid;
        String fromavatar = chatRoomMessage.getFromavatar();//发送方i的avatar
        String fromnick = chatRoomMessage.getFromnick();//发送方i的nick
        String time = chatRoomMessage.getTime();//时间
        String seconds = chatRoomMessage.getSeconds();//语音个是长度
        final String isplay = chatRoomMessage.getIsplay();//语音是否在播放
        final String audiourl = chatRoomMessage.getAudiourl();//语音地址
        // The same rule as the left row: seconds must parse as an integer, the bar max is the full
        // length, and only the label is capped at 50''.
        int max_second = Integer.parseInt(seconds);
        sb_seekbar.setMax(max_second);
        int show_second = Integer.parseInt(seconds);
        if (show_second > 50) {
            tv_chat_audiolength.setText("50''");
        } else {
            tv_chat_audiolength.setText(show_second + "''");
        }
        //加载图片
        Glide.with(SyxyApplication.getInstance())
                .load(fromavatar)
                .dontAnimate()
                .into(civ_chat_header);
        //判断是哪一个在播放,根据isplay的值
        if ("0".equals(isplay)) {//暂停或停止
            iv_play.setVisibility(View.VISIBLE);
            iv_stop.setVisibility(View.GONE);
            sb_seekbar.setProgress(0);
        } else if ("1".equals(isplay)) {//播放
            iv_play.setVisibility(View.GONE);
            iv_stop.setVisibility(View.VISIBLE);
        } else if ("2".equals(isplay)) {//中断
            iv_play.setVisibility(View.VISIBLE);
            iv_stop.setVisibility(View.GONE);
        }
        //显示时间
        isShowTime(tv_chat_time, position,chatRoomMessage);

        //点击时与左边的功能一样
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatRoomMessage.setIsplay("1");//播放
                notifyDataSetChanged();
                if (GlobalConstant.playing_pos_tea != -1 && GlobalConstant.playing_pos_tea != position) {
                    String is_play = list.get(GlobalConstant.playing_pos_tea).getIsplay();
                    if (!"0".equals(is_play)) {
                        list.get(GlobalConstant.playing_pos_tea).setIsplay("0");//暂停
                        notifyDataSetChanged();
                    }
                    iv_play.setVisibility(View.GONE);
                    iv_stop.setVisibility(View.VISIBLE);
                    sb_seekbar.setProgress(0);

                    if (player.isPlaying()) {
                        player.stop();
                        playSetNoAni(audiourl, chatRoomMessage, position,from);
                    } else {
                        playSetNoAni(audiourl, chatRoomMessage, position,from);
                    }
                } else {
                    iv_play.setVisibility(View.GONE);
                    iv_stop.setVisibility(View.VISIBLE);
                    playSetNoAni(audiourl, chatRoomMessage, position,from);
                    int progress = sb_seekbar.getProgress();
                    player.seekTo(progress * 1000);
                }
            }
        });
        //长按事件
        sb_seekbar.setOnLongSeekBarClick(new SeekBarLongClick.onLong() {
            @Override
            public boolean onLongClick(View v) {
                Log.e("TAG", "执行操作--->1");
//展示长按弹框
                picLeftPopupwindow = new PicLeftPopupwindow(context, chatRoomMessage, position);
                picLeftPopupwindow.mMenuView.measure(0, 0);//为了显示在按钮的中间
                int popopinWidth = rl_chat_audio.getWidth() / 2 - picLeftPopupwindow.mMenuView.getMeasuredWidth() / 2;//popupwindow的X轴
                int height = rl_chat_audio.getHeight();//控件的高度
                picLeftPopupwindow.showAsDropDown(rl_chat_audio, popopinWidth, -height - DensityUtil.dip2px(context, 38));
                //删除点击事件
                delMessage(chatRoomMessage);
                //禁言
                shupUp(chatRoomMessage, from);
                return true;
            }
        });
        // Only stops the player and swaps the icons; the bean's isplay is left as it was.
        iv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.stop();
                iv_play.setVisibility(View.VISIBLE);
                iv_stop.setVisibility(View.GONE);
            }
        });
        //播放进度的条的监听
        sb_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if ("0".equals(isplay) || "2".equals(isplay)) {
                    if (player != null) {
                        sb_seekbar.setProgress(0);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if ("1".equals(isplay)) {//表示拉动seekbar需要进行移动
                    if (player != null) {
                        player.seekTo(progress * 1000);
                    }
                } else {
                    sb_seekbar.setProgress(0);
                }
            }
        });
    }

    /**
     * 是否显示时间
     *
     * @param textView
     * @param position
     * @param chatRoomMessage
     */
    private void isShowTime(TextView textView, int position,ChatRoomBean.ListBean chatRoomMessage) {
        //大于5分钟显示，不大于5分钟不显示
        if (position == 0) {
            String time = list.get(position).getTime();
            if (TextUtils.isEmpty(time)) {
                time = "0";
            }
            long time_first = Long.parseLong(time);
            //此处把时间戳转为时间
            String t = DateFormat.format("MM月dd日 HH:mm", time_first).toString();
            textView.setVisibility(View.VISIBLE);
            textView.setText(t);
        } else if (position >= 1) {
            String time = list.get(position - 1).getTime();
            String time1 = chatRoomMessage.getTime();
            if (TextUtils.isEmpty(time)) {
                time = "0";
            }
            if (TextUtils.isEmpty(time1)) {
                time1 = "0";
            }
            long time_first = Long.parseLong(time);
            long time_second = Long.parseLong(time1);
            //此处设置时间间隔为5分钟
            if (time_second - time_first > 5 * 60 * 1000) {
                String t = DateFormat.format("MM月dd日 HH:mm", time_second).toString();
                textView.setVisibility(View.VISIBLE);
                textView.setText(t);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Implemented by the hosting screen; it receives the current playback position and the playing
     * row index while audio plays.
     */
    public interface OnPlaySeekListener {
        void playSeekListener(long curPosition, int playingPos);
    }

    public void onPlaySeekListener(OnPlaySeekListener onPlaySeekListener) {
        this.onPlaySeekListener = onPlaySeekListener;
    }

    /**
     * 播放音频，没有动画
     *
     * @param audiourl        播放url才能播放
     * @param chatRoomMessage 内部类，已读未读的
     * @param position        适配器的位置
     */
    public void playSetNoAni(String audiourl, final ChatRoomBean.ListBean chatRoomMessage, final int position,String client) {
        player.setDataSource(audiourl);
        setNoAniPlay(chatRoomMessage, position);
        playAudio(player);
        // The read mark names the message (its client id), with cid and the cached account.
        NormalUtils.getSetIsRead(cid,account,chatRoomMessage.getClient());
    }

    public interface OnInterruptListener {
        void interruptListener(int position);
    }

    public void onInterruptListener(OnInterruptListener onInterruptListener) {
        this.onInterruptListener = onInterruptListener;
    }

    /**
     * 没有动画播放
     *
     * @param chmsg
     */
    public void setNoAniPlay(final ChatRoomBean.ListBean chmsg, final int position) {
        player.setOnPlayListener(new OnPlayListener() {
            @Override
            public void onPrepared() {
                Log.e("TAG", "没有动画准备播放");
                // Marking read locally here hides the unread dot on the redraw that follows.
                chmsg.setIsread(1);
                chmsg.setIsplay("1");//播放
                notifyDataSetChanged();
                // The global playing position is recorded only once the player is prepared, not
                // when play is clicked.
                GlobalConstant.playing_pos_tea = position;
            }

            @Override
            public void onCompletion() {
                Log.e("TAG", "没有动画播放完成");
                chmsg.setIsplay("0");//暂停
                notifyDataSetChanged();
                if (listener != null) {
                    // The search starts at the row after the one that just finished and reports
                    // only the first match. If row 4 finished and rows 5 and 6 are "text" and
                    // "custom", recycleViewClick(6) is called.
                    for (int i = GlobalConstant.playing_pos_tea + 1; i < list.size(); i++) {
                        String type = list.get(i).getType();
                        if ("custom".equals(type)) {
                            listener.recycleViewClick(i);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onInterrupt() {
                Log.e("TAG", "没有动画播放中断");
                GlobalConstant.playing_pos_tea = position;
                String isplay = chmsg.getIsplay();
                // A message already marked stopped stays "0"; any other state becomes "2", so its
                // row keeps the bar progress for resuming.
                if ("0".equals(isplay)) {
                    chmsg.setIsplay("0");//暂停
                } else {
                    chmsg.setIsplay("2");
                }
                notifyDataSetChanged();
            }

            @Override
            public void onError(String s) {
                Log.e("TAG", "没有动画播放出错" + s);
            }

            @Override
            public void onPlaying(long curPosition) {
                if (onPlaySeekListener != null) {
                    // The loop starts at the playing row itself and only checks whether some
                    // "custom" message exists from there on. When one does, the position is
                    // reported once per callback with the playing row index, not with the matched
                    // index.
                    for (int i = GlobalConstant.playing_pos_tea; i < list.size(); i++) {
                        String type = list.get(i).getType();
                        if ("custom".equals(type)) {
                            onPlaySeekListener.playSeekListener(curPosition, GlobalConstant.playing_pos_tea);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * 播放音频
     *
     * @param player
     */
    public void playAudio(AudioPlayer player) {
        // Plays on the music stream, so volume follows the media volume rather than the ringer or
        // call volume.
        player.start(AudioManager.STREAM_MUSIC);
    }
}
