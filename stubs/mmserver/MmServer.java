// Stand-in for the app's server: answers http://app.mmserver.example/<left>/<right> (the Retrofit API)
// and the page and image hosts the app names (see Pages), from one in-memory store seeded from data.json.
// The app reaches it through the JVM proxy properties: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
package mmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class MmServer {

    /** One endpoint: reads the request, answers the JSON the app's bean reads. */
    public interface Handler {
        JsonObject handle(Request request) throws Exception;
    }

    static final Map<String, Handler> API = new HashMap<>();

    /** Registers an endpoint under "<left>/<right>", e.g. "user/login.php". */
    static void api(String path, Handler handler) {
        API.put(path, handler);
    }

    // One line per area; each area registers its endpoints in its own file.
    static {
        StartApi.register();
        HomeApi.register();
        CaseApi.register();
        CommunityApi.register();
        TopicApi.register();
        LiveApi.register();
        LiveRoomApi.register();
        MineApi.register();
        UserApi.register();
    }

    private static HttpServer server;

    /** Seeds the store afresh and serves on the port (0 = any free one); returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        Store.load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", MmServer::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("mmserver on 127.0.0.1:" + port
                + " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            Request request = new Request(exchange);
            synchronized (Store.class) {
                if (Pages.HOSTS.contains(host)) {
                    Pages.serve(exchange, host, path, request);
                    return;
                }
                Handler handler = API.get(path.substring(1));
                if (handler == null) {
                    send(exchange, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonObject answer = handler.handle(request);
                System.out.println(path + " " + request.form + " -> " + answer.get("status"));
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** {"status":200,"errmsg":"","list":list} */
    static JsonObject ok(JsonElement list) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 200);
        answer.addProperty("errmsg", "");
        answer.add("list", list);
        return answer;
    }

    /** ok with a list of the one row. */
    static JsonObject one(JsonElement row) {
        JsonArray list = new JsonArray();
        list.add(row);
        return ok(list);
    }

    /** Keeps the uploaded "file" of a signed-in user (a picture, or course-ware): [{imgurl}], where it is served. */
    static JsonObject upload(Request request) {
        Request.Upload file = request.files.get("file");
        if (Store.user(request.get("uid")) == null || file == null || file.data.length == 0) {
            return fail("上传失败");
        }
        JsonObject row = new JsonObject();
        row.addProperty("imgurl", Store.saveUpload(file));
        return one(row);
    }

    /** {"status":500,"errmsg":errmsg,"list":[]}; 500 also tells the app there are no more pages. */
    static JsonObject fail(String errmsg) {
        JsonObject answer = ok(new JsonArray());
        answer.addProperty("status", 500);
        answer.addProperty("errmsg", errmsg);
        return answer;
    }

    /** The request's page of rows, or 500 when that page is empty. */
    static JsonObject paged(JsonArray rows, Request request) {
        JsonArray page = Store.page(rows, request.page(), request.pageSize());
        return page.size() == 0 ? fail("没有更多数据了") : ok(page);
    }
}
