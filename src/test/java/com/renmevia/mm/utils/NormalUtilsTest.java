/*
 * Tests NormalUtils against the answering server rule. isGoodJson accepts only complete JSON
 * objects or arrays. getUserCard stores the server's card in GlobalConstant.user_card and sets it
 * back to 0 on an error status. getSetIsRead posts a read mark.
 */
package com.renmevia.mm.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renmevia.mm.AnswerServer;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NormalUtilsTest {
    @Rule
    public AnswerServer server = new AnswerServer();

    @Test
    public void onlyWholeJsonObjectsOrArraysAreGood() {
        assertTrue(NormalUtils.isGoodJson("{\"status\":200,\"list\":[]}"));
        assertFalse(NormalUtils.isGoodJson(null));
        // A bare number is valid JSON but neither an object nor an array, so it is rejected.
        assertFalse(NormalUtils.isGoodJson("200"));
        // Truncated text fails too.
        assertFalse(NormalUtils.isGoodJson("{\"status\":200,\"list\":["));
    }

    @Test
    public void userCardComesFromTheServerAndFallsBackToGuest() throws Exception {
        server.answer = "{\"status\":200,\"card\":2}";
        // Starting from 0 means that reaching 2 can only come from the reply.
        GlobalConstant.user_card = 0;
        NormalUtils.getUserCard("9", "7");
        ServerRule.waitFor(() -> GlobalConstant.user_card == 2);
        assertTrue(server.request, server.request.startsWith("POST app.mmserver.example/course/identity.php\n"));
        // The first argument is sent as cid, the second as uid.
        assertTrue(server.request, server.request.contains("cid=9") && server.request.contains("uid=7"));

        // A non-200 status sets the card back to 0, the guest value.
        server.answer = "{\"status\":500,\"errmsg\":\"no course\"}";
        NormalUtils.getUserCard("10", "7");
        ServerRule.waitFor(() -> GlobalConstant.user_card == 0);
    }

    @Test
    public void readMarkNamesTheMessageAndTheReader() throws Exception {
        // The arguments are sent as cid, from and client, in that order.
        NormalUtils.getSetIsRead("9", "xue7", "uuid-1");
        ServerRule.waitFor(() -> !server.request.isEmpty());
        assertTrue(server.request, server.request.startsWith("POST app.mmserver.example/course/setreadmsg.php\n"));
        assertTrue(server.request, server.request.contains("cid=9") && server.request.contains("from=xue7") && server.request.contains("client=uuid-1"));
        // A token is added to the form; the test checks only that it is present.
        assertTrue(server.request, server.request.contains("token="));
    }
}
