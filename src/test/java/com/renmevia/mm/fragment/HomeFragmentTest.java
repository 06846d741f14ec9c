/*
 * Checks the home tab of MainActivity, a ViewPager of four category pages loaded from the
 * ServerRule server. Page 0 is a HeadLineFragment with a header, and page 2 is a DefaultFragment.
 * The helpers reach each page through the pager adapter's instantiateItem and count rows without
 * page 0's header item. They also scroll, measure and lay out the list by hand so a row's holder
 * exists before it is read or clicked. The tests cover the category popup, load-more up to the
 * end, refresh on tapping the home tab, which screen each row type opens and the colour of read
 * titles.
 */
package com.renmevia.mm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.home.DetailsActivity;
import com.renmevia.mm.activity.live.CourseH5Activity;
import com.renmevia.mm.fragment.home_fragment.DefaultFragment;
import com.renmevia.mm.fragment.home_fragment.HeadLineFragment;
import com.renmevia.mm.ui.MainActivity;
import com.renmevia.mm.utils.CacheUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    private MainActivity main;
    private ViewPager pager;

    @Before
    public void openHome() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = main.findViewById(R.id.vp);
        // Ten headline rows under the header are the first page's starting state.
        ServerRule.waitFor(() -> pager.getAdapter() != null && rows(0) == 10);
    }

    /** The page's fragment, as the pager made it. */
    private Fragment page(int position) {
        // Goes through the adapter's instantiateItem with the pager as container to reach the
        // page's fragment by position.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private RecyclerView list(int position) {
        View view = page(position).getView();
        // Null while the page has no view yet, for example a page the pager hasn't created.
        return view == null ? null : (RecyclerView) view.findViewById(R.id.lrecycleview);
    }

    /** The feed's rows under its header views (-1 before it loaded). */
    private int rows(int position) {
        RecyclerView list = list(position);
        if (list == null || list.getAdapter() == null) return -1;
        // Page 0 has one header item ahead of its rows, so 11 adapter items count as 10 rows.
        return list.getAdapter().getItemCount() - (position == 0 ? 1 : 0);
    }

    /** The feed's row, laid out. */
    private View row(int position, int row) {
        RecyclerView list = list(position);
        // Uses the same header offset, so row 0 of page 0 is adapter position 1.
        int adapterPosition = row + (position == 0 ? 1 : 0);
        list.scrollToPosition(adapterPosition);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // Scrolling, then measuring and laying out a 480×4000 list by hand makes the RecyclerView
        // bind a holder here; without it findViewHolderForAdapterPosition returns null and
        // itemView throws.
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    private TextView title(int position, int row) {
        return row(position, row).findViewById(R.id.tv_example_title);
    }

    @Test
    public void categoryTabsFollowThePagerAndThePopupChoosesAPage() throws Exception {
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("推荐", pager.getAdapter().getPageTitle(0));
        assertEquals("家居", pager.getAdapter().getPageTitle(3));

        choose(3);
        assertEquals(3, pager.getCurrentItem());
        // Choosing a page through the popup also stores its index in GlobalConstant.index.
        assertEquals(3, GlobalConstant.index);
        // Page 3 loads five rows of its own category.
        ServerRule.waitFor(() -> rows(3) == 5);
        assertEquals("挑选沙发的三个尺寸", title(3, 0).getText());

        choose(1);
        assertEquals(1, pager.getCurrentItem());
        ServerRule.waitFor(() -> rows(1) == 3);
        // page 3 keeps its own category when it is made again
        pager.setCurrentItem(3);
        ServerRule.waitFor(() -> rows(3) == 5);
        assertEquals("挑选沙发的三个尺寸", title(3, 0).getText());

        main.findViewById(R.id.iv_show_tab).performClick();
        main.findViewById(R.id.iv_hide_tab).performClick();
        // Showing and then hiding the tab popup leaves the latest popup dismissed.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    private void choose(int position) {
        main.findViewById(R.id.iv_show_tab).performClick();
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridview);
        // A null view and id 0 are enough, since the page is picked by position; idle lets the
        // page switch and its load run.
        grid.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void headlineFeedLoadsMoreUntilTheEndAndRefreshesOnHomeTap() throws Exception {
        // the header: the live card and the banner
        ServerRule.waitFor(() -> "软装搭配入门".contentEquals(((TextView) main.findViewById(R.id.tv_live_title)).getText())
                && main.findViewById(R.id.banner).getVisibility() == View.VISIBLE);

        HeadLineFragment headline = (HeadLineFragment) page(0);
        // onLoad with a null footer first adds one row (11), then finds nothing more, shows the
        // end toast and leaves 11 rows.
        headline.onLoad(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ServerRule.waitFor(() -> rows(0) == 11);
        headline.onLoad(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ServerRule.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, rows(0));

        // Tapping the home tab while it is already open refreshes the headline feed back to its
        // first ten rows.
        main.findViewById(R.id.ll_gps_home).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ServerRule.waitFor(() -> rows(0) == 10);
    }

    @Test
    public void itemsOpenByTheirTypeAndShowAsRead() throws Exception {
        // Empties the cached record of read news so that no title starts out marked as read.
        CacheUtils.putString(SyxyApplication.getInstance(), GlobalConstant.SAVE_NEWS_KEY, "");
        row(0, 0).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("id"));
        assertEquals("0", details.getStringExtra("case"));
        shadowOf(Looper.getMainLooper()).idle();
        // After the click, row 0's title takes the colour the test treats as read, while row 5
        // keeps the unread colour.
        assertEquals(0xff999999, title(0, 0).getCurrentTextColor());
        // article 11 is not article 1
        assertEquals(0xff333333, title(0, 5).getCurrentTextColor());

        // Row 3 is a case; besides id 6 and case 1 its intent also carries course 4.
        row(0, 3).performClick();
        Intent aCase = shadowOf(main).getNextStartedActivity();
        assertEquals("6", aCase.getStringExtra("id"));
        assertEquals("1", aCase.getStringExtra("case"));
        assertEquals("4", aCase.getStringExtra("course"));

        ((HeadLineFragment) page(0)).onLoad(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ServerRule.waitFor(() -> rows(0) == 11);
        // Row 10 exists only after load-more and is a course item, so it opens CourseH5Activity
        // with id 21 and course 3 instead of DetailsActivity.
        row(0, 10).performClick();
        Intent course = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseH5Activity.class.getName(), course.getComponent().getClassName());
        assertEquals("21", course.getStringExtra("id"));
        assertEquals("3", course.getStringExtra("course"));
    }

    @Test
    public void categoryFeedLoadsToItsEndAndRefreshesOnHomeTap() throws Exception {
        // Setting the pager directly creates page 2, which loads five rows.
        pager.setCurrentItem(2);
        ServerRule.waitFor(() -> rows(2) == 5);
        assertEquals("旧房翻新先做哪一步", title(2, 0).getText());
        ((DefaultFragment) page(2)).onLoad(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ServerRule.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        // the refreshed first page comes in a new adapter
        RecyclerView.Adapter before = list(2).getAdapter();
        main.findViewById(R.id.ll_gps_home).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The wait needs a different adapter as well as five rows, since the row count alone
        // already matched before the refresh.
        ServerRule.waitFor(() -> list(2).getAdapter() != before && rows(2) == 5);
    }
}
