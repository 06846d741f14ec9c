/*
 * Exercises the community tab of MainActivity, whose two CommunityChildFragment feeds sit in a
 * ViewPager, against the ServerRule server. It covers the carousel and post rows, reloading on
 * resume and on retapping the tab, load-more, likes, follows, the author and picture intents,
 * deleting one's own post and the sign-in prompts. The public static helpers open, tab, row, post,
 * text and clickText are shared entry points. open waits until both feeds show a row 0, and row
 * and post only read holders the RecyclerView has laid out. Whether ServerRule.signIn ran decides
 * if a row action reaches the server or starts LoginActivity.
 */
package com.renmevia.mm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.activity.ShowImageActivity;
import com.renmevia.mm.activity.case_.CaseActivity;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.fragment.community_fragment.CommunityChildFragment;
import com.renmevia.mm.ui.MainActivity;
import com.renmevia.mm.widget.Api;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class CommunityFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The app's main screen with its community tab open and both feeds loaded. */
    public static ActivityController<MainActivity> open() throws Exception {
        // Returns the controller, not the activity, so tests can later call pause and resume on
        // it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.ll_gps_community).performClick();
        // Both feeds need a row 0; for feed 1 that is the first post after its header.
        ServerRule.waitFor(() -> row(main.get(), 0, 0) != null && row(main.get(), 1, 0) != null);
        return main;
    }

    /** The feed (0 最新, 1 热门) of the community tab. */
    public static CommunityChildFragment tab(MainActivity main, int position) {
        // The tag follows the "android:switcher:<pager id>:<position>" format FragmentPagerAdapter
        // uses, so the page is found in the community fragment's child manager without going
        // through the adapter.
        return (CommunityChildFragment) community(main).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + position);
    }

    private static CommunityFragment community(MainActivity main) {
        CommunityFragment community = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Keeps the last CommunityFragment in the list, or null when none is attached.
            community = fragment instanceof CommunityFragment ? (CommunityFragment) fragment : community;
        }
        return community;
    }

    /** The shown row at the index of the feed (the hot feed's header not counted), or null. */
    public static View row(MainActivity main, int position, int index) {
        RecyclerView list = tab(main, position).getView().findViewById(R.id.lrecycleview);
        // Feed 1 has one header item ahead of its posts, so row(main, 1, 0) asks for adapter
        // position 1.
        int header = position == 1 ? 1 : 0;
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(index + header);
        // Null both when no holder is laid out and when the adapter has no item at that position;
        // that null is what ends the loop in post.
        return holder == null || list.getAdapter().getItemCount() <= index + header ? null : holder.itemView;
    }

    /** The shown post row whose text is the given one. */
    public static View post(MainActivity main, int position, String text) {
        // Walks rows 0, 1, 2… until row returns null, so only laid-out rows are searched, and
        // returns null if none has the text.
        for (int i = 0; row(main, position, i) != null; i++) {
            if (text.equals(text(row(main, position, i), R.id.tv_community_details))) {
                return row(main, position, i);
            }
        }
        return null;
    }

    /** Whether the row shows its post liked by the signed-in user (liked by user 1: post 1). */
    private static boolean liked(View row) {
        // The colour constant is the one these tests take as "liked"; a null row counts as not
        // liked, so a wait can begin before the row appears.
        return row != null && ((TextView) row.findViewById(R.id.tv_community_zan)).getCurrentTextColor() == 0xffff4849;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void feedsShowTheCarouselAndPostsAndReloadOnResumeAfterSwitchingTabs() throws Exception {
        ActivityController<MainActivity> main = open();
        // Row 0 of feed 0 is the carousel, whose topic container is visible.
        assertEquals(View.VISIBLE, row(main.get(), 0, 0).findViewById(R.id.ll_topic_contarie).getVisibility());
        assertEquals("晒晒我的书房", text(row(main.get(), 0, 0), R.id.tv_home_topic_title));
        assertEquals("求推荐耐脏的地板颜色", text(row(main.get(), 0, 1), R.id.tv_community_details));
        // isShown also needs every ancestor visible, so this checks that stv_3 is actually on
        // screen, not only set VISIBLE.
        assertTrue(row(main.get(), 0, 1).findViewById(R.id.stv_3).isShown());
        assertEquals("灰木色", text(row(main.get(), 0, 1), R.id.stv_3));
        assertEquals("新家的客厅终于完工了，大家看看效果", text(row(main.get(), 1, 0), R.id.tv_community_details));

        // after choosing "最新", coming back to the screen (now signed in) reloads each feed as itself
        assertTrue(clickText(community(main.get()).getView(), "最新"));
        ServerRule.signIn("1");
        // The pause and resume after signIn is what triggers the reload; the wait passes only once
        // feed 1's first post shows as liked by user 1.
        main.pause().resume();
        ServerRule.waitFor(() -> liked(row(main.get(), 1, 0)));
        assertEquals("新家的客厅终于完工了，大家看看效果", text(row(main.get(), 1, 0), R.id.tv_community_details));
        assertEquals(View.VISIBLE, row(main.get(), 0, 0).findViewById(R.id.ll_topic_contarie).getVisibility());
    }

    @Test
    public void loadMoreEndsAndRetappingTheTabRefreshes() throws Exception {
        ActivityController<MainActivity> main = open();
        // Load-more on feed 1 with a null footer; idling a second lets the delayed work run before
        // the end toast is awaited.
        tab(main.get(), 1).onLoad(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ServerRule.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        // The post shows as not liked while signed out; after signIn, retapping the tab must
        // reload feed 0 so that user 1's like appears.
        assertFalse(liked(post(main.get(), 0, "新家的客厅终于完工了，大家看看效果")));
        ServerRule.signIn("1");
        main.get().findViewById(R.id.ll_gps_community).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ServerRule.waitFor(() -> liked(post(main.get(), 0, "新家的客厅终于完工了，大家看看效果")));
    }

    @Test
    public void returningAfterLoadMoreShowsTheLoadedPagesOnce() throws Exception {
        // Adds 18 posts by user 2 through the app's Api service, each sent synchronously with
        // execute() before the screen opens.
        for (int i = 1; i <= 18; i++) {
            Map<String, String> post = new HashMap<>();
            post.put("uid", "2");
            post.put("infos", "第" + i + "帖");
            Api.getInstance().service.call_1("tie", "addtie.php", GlobalConstant.mapSort(post)).execute();
        }
        Map<String, String> like = new HashMap<>();
        like.put("uid", "1");
        like.put("nid", "21"); // the newest post
        Api.getInstance().service.call_1("tie", "addlike.php", GlobalConstant.mapSort(like)).execute();
        ActivityController<MainActivity> main = open();
        RecyclerView list = tab(main.get(), 0).getView().findViewById(R.id.lrecycleview);
        tab(main.get(), 0).onLoad(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 20 adapter items after one load-more: the carousel and 19 posts.
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 20);

        ServerRule.signIn("1");
        // After signIn and a resume, row 1 must turn liked while the count stays at 20, so the
        // reload replaces the loaded pages instead of appending to them.
        main.pause().resume();
        ServerRule.waitFor(() -> liked(row(main.get(), 0, 1)));
        assertEquals(20, list.getAdapter().getItemCount());
        // A further load-more adds the last two posts: 20 + 2 = 22 items.
        tab(main.get(), 0).onLoad(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 22); // the carousel and 21 posts
    }

    @Test
    public void rowLikesFollowsAndOpensAuthorAndPictures() throws Exception {
        ServerRule.signIn("1");
        MainActivity main = open().get();
        View row = post(main, 0, "求推荐耐脏的地板颜色");
        // Each tap toggles the like, so the count text goes to 1 and then back to 0; the row is
        // found again for every step instead of being reused.
        row.findViewById(R.id.tv_community_zan).performClick();
        ServerRule.waitFor(() -> "1".equals(text(post(main, 0, "求推荐耐脏的地板颜色"), R.id.tv_community_zan)));
        post(main, 0, "求推荐耐脏的地板颜色").findViewById(R.id.tv_community_zan).performClick();
        ServerRule.waitFor(() -> "0".equals(text(post(main, 0, "求推荐耐脏的地板颜色"), R.id.tv_community_zan)));

        // The follow button's text changes only after the server answers, hence the wait.
        post(main, 0, "求推荐耐脏的地板颜色").findViewById(R.id.tv_community_attention).performClick();
        ServerRule.waitFor(() -> "已关注".equals(text(post(main, 0, "求推荐耐脏的地板颜色"), R.id.tv_community_attention)));

        // Tapping the author's name opens CaseActivity with fid 3 for that post's author.
        post(main, 0, "求推荐耐脏的地板颜色").findViewById(R.id.tv_community_name).performClick();
        Intent author = shadowOf(main).getNextStartedActivity();
        assertEquals(CaseActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("3", author.getStringExtra("fid"));

        // On a single-picture post, iv_only_one passes its one image URL as the "json" extra of
        // ShowImageActivity.
        post(main, 0, "今晚八点直播软装搭配，欢迎来听").findViewById(R.id.iv_only_one).performClick();
        Intent picture = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("http://res.app.example/images/post3-1.png", picture.getStringExtra("json"));

        post(main, 0, "今晚八点直播软装搭配，欢迎来听").findViewById(R.id.iv_community_share).performClick();
        // The share tap is checked only as far as a PopupWindow being recorded.
        assertNotNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void deletesOwnPost() throws Exception {
        ServerRule.signIn("1");
        MainActivity main = open().get();
        View own = post(main, 0, "今晚八点直播软装搭配，欢迎来听");
        // Signed in as user 1, the delete control shows only on the post user 1 wrote.
        assertEquals(View.VISIBLE, own.findViewById(R.id.tv_community_del).getVisibility());
        assertEquals(View.GONE, post(main, 0, "求推荐耐脏的地板颜色").findViewById(R.id.tv_community_del).getVisibility());
        own.findViewById(R.id.tv_community_del).performClick();
        // Confirms through the dialog's sure button, after which the post must leave the feed.
        ShadowDialog.getLatestDialog().findViewById(R.id.install_apk_sure).performClick();
        ServerRule.waitFor(() -> post(main, 0, "今晚八点直播软装搭配，欢迎来听") == null);

        // After retapping the tab, the feed reloads to at least three rows and the deleted post is
        // still absent.
        main.findViewById(R.id.ll_gps_community).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ServerRule.waitFor(() -> row(main, 0, 2) != null);
        assertNull(post(main, 0, "今晚八点直播软装搭配，欢迎来听"));
    }

    @Test
    public void signedOutRowActionsAndPostingAskForSignIn() throws Exception {
        MainActivity main = open().get();
        // Signed out, the like, follow and send buttons each start LoginActivity instead of
        // acting.
        post(main, 0, "求推荐耐脏的地板颜色").findViewById(R.id.tv_community_zan).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        post(main, 0, "求推荐耐脏的地板颜色").findViewById(R.id.tv_community_attention).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.iv_send_community).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Clicks the text view with the text inside the view. */
    public static boolean clickText(View view, String text) {
        // Depth-first search: the first TextView in tree order whose text matches exactly is
        // clicked and its performClick result returned; false when nothing matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
