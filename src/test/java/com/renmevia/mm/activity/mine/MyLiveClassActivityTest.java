/*
 * Signs in as user 2, opens the listening record and checks that it lists the two joined courses.
 * It then checks that the second row shows its title and that clicking it starts
 * CourseDetailsActivity with the course id and the course extra.
 */
package com.renmevia.mm.activity.mine;

import static com.renmevia.mm.fragment.MineFragmentTest.row;
import static com.renmevia.mm.fragment.MineFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.activity.live.CourseDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyLiveClassActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void listeningRecordListsTheJoinedCoursesAndOpensOne() throws Exception {
        ServerRule.signIn("2");
        MyLiveClassActivity activity = Robolectric.buildActivity(MyLiveClassActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ServerRule.waitFor(() -> rows(root) > 0);
        // Exactly two rows means the list holds only the courses user 2 joined. Checking row 1
        // rather than row 0 also shows that the click handler uses the clicked position.
        assertEquals(2, rows(root));
        assertEquals("水电改造避坑", ((TextView) row(root, 1).findViewById(R.id.tv_recommendation_title)).getText().toString());
        row(root, 1).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("103", details.getStringExtra("id"));
        assertEquals("1", details.getStringExtra("course"));
    }
}
