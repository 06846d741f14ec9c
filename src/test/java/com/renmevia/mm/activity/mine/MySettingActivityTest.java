/*
 * Exercises the settings screen and the screens reached from it, each through real clicks. follow
 * takes the intent the last click started, checks its target class and builds that activity from
 * it, so each step chains into the next screen as in the app. Most tests sign in as user 1 first.
 * The about-us test runs signed out, and the logout test also drives MainActivity around the
 * settings screen.
 */
package com.renmevia.mm.activity.mine;

import static com.renmevia.mm.fragment.MineFragmentTest.pushTags;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.login.ChangePwdActivity;
import com.renmevia.mm.ui.MainActivity;
import com.renmevia.mm.utils.CacheUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private static MySettingActivity open() {
        return Robolectric.buildActivity(MySettingActivity.class).setup().get();
    }

    /**
     * Fails if the next started activity is not of the expected class. It then sets up the screen
     * from that same intent, so the extras reach it as they would in the app.
     */
    private static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void cacheIsMeasuredAndCleared() throws Exception {
        ServerRule.signIn("1");
        // Writing a 4096-byte file into the app cache dir guarantees a nonzero size before
        // clearing. The reading is only checked not to start with 0, so the test does not depend
        // on the unit or rounding the screen uses.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        MySettingActivity activity = open();
        TextView size = activity.findViewById(R.id.tv_cache);
        assertTrue(size.getText().toString(), !size.getText().toString().startsWith("0"));
        activity.findViewById(R.id.ll_mine_clear_cache).performClick();
        // The clear click updates the label to 0KB synchronously and deletes the file written
        // above.
        assertEquals("0KB", size.getText().toString());
        assertTrue(!cached.exists());
    }

    @Test
    public void passwordRowOpensChangePasswordAndIsHiddenAfterAThirdPartySignIn() {
        ServerRule.signIn("1");
        MySettingActivity activity = open();
        activity.findViewById(R.id.ll_mine_change_pwd).performClick();
        follow(activity, ChangePwdActivity.class);
        // Storing "2" under the app key makes a newly opened settings screen hide the password
        // row. That is why the check uses a fresh screen rather than the one already open.
        CacheUtils.putString(SyxyApplication.getInstance(), "app", "2");
        assertEquals(View.GONE, open().findViewById(R.id.ll_mine_change_pwd).getVisibility());
    }

    @Test
    public void versionCheckOffersTheNewerVersionAndStartsItsDownload() throws Exception {
        ServerRule.signIn("1");
        // Setting the installed version name to 1.2.0 makes the offered 1.3.4 newer, so the check
        // shows an update dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.2.0";
        MySettingActivity activity = open();
        activity.findViewById(R.id.ll_mine_version_updata).performClick();
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("1.3.4：首页与直播改进", ((TextView) offer.findViewById(R.id.tv_updata_app)).getText().toString());
        // Confirming the offer replaces the latest dialog with a ProgressDialog, which the test
        // takes as the download having started.
        offer.findViewById(R.id.install_apk_sure).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void feedbackIsRequiredAndSent() throws Exception {
        ServerRule.signIn("1");
        MySettingActivity activity = open();
        activity.findViewById(R.id.ll_mine_feed_back).performClick();
        FeedBackActivity feedback = follow(activity, FeedBackActivity.class);
        TextView submit = (TextView) ChangePersonInfoActivityTest.views(feedback, TextView.class).stream()
                .filter(view -> "提交".equals(((TextView) view).getText().toString())).findFirst().get();
        // The first submit, with the field empty, must only toast the prompt. After text is
        // entered, the second submit finishes the activity and toasts success.
        submit.performClick();
        ServerRule.waitFor(() -> "请输入您的意见".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) ChangePersonInfoActivityTest.views(feedback, EditText.class).get(0)).setText("希望多开施工课");
        submit.performClick();
        ServerRule.waitFor(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutUsLeadsToTheServiceAgreement() throws Exception {
        MySettingActivity activity = open();
        activity.findViewById(R.id.ll_mine_about_us).performClick();
        AboutUsActivity about = follow(activity, AboutUsActivity.class);
        about.findViewById(R.id.tv_about_us_copyright).performClick();
        CopyRightActivity agreement = follow(about, CopyRightActivity.class);
        TextView text = agreement.findViewById(R.id.tv_copy_right);
        ServerRule.waitFor(() -> text.getText().toString().startsWith("服务协议"));
    }

    @Test
    public void logoutSignsOutOfTheAppAndNim() throws Exception {
        ServerRule.signIn("1");
        // Logging in to the NIM SDK first lets the test check that logout clears the NIM account,
        // not only the app's own user id.
        NIMClient.getService(AuthService.class).login(new LoginInfo("xue1", "token"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Opening the mine tab and waiting for the course101 push tag puts the sign-in side
        // effects in place before logout. Pausing the controller mirrors MainActivity going to the
        // background while settings is on top.
        main.findViewById(R.id.ll_gps_mine).performClick();
        ServerRule.waitFor(() -> pushTags().contains("course101"));
        main.findViewById(R.id.ll_mine_setting).performClick();
        controller.pause();
        MySettingActivity settings = follow(main, MySettingActivity.class);
        settings.findViewById(R.id.tv_exit_login).performClick();
        // Exit must finish settings, empty both the global USER_ID and the cached userid, and
        // leave NIM with no account.
        assertTrue(settings.isFinishing());
        assertEquals("", GlobalConstant.USER_ID);
        assertEquals("", CacheUtils.getString(SyxyApplication.getInstance(), "userid"));
        assertNull(NIMClient.getService(AuthService.class).getAccount());

        // Resuming MainActivity runs its resume path with the user now signed out, and the
        // nickname view must still be visible afterwards.
        controller.resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_person_nickname).getVisibility());
    }
}
