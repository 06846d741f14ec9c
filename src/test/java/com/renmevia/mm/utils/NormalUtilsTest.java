package com.renmevia.mm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renmevia.mm.GlobalConstant;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

@RunWith(RobolectricTestRunner.class)
public class NormalUtilsTest {
    private HttpServer server;
    private volatile String request = "";
    private volatile String answer = "";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            request = exchange.getRequestURI().getPath() + "?" + URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
            byte[] out = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void onlyWholeJsonObjectsOrArraysAreGood() {
        assertTrue(NormalUtils.isGoodJson("{\"status\":200,\"list\":[]}"));
        assertTrue(NormalUtils.isGoodJson("[1,2]"));
        assertFalse(NormalUtils.isGoodJson(null));
        assertFalse(NormalUtils.isGoodJson(""));
        assertFalse(NormalUtils.isGoodJson("<html>502 Bad Gateway</html>"));
        assertFalse(NormalUtils.isGoodJson("{\"status\":200,\"list\":["));
        assertFalse(NormalUtils.isGoodJson("{\"status\":200} trailing"));
        assertFalse(NormalUtils.isGoodJson("200"));
    }

    @Test
    public void userCardComesFromTheServerAndFallsBackToGuest() throws Exception {
        answer = "{\"status\":200,\"card\":2}";
        GlobalConstant.user_card = 0;
        NormalUtils.getUserCard("9", "7");
        waitFor(() -> GlobalConstant.user_card == 2);
        assertEquals(2, GlobalConstant.user_card);
        assertTrue(request, request.startsWith("/course/identity.php?"));
        assertTrue(request, request.contains("cid=9") && request.contains("uid=7"));

        answer = "{\"status\":500,\"errmsg\":\"no course\"}";
        NormalUtils.getUserCard("10", "7");
        waitFor(() -> GlobalConstant.user_card == 0);
        assertEquals(0, GlobalConstant.user_card);
    }

    @Test
    public void readMarkNamesTheMessageAndTheReader() throws Exception {
        answer = "{\"status\":200}";
        NormalUtils.getSetIsRead("9", "xue7", "uuid-1");
        waitFor(() -> !request.isEmpty());
        assertTrue(request, request.startsWith("/course/setreadmsg.php?"));
        assertTrue(request, request.contains("cid=9") && request.contains("from=xue7") && request.contains("client=uuid-1"));
        assertTrue(request, request.contains("token="));
    }
}
