/*
 * Tests of the live room activity itself. The first covers what entering shows (notice, history,
 * role, online count) and checks that leaving frees the room. Others cover the teacher starting
 * and stopping a phone stream in video room 101, a student playing that stream, and signing in
 * from inside the room. startStream() signs in user 1, waits for the capture fragment, confirms
 * the start dialog, and waits until live_client is 1. All tests go through LiveRoom and the server
 * held by ServerRule.
 */
package com.renmevia.mm.activity.videolive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.activity.videolive.videofragment.AudienceFragment;
import com.renmevia.mm.activity.videolive.videofragment.CaptureFragment;
import com.renmevia.mm.view.ChatHeader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoChatActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void enteringShowsNoticeHistoryAndCountAndLeavingExits() throws Exception {
        LiveRoom.signIn("2", "小陈");
        ActivityController<VideoChatActivity> room = LiveRoom.enter("102", "0");
        VideoChatActivity activity = room.get();
        ServerRule.waitFor(() -> activity.listBeen.size() == 2);
        // The ChatHeader is the first child of the all tab's list, and its title shows the room
        // notice once that has loaded.
        ChatHeader header = (ChatHeader) activity.allFragment.lrecycleview.getChildAt(0);
        ServerRule.waitFor(() -> ((TextView) header.findViewById(R.id.tv_chat_title)).getText().toString().equals("开课前请把厨房平面图准备好"));
        assertEquals("guest", activity.user_role);
        assertEquals("冰箱放在哪一边合适？", activity.listBeen.get(1).getText());
        // The online count is 1 because only this student is in the room.
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_chat_num)).getText().toString());
        // After the activity is destroyed, account xue3 enters the room and sees an online count
        // of 1, itself alone, which shows the student left.
        room.pause().stop().destroy();
        NIMClient.getService(AuthService.class).login(new LoginInfo("xue3", "token"));
        // A one-element array lets the anonymous callback hand its result back to the test.
        EnterChatRoomResultData[] entered = new EnterChatRoomResultData[1];
        NIMClient.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData("room102")).setCallback(new RequestCallbackWrapper<EnterChatRoomResultData>() {
            @Override
            public void onResult(int code, EnterChatRoomResultData result, Throwable exception) {
                entered[0] = result;
            }
        });
        ServerRule.waitFor(() -> entered[0] != null);
        assertEquals(1, entered[0].getRoomInfo().getOnlineUserCount());
    }

    /** The teacher starts the stream in a video room; tells the server it pushes from the phone. */
    static VideoChatActivity startStream() throws Exception {
        LiveRoom.signIn("1", "周老师");
        VideoChatActivity activity = LiveRoom.enter("101", "1").get();
        // In a video room, the teacher gets a CaptureFragment in layout_main_content. Its start
        // button is only set after the fragment's view exists, hence the second wait.
        ServerRule.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.layout_main_content) instanceof CaptureFragment);
        CaptureFragment capture = (CaptureFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout_main_content);
        ServerRule.waitFor(() -> capture.tv_star_live != null);
        capture.tv_star_live.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerRule.waitFor(() -> activity.live_client == 1);
        return activity;
    }

    @Test
    public void teacherPushesAndStopsTheStream() throws Exception {
        VideoChatActivity activity = startStream();
        // zhubo_uid holds the streaming teacher's uid; stopping sets live_client to 2 and empties
        // it.
        assertEquals("1", activity.zhubo_uid);
        assertEquals(View.VISIBLE, activity.ll_right_controller.getVisibility());
        activity.findViewById(R.id.iv_chat_stop).performClick();
        ServerRule.waitFor(() -> activity.live_client == 2);
        assertEquals("", activity.zhubo_uid);
    }

    @Test
    public void audiencePlaysThePullUrl() throws Exception {
        // startStream leaves user 1 streaming. The student who enters next gets an
        // AudienceFragment that plays the rtmppullurl extra from enter().
        startStream();
        LiveRoom.signIn("2", "小陈");
        VideoChatActivity activity = LiveRoom.enter("101", "1").get();
        ServerRule.waitFor(() -> "1".equals(activity.zhubo_uid));
        Fragment video = activity.getSupportFragmentManager().findFragmentById(R.id.layout_main_content);
        assertEquals("rtmp://live.app.example/live/101", ((AudienceFragment) video).mVideoView.getVideoPath());
        assertTrue(((AudienceFragment) video).mVideoView.isPlaying());
        // liveStatus is 3 while the audience plays, and the finish label stays hidden.
        assertEquals(3, activity.liveStatus);
        assertEquals(View.GONE, activity.tv_finish_live.getVisibility());
    }

    @Test
    public void signingInFromTheRoomReloadsIt() throws Exception {
        // With the IM client logged out, the room opens signed out, and sending starts
        // LoginActivity for a result with tag "1".
        NIMClient.getService(AuthService.class).logout();
        ActivityController<VideoChatActivity> room = LiveRoom.enter("102", "0");
        VideoChatActivity activity = room.get();
        ServerRule.waitFor(() -> activity.listBeen.size() == 2);
        activity.allFragment.getView().findViewById(R.id.tv_tea_send).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("tag"));
        // Pausing and stopping mimic leaving for the login screen. The test then signs in as 2,
        // delivers the result, restarts and resumes.
        room.pause().stop();
        LiveRoom.signIn("2", "小陈");
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());
        room.restart().resume();
        // After the reload, history item 1 becomes type 4, an own text, because it was written by
        // xue2, the user now signed in.
        ServerRule.waitFor(() -> activity.listBeen.size() == 2 && activity.allFragment.multiltemlist.get(1).getItemType() == 4);
        ((EditText) activity.allFragment.getView().findViewById(R.id.et_tea_text)).setText("我登录了");
        activity.allFragment.getView().findViewById(R.id.tv_tea_send).performClick();
        ServerRule.waitFor(() -> activity.listBeen.size() == 3);
        // The new message is sent from account xue2.
        assertEquals("xue2", activity.listBeen.get(2).getFrom());
        assertEquals(4, activity.allFragment.multiltemlist.get(2).getItemType());
    }
}
