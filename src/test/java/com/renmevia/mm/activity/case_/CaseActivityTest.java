/*
 * Drives CaseActivity, another user's page, against the local server that ServerRule starts. Each
 * test signs in or stays signed out, opens the page for a fid and waits for the header name. It
 * then taps views and checks the intents started, or the labels and counts redrawn after the
 * server answers. Expected names, counts and labels are what the server holds for users 2 and 3 as
 * seen by user 1.
 */
package com.renmevia.mm.activity.case_;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.activity.community.DynamicDetailsActivity;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.activity.mine.OtherAttentionActivity;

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
public class CaseActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private CaseActivity page;
    private RecyclerView list;

    /** Opens a user's page as a post's author link does, and waits for the header and the posts. */
    private void open(String fid) throws Exception {
        // Set together with the fid extra, as the opening link does. The refresh test changes it
        // afterwards to check that the page keeps the user it was opened with.
        GlobalConstant.user_id_tag = fid;
        page = Robolectric.buildActivity(CaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaseActivity.class).putExtra("fid", fid)).setup().get();
        list = page.findViewById(R.id.lrecycleview);
        // An empty name means the profile answer has not been applied yet; waitFor also treats a
        // null view as not yet.
        ServerRule.waitFor(() -> page.findViewById(R.id.tv_case_name) != null && text(R.id.tv_case_name).length() > 0);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private String next() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next started
        // screen; with none it returns null and this line throws.
        return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheProfileAndPosts_opensAPostAndTheChat() throws Exception {
        ServerRule.signIn("1");
        open("2");
        assertEquals("小陈", text(R.id.tv_case_name));
        assertEquals("2", text(R.id.tv_fans_num));
        assertEquals("互相关注", text(R.id.tv_case_attention));
        assertEquals(2, list.getAdapter().getItemCount());

        // holder waits until row 1, a post, is laid out; the click opens that post by its nid.
        ServerRule.holder(list, 1).itemView.performClick();
        Intent post = shadowOf(page).getNextStartedActivity();
        assertEquals(DynamicDetailsActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("1", post.getStringExtra("nid"));

        page.findViewById(R.id.iv_case_chat).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("小陈", chat.getStringExtra("nickname"));
    }

    @Test
    public void followsAndUnfollows() throws Exception {
        ServerRule.signIn("1");
        open("3");
        assertEquals("关注", text(R.id.tv_case_attention));
        // User 3 is not followed yet, so the tap follows at once and the fan count is expected to
        // rise to 2.
        page.findViewById(R.id.tv_case_attention).performClick();
        ServerRule.waitFor(() -> text(R.id.tv_case_attention).equals("已关注"));
        assertEquals("2", text(R.id.tv_fans_num));

        list.scrollBy(0, 10);
        shadowOf(Looper.getMainLooper()).idle();
        // Once followed, the same button asks for confirmation before unfollowing;
        // install_apk_sure is the dialog's confirm button.
        page.findViewById(R.id.tv_case_attention).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.install_apk_sure).performClick();
        // After unfollowing, the label is expected with a space between its two characters, unlike
        // the label shown on load, and the count drops back to 1.
        ServerRule.waitFor(() -> text(R.id.tv_case_attention).equals("关 注"));
        assertEquals("1", text(R.id.tv_fans_num));
    }

    @Test
    public void opensTheFansAndFollowsLists() throws Exception {
        ServerRule.signIn("1");
        open("2");
        page.findViewById(R.id.ll_case_fan).performClick();
        Intent fans = shadowOf(page).getNextStartedActivity();
        // The fans link passes type 1 and the follows link type 2 to the same
        // OtherAttentionActivity, which is built from each intent to check that it loads two
        // users.
        assertEquals("1", fans.getStringExtra("type"));
        OtherAttentionActivity fansPage = Robolectric.buildActivity(OtherAttentionActivity.class, fans).setup().get();
        RecyclerView fansList = fansPage.findViewById(R.id.lrecycleview);
        ServerRule.waitFor(() -> fansList.getAdapter() != null && fansList.getAdapter().getItemCount() == 2);

        page.findViewById(R.id.ll_case_article).performClick();
        Intent follows = shadowOf(page).getNextStartedActivity();
        assertEquals("2", follows.getStringExtra("type"));
        OtherAttentionActivity followsPage = Robolectric.buildActivity(OtherAttentionActivity.class, follows).setup().get();
        RecyclerView followsList = followsPage.findViewById(R.id.lrecycleview);
        ServerRule.waitFor(() -> followsList.getAdapter() != null && followsList.getAdapter().getItemCount() == 2);
    }

    @Test
    public void signedOutTheChatAndTheListsAskForSignIn() throws Exception {
        // Without signIn, ServerRule leaves USER_ID empty, so both taps open LoginActivity instead
        // of the chat or the list.
        open("2");
        page.findViewById(R.id.iv_case_chat).performClick();
        assertEquals(LoginActivity.class.getName(), next());
        page.findViewById(R.id.ll_case_fan).performClick();
        assertEquals(LoginActivity.class.getName(), next());
    }

    @Test
    public void refreshKeepsTheUser_andLoadMoreStopsAtTheEnd() throws Exception {
        open("2");
        // user_id_tag points at another user before the refresh, yet the page must still reload
        // user 2.
        GlobalConstant.user_id_tag = "3";
        // Called directly with null for the refresh view; idleFor then runs any delayed work the
        // refresh posts.
        page.onRefresh(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 2 && text(R.id.tv_case_name).length() > 0);
        assertEquals("小陈", text(R.id.tv_case_name));
        // A refresh must not add a second item decoration to the list.
        assertEquals(1, list.getItemDecorationCount());

        // Loading past the last page shows the no-more-data toast and leaves the two items
        // unchanged.
        page.onLoad(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        ServerRule.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
