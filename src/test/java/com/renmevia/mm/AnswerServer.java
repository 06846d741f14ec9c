/*
 * Runs an HTTP server inside the JVM on a free loopback port and routes the JVM's plain HTTP
 * traffic to it through the http.proxyHost and http.proxyPort properties, so the app under test
 * reaches it without knowing its address. Each request is answered with the current answer and
 * recorded in request. The test sets answer before a call and reads request after it; both fields
 * are volatile because the handler runs on the server's own thread.
 */
package com.renmevia.mm;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

/**
 * A local server for one test, reached through the JVM's proxy setting: answers every request with answer and keeps
 * the last one as "METHOD host/path" and its decoded form on the next line.
 */
public class AnswerServer extends ExternalResource {
    private HttpServer server;
    public volatile String answer = "{\"status\":200}";
    public volatile String request = "";

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system pick a free port, which is read back from getAddress for the
        // proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            request = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
                    + exchange.getRequestURI().getPath() + "\n" + URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
            byte[] out = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
        });
        server.start();
        // Only plain http requests follow these properties; https requests use separate properties
        // and never reach this server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Override
    protected void after() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
