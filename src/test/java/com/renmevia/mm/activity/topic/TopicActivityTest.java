/*
 * Tests the topic list. It waits for the first page of two topics and checks the first row's title
 * and participant count. It then triggers load-more until the no-more-data toast appears and pulls
 * to refresh until a new adapter with two items is set. Finally it clicks the second topic and
 * checks the extras passed to TopicDetailsActivity. JoinTopicActivityTest also uses row to read
 * list items.
 */
package com.renmevia.mm.activity.topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.view.LockFooterView;
import com.renmevia.mm.view.LockHeaderView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {
    @Rule public ServerRule server = new ServerRule();

    /** Lays the list out and returns the view of its row at position (header rows included). */
    static View row(RecyclerView list, int position) {
        // Measuring and laying out at an exact 480 by 8000 before the lookup binds rows down to
        // that height. findViewHolderForAdapterPosition returns null for a position without a
        // bound view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsPagesRefreshesAndOpensATopic() throws Exception {
        TopicActivity activity = Robolectric.buildActivity(TopicActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lrecycleview);
        ServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("晒晒我的书房", ((TextView) row(list, 0).findViewById(R.id.tv_topic_title)).getText().toString());
        assertEquals("128人参与", ((TextView) row(list, 0).findViewById(R.id.tv_topic_num)).getText().toString());

        // onLoad is called directly with the footer view, standing in for the pull-up gesture.
        // Idling 800 ms runs its delayed request, and with no further page the screen toasts that
        // there is no more data.
        activity.onLoad((LockFooterView) activity.findViewById(R.id.footer));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        ServerRule.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        // The current adapter is kept so the wait can tell when refreshing has replaced it with a
        // new one holding the two reloaded topics.
        RecyclerView.Adapter first = list.getAdapter();
        ((LockHeaderView) activity.findViewById(R.id.header)).startRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ServerRule.waitFor(() -> list.getAdapter() != first && list.getAdapter().getItemCount() == 2);

        row(list, 1).performClick();
        // The clicked topic's fields reach the details screen as string extras, including the view
        // count as "256".
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("tid"));
        assertEquals("装修踩过的坑", next.getStringExtra("title"));
        assertEquals("说出来让大家少走弯路。", next.getStringExtra("desc"));
        assertEquals("256", next.getStringExtra("viewNum"));
    }
}
