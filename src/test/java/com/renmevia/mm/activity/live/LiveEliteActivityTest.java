/*
 * Opens LiveEliteActivity through the Live tab's more link in MainActivity and checks its
 * ViewPager of category pages. withText searches a view tree depth-first and returns the first
 * TextView whose text equals the given string, or null. list reaches the current page's
 * RecyclerView through the pager adapter. rows reads a list that is not ready yet as 0, so the
 * test's waits simply keep waiting until rows have been bound.
 */
package com.renmevia.mm.activity.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrilor.pullrefreshview.layout.BaseHeaderView;
import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.activity.live.fragment.EliteFragment;
import com.renmevia.mm.fragment.LiveFragment;
import com.renmevia.mm.fragment.LiveFragmentTest;
import com.renmevia.mm.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LiveEliteActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    static View withText(View view, String text) {
        // A view that is not a ViewGroup skips the loop and returns null unless it matched above.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static RecyclerView list(ViewPager pager) {
        EliteFragment page = (EliteFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // A fragment without a view yet gives a null list rather than throwing.
        return page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.lrecycleview);
    }

    static int rows(ViewPager pager) {
        RecyclerView list = list(pager);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void eliteTabsListEachCategorysArticlesAndOpenThem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LiveFragment live = LiveFragmentTest.openLiveTab(main);
        live.getView().findViewById(R.id.tv_elite_more).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        LiveEliteActivity elite = Robolectric.buildActivity(LiveEliteActivity.class, intent).setup().get();
        final ViewPager pager = elite.findViewById(R.id.vp_elite);
        // The first category has two rows, and the pager offers three categories.
        ServerRule.waitFor(() -> pager.getAdapter() != null && rows(pager) == 2);
        assertEquals(3, pager.getAdapter().getCount());

        // The tab is clicked through the indicator's text, "施工课", which moves the pager to index
        // 2, a category with one row.
        withText(elite.findViewById(R.id.magic_indicator6), "施工课").performClick();
        ServerRule.waitFor(() -> pager.getCurrentItem() == 2 && rows(pager) == 1);
        RecyclerView list = list(pager);
        // Both zero specs are UNSPECIFIED, so the list measures freely; the layout then gives it a
        // fixed 480 by 2000 box, so the ViewHolder for row 0 exists.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        ServerRule.holder(list, 0).itemView.performClick();
        Intent article = shadowOf(elite).getNextStartedActivity();
        assertEquals(CourseH5Activity.class.getName(), article.getComponent().getClassName());
        assertEquals("22", article.getStringExtra("id"));

        // The adapter is captured so the wait below can tell when the refresh has replaced it.
        final RecyclerView.Adapter before = list.getAdapter();
        ((BaseHeaderView) ((View) list.getParent()).findViewById(R.id.header)).startRefresh();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After the refresh the list has a new adapter that still holds one row.
        ServerRule.waitFor(() -> list(pager).getAdapter() != before && rows(pager) == 1);
    }
}
