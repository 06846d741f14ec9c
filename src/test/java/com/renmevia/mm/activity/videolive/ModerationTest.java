/*
 * Tests of moderation in the live room. They cover who gets the teacher panel and the manager menu
 * items, deleting a message for everyone, muting and unmuting from the teacher tab, and a muted
 * member's send being refused. enter() signs a user in, opens a course room (101 as a video room)
 * and waits for the two history messages. menu() long-presses a text row in the all tab and
 * returns the popup that the adapter keeps. Some tests open two activities, one per user, which
 * share one IM client and server.
 */
package com.renmevia.mm.activity.videolive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.view.PicLeftPopupwindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModerationTest {
    @Rule
    public ServerRule server = new ServerRule();

    static VideoChatActivity enter(String uid, String nickname, String cid) throws Exception {
        LiveRoom.signIn(uid, nickname);
        // Course 101 is entered as a video room ("1"); any other course is entered with "0".
        VideoChatActivity activity = LiveRoom.enter(cid, cid.equals("101") ? "1" : "0").get();
        ServerRule.waitFor(() -> activity.listBeen.size() == 2);
        return activity;
    }

    /** Long-presses the all tab's index-th message (a text) and gives the menu that opens. */
    static PicLeftPopupwindow menu(VideoChatActivity activity, int index) {
        LiveRoom.row(activity.allFragment.lrecycleview, activity.allFragment.mLRecyclerViewAdapter, index)
                .findViewById(R.id.tv_chat_content).performLongClick();
        // Drains the main looper so the menu is built before the adapter's picLeftPopupwindow
        // field is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.allFragment.adapter.picLeftPopupwindow;
    }

    @Test
    public void onlyOwnerOrManagerGetsTeacherPanelAndModeration() throws Exception {
        VideoChatActivity student = enter("2", "小陈", "102");
        // The student gets the ll_out_power panel, no teacher panel, and a menu without the delete
        // and mute items.
        assertEquals(View.VISIBLE, student.allFragment.getView().findViewById(R.id.ll_out_power).getVisibility());
        assertEquals(View.GONE, student.allFragment.getView().findViewById(R.id.ll_teachter_chat).getVisibility());
        View studentMenu = menu(student, 0).mMenuView;
        assertEquals(View.GONE, studentMenu.findViewById(R.id.tv_manager_del).getVisibility());
        assertEquals(View.GONE, studentMenu.findViewById(R.id.tv_manager_shut_up).getVisibility());
        // The teacher opens the same room. Index 1 is the second history message, the one deleted
        // in the next test.
        VideoChatActivity teacher = enter("1", "周老师", "102");
        assertEquals(View.VISIBLE, teacher.allFragment.getView().findViewById(R.id.ll_teachter_chat).getVisibility());
        View teacherMenu = menu(teacher, 1).mMenuView;
        assertEquals(View.VISIBLE, teacherMenu.findViewById(R.id.tv_manager_del).getVisibility());
        assertEquals(View.VISIBLE, teacherMenu.findViewById(R.id.tv_manager_shut_up).getVisibility());
    }

    @Test
    public void deletedMessageLeavesEveryonesRoom() throws Exception {
        VideoChatActivity student = enter("2", "小陈", "102");
        VideoChatActivity teacher = enter("1", "周老师", "102");
        menu(teacher, 1).mMenuView.findViewById(R.id.tv_manager_del).performClick();
        // Deleting index 1 shrinks both users' lists from 2 to 1. The message left is client h3,
        // and h4 is gone from the server history.
        ServerRule.waitFor(() -> teacher.listBeen.size() == 1 && student.listBeen.size() == 1);
        assertEquals("h3", student.listBeen.get(0).getClient());
        assertFalse(AllChatFragmentTest.history("102").contains("\"h4\""));
    }

    @Test
    public void ownerMutesAndUnmutesManagerFromTeacherTab() throws Exception {
        VideoChatActivity owner = enter("1", "周老师", "101");
        // Switches to the teacher tab. Its row 1 is a picture message whose sender the notices
        // name 阿May.
        owner.findViewById(R.id.cb_upper).performClick();
        // Each step gives the expected menu label, the toast, and the notice text appended last to
        // listBeen. The first pass mutes and the second unmutes, so the label check also proves
        // the menu toggles.
        for (String[] step : new String[][]{{"禁言", "已禁言", "阿May已被禁言"}, {"解除禁言", "解除禁言", "阿May已解除禁言"}}) {
            LiveRoom.row(owner.teachterFragment.lrecycleview, owner.teachterFragment.mLRecyclerViewAdapter, 1)
                    .findViewById(R.id.iv_chat_pic).performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
            TextView shutUp = owner.teachterFragment.adapter.picLeftPopupwindow.mMenuView.findViewById(R.id.tv_manager_shut_up);
            assertEquals(step[0], shutUp.getText().toString());
            shutUp.performClick();
            // The notice text is read through getFromavatar of the last item in listBeen.
            ServerRule.waitFor(() -> step[2].equals(owner.listBeen.get(owner.listBeen.size() - 1).getFromavatar()));
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void mutedMemberCannotSend() throws Exception {
        VideoChatActivity student = enter("2", "小陈", "102");
        // Mutes xue2 in room102 directly through the IM service, before the student tries to send.
        NIMClient.getService(ChatRoomService.class).markChatRoomMutedList(true, new MemberOption("room102", "xue2"));
        ((EditText) student.allFragment.getView().findViewById(R.id.et_tea_text)).setText("还能说话吗");
        student.allFragment.getView().findViewById(R.id.tv_tea_send).performClick();
        ServerRule.waitFor(() -> "您被禁言了".equals(ShadowToast.getTextOfLatestToast()));
        // Still 2: the refused text was not added to the list.
        assertEquals(2, student.listBeen.size());
        // Clears the mute set above.
        NIMClient.getService(ChatRoomService.class).markChatRoomMutedList(false, new MemberOption("room102", "xue2"));
    }
}
