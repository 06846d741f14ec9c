/*
 * Checks that CrashErrorUtils.crashError posts its title and info as form fields to the server's
 * error-log endpoint, using the answering server rule.
 */
package com.renmevia.mm.utils;

import static org.junit.Assert.assertTrue;

import com.renmevia.mm.AnswerServer;
import com.renmevia.mm.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashErrorUtilsTest {
    @Rule
    public AnswerServer server = new AnswerServer();

    @Test
    public void reportGoesToTheServersErrorLog() throws Exception {
        CrashErrorUtils.crashError("Android---获取我的收藏", "java.net.SocketTimeoutException");
        // crashError can return before posting, so the test waits for the rule to record a
        // request.
        ServerRule.waitFor(() -> !server.request.isEmpty());
        // The recorded request starts with a method and address line, and the form fields follow.
        assertTrue(server.request, server.request.startsWith("POST app.mmserver.example/log/addErrorlog.php\n"));
        assertTrue(server.request, server.request.contains("title=Android---获取我的收藏")
                && server.request.contains("info=java.net.SocketTimeoutException"));
    }
}
