/*
 * Checks both ways of setting a new password: the login screen's forgot-password link, after which
 * the still-open login screen signs in with the new password, and the settings screen of a
 * signed-in user, where an unregistered number is refused first. Both paths end in reset, which
 * reads the code through LoginTest.smsCode, sets "abcdef" and waits for the screen to close.
 */
package com.renmevia.mm.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.mine.MySettingActivity;
import com.renmevia.mm.utils.CacheUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void findPasswordThenSignIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_foreget_pwd).performClick();
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        // The login activity stays alive while the find-password screen runs, so the same login
        // screen can then sign in with "abcdef", the password that reset sets.
        reset(Robolectric.buildActivity(FindPasswordActiviy.class, intent).setup().get(), "13800000002");

        LoginTest.signIn(login, "13800000002", "abcdef");
        ServerRule.waitFor(login::isFinishing);
        assertEquals("2", GlobalConstant.USER_ID);
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        ServerRule.signIn("3");
        // Next to ServerRule.signIn, the cached "app" value is set to "1", which is the value a
        // password login stores in LoginTest.
        CacheUtils.putString(SyxyApplication.getInstance(), "app", "1");
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_mine_change_pwd).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, intent).setup().get();

        ((EditText) change.findViewById(R.id.et_find_pwd_phone)).setText("13900000001");
        // 13900000001 is not registered on the test server, so sending a code fails with a toast;
        // reset then uses a registered number on the same screen.
        change.findViewById(R.id.btn_send_sms).performClick();
        ServerRule.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        reset(change, "13800000003");
    }

    /** Gets a code for phone, sets the new password "abcdef" and waits for the screen to close. */
    private static void reset(Activity screen, String phone) throws Exception {
        // Both screens use the same field ids, et_find_pwd_phone among them, which lets one helper
        // serve ChangePwdActivity and FindPasswordActiviy.
        String code = LoginTest.smsCode(screen, phone, R.id.et_find_pwd_phone);
        ((EditText) screen.findViewById(R.id.et_find_pwd_sms)).setText(code);
        ((EditText) screen.findViewById(R.id.et_find_pwd_password)).setText("abcdef");
        ((EditText) screen.findViewById(R.id.et_reply_password)).setText("abcdef");
        screen.findViewById(R.id.btn_now_register).performClick();
        ServerRule.waitFor(screen::isFinishing);
        // The success toast is checked only after the screen is finishing, so it is the toast
        // shown on success.
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }
}
