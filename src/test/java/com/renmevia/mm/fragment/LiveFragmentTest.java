/*
 * Tests the Live tab of MainActivity against the ServerRule server. The tab holds a ListView of
 * lives now, a RecyclerView strip of past courses and a RecyclerView of articles. openLiveTab
 * clicks the tab, finds the LiveFragment and waits until the main list has three items and
 * lv_live_now and rv_live_history two each. The tests then open items, and drive refresh and
 * load-more through the pull-refresh header and footer views.
 */
package com.renmevia.mm.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;
import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.activity.live.CourseDetailsActivity;
import com.renmevia.mm.activity.live.CourseH5Activity;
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
public class LiveFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The Live tab of the main screen, with its course list, header lists and past strip loaded. */
    public static LiveFragment openLiveTab(MainActivity main) throws Exception {
        main.findViewById(R.id.ll_gps_live).performClick();
        // Runs the main looper's pending work so the fragment added by the tab click is in the
        // manager's list before the search.
        ShadowLooper.idleMainLooper();
        LiveFragment live = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Keeps the last LiveFragment found; if none is attached, live.getView() throws below.
            if (fragment instanceof LiveFragment) live = (LiveFragment) fragment;
        }
        final View view = live.getView();
        ServerRule.waitFor(() -> rows(view) == 3 && ((ListView) view.findViewById(R.id.lv_live_now)).getCount() == 2
                && ((RecyclerView) view.findViewById(R.id.rv_live_history)).getAdapter().getItemCount() == 2);
        return live;
    }

    static int rows(View view) {
        RecyclerView.Adapter adapter = ((RecyclerView) view.findViewById(R.id.lrecycleview)).getAdapter();
        // Gives 0 before an adapter is set, so the wait can't pass early.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void liveTabShowsLivesNowPastCoursesAndArticlesAndOpensThem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = openLiveTab(main).getView();

        ListView now = view.findViewById(R.id.lv_live_now);
        // The adapter builds row 0 with no recycled view, so the row can be read without laying
        // out the ListView.
        View first = now.getAdapter().getView(0, null, now);
        assertEquals("软装搭配入门", ((TextView) first.findViewById(R.id.tv_live_title)).getText().toString());
        assertEquals("直播中", ((TextView) first.findViewById(R.id.tv_home_tag)).getText().toString());
        // Clicking a current live opens CourseDetailsActivity with id 101 and isvideo 1.
        now.performItemClick(first, 0, 0);
        Intent course = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("101", course.getStringExtra("id"));
        assertEquals("1", course.getStringExtra("isvideo"));

        RecyclerView list = view.findViewById(R.id.lrecycleview);
        // A spec of 0 is MeasureSpec UNSPECIFIED with size 0; the fixed layout that follows gives
        // ServerRule.holder laid-out rows to find.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // Adapter item 1 is an article, which opens CourseH5Activity with id 21 and course 3.
        ServerRule.holder(list, 1).itemView.performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseH5Activity.class.getName(), article.getComponent().getClassName());
        assertEquals("21", article.getStringExtra("id"));
        assertEquals("3", article.getStringExtra("course"));
    }

    @Test
    public void refreshReloadsTheListAndLoadMoreStopsAtTheEnd() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LiveFragment live = openLiveTab(main);
        final View view = live.getView();

        final RecyclerView.Adapter before = ((RecyclerView) view.findViewById(R.id.lrecycleview)).getAdapter();
        ((BaseHeaderView) view.findViewById(R.id.header)).startRefresh();
        // Idles a second of main-looper time so the header's delayed refresh work runs; the wait
        // then needs a new adapter that again has three items.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ServerRule.waitFor(() -> ((RecyclerView) view.findViewById(R.id.lrecycleview)).getAdapter() != before && rows(view) == 3);

        // Load-more through the real footer view finds an empty next page, so the end toast shows
        // and the list keeps its three items.
        live.onLoad((BaseFooterView) view.findViewById(R.id.footer));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ServerRule.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, rows(view));
    }
}
