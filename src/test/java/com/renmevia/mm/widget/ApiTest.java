package com.renmevia.mm.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    private HttpServer server;
    private final StringBuilder seen = new StringBuilder();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            seen.append(exchange.getRequestMethod()).append(' ')
                    .append(exchange.getRequestHeaders().getFirst("Host"))
                    .append(exchange.getRequestURI().getPath()).append('\n')
                    .append(URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            byte[] out = "{\"status\":200}".getBytes("UTF-8");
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

    @Test
    public void postsSignedFormToTheAppServer() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("uid", "7");
        Response<String> response = Api.getInstance().service
                .call("user", "getuserinfo.php", GlobalConstant.mapSort(map)).execute();

        assertEquals("{\"status\":200}", response.body());
        String request = seen.toString();
        assertTrue(request, request.startsWith("POST app.mmserver.example/user/getuserinfo.php\n"));
        assertTrue(request, request.contains("uid=7"));
        assertTrue(request, request.contains("token=" + GlobalConstant.mapSort(map).get("token")));
    }
}
