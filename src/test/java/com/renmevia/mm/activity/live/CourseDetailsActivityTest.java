package com.renmevia.mm.activity.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.activity.videolive.VideoChatActivity;
import com.renmevia.mm.bean.PublishParam;
import com.renmevia.mm.utils.OkHttpManager;
import com.renmevia.mm.widget.CustomWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailsActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The course page as the Live tab opens it, once course/intro.php has answered. */
    static CourseDetailsActivity open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailsActivity.class)
                .putExtra("id", id).putExtra("course", "1").putExtra("isvideo", "1");
        final CourseDetailsActivity page = Robolectric.buildActivity(CourseDetailsActivity.class, intent).setup().get();
        // page is final so the lambda can read it; the title stays empty until the answer has
        // filled it.
        ServerRule.waitFor(() -> !title(page).isEmpty());
        return page;
    }

    static String title(CourseDetailsActivity page) {
        return ((TextView) page.findViewById(R.id.tv_title)).getText().toString();
    }

    static String text(CourseDetailsActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Clicks the view and returns the room Intent it started, checked to carry the course's room extras. */
    static Intent enterRoom(CourseDetailsActivity page, int button, String cid, String isvideo) {
        page.findViewById(button).performClick();
        // getNextStartedActivity removes the room Intent from the queue, so the caller gets it
        // only from this return value.
        Intent room = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoChatActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(cid, room.getStringExtra("cid"));
        assertEquals("room" + cid, room.getStringExtra("roomid"));
        assertEquals("rtmp://live.app.example/live/" + cid, room.getStringExtra("rtmppullurl"));
        assertEquals(isvideo, room.getStringExtra("isvideo"));
        return room;
    }

    @Test
    public void recordedCourseShowsItsPageReplayAndArticle() throws Exception {
        CourseDetailsActivity page = open("103");
        // The course page URL is loaded without the query parameters that article pages add.
        assertEquals("http://app.course.example/courseinfo/103",
                shadowOf((CustomWebView) page.findViewById(R.id.cwv_details)).getLastLoadedUrl());
        // isvideo 1 titles the page as an activity
        assertEquals("活动介绍", title(page));
        // A recorded course hides the sign-up button; its room is reached through the play-back
        // view instead.
        assertEquals(View.GONE, page.findViewById(R.id.tv_course_details_bm).getVisibility());

        Intent replay = enterRoom(page, R.id.tv_course_details_play_back, "103", "1");
        // The replay room is titled with the course's name.
        assertEquals("水电改造避坑", replay.getStringExtra("title"));

        page.findViewById(R.id.tv_course_details_dry).performClick();
        Intent article = shadowOf(page).getNextStartedActivity();
        assertEquals(CourseH5Activity.class.getName(), article.getComponent().getClassName());
        // The related-article view opens CourseH5Activity for article 22.
        assertEquals("22", article.getStringExtra("id"));
    }

    @Test
    public void liveEventOpensItsRoomSignedOut() throws Exception {
        CourseDetailsActivity page = open("104");
        assertEquals("课程介绍", title(page));
        // A live course offers the room straight away, even when signed out, and its room gets
        // isvideo "0".
        assertEquals("进入直播间", text(page, R.id.tv_course_details_bm));
        enterRoom(page, R.id.tv_course_details_bm, "104", "0");
    }

    @Test
    public void signedOutSignUpAndCollectAskToSignIn() throws Exception {
        CourseDetailsActivity page = open("101");
        // For course 101 a signed-out user sees the sign-up label.
        assertEquals("立即报名", text(page, R.id.tv_course_details_bm));
        page.findViewById(R.id.tv_course_details_bm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.iv_share).performClick();
        // The share button's popup holds the collect entry.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_collect).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signingUpOpensTheRoom() throws Exception {
        // User 1 has not yet signed up for course 101.
        ServerRule.signIn("1");
        final CourseDetailsActivity page = open("101");
        page.findViewById(R.id.tv_course_details_bm).performClick();
        ServerRule.waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful sign-up relabels the button and opens the room at once.
        assertEquals("进入直播间", text(page, R.id.tv_course_details_bm));
        Intent room = shadowOf(page).getNextStartedActivity();
        assertEquals("101", room.getStringExtra("cid"));
        // The room Intent carries a serialized PublishParam whose pushUrl is the course's push
        // address.
        assertEquals("rtmp://push.app.example/live/101", ((PublishParam) room.getSerializableExtra("data")).pushUrl);
    }

    @Test
    public void signedUpUserEntersTheRoomAndCollectsTheCourse() throws Exception {
        ServerRule.signIn("2");
        final CourseDetailsActivity page = open("101");
        // the collect state comes with its own answer, which nothing on the page shows: wait for all answers
        ServerRule.waitFor(() -> OkHttpManager.client.dispatcher().runningCallsCount() == 0
                && OkHttpManager.client.dispatcher().queuedCallsCount() == 0);
        // A call can finish with its result still posted to the main looper, so the looper is
        // drained after the dispatcher reports no running or queued calls.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("进入直播间", text(page, R.id.tv_course_details_bm));
        Intent room = enterRoom(page, R.id.tv_course_details_bm, "101", "1");
        // User 2, already signed up, enters the room with an empty pushUrl, unlike a fresh
        // sign-up.
        assertEquals("", ((PublishParam) room.getSerializableExtra("data")).pushUrl);

        page.findViewById(R.id.iv_share).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The share popup is shown again on each click, so the collect entry's text reflects the
        // current collect state: first the collect action, then uncollect.
        assertEquals("收藏", ((TextView) popup.findViewById(R.id.iv_collect)).getText().toString());
        popup.findViewById(R.id.iv_collect).performClick();
        ServerRule.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        page.findViewById(R.id.iv_share).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("取消收藏", ((TextView) popup.findViewById(R.id.iv_collect)).getText().toString());
    }
}
