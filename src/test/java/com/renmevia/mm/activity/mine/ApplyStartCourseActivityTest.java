/*
 * Exercises the form for applying to run a course. Empty fields are reported one by one in a fixed
 * order, the video option is refused while the picture option stays checked, and a full form is
 * accepted and closes the screen. A second test destroys the screen while the request is still
 * out, and a third checks that the history link opens MyStartCourseActivity.
 */
package com.renmevia.mm.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ApplyStartCourseActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Taps submit and waits for exactly this toast; the form checks details first, then name, then
     * contact.
     */
    private static void submitShows(ApplyStartCourseActivity activity, String toast) throws Exception {
        activity.findViewById(R.id.tv_apply_submit).performClick();
        ServerRule.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void applicationNeedsEveryFieldAndIsSentAsPictureCourse() throws Exception {
        ServerRule.signIn("2");
        ApplyStartCourseActivity activity = Robolectric.buildActivity(ApplyStartCourseActivity.class).setup().get();
        submitShows(activity, "请输入您的意见");
        ((EditText) activity.findViewById(R.id.et_apply_details)).setText("讲讲小户型收纳");
        submitShows(activity, "请输入您的姓名");
        ((EditText) activity.findViewById(R.id.et_apply_name)).setText("陈");
        submitShows(activity, "请输入您的联系方式");
        // Tapping the video option only shows the toast; the check stays on rb_pic, so the later
        // submit goes out with the picture option.
        activity.findViewById(R.id.rb_video).performClick();
        ServerRule.waitFor(() -> "暂未开放，敬请期待".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_pic)).isChecked());

        ((EditText) activity.findViewById(R.id.et_apply_connection)).setText("13800000002");
        submitShows(activity, "申请已提交，请等待审核");
        // Moves the main looper's clock one second ahead, which runs work posted with a delay up
        // to that long, before checking that the screen closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAnswerAfterLeavingIsHarmless() throws Exception {
        ServerRule.signIn("2");
        ActivityController<ApplyStartCourseActivity> controller = Robolectric.buildActivity(ApplyStartCourseActivity.class).setup();
        ApplyStartCourseActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_apply_details)).setText("讲讲小户型收纳");
        ((EditText) activity.findViewById(R.id.et_apply_name)).setText("陈");
        ((EditText) activity.findViewById(R.id.et_apply_connection)).setText("13800000002");
        activity.findViewById(R.id.tv_apply_submit).performClick();
        // The screen is destroyed before the answer arrives; the test passes when that late answer
        // throws nothing and its toast still appears.
        controller.pause().stop().destroy();
        ServerRule.waitFor(() -> "申请已提交，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void historyOpensMyStartedCourses() {
        ServerRule.signIn("1");
        ApplyStartCourseActivity activity = Robolectric.buildActivity(ApplyStartCourseActivity.class).setup().get();
        // Starting the history screen needs no server, so the started Intent is read without
        // waiting.
        activity.findViewById(R.id.tv_start_history).performClick();
        assertEquals(MyStartCourseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
