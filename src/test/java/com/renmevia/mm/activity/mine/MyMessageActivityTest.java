/*
 * Drives the four tabs of user 2's message screen. The first test pages the ViewPager through each
 * tab and waits for it to load rows or show its empty text. It then checks each tab's count and
 * texts, and that a chat row opens PrivateChatActivity with the sender's id and nickname. The
 * second test triggers load-more on the empty reply tab and checks that the empty text survives
 * it.
 */
package com.renmevia.mm.activity.mine;

import static com.renmevia.mm.fragment.MineFragmentTest.row;
import static com.renmevia.mm.fragment.MineFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.activity.case_.PrivateChatActivity;
import com.renmevia.mm.activity.mine.messageFragment.ReceiveMessageFragment;
import com.renmevia.mm.adapter.MessageAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void messagesCommentsRepliesAndLikesEachShowWhatOthersSent() throws Exception {
        ServerRule.signIn("2");
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp);
        View[] tabs = new View[4];
        for (int i = 0; i < tabs.length; i++) {
            // Each page is selected before its fragment view is read, so the fragment at index i
            // has a view to inspect. The wait accepts either rows or a visible empty view because
            // the reply tab has no data.
            pager.setCurrentItem(i);
            tabs[i] = ((MessageAdapter) pager.getAdapter()).getItem(i).getView();
            View tab = tabs[i];
            ServerRule.waitFor(() -> rows(tab) > 0 || tab.findViewById(R.id.tv_no_dynamic).getVisibility() == View.VISIBLE);
        }
        assertEquals(1, rows(tabs[0]));
        assertEquals("周老师", ((TextView) row(tabs[0], 0).findViewById(R.id.tv_message_name)).getText().toString());
        // The first message's intro shows a bracketed placeholder instead of message text, the way
        // an image message is listed.
        assertEquals("[图片]", ((TextView) row(tabs[0], 0).findViewById(R.id.tv_message_intro)).getText().toString());
        assertEquals(1, rows(tabs[1]));
        assertEquals("阿May", ((TextView) row(tabs[1], 0).findViewById(R.id.tv_community_name)).getText().toString());
        assertEquals("暂无回复", ((TextView) tabs[2].findViewById(R.id.tv_no_dynamic)).getText().toString());
        assertEquals(2, rows(tabs[3]));

        row(tabs[0], 0).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1", chat.getStringExtra("fid"));
        assertEquals("周老师", chat.getStringExtra("nickname"));
    }

    @Test
    public void pullingUpAnEmptyTabKeepsItsEmptyText() throws Exception {
        ServerRule.signIn("2");
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp);
        pager.setCurrentItem(2);
        ReceiveMessageFragment replies = (ReceiveMessageFragment) ((MessageAdapter) pager.getAdapter()).getItem(2);
        TextView empty = replies.getView().findViewById(R.id.tv_no_dynamic);
        ServerRule.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // onLoad is called directly with a null footer, standing in for the pull-up gesture.
        // Idling the main looper for 800 ms lets delayed work run. The log check confirms the
        // load-more path was really entered before the empty text is asserted.
        replies.onLoad(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        ServerRule.waitFor(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.equals("加载更多--->")));
        assertEquals("暂无回复", empty.getText().toString());
    }
}
