/*
 * Checks third-party sign-in with account details supplied through sharesdk.* system properties,
 * which are set before each test and cleared after it so that they do not reach other tests in the
 * same JVM. One test counts requests to /user/login3.php in the captured output after a
 * tv_third_wechat tap. The other taps the QQ button on three other screens, and each is expected
 * to end with user 41, NIM account "xue41" and RESULT_OK.
 */
package com.renmevia.mm.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void account() {
        System.setProperty("sharesdk.userId", "openid-7");
        System.setProperty("sharesdk.userName", "小林");
        System.setProperty("sharesdk.userIcon", "http://res.app.example/images/lin.png");
        System.setProperty("sharesdk.token", "token-7");
        System.setProperty("sharesdk.unionid", "unionid-7");
    }

    @After
    public void noAccount() {
        // The five keys match the five properties set in account().
        for (String key : new String[]{"userId", "userName", "userIcon", "token", "unionid"}) {
            System.clearProperty("sharesdk." + key);
        }
    }

    @Test
    public void wechatOnLoginCallsLogin3Once() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.tv_third_wechat).performClick();
            ServerRule.waitFor(login::isFinishing);
            // After the screen starts finishing, the 300 ms sleep and one more wait give any
            // second, late request time to reach the log before the count below.
            Thread.sleep(300);
            ServerRule.waitFor(() -> true);
        } finally {
            System.setOut(out);
        }
        assertEquals("41", GlobalConstant.USER_ID);
        // Splitting on the path counts its uses; for example, "a /user/login3.php b" splits into 2
        // parts, giving 1.
        assertEquals(1, log.toString().split("/user/login3.php").length - 1);
    }

    @Test
    public void qqOnTheOtherScreensFindsOneAccount() throws Exception {
        for (Class<? extends Activity> screen : new Class[]{RegisterActivity.class, FindPasswordActiviy.class, BuildingEActivity.class}) {
            // USER_ID is cleared for each screen, so each assertion shows that this screen's login
            // set it.
            GlobalConstant.USER_ID = "";
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.findViewById(R.id.tv_third_qq).performClick();
            ServerRule.waitFor(activity::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals("41", GlobalConstant.USER_ID);
            assertEquals("xue41", NIMClient.getService(AuthService.class).getAccount());
        }
    }
}
