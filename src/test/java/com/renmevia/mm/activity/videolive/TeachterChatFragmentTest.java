/*
 * Tests of the teacher tab in room 102. teacherTab() signs a user in, enters the room, waits for
 * the two history messages, switches tabs with cb_upper and checks that the teacher fragment is
 * visible. One test checks which messages the tab keeps while the all list keeps every message.
 * The other sends a courseware picture returned by UploadPicActivity and checks that it reaches
 * both lists and the server.
 */
package com.renmevia.mm.activity.videolive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.activity.mine.UploadPicActivity;
import com.renmevia.mm.bean.ChatRoomBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeachterChatFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    static VideoChatActivity teacherTab(String uid, String nickname) throws Exception {
        LiveRoom.signIn(uid, nickname);
        VideoChatActivity activity = LiveRoom.enter("102", "0").get();
        ServerRule.waitFor(() -> activity.listBeen.size() == 2);
        activity.findViewById(R.id.cb_upper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.teachterFragment.isVisible());
        return activity;
    }

    @Test
    public void keepsOwnersManagersAndOwnMessages() throws Exception {
        VideoChatActivity activity = teacherTab("3", "阿May");
        // Of the two history messages, only the owner's appears in the teacher tab for 阿May.
        assertEquals(1, activity.tea_listBeen.size());
        assertEquals("owner", activity.tea_listBeen.get(0).getRole());
        LiveRoom.say("2", "room102", "我家是U形厨房", "guest", "小陈");
        LiveRoom.say("1", "room102", "U形的动线最短", "owner", "周老师");
        // Both messages reach listBeen (2 to 4), but only the owner's joins tea_listBeen (1 to 2).
        ServerRule.waitFor(() -> activity.listBeen.size() == 4);
        assertEquals(2, activity.tea_listBeen.size());
        // 阿May sends as manager, so her own text joins both lists: the teacher list goes to 3 and
        // the all list to 5.
        activity.teachterFragment.getView().findViewById(R.id.rl_send_txt).performClick();
        ((EditText) activity.teachterFragment.getView().findViewById(R.id.et_chat_txt)).setText("补充一下台面高度");
        activity.teachterFragment.getView().findViewById(R.id.tv_chat_send).performClick();
        ServerRule.waitFor(() -> activity.tea_listBeen.size() == 3 && activity.listBeen.size() == 5);
        assertEquals("manager", activity.tea_listBeen.get(2).getRole());
        assertEquals(4, activity.teachterFragment.multiltemlist.get(2).getItemType());
    }

    @Test
    public void coursewarePictureGoesIntoTheRoom() throws Exception {
        VideoChatActivity activity = teacherTab("1", "周老师");
        activity.teachterFragment.getView().findViewById(R.id.rl_send_courseware).performClick();
        // The courseware button starts UploadPicActivity for a result with tag "2" and the course
        // id. The test returns url, h and w as an upload would.
        Intent upload = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UploadPicActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("2", upload.getStringExtra("tag"));
        assertEquals("102", upload.getStringExtra("cid"));
        shadowOf(activity).receiveResult(upload, Activity.RESULT_OK, new Intent()
                .putExtra("url", "http://res.app.example/images/ware1.png").putExtra("h", "300").putExtra("w", "400"));
        ServerRule.waitFor(() -> activity.tea_listBeen.size() == 2 && AllChatFragmentTest.history("102").contains("ware1.png"));
        ChatRoomBean.ListBean sent = activity.tea_listBeen.get(1);
        assertEquals("image", sent.getType());
        assertEquals("http://res.app.example/images/ware1.png", sent.getImageurl());
        // The same message sits at index 2 of the all list, after the two history rows.
        assertEquals(sent, activity.listBeen.get(2));
        // The server stores the size as strings, with h before w.
        assertTrue(AllChatFragmentTest.history("102").contains("\"h\":\"300\",\"w\":\"400\""));
    }
}
