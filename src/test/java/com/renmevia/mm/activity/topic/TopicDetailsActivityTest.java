/*
 * Robolectric tests for the topic details screen, run against the server that ServerRule provides.
 * open() starts the activity with the extras the topic list passes and waits until the comment
 * list has an adapter. text() reads a row's label and confirm() accepts the latest dialog. The
 * tests check the header and comment rows, paging to the end, liking and unliking, deleting one's
 * own comment, copying the share link, and the redirect to login when signed out. Several tests
 * open the activity a second time, which reloads from the server, to check that a change was
 * stored.
 */
package com.renmevia.mm.activity.topic;

import static com.renmevia.mm.activity.topic.TopicActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.view.LockFooterView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailsActivityTest {
    @Rule public ServerRule server = new ServerRule();

    /** Opens topic 1 as the topic list does and waits for its header and comments (newest first: pid 3, 2, 1). */
    static TopicDetailsActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailsActivity.class)
                .putExtra("tid", "1").putExtra("desc", "你的书房长什么样？").putExtra("title", "晒晒我的书房")
                .putExtra("viewNum", "128").putExtra("backpic", "http://res.app.example/images/topic1.png");
        TopicDetailsActivity activity = Robolectric.buildActivity(TopicDetailsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.lrecycleview);
        // Waits until the list has an adapter, because every test reads rows as soon as open()
        // returns.
        ServerRule.waitFor(() -> list.getAdapter() != null);
        return activity;
    }

    static String text(View row, int id) {
        // The view with that id is cast to TextView, so a row without such a view fails here with
        // an exception.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void confirm() {
        // Clicks the sure button of the most recent dialog, so this must follow directly after the
        // click that opened the confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.install_apk_sure).performClick();
    }

    @Test
    public void showsTheTopicAndItsCommentsAndPages() throws Exception {
        TopicDetailsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.lrecycleview);
        // Four items means the header at position 0 plus the three comments, with pid 3 at
        // position 1 and pid 1 at position 3.
        assertEquals(4, list.getAdapter().getItemCount());
        View header = row(list, 0);
        assertEquals("128人参与", text(header, R.id.tv_join_topic_num));
        assertEquals("晒晒我的书房", text(header, R.id.tv_topic_details_title));
        assertEquals("你的书房长什么样？", text(header, R.id.tv_topic_details_content));
        assertEquals("周老师", text(row(list, 1), R.id.tv_topic_name));
        assertEquals("飘窗改成了看书的角落", text(row(list, 1), R.id.tv_topic_nopic_details));
        assertEquals("小陈", text(row(list, 3), R.id.tv_topic_name));
        // With no one signed in, this comment row has no delete icon.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_del_topic_ping).getVisibility());

        // Calls the load-more callback directly, as the footer would. idleFor then moves the main
        // looper clock 800 ms ahead so delayed work runs. The "no more data" toast and the
        // unchanged count of 4 show that the page was empty.
        activity.onLoad((LockFooterView) activity.findViewById(R.id.footer));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        ServerRule.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void likesAndUnlikesComments() throws Exception {
        ServerRule.signIn("1");
        RecyclerView list = open().findViewById(R.id.lrecycleview);
        // Row 3 (pid 1) starts with 1 like, and a click by user 1 raises it to 2 without any
        // dialog.
        TextView zan = row(list, 3).findViewById(R.id.tv_topic_zan);
        assertEquals("1", zan.getText().toString());
        zan.performClick();
        ServerRule.waitFor(() -> "2".equals(zan.getText().toString()));

        // Row 2 behaves differently: its click opens a confirmation, and the count only drops from
        // 1 to 0 after confirm().
        TextView liked = row(list, 2).findViewById(R.id.tv_topic_zan);
        liked.performClick();
        confirm();
        ServerRule.waitFor(() -> "0".equals(liked.getText().toString()));

        // A fresh open reloads from the server, so these counts show both changes were stored.
        RecyclerView reopened = open().findViewById(R.id.lrecycleview);
        assertEquals("2", text(row(reopened, 3), R.id.tv_topic_zan));
        assertEquals("0", text(row(reopened, 2), R.id.tv_topic_zan));
    }

    @Test
    public void deletesOnesOwnComment() throws Exception {
        ServerRule.signIn("1");
        RecyclerView list = open().findViewById(R.id.lrecycleview);
        View own = row(list, 1);
        assertEquals("我", text(own, R.id.tv_topic_name));
        own.findViewById(R.id.iv_del_topic_ping).performClick();
        confirm();
        // After the deletion, the header plus two comments remain: 小陈's comment (pid 1) moves from
        // row 3 to row 2, and the comment now at row 1 shows no delete icon.
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("小陈", text(row(list, 2), R.id.tv_topic_name));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_del_topic_ping).getVisibility());
        // A fresh open also counts 3 items, which shows the deletion reached the server.
        assertEquals(3, ((RecyclerView) open().findViewById(R.id.lrecycleview)).getAdapter().getItemCount());
    }

    @Test
    public void sharesTheTopicLink() throws Exception {
        TopicDetailsActivity activity = open();
        activity.findViewById(R.id.iv_topic_details_share).performClick();
        // The share button opens a popup window, and its copy button puts the topic link on the
        // clipboard. Only the link's prefix, with nid=1, is checked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.iv_copy_url).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString()
                .startsWith("http://www.share-portal.example/info/topicshare?nid=1&act=share"));
    }

    @Test
    public void joiningAndLikingNeedSignIn() throws Exception {
        TopicDetailsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.lrecycleview);
        // Two views carry the tv_join_topic id, one in the activity and one in the header row, and
        // both must lead to LoginActivity. getNextStartedActivity consumes each recorded intent,
        // so each assertion sees the start caused by the click just before it.
        activity.findViewById(R.id.tv_join_topic).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row(list, 0).findViewById(R.id.tv_join_topic).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row(list, 3).findViewById(R.id.tv_topic_zan).performClick();
        // The start caused by the like click is read from the application's shadow rather than the
        // activity's.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
