/*
 * Covers password sign-in from several entry points and checks where a successful login leaves its
 * traces: the static GlobalConstant.USER_ID, the CacheUtils entries "userid" and "app", and the
 * account that the NIM AuthService reports. signIn fills both fields and taps the button without
 * waiting, and smsCode captures System.out to read the code the test server prints; PasswordTest
 * and RegisterTest reuse both helpers. USER_ID and the cache are shared state, so each test checks
 * them right after the login screen starts finishing.
 */
package com.renmevia.mm.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.ui.MainActivity;
import com.renmevia.mm.utils.CacheUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void passwordLoginFromMineTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_gps_mine).performClick();
        // Runs the work that the tab switch posted, so the mine tab's header view is in place
        // before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.civ_person_header).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

        LoginActivity login = signIn(Robolectric.buildActivity(LoginActivity.class, intent).setup().get(), "13800000001", "123456");
        ServerRule.waitFor(login::isFinishing);
        // Worked values: account 13800000001 gives user id "1", app type "1" and NIM account
        // "xue1", the id after "xue"; the Building E case below gives 40 and "xue40" the same way.
        assertEquals("1", GlobalConstant.USER_ID);
        assertEquals("1", CacheUtils.getString(SyxyApplication.getInstance(), "userid"));
        assertEquals("1", CacheUtils.getString(SyxyApplication.getInstance(), "app"));
        assertEquals("xue1", NIMClient.getService(AuthService.class).getAccount());
    }

    @Test
    public void checksAndAccountType() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The empty-field toasts are asserted at once because they appear before any request,
        // while the wrong password needs a server answer and is waited for.
        signIn(login, "", "123456");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        signIn(login, "13800000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        signIn(login, "13800000001", "654321");
        ServerRule.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // a Building E account signs in as that account type
        login.findViewById(R.id.tv_builde_login).performClick();
        signIn(login, "jiane_wang", "123456");
        ServerRule.waitFor(login::isFinishing);
        assertEquals("40", GlobalConstant.USER_ID);
        assertEquals("2", CacheUtils.getString(SyxyApplication.getInstance(), "app"));
    }

    @Test
    public void nextStartKeepsTheUser() {
        // Stores user 2 as signed in and then clears only the in-memory USER_ID, so rerunning the
        // application's onCreate shows that the id comes back from what was stored.
        ServerRule.signIn("2");
        GlobalConstant.USER_ID = "";
        SyxyApplication.getInstance().onCreate();
        assertEquals("2", GlobalConstant.USER_ID);
    }

    /** A sub-screen's sign-in closes the login screen with RESULT_OK, which the chat screens (tag "1") wait for. */
    @Test
    public void buildingELoginPassesResultOn() throws Exception {
        // Tag "1" is the chat-screen case that the comment above names.
        Intent asked = new Intent().putExtra("tag", "1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked).setup().get();
        login.findViewById(R.id.tv_third_builde).performClick();
        // The Building E screen is started for a result; the intent taken here is passed back with
        // receiveResult further down so that the login screen can match that result.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        BuildingEActivity buildingE = Robolectric.buildActivity(BuildingEActivity.class, intent).setup().get();
        ((EditText) buildingE.findViewById(R.id.et_building_username)).setText("jiane_wang");
        ((EditText) buildingE.findViewById(R.id.et_building_password)).setText("123456");
        buildingE.findViewById(R.id.btn_login).performClick();
        ServerRule.waitFor(buildingE::isFinishing);
        assertEquals("40", GlobalConstant.USER_ID);
        assertEquals("xue40", NIMClient.getService(AuthService.class).getAccount());

        // Hands the sub-screen's result code to the login screen with no data Intent, so the login
        // screen acts on the code alone.
        shadowOf(login).receiveResult(intent, shadowOf(buildingE).getResultCode(), null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /**
     * Fills both fields and taps login; it returns the same activity and does not wait, so callers
     * wait for a toast or for the screen to finish.
     */
    static LoginActivity signIn(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.et_login_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Clicks the send button and reads the code that the server printed to its log. */
    static String smsCode(Activity screen, String phone, int phoneField) throws Exception {
        // The original stream is saved so that the finally block restores it even when the wait
        // throws.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Auto-flush pushes each println into the buffer as soon as it is written, which lets the
        // wait below see the line.
        System.setOut(new PrintStream(log, true));
        try {
            ((EditText) screen.findViewById(phoneField)).setText(phone);
            screen.findViewById(R.id.btn_send_sms).performClick();
            ServerRule.waitFor(() -> log.toString().contains(phone + ": "));
        } finally {
            System.setOut(out);
        }
        // The buffer is new for each call, so the first match is the code from this click; for
        // example, a log line "13800000002: 4821" gives "4821".
        Matcher code = Pattern.compile(phone + ": (\\d+)").matcher(log.toString());
        assertTrue(code.find());
        return code.group(1);
    }
}
