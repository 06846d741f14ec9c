/*
 * Robolectric tests of the all-messages tab in the live room, run against the test server and IM
 * client. history() fetches the room's stored history through the app's Api service for a given
 * account. click() clicks a view in the fragment and drains the main looper. recordVoice() drives
 * the recording panel through ready, wait, stop and send. Each test signs in, enters course 102
 * with LiveRoom, and waits for the two stored history messages before acting. The tests then
 * compare the activity's lists, the adapter's item types and the server's stored JSON.
 */
package com.renmevia.mm.activity.videolive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.activity.videolive.fragment.AllChatFragment;
import com.renmevia.mm.bean.ChatRoomBean;
import com.renmevia.mm.widget.Api;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AllChatFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The room's history as the server now keeps it. */
    static String history(String cid) throws Exception {
        // The one-argument form asks as account xue0. The voice test passes xue1 instead, to read
        // the isread values that history returns for xue1.
        return history(cid, "xue0");
    }

    static String history(String cid, String from) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("cid", cid);
        map.put("from", from);
        // execute() runs the request synchronously on the test thread, and body() is the raw JSON
        // text, so callers check it with substrings such as "\"role\":\"guest\"".
        return Api.getInstance().service.call("course", "gethistory.php", map).execute().body();
    }

    static void click(AllChatFragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        // Drains the tasks the click posted to the main looper, so the next click sees the updated
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The teacher records a voice message of the given length and sends it. */
    static void recordVoice(AllChatFragment fragment, int seconds) {
        click(fragment, R.id.rl_send_audio);
        click(fragment, R.id.iv_ready_record);
        // Moving the looper clock forward by the given seconds sets the recording's length; with
        // 3, the stored message carries "seconds":"3".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        click(fragment, R.id.iv_stop_record);
        click(fragment, R.id.iv_send_record);
    }

    @Test
    public void studentSendsText() throws Exception {
        LiveRoom.signIn("2", "小陈");
        VideoChatActivity activity = LiveRoom.enter("102", "0").get();
        // The two entries are the room's stored history, loaded before anything is sent.
        ServerRule.waitFor(() -> activity.listBeen.size() == 2);
        ((EditText) activity.allFragment.getView().findViewById(R.id.et_tea_text)).setText("吊柜做多高？");
        click(activity.allFragment, R.id.tv_tea_send);
        // Waits for both the local list to reach 3 and the server history to hold the text, so
        // neither check can race the other.
        ServerRule.waitFor(() -> activity.listBeen.size() == 3 && history("102").contains("吊柜做多高？"));
        // Item types seen in these tests: 4 for one's own text, 1 for another member's text, 5 for
        // a picture and 6 for a voice message.
        assertEquals(4, activity.allFragment.multiltemlist.get(2).getItemType());
        assertTrue(history("102").contains("\"role\":\"guest\""));
    }

    @Test
    public void otherMembersMessageAppearsInBothTabs() throws Exception {
        LiveRoom.signIn("2", "小陈");
        VideoChatActivity activity = LiveRoom.enter("102", "0").get();
        ServerRule.waitFor(() -> activity.listBeen.size() == 2);
        // User 1 speaks as owner on the shared IM client; LiveRoom.say logs back in as xue2
        // afterwards.
        LiveRoom.say("1", "room102", "先看水槽的位置", "owner", "周老师");
        ServerRule.waitFor(() -> activity.listBeen.size() == 3);
        ChatRoomBean.ListBean received = activity.listBeen.get(2);
        assertEquals("先看水槽的位置", received.getText());
        assertEquals("http://res.app.example/images/user1.png", received.getFromavatar());
        assertEquals(1, activity.allFragment.multiltemlist.get(2).getItemType());
        // The owner's message also lands at the end of tea_listBeen, the teacher tab's list.
        assertEquals("先看水槽的位置", activity.tea_listBeen.get(activity.tea_listBeen.size() - 1).getText());
        // Fetching the row checks that the received message can be laid out and bound; the call
        // throws if no view holder exists at that position.
        LiveRoom.row(activity.allFragment.lrecycleview, activity.allFragment.mLRecyclerViewAdapter, 2);
    }

    @Test
    public void teacherSendsPicture() throws Exception {
        LiveRoom.signIn("1", "周老师");
        VideoChatActivity activity = LiveRoom.enter("102", "0").get();
        ServerRule.waitFor(() -> activity.listBeen.size() == 2);
        click(activity.allFragment, R.id.rl_send_pic);
        // The picture button starts a chooser for a result. The test answers with a file URI for a
        // 200x100 PNG that it writes into the cache directory.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File picture = new File(activity.getCacheDir(), "kitchen.png");
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ServerRule.waitFor(() -> activity.listBeen.size() == 3 && history("102").contains("\"type\":\"image\""));
        assertEquals(5, activity.allFragment.multiltemlist.get(2).getItemType());
        // The sent message records the image width, 200, as a string.
        assertEquals("200", activity.listBeen.get(2).getW());
    }

    @Test
    public void teacherRecordsAndSendsVoice() throws Exception {
        LiveRoom.signIn("1", "周老师");
        VideoChatActivity activity = LiveRoom.enter("102", "0").get();
        ServerRule.waitFor(() -> activity.listBeen.size() == 2);
        recordVoice(activity.allFragment, 3);
        ServerRule.waitFor(() -> activity.listBeen.size() == 3 && history("102").contains("\"seconds\":\"3\""));
        // A voice message travels as type "custom", with its length in "seconds".
        assertEquals("custom", activity.listBeen.get(2).getType());
        assertEquals(6, activity.allFragment.multiltemlist.get(2).getItemType());
    }

    @Test
    public void voiceMessagesPlayOneAfterAnother() throws Exception {
        LiveRoom.signIn("1", "周老师");
        VideoChatActivity activity = LiveRoom.enter("102", "0").get();
        ServerRule.waitFor(() -> activity.listBeen.size() == 2);
        recordVoice(activity.allFragment, 2);
        ServerRule.waitFor(() -> activity.listBeen.size() == 3);
        recordVoice(activity.allFragment, 2);
        ServerRule.waitFor(() -> activity.listBeen.size() == 4);
        List<ChatRoomBean.ListBean> rows = activity.listBeen;
        LiveRoom.row(activity.allFragment.lrecycleview, activity.allFragment.mLRecyclerViewAdapter, 2).findViewById(R.id.iv_play_right).performClick();
        // Two 2-second clips sit at indexes 2 and 3. Playing index 2 sets its isplay to "1" and
        // playing_pos_tea to 2. After 3 seconds, longer than the clip, playback has moved to index
        // 3, index 2 is back to "0", and the player is still playing.
        ServerRule.waitFor(() -> "1".equals(rows.get(2).getIsplay()) && GlobalConstant.playing_pos_tea == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ServerRule.waitFor(() -> "1".equals(rows.get(3).getIsplay()) && GlobalConstant.playing_pos_tea == 3);
        assertEquals("0", rows.get(2).getIsplay());
        assertTrue(activity.allFragment.adapter.player.isPlaying());
        // The history read as xue1 lines up with the local list by client id and shows message 2
        // with isread 1.
        ChatRoomBean read = new Gson().fromJson(history("102", "xue1"), ChatRoomBean.class);
        assertEquals(rows.get(2).getClient(), read.getList().get(2).getClient());
        assertEquals(1, read.getList().get(2).getIsread());
    }
}
