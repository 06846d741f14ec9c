/*
 * Verifies that user 1's post list shows only that user's single post, and that clicking it starts
 * DynamicDetailsActivity with the post id and with the likes and maodian extras both set to "1".
 */
package com.renmevia.mm.activity.mine;

import static com.renmevia.mm.fragment.MineFragmentTest.row;
import static com.renmevia.mm.fragment.MineFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.renmevia.mm.ServerRule;
import com.renmevia.mm.activity.community.DynamicDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyDynamicActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void myPostsListOnlyMineAndOpenAtTheComments() throws Exception {
        ServerRule.signIn("1");
        MyDynamicActivity activity = Robolectric.buildActivity(MyDynamicActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ServerRule.waitFor(() -> rows(root) > 0);
        assertEquals(1, rows(root));
        // The whole row carries the click handler here, not an inner view. The started intent is
        // read from the shadow without launching the detail screen.
        row(root, 0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DynamicDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("3", details.getStringExtra("nid"));
        assertEquals("1", details.getStringExtra("likes"));
        assertEquals("1", details.getStringExtra("maodian"));
    }
}
