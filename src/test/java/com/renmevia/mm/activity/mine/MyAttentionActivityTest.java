/*
 * Tests the follow and fan lists. open builds the Intent as the mine tab does, waits for rows, and
 * returns the activity; button finds a row's follow button; confirm answers the unfollow dialog.
 * On the follows list a row opens CaseActivity, and unfollowing after confirm removes the row,
 * which stays gone when the list is opened again. On the fans list, undoing a mutual follow asks
 * first, while following back does not.
 */
package com.renmevia.mm.activity.mine;

import static com.renmevia.mm.fragment.MineFragmentTest.row;
import static com.renmevia.mm.fragment.MineFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
public class MyAttentionActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The list as MineFragment opens it: tag "2" follows, "1" fans. */
    private static MyAttentionActivity open(String tag) throws Exception {
        // uid is the current USER_ID, so ServerRule.signIn must run before open.
        Intent intent = new Intent().putExtra("tag", tag).putExtra("uid", com.renmevia.mm.GlobalConstant.USER_ID);
        MyAttentionActivity activity = Robolectric.buildActivity(MyAttentionActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // Rows come in from the server, so open returns only once at least one is shown.
        ServerRule.waitFor(() -> rows(root) > 0);
        return activity;
    }

    static TextView button(Activity activity, int position) {
        return row(activity.getWindow().getDecorView(), position).findViewById(R.id.tv_attention_attent);
    }

    /** Answers the dialog "是否取消关注" with yes. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's views have ids tv_updata_code and install_apk_sure; the text check makes
        // sure this is the unfollow question before yes is tapped.
        assertEquals("是否取消关注", ((TextView) dialog.findViewById(R.id.tv_updata_code)).getText().toString());
        dialog.findViewById(R.id.install_apk_sure).performClick();
    }

    @Test
    public void myFollowsOpenTheirPageAndUnfollowTakesTheRowAway() throws Exception {
        ServerRule.signIn("2");
        MyAttentionActivity activity = open("2");
        View root = activity.getWindow().getDecorView();
        assertEquals(2, rows(root));
        row(root, 0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaseActivity.class.getName(), page.getComponent().getClassName());
        // The row for the first followed user starts CaseActivity with extras fid "1" and isgz
        // "1".
        assertEquals("1", page.getStringExtra("fid"));
        assertEquals("1", page.getStringExtra("isgz"));

        button(activity, 0).performClick();
        confirm();
        // After the confirm, the list drops the row, leaving only "阿May".
        ServerRule.waitFor(() -> rows(root) == 1);
        assertEquals("阿May", ((TextView) row(root, 0).findViewById(R.id.tv_attention_name)).getText().toString());
        // A freshly opened list loads from the server again and shows one row, so the unfollow was
        // saved there.
        assertEquals(1, rows(open("2").getWindow().getDecorView()));
    }

    @Test
    public void myFansUnfollowAfterAskingAndFollowBackAtOnce() throws Exception {
        ServerRule.signIn("1");
        MyAttentionActivity activity = open("1");
        // The first fan starts as a mutual follow, so its button reads "互相关注".
        assertEquals("互相关注", button(activity, 0).getText().toString());
        button(activity, 0).performClick();
        confirm();
        ServerRule.waitFor(() -> "关注".equals(button(activity, 0).getText().toString()));

        // Clearing the dialog record makes the null check below prove that the follow-back tap
        // opened no dialog.
        ShadowDialog.reset();
        button(activity, 0).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        ServerRule.waitFor(() -> "互相关注".equals(button(activity, 0).getText().toString()));
    }
}
