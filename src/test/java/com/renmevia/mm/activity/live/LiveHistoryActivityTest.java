/*
 * Drives the past-lives list under Robolectric against the server that the ServerRule rule
 * provides. It opens the list from the live tab's "more" link, checks the first row's title, and
 * checks that tapping that row starts CourseDetailsActivity with its id and video flag. It then
 * loads a further page from the footer and refreshes from the header. Every step after the first
 * wait uses the same activity and RecyclerView, so each depends on the list first holding its two
 * rows.
 */
package com.renmevia.mm.activity.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;
import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.fragment.LiveFragment;
import com.renmevia.mm.fragment.LiveFragmentTest;
import com.renmevia.mm.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LiveHistoryActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void pastLivesListPagesRefreshesAndOpensACourse() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LiveFragment live = LiveFragmentTest.openLiveTab(main);
        // The history screen is not built on its own: this click produces the Intent that the next
        // line takes, so the history screen gets the same extras the live tab puts on it.
        live.getView().findViewById(R.id.tv_history_more).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        LiveHistoryActivity history = Robolectric.buildActivity(LiveHistoryActivity.class, intent).setup().get();
        final RecyclerView list = history.findViewById(R.id.lrecycleview);
        ServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // Robolectric does not lay out views by itself; measuring and laying out in a 480x2000 box
        // makes the RecyclerView bind a holder for row 0, so ServerRule.holder can return one.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals("水电改造避坑", ((TextView) ServerRule.holder(list, 0).itemView
                .findViewById(R.id.tv_recommendation_title)).getText().toString());
        ServerRule.holder(list, 0).itemView.performClick();
        Intent course = shadowOf(history).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("103", course.getStringExtra("id"));
        assertEquals("1", course.getStringExtra("isvideo"));

        // onLoad is called directly with the footer view instead of by scrolling; with only two
        // rows there is no next page, and the "没有更多数据了" toast shows that.
        history.onLoad((BaseFooterView) history.findViewById(R.id.footer));
        // Runs the main-looper work that the load posted, up to one second ahead, before waiting
        // for the toast.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ServerRule.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        // The old adapter is kept so the wait below passes only once the refresh has installed a
        // different adapter instance that again holds two rows.
        final RecyclerView.Adapter before = list.getAdapter();
        ((BaseHeaderView) history.findViewById(R.id.header)).startRefresh();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ServerRule.waitFor(() -> list.getAdapter() != before && list.getAdapter().getItemCount() == 2);
    }
}
