/*
 * Checks the collection list of signed-in user 1. open builds the activity and waits for rows, and
 * openRow clicks a row's item view and returns the id handed to DetailsActivity. The test cancels
 * the first collection, then checks that the remaining row at position 0 opens its own item and
 * that a freshly opened screen also lists two rows.
 */
package com.renmevia.mm.activity.mine;

import static com.renmevia.mm.fragment.MineFragmentTest.row;
import static com.renmevia.mm.fragment.MineFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.activity.home.DetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Builds and sets up a new activity and returns only once at least one row is shown, so
     * callers never assert on a list the asynchronous load has not filled yet.
     */
    private static MyCollectionActivity open() throws Exception {
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ServerRule.waitFor(() -> rows(root) > 0);
        return activity;
    }

    /** Taps the row's item view and answers the article id DetailsActivity was given. */
    private static String openRow(MyCollectionActivity activity, int position) {
        row(activity.getWindow().getDecorView(), position).findViewById(R.id.ll_itemview).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        return details.getStringExtra("id");
    }

    @Test
    public void collectionsOpenTheirItemAndCancellingKeepsTheOtherRowsRight() throws Exception {
        ServerRule.signIn("1");
        MyCollectionActivity activity = open();
        View root = activity.getWindow().getDecorView();
        assertEquals(3, rows(root));
        assertEquals("4", openRow(activity, 0));

        // Cancelling row 0, whose item id is 4, should shift the item with id 5 into position 0.
        // The next openRow checks that the click handler follows that shift instead of keeping the
        // old position's id.
        row(root, 0).findViewById(R.id.btnDelete).performClick();
        ServerRule.waitFor(() -> rows(root) == 2);
        assertEquals("5", openRow(activity, 0));
        // A second, newly built screen listing two rows shows the cancellation outlived this
        // activity's own in-memory list.
        assertEquals(2, rows(open().getWindow().getDecorView()));
    }
}
