/*
 * Tests the mine tab of MainActivity for a signed-in user, a signed-out user and the push switch.
 * mineTab opens the tab and drains every intent the shadow activity already recorded, so later
 * getNextStartedActivity calls only see what a test's own clicks start. The signed-in test pairs
 * each entry in ENTRIES by index with an array of screens, and the signed-out test expects every
 * entry to start LoginActivity. The public helpers row, rows and pushTags lay out the list under a
 * given root, count its items and read through reflection the tags last handed to JPushInterface.
 */
package com.renmevia.mm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.activity.mine.ApplyStartCourseActivity;
import com.renmevia.mm.activity.mine.ChangePersonInfoActivity;
import com.renmevia.mm.activity.mine.MyAttentionActivity;
import com.renmevia.mm.activity.mine.MyCollectionActivity;
import com.renmevia.mm.activity.mine.MyDynamicActivity;
import com.renmevia.mm.activity.mine.MyLiveClassActivity;
import com.renmevia.mm.activity.mine.MyMessageActivity;
import com.renmevia.mm.activity.mine.MySettingActivity;
import com.renmevia.mm.activity.mine.MySubscribeActivity;
import com.renmevia.mm.ui.MainActivity;
import com.renmevia.mm.utils.CacheUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Order matters: the signed-in test pairs entry i with screens[i], so the two ten-item arrays
     * must stay in step.
     */
    private static final int[] ENTRIES = {R.id.iv_username_setting, R.id.ll_case_article, R.id.ll_mine_fans,
            R.id.ll_mine_message, R.id.ll_mine_attention, R.id.ll_mine_dynamic, R.id.ll_mine_collect,
            R.id.ll_mine_start_course, R.id.ll_mine_class, R.id.ll_mine_setting};

    /** The app's main screen with the mine tab chosen. */
    public static MainActivity mineTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_gps_mine).performClick();
        // The tab counts as open once tv_case_name can be found in the activity.
        ServerRule.waitFor(() -> main.findViewById(R.id.tv_case_name) != null);
        // Drains the intents recorded while the app started; without this, the first assertion
        // would read one of those instead of the click's intent.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the start of the app opened
        }
        return main;
    }

    @Test
    public void signedInHeaderShowsTheProfileAndEachEntryOpensItsScreen() throws Exception {
        ServerRule.signIn("1");
        MainActivity main = mineTab();
        TextView name = main.findViewById(R.id.tv_case_name);
        // The name fills in only after the server answers for user 1, so the other header values
        // are checked once it has arrived.
        ServerRule.waitFor(() -> "周老师".equals(name.getText().toString()));
        assertEquals("软装设计师", ((TextView) main.findViewById(R.id.tv_case_motto)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_fans_num)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_article_num)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_person_nickname).getVisibility());
        // Loading user 1's profile has also put the address in the cache under "addr".
        assertEquals("上海", CacheUtils.getString(SyxyApplication.getInstance(), "addr"));

        // The fans and article entries both open MyAttentionActivity and are told apart by the tag
        // extra checked below.
        Class<?>[] screens = {ChangePersonInfoActivity.class, MyAttentionActivity.class, MyAttentionActivity.class,
                MyMessageActivity.class, MySubscribeActivity.class, MyDynamicActivity.class, MyCollectionActivity.class,
                ApplyStartCourseActivity.class, MyLiveClassActivity.class, MySettingActivity.class};
        for (int i = 0; i < ENTRIES.length; i++) {
            main.findViewById(ENTRIES[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (ENTRIES[i] == R.id.ll_case_article || ENTRIES[i] == R.id.ll_mine_fans) {
                // The fans entry sends tag "1" and the article entry sends tag "2".
                assertEquals(ENTRIES[i] == R.id.ll_mine_fans ? "1" : "2", started.getStringExtra("tag"));
            }
        }
    }

    @Test
    public void signedOutHeaderAndEveryEntryAskToSignIn() throws Exception {
        MainActivity main = mineTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_person_nickname).getVisibility());
        // Signed out, the fans entry is GONE, but performClick still fires its listener in the
        // loop below, which must start LoginActivity.
        assertEquals(View.GONE, main.findViewById(R.id.ll_mine_fans).getVisibility());
        for (int id : new int[]{R.id.civ_person_header, R.id.tv_person_nickname}) {
            main.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        for (int id : ENTRIES) {
            main.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void pushSwitchTurnsOffAndBackOnWithTheServersTags() throws Exception {
        ServerRule.signIn("2");
        // Push starts enabled in the cache ("1") for user 2.
        CacheUtils.putString(SyxyApplication.getInstance(), "push", "1");
        MainActivity main = mineTab();
        // The first tap turns push off: the off icon shows, the cache holds "2" and JPush is left
        // with no tags.
        main.findViewById(R.id.ll_mine_ispush).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_push_off).getVisibility());
        assertEquals("2", CacheUtils.getString(SyxyApplication.getInstance(), "push"));
        assertTrue(pushTags().isEmpty());

        // The second tap turns push back on; the tags arrive from the server, so the wait looks
        // for the tag course103 rather than checking at once.
        main.findViewById(R.id.ll_mine_ispush).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_push_on).getVisibility());
        assertEquals("1", CacheUtils.getString(SyxyApplication.getInstance(), "push"));
        ServerRule.waitFor(() -> pushTags().contains("course103"));
    }

    /** The row at the position of the list lrecycleview under root, laid out. */
    public static View row(View root, int position) {
        RecyclerView list = root.findViewById(R.id.lrecycleview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        // Measuring and laying out at 480×8000 gives the layout manager child views for every
        // position that fits; findViewByPosition returns null for one that was not laid out.
        list.layout(0, 0, 480, 8000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** How many rows the list lrecycleview under root shows (0 before it has any). */
    public static int rows(View root) {
        RecyclerView list = root.findViewById(R.id.lrecycleview);
        // Gives 0 while the list has no adapter.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The tags JPush was last given. */
    @SuppressWarnings("unchecked")
    public static Set<String> pushTags() throws Exception {
        // Reads JPushInterface's static field named tags by reflection, passing null as the
        // receiver since the field is static; getDeclaredField throws NoSuchFieldException if the
        // class has no such field.
        Field tags = JPushInterface.class.getDeclaredField("tags");
        tags.setAccessible(true);
        return (Set<String>) tags.get(null);
    }
}
