/*
 * Follows subscription handling for user 2. The single subscribed column shows its designer name
 * and unread mark and opens MySubActivity with its tid. Unsubscribing asks in a dialog first, and
 * the button text flips once the request completes. Subscribing again sends the request at once
 * with no dialog.
 */
package com.renmevia.mm.activity.mine;

import static com.renmevia.mm.fragment.MineFragmentTest.row;
import static com.renmevia.mm.fragment.MineFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.activity.case_.MySubActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MySubscribeActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void subscriptionsOpenTheColumnUnsubscribeAfterAskingAndSubscribeAgain() throws Exception {
        ServerRule.signIn("2");
        // The screen is built with tag "2" in its starting intent, as a caller would pass it.
        Intent intent = new Intent().putExtra("tag", "2");
        MySubscribeActivity activity = Robolectric.buildActivity(MySubscribeActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        ServerRule.waitFor(() -> rows(root) > 0);
        assertEquals(1, rows(root));
        assertEquals("林晓", ((TextView) row(root, 0).findViewById(R.id.tv_design_name)).getText().toString());
        assertEquals(View.VISIBLE, row(root, 0).findViewById(R.id.iv_subscribe_weidu).getVisibility());
        row(root, 0).performClick();
        Intent column = shadowOf(activity).getNextStartedActivity();
        assertEquals(MySubActivity.class.getName(), column.getComponent().getClassName());
        assertEquals("c1", column.getStringExtra("tid"));

        TextView button = row(root, 0).findViewById(R.id.tv_design_attention);
        assertEquals("已订阅", button.getText().toString());
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否取消订阅", ((TextView) dialog.findViewById(R.id.tv_updata_code)).getText().toString());
        dialog.findViewById(R.id.install_apk_sure).performClick();
        // Re-finding the button through row 0 on each poll reads whatever view shows position 0
        // after the update, instead of holding the earlier reference.
        ServerRule.waitFor(() -> "订阅".equals(((TextView) row(root, 0).findViewById(R.id.tv_design_attention)).getText().toString()));

        // Resetting ShadowDialog clears the confirm dialog, so the null check below proves the
        // resubscribe click opened no new dialog.
        ShadowDialog.reset();
        row(root, 0).findViewById(R.id.tv_design_attention).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        ServerRule.waitFor(() -> "已订阅".equals(((TextView) row(root, 0).findViewById(R.id.tv_design_attention)).getText().toString()));
    }
}
