/*
 * Searches posts for the keyword given in the name extra. It checks the single hit, that loading
 * more ends with the no-more-data toast, and that tapping the hit opens its details by nid.
 */
package com.renmevia.mm.activity.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchTieActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void findsPostsByKeywordPagesToTheEndAndOpensOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTieActivity.class).putExtra("name", "地板");
        SearchTieActivity search = Robolectric.buildActivity(SearchTieActivity.class, intent).setup().get();
        RecyclerView list = search.findViewById(R.id.lrecycleview);
        // Children are counted, so the single hit must be laid out on the default screen.
        ServerRule.waitFor(() -> list.getChildCount() == 1);
        assertEquals("求推荐耐脏的地板颜色", ((TextView) list.getChildAt(0).findViewById(R.id.tv_community_details)).getText().toString());

        // onLoad is called directly with null; idleFor runs any delayed work it posts before the
        // wait for the toast.
        search.onLoad(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ServerRule.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        list.getChildAt(0).performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(DynamicDetailsActivity.class.getName(), details.getComponent().getClassName());
        // nid 2 is the post with this text, the same post DynamicDetailsActivityTest opens from
        // the feed.
        assertEquals("2", details.getStringExtra("nid"));
    }
}
