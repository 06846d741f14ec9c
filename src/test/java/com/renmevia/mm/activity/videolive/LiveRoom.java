/*
 * Shared setup for the live-room tests. signIn leaves the app and the IM client signed in as
 * account "xue" + uid, with that user's profile cached. enter asks the server for the user's card,
 * starts VideoChatActivity with the course page's extras, and waits until the role and the all
 * tab's adapter exist. say has another account send a chat-room text on the same IM client and
 * then logs back in as the earlier account. row lays out a list and returns the view of a given
 * message. Tests call signIn before enter when they need a signed-in room.
 */
package com.renmevia.mm.activity.videolive;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.bean.PublishParam;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.NormalUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** Enters the live room of a store course the way the course page does. */
class LiveRoom {

    /** The state a sign-in leaves: user, cached profile, IM account "xue" + uid. */
    static void signIn(String uid, String nickname) {
        ServerRule.signIn(uid);
        // The room reads the account, nickname and avatar from this cache. The avatar URL follows
        // the uid, which is why user 1's messages carry user1.png.
        CacheUtils.putString(SyxyApplication.getInstance(), "account", "xue" + uid);
        CacheUtils.putString(SyxyApplication.getInstance(), "nickname", nickname);
        CacheUtils.putString(SyxyApplication.getInstance(), "avatar", "http://res.app.example/images/user" + uid + ".png");
        NIMClient.getService(AuthService.class).login(new LoginInfo("xue" + uid, "token"));
    }

    /** The course page asks the role, then opens the room with its extras (course 101 is a video room, 102 not). */
    static ActivityController<VideoChatActivity> enter(String cid, String isvideo) throws Exception {
        // Reset to -1 so the wait below only passes once getUserCard's answer arrives; a value
        // left by an earlier call would otherwise pass at once.
        GlobalConstant.user_card = -1;
        NormalUtils.getUserCard(cid, GlobalConstant.USER_ID);
        ServerRule.waitFor(() -> GlobalConstant.user_card != -1);
        PublishParam param = new PublishParam();
        param.pushUrl = "rtmp://push.app.example/live/" + cid;
        param.recordPath = "/sdcard/111/test.mp4";
        Intent intent = new Intent(SyxyApplication.getInstance(), VideoChatActivity.class)
                .putExtra("cid", cid).putExtra("title", "课程" + cid).putExtra("roomid", "room" + cid)
                .putExtra("isvideo", isvideo).putExtra("rtmppullurl", "rtmp://live.app.example/live/" + cid)
                .putExtra("data", param);
        // setup() runs the activity through create, start and resume, so the room starts loading
        // immediately.
        ActivityController<VideoChatActivity> room = Robolectric.buildActivity(VideoChatActivity.class, intent).setup();
        VideoChatActivity activity = room.get();
        // The role and the adapter are set asynchronously. Callers still wait separately for
        // listBeen to fill.
        ServerRule.waitFor(() -> activity.user_role != null && activity.allFragment.mLRecyclerViewAdapter != null);
        return room;
    }

    /** Another member (account "xue" + uid) comes into the room and says text, on its own IM client. */
    static void say(String uid, String roomid, String text, String role, String nickname) {
        AuthService auth = NIMClient.getService(AuthService.class);
        // Remembers the current account so it can be logged back in at the end; otherwise the
        // client would stay signed in as the other member.
        String me = auth.getAccount();
        auth.login(new LoginInfo("xue" + uid, "token"));
        NIMClient.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData(roomid));
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomid, text);
        Map<String, Object> ext = new HashMap<>();
        ext.put("uid", uid);
        ext.put("courseImage", "0");
        ext.put("header", "http://res.app.example/images/user" + uid + ".png");
        ext.put("role", role);
        ext.put("nickname", nickname);
        // The sender's uid, avatar, role and nickname travel in the remote extension. The tests
        // later read these back from the received message, for example the avatar user1.png.
        message.setRemoteExtension(ext);
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false);
        // Logs back in as the account remembered above.
        auth.login(new LoginInfo(me, "token"));
    }

    /** The laid-out row of the list's index-th message. */
    static View row(RecyclerView list, LRecyclerViewAdapter adapter, int index) {
        // Measures and lays out the list at an exact 1080x4000 px. Until this layout happens, the
        // RecyclerView has no view holders, and the lookup below would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // getAdapterPosition maps the message index to the wrapping LRecyclerViewAdapter's
        // position, which also counts its header views.
        return list.findViewHolderForAdapterPosition(adapter.getAdapterPosition(false, index)).itemView;
    }
}
