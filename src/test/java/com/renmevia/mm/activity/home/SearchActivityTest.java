/*
 * Exercises SearchActivity reached the way a user reaches it, by tapping home search in
 * MainActivity and replaying the Intent that tap started. Before each test the stored history is
 * cleared, because CacheUtils keeps "search_history" across activities and tests would otherwise
 * see each other's keywords. searchFor types a keyword, taps search and drains the main looper so
 * that work posted by the click runs. Results are read from the result fragment's RecyclerView.
 * Paging is driven by calling the fragment's onRefresh and onLoad directly, followed by a second
 * of looper time. History is a comma-terminated string with the newest keyword first, e.g. "收纳,"
 * then "没有这个词,收纳,".
 */
package com.renmevia.mm.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.ui.MainActivity;
import com.renmevia.mm.utils.CacheUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private Intent fromHome;
    private SearchActivity search;

    @Before
    public void tapHomeSearch() {
        // The history is cleared before MainActivity is built, so the search screen starts with
        // none.
        CacheUtils.putString(SyxyApplication.getInstance(), "search_history", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_search).performClick();
        // fromHome is kept so tests can build fresh search screens with the same extras.
        fromHome = shadowOf(main).getNextStartedActivity();
        search = Robolectric.buildActivity(SearchActivity.class, fromHome).setup().get();
    }

    private void searchFor(String keyword) {
        ((EditText) search.findViewById(R.id.et_keyword)).setText(keyword);
        search.findViewById(R.id.tv_search).performClick();
        // idle() runs tasks already due but not delayed ones; idleOneSecond covers those.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView results() {
        return search.searchResultFragment.getView().findViewById(R.id.lrecycleview);
    }

    private int resultCount() {
        // -1 marks a list with no adapter yet, so a wait for a count cannot pass before the first
        // answer is shown.
        return results().getAdapter() == null ? -1 : results().getAdapter().getItemCount();
    }

    private void idleOneSecond() {
        // Moves the main looper clock forward one second and runs anything posted to run by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void searchKeepsHistoryPagesResultsAndShowsNoResult() throws Exception {
        // A keyword of only a space is rejected with a toast and no request.
        searchFor(" ");
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());

        searchFor("收纳");
        ServerRule.waitFor(() -> resultCount() == 3);
        // The keyword is stored as the first history entry with a trailing comma.
        assertTrue(CacheUtils.getString(SyxyApplication.getInstance(), "search_history").startsWith("收纳,"));
        // onLoad is the load-more callback, called directly with null in place of a pull view.
        search.searchResultFragment.onLoad(null);
        idleOneSecond();
        ServerRule.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        // The RecyclerView has no ViewHolders until it is measured and laid out, so position 0
        // could not be clicked without this.
        results().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        results().layout(0, 0, 480, 4000);
        ServerRule.holder(results(), 0).itemView.performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("id"));

        searchFor("没有这个词");
        ServerRule.waitFor(() -> search.findViewById(R.id.iv_no_result).getVisibility() == View.VISIBLE);
        assertEquals("没有找到相关内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, resultCount());
        // The new keyword goes in front, and the earlier one stays behind it.
        assertTrue(CacheUtils.getString(SyxyApplication.getInstance(), "search_history").startsWith("没有这个词,收纳,"));
    }

    @Test
    public void noResultPageRefreshesAndEndsPaging() throws Exception {
        searchFor("没有这个词");
        ServerRule.waitFor(() -> search.findViewById(R.id.iv_no_result).getVisibility() == View.VISIBLE);
        // Resetting toasts means the wait below can only pass on a toast shown after the refresh,
        // not on the one already present.
        ShadowToast.reset();
        search.searchResultFragment.onRefresh(null);
        idleOneSecond();
        ServerRule.waitFor(() -> "没有找到相关内容".equals(ShadowToast.getTextOfLatestToast()));
        search.searchResultFragment.onLoad(null);
        idleOneSecond();
        ServerRule.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void historyReopensASearchAndClearsAlone() throws Exception {
        ServerRule.signIn("1");
        // The history is preset and the screen is rebuilt, so the list is filled from it at setup.
        CacheUtils.putString(SyxyApplication.getInstance(), "search_history", "收纳,翻新,");
        search = Robolectric.buildActivity(SearchActivity.class, fromHome).setup().get();
        ListView history = search.findViewById(R.id.lv_history_search);
        // The adapter holds one row more than there are keywords, so the two stored keywords give
        // a count of 3.
        assertEquals(2, history.getAdapter().getCount() - 1);

        // Tapping the first row reruns that keyword's search and puts it in the keyword box.
        history.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ServerRule.waitFor(() -> resultCount() == 3);
        assertEquals("收纳", ((EditText) search.findViewById(R.id.et_keyword)).getText().toString());

        search = Robolectric.buildActivity(SearchActivity.class, fromHome).setup().get();
        search.findViewById(R.id.tv_clear_history).performClick();
        // Clearing empties only the history. The other cached keys checked below keep their
        // values, userid from signIn("1") and must_login.
        assertEquals("", CacheUtils.getString(SyxyApplication.getInstance(), "search_history"));
        assertEquals("1", CacheUtils.getString(SyxyApplication.getInstance(), "userid"));
        assertEquals(1, CacheUtils.getInt(SyxyApplication.getInstance(), "must_login"));
    }
}
