/*
 * Checks the Retrofit service behind Api. call posts a form to the module and file it is given on
 * the app server and returns the raw body. call_2 puts the map into the query string instead.
 */
package com.renmevia.mm.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renmevia.mm.AnswerServer;
import com.renmevia.mm.GlobalConstant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    @Rule
    public AnswerServer server = new AnswerServer();

    @Test
    public void postsSignedFormToTheAppServer() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("uid", "7");
        // mapSort adds a token to the map; the assertions expect a second mapSort of the same map
        // to give the same token.
        Response<String> response = Api.getInstance().service
                .call("user", "getuserinfo.php", GlobalConstant.mapSort(map)).execute();

        // The rule's default answer, since this test sets none.
        assertEquals("{\"status\":200}", response.body());
        String request = server.request;
        assertTrue(request, request.startsWith("POST app.mmserver.example/user/getuserinfo.php\n"));
        assertTrue(request, request.contains("uid=7"));
        assertTrue(request, request.contains("token=" + GlobalConstant.mapSort(map).get("token")));
    }

    @Test
    public void queryFormPutsTheValuesInTheQueryString() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", "7");
        // request() builds the request without sending it, so the query string can be checked with
        // no server call.
        assertEquals("7", Api.getInstance().service.call_2("user", "getuserinfo.php", map).request().url().queryParameter("uid"));
    }
}
