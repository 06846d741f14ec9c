/*
 * Tests the list of courses a user started. User 1 sees four courses, and clicking one enters the
 * live room with the teacher's stream settings. User 2 has none, sees the empty image, and a
 * pull-to-refresh keeps it. GlobalConstant.user_card is reset to -1 before each screen is built,
 * so its value afterwards shows whether loading assigned a role.
 */
package com.renmevia.mm.activity.mine;

import static com.renmevia.mm.fragment.MineFragmentTest.row;
import static com.renmevia.mm.fragment.MineFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calrilor.pullrefreshview.layout.BaseHeaderView;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.activity.videolive.VideoChatActivity;
import com.renmevia.mm.bean.PublishParam;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyStartCourseActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void myCoursesEnterTheRoomAsItsTeacher() throws Exception {
        ServerRule.signIn("1");
        // Resetting the static user_card drops any value left by another test. Loading user 1's
        // courses must change it to 2.
        GlobalConstant.user_card = -1;
        MyStartCourseActivity activity = Robolectric.buildActivity(MyStartCourseActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ServerRule.waitFor(() -> rows(root) > 0);
        assertEquals(4, rows(root));
        assertEquals("软装搭配入门", ((TextView) row(root, 1).findViewById(R.id.tv_start_course_title)).getText().toString());
        assertEquals("视频直播", ((TextView) row(root, 1).findViewById(R.id.tv_course_type)).getText().toString());
        assertEquals(2, GlobalConstant.user_card);

        // The room intent carries the viewer's pull URL as a string extra and the publisher
        // settings as a Serializable PublishParam, so both sides of the stream are checked.
        row(root, 1).performClick();
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoChatActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("room101", room.getStringExtra("roomid"));
        assertEquals("101", room.getStringExtra("cid"));
        assertEquals("1", room.getStringExtra("isvideo"));
        assertEquals("rtmp://live.app.example/live/101", room.getStringExtra("rtmppullurl"));
        PublishParam publish = (PublishParam) room.getSerializableExtra("data");
        assertTrue(publish.recordPath.startsWith("/sdcard/111/"));
        assertEquals("rtmp://push.app.example/live/101", publish.pushUrl);
    }

    @Test
    public void aUserWithoutCoursesSeesTheEmptyImageAndGetsNoTeacherRole() throws Exception {
        ServerRule.signIn("2");
        GlobalConstant.user_card = -1;
        MyStartCourseActivity activity = Robolectric.buildActivity(MyStartCourseActivity.class).setup().get();
        ServerRule.waitFor(() -> activity.findViewById(R.id.iv_no_course).getVisibility() == View.VISIBLE);
        // With no courses loaded, user_card keeps the reset value -1, so no teacher role is
        // assigned.
        assertEquals(-1, GlobalConstant.user_card);

        // pulling to refresh the empty list asks again instead of failing on the list it never got
        ((BaseHeaderView) activity.findViewById(R.id.header)).startRefresh();
        // Idling one second lets the refresh's delayed work run, and the empty image must still be
        // visible after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_no_course).getVisibility());
    }
}
