/*
 * Drives the case tab of MainActivity under Robolectric against the ServerRule server. It checks
 * the two filter labels, the search and details intents, the popup filters that reload the list,
 * and refresh and load-more. openCaseTab opens the tab, picks the CaseFragment out of the support
 * fragments and keeps its RecyclerView. It then waits through ServerRule.waitFor until the list
 * reports three rows, so every test begins from that first unfiltered page and reads sizes through
 * rows().
 */
package com.renmevia.mm.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.activity.home.DetailsActivity;
import com.renmevia.mm.activity.home.SearchActivity;
import com.renmevia.mm.ui.MainActivity;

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
public class CaseFragmentTest {
    /**
     * Declared as a JUnit rule so it wraps each test; its static waitFor and holder helpers are
     * used throughout.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Set again by openCaseTab before each test, along with fragment and list.
     */
    private MainActivity main;
    private CaseFragment fragment;
    private RecyclerView list;

    @Before
    public void openCaseTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_gps_case).performClick();
        // Runs the main looper's pending tasks so the fragment transaction from the tab click is
        // applied before the fragments are listed.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment each : main.getSupportFragmentManager().getFragments()) {
            // Keeps the last CaseFragment in the list; if none is attached the field stays null
            // and the next line throws NullPointerException.
            fragment = each instanceof CaseFragment ? (CaseFragment) each : fragment;
        }
        list = fragment.getView().findViewById(R.id.lrecycleview);
        ServerRule.waitFor(() -> rows() == 3);
    }

    private int rows() {
        // Returns -1 with no adapter, so "no adapter yet" differs from an empty list and a wait
        // for a row count can't pass before loading.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private TextView text(int id) {
        return fragment.getView().findViewById(id);
    }

    @Test
    public void showsTheCasesOfTheFirstFilters_searchesAndOpensACase() {
        // Both filter labels start on the same text before any popup choice.
        assertEquals("全部", text(R.id.tv_case_first).getText().toString());
        assertEquals("全部", text(R.id.tv_case_second).getText().toString());

        fragment.getView().findViewById(R.id.home_search).performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent is read
        // right after that click.
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("2", search.getStringExtra("type"));

        // Adapter item 0 is the first loaded case; its details intent carries id 6 and case flag
        // 1.
        ServerRule.holder(list, 0).itemView.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("6", details.getStringExtra("id"));
        assertEquals("1", details.getStringExtra("case"));
    }

    @Test
    public void filterPopupsReloadTheList() throws Exception {
        fragment.getView().findViewById(R.id.ll_case_fist).performClick();
        // The shadow application records the latest PopupWindow shown, which is the filter popup
        // that ll_case_fist opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = popup.getContentView().findViewById(R.id.gridview);
        // Grid position 1 narrows the list from three rows to two and puts that entry's label in
        // tv_case_first.
        grid.performItemClick(grid, 1, 1);
        ServerRule.waitFor(() -> rows() == 2);
        assertEquals("住宅", text(R.id.tv_case_first).getText().toString());

        fragment.getView().findViewById(R.id.ll_case_fist).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_pup_second).performClick();
        // The grid is looked up again after ll_pup_second is clicked; position 2 there, with the
        // first filter still applied, leaves one row and sets tv_case_second.
        grid = popup.getContentView().findViewById(R.id.gridview);
        grid.performItemClick(grid, 2, 2);
        ServerRule.waitFor(() -> rows() == 1);
        assertEquals("中式", text(R.id.tv_case_second).getText().toString());
    }

    @Test
    public void refreshReloads_andLoadMoreStopsAtTheEnd() throws Exception {
        main.findViewById(R.id.ll_gps_case).performClick();
        // Clicking the selected tab again and idling a second of looper time lets the posted
        // reload run, and the list must come back with three rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ServerRule.waitFor(() -> rows() == 3);

        // onLoad is called with a null footer; the next page is empty, so the end toast shows and
        // the count stays at 3.
        fragment.onLoad(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        ServerRule.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, rows());
    }
}
