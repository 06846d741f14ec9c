/*
 * Checks another user's follow list as seen by user 3. Opened with user 2's uid and nickname, it
 * titles the list with that nickname, lists two follows and opens the first one's page in
 * CaseActivity. Following from this list happens at once with no dialog. Unfollowing goes through
 * the button and confirm helpers shared with MyAttentionActivityTest.
 */
package com.renmevia.mm.activity.mine;

import static com.renmevia.mm.activity.mine.MyAttentionActivityTest.button;
import static com.renmevia.mm.activity.mine.MyAttentionActivityTest.confirm;
import static com.renmevia.mm.fragment.MineFragmentTest.row;
import static com.renmevia.mm.fragment.MineFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.activity.case_.CaseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OtherAttentionActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void anotherUsersFollowsFollowAtOnceThenUnfollowAfterAsking() throws Exception {
        ServerRule.signIn("3");
        // as the profile header of user 2 opens it
        Intent intent = new Intent().putExtra("uid", "2").putExtra("nick", "小陈").putExtra("type", "2");
        OtherAttentionActivity activity = Robolectric.buildActivity(OtherAttentionActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // Waiting for exactly two rows, rather than any rows, makes sure the whole list has loaded
        // before row 0 is used.
        ServerRule.waitFor(() -> rows(root) == 2);
        assertEquals("小陈的关注", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("周老师", ((TextView) row(root, 0).findViewById(R.id.tv_attention_name)).getText().toString());
        row(root, 0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaseActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1", page.getStringExtra("fid"));
        // The page gets "0" for isgz while the row's button still shows the not-followed text, so
        // the extra and the button agree before the follow.
        assertEquals("0", page.getStringExtra("isgz"));

        assertEquals("关注", button(activity, 0).getText().toString());
        button(activity, 0).performClick();
        // Following must open no dialog. The button text changes only after the request returns,
        // hence the wait.
        assertNull(ShadowDialog.getLatestDialog());
        ServerRule.waitFor(() -> "已关注".equals(button(activity, 0).getText().toString()));
        button(activity, 0).performClick();
        confirm();
        ServerRule.waitFor(() -> "关注".equals(button(activity, 0).getText().toString()));
    }
}
