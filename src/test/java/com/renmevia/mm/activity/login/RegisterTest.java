/*
 * Registers a new number from a login screen started with tag "1" and walks the form through its
 * checks: a short password, a mismatched repeat, a missing code, and a phone changed after the
 * code was sent. A good submit gives user id 41 and passes RESULT_OK back to the login screen. A
 * fresh login screen can then sign in with the new password.
 */
package com.renmevia.mm.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void registerWithSmsCodeSignsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("tag", "1")).setup().get();
        login.findViewById(R.id.tv_new_register).performClick();
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();

        String code = LoginTest.smsCode(register, "13900000009", R.id.et_register_phone);
        // Once a code is sent, the button text turns into a countdown such as "59s"; the regex
        // \d+s waits for that state before any submit.
        ServerRule.waitFor(() -> ((TextView) register.findViewById(R.id.btn_send_sms)).getText().toString().matches("\\d+s"));
        // The first three submits are refused on the screen itself, so their toasts are asserted
        // without waiting; "123" has 3 characters, fewer than the 6 the toast asks for.
        register(register, "123", "123", code);
        assertEquals("密码长度为6~20位", ShadowToast.getTextOfLatestToast());
        register(register, "abcdef", "abcdeg", code);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        register(register, "abcdef", "abcdef", "");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // the number is read again at submit: another one than the code's is refused
        ((EditText) register.findViewById(R.id.et_register_phone)).setText("13900000008");
        // This refusal comes from the server, so its toast is waited for.
        register(register, "abcdef", "abcdef", code);
        ServerRule.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) register.findViewById(R.id.et_register_phone)).setText("13900000009");
        register(register, "abcdef", "abcdef", code);
        ServerRule.waitFor(register::isFinishing);
        assertEquals("41", GlobalConstant.USER_ID);

        // Passes the register screen's result code back to the login screen that started it for a
        // result.
        shadowOf(login).receiveResult(intent, shadowOf(register).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // A new login screen with no tag, so the test waits for USER_ID to become "41" rather than
        // for the screen to finish.
        LoginTest.signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13900000009", "abcdef");
        ServerRule.waitFor(() -> "41".equals(GlobalConstant.USER_ID));
    }

    /**
     * Fills the password, the repeat and the code, then taps register; the phone field is left as
     * it is, so callers set it themselves.
     */
    private static void register(RegisterActivity register, String password, String again, String code) {
        ((EditText) register.findViewById(R.id.et_register_password)).setText(password);
        ((EditText) register.findViewById(R.id.et_reply_password)).setText(again);
        ((EditText) register.findViewById(R.id.et_register_sms)).setText(code);
        register.findViewById(R.id.btn_now_register).performClick();
    }
}
