// Part of the stand-in for the app's server (see MmServer): the web pages and images of the other hosts
// the app names, built from the store, with the links the app's WebViewClients catch (the id after the last "=").
package mmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static mmserver.Store.str;

/**
 * Builds the pages and images that serve hands out for the hosts in HOSTS, on any of those hosts
 * unless noted. A path under /images/ gets a generated 96×96 single-colour PNG whose hue comes
 * from the low 8 bits of the name's hashCode. A known path under /upload/ gets the stored upload
 * bytes. Article pages on app.example and app.courses.example, course pages on app.course.example,
 * and post and column pages on any host are built as HTML from Store rows. Those rows are found by
 * the last path segment or a query parameter. Any other path, or a missing row, gives 404. Store
 * text passes through esc, and html wraps every page with the turn script that toggle's off/on
 * links need.
 */
public class Pages {

    static final List<String> HOSTS = Arrays.asList("app.example", "app.backend.example", "app.sample-host.example",
            "app.course.example", "app.courses.example", "res.app.example");

    static void serve(HttpExchange exchange, String host, String path, Request request) throws IOException {
        String last = path.substring(path.lastIndexOf('/') + 1);
        String uid = request.get("uid");
        String page = null;
        if (path.startsWith("/images/")) {
            MmServer.send(exchange, 200, "image/png", image(last));
            return;
        } else if (path.startsWith("/upload/") && Store.uploads.containsKey(last)) {
            MmServer.send(exchange, 200, "application/octet-stream", Store.uploads.get(last));
            return;
        } else if (host.equals("app.example") && (path.startsWith("/news/") || path.startsWith("/case/"))
                || host.equals("app.courses.example") && path.startsWith("/dry/")) {
            page = article(last, uid, path.substring(0, path.indexOf('/', 1) + 1));
        } else if (path.equals("/info/tie")) {
            page = post(request.get("nid"), uid);
        } else if (path.equals("/info/getthemedata")) {
            page = column(request.get("cid"));
        } else if (host.equals("app.course.example") && path.startsWith("/courseinfo/")) {
            page = course(last);
        }
        if (page == null) {
            MmServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            MmServer.send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A solid placeholder picture; its colour follows its name, so different pictures tell apart. */
    static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.85f);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A news or case page (app.example) or a course article (app.courses.example /dry/). */
    private static String article(String id, String uid, String kind) throws IOException {
        JsonObject article = Store.find("articles", "newsid", id);
        if (article == null) {
            return null;
        }
        StringBuilder body = new StringBuilder("<h1>" + esc(str(article, "title")) + "</h1><p class=meta>"
                + esc(str(article, "author")) + " · " + esc(str(article, "addtime")) + "</p>");
        JsonObject column = Store.find("columns", "cid", str(article, "tid"));
        if (column != null && !kind.equals("/dry/")) {
            String cid = esc(str(column, "cid"));
            boolean subscribed = Store.contains(Store.user(uid), "subscribes", str(column, "cid"));
            body.append("<p><img class=avatar src='").append(esc(str(column, "avatar"))).append("'> <a href='/info?tid=")
                    .append(cid).append("'>").append(esc(str(column, "name"))).append("</a> ")
                    .append(toggle("/addfriend?fid=" + cid, "订阅", "/delfriend?fid=" + cid, "已订阅", subscribed)).append("</p>");
        }
        body.append(pictures(Store.array(article, "preview")));
        body.append(paragraphs(str(article, "content"))).append("<p>");
        for (JsonElement tag : Store.array(article, "tags")) {
            body.append("<a class=tag href='/search?tag=").append(URLEncoder.encode(tag.getAsString(), "UTF-8")).append("'>")
                    .append(esc(tag.getAsString())).append("</a> ");
        }
        body.append("</p><h3>相关阅读</h3>");
        for (JsonObject other : Store.objects(Store.list("articles"))) {
            if (other != article && str(other, "type").equals(str(article, "type")) && kind.equals(link(other))
                    && (kind.equals("/dry/") || str(other, "cate").equals(str(article, "cate")))) {
                String otherId = esc(str(other, "newsid"));
                body.append("<p><a href='").append(kind).append(otherId).append("?id=").append(otherId).append("'>")
                        .append(esc(str(other, "title"))).append("</a></p>");
            }
        }
        body.append("<h3 id=commentlist>评论</h3>");
        for (JsonObject comment : Store.objects(Store.list("comments"))) {
            if (str(comment, "nid").equals(id)) {
                body.append("<p>").append(name(str(comment, "uid"))).append(": ").append(esc(str(comment, "info")))
                        .append(" <span class=meta>").append(Store.ago(str(comment, "addtime"))).append("</span>");
                if (!uid.isEmpty() && uid.equals(str(comment, "uid"))) {
                    body.append(" <a href='/comment?delete=").append(esc(str(comment, "cid"))).append("'>删除</a>");
                }
                body.append("</p>");
            }
        }
        return html(str(article, "title"), body + "<script>function follow(){turn(true)} function nofollow(){turn(false)}"
                + " function closemusic(){var m=document.getElementsByTagName('video');for(var i=0;i<m.length;i++)m[i].pause()}</script>");
    }

    /** A community post (app.sample-host.example /info/tie?nid=): author, text, pictures, comments and replies. */
    private static String post(String nid, String uid) {
        JsonObject post = Store.find("posts", "tieid", nid);
        if (post == null) {
            return null;
        }
        String author = str(post, "uid");
        JsonObject writer = Store.user(author);
        StringBuilder body = new StringBuilder("<p><img class=avatar src='" + (writer == null ? "" : esc(str(writer, "avatar")))
                + "'> <a href='/user?tieuid=" + esc(author) + "'>" + name(author) + "</a> <span class=meta>"
                + Store.ago(str(post, "addtime")) + " " + esc(str(post, "addr")) + "</span> ");
        if (!author.equals(uid)) {
            body.append(toggle("/follow?addtieuid=" + esc(author), "关注", "/follow?deltieuid=" + esc(author), "已关注",
                    Store.contains(Store.user(uid), "follows", author)));
        }
        body.append("</p>").append(paragraphs(str(post, "infos"))).append(pictures(Store.array(post, "pics")))
                .append("<h3 id=commentlist>评论</h3><div id=comments>");
        for (JsonObject comment : Store.objects(Store.array(post, "comments"))) {
            String cid = esc(str(comment, "cid"));
            body.append("<div><p><a href='/user?userid=").append(esc(str(comment, "uid"))).append("'>").append(name(str(comment, "uid")))
                    .append("</a>: ").append(esc(str(comment, "info"))).append(" <a href='/reply?replyid=").append(cid)
                    .append("'>回复</a></p><div id='r").append(cid).append("'>");
            JsonArray replies = Store.array(comment, "replies");
            for (int i = 0; i < replies.size(); i++) {
                JsonObject reply = replies.get(i).getAsJsonObject();
                body.append("<p class=reply").append(i < 2 ? "" : " style='display:none'").append(">").append(name(str(reply, "uid")))
                        .append(": ").append(esc(str(reply, "info"))).append("</p>");
            }
            if (replies.size() > 2) {
                body.append("<a href='/reply?more_reply=").append(cid).append("'>更多回复</a>");
            }
            body.append("</div></div>");
        }
        return html("", body + "</div><script>"
                + "function line(parent,text){var p=document.createElement('p');p.textContent=text;parent.appendChild(p);return p}"
                + "function morereplay(id){var r=document.getElementById('r'+id).getElementsByTagName('p');for(var i=0;i<r.length;i++)r[i].style.display=''}"
                + "function addcomment(uid,cid,nickname,avatar,info,addtime){line(document.getElementById('comments'),nickname+': '+info)}"
                + "function addreply(uid,cid,nickname,info,addtime){line(document.getElementById('r'+cid)||document.getElementById('comments'),nickname+': '+info)}"
                + "function setifollow(){turn(true)} function setofollow(){turn(false)}</script>");
    }

    /** A column's details (app.backend.example and app.sample-host.example /info/getthemedata?cid=). */
    private static String column(String cid) {
        JsonObject column = Store.find("columns", "cid", cid);
        return column == null ? null : html(str(column, "name"), "<p><img class=avatar src='" + esc(str(column, "avatar")) + "'> "
                + esc(str(column, "name")) + "</p>" + paragraphs(str(column, "intro")) + paragraphs(str(column, "details")));
    }

    /** A course's introduction (app.course.example /courseinfo/<id>). */
    private static String course(String id) {
        JsonObject course = Store.find("courses", "courseid", id);
        return course == null ? null : html(str(course, "title"), "<h1>" + esc(str(course, "title")) + "</h1><p class=meta>讲师: "
                + esc(str(course, "teaname")) + " · " + esc(str(course, "startTime")) + " - " + esc(str(course, "endTime")) + "</p><img src='"
                + esc(str(course, "preview")) + "'>" + paragraphs(str(course, "intro")) + paragraphs(str(course, "details")));
    }

    /** The page an article opens as: "/dry/" for a course article (type 2), "/case/" for a case (style 6), else "/news/". */
    static String link(JsonObject article) {
        return str(article, "type").equals("2") ? "/dry/" : str(article, "style").equals("6") ? "/case/" : "/news/";
    }

    /** Two links of which one shows: the first while off, the second while on; turn(on) switches them. */
    private static String toggle(String offLink, String offText, String onLink, String onText, boolean on) {
        return "<a id=off href='" + offLink + "'" + (on ? " style='display:none'" : "") + ">" + offText + "</a><a id=on href='"
                + onLink + "'" + (on ? "" : " style='display:none'") + ">" + onText + "</a>";
    }

    /** Pictures that open the app's viewer through android.gopic(index, "[urls]"). */
    private static String pictures(JsonArray urls) {
        StringBuilder html = new StringBuilder("<script>var pics=" + urls.toString().replace("</", "<\\/") + ";</script>");
        for (int i = 0; i < urls.size(); i++) {
            html.append("<img src='").append(esc(urls.get(i).getAsString())).append("' onclick='android.gopic(").append(i)
                    .append(",JSON.stringify(pics))'>");
        }
        return html.toString();
    }

    private static String paragraphs(String text) {
        StringBuilder html = new StringBuilder();
        for (String paragraph : text.split("\n")) {
            if (!paragraph.trim().isEmpty()) {
                html.append("<p>").append(esc(paragraph)).append("</p>");
            }
        }
        return html.toString();
    }

    private static String name(String uid) {
        JsonObject user = Store.user(uid);
        return esc(user == null ? uid : str(user, "nickname"));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=utf-8><meta name=viewport content='width=device-width'><title>" + esc(title)
                + "</title><style>body{font-family:sans-serif;margin:12px;color:#333}img{max-width:100%}.avatar{width:32px;height:32px;"
                + "border-radius:16px;vertical-align:middle}.meta{color:#999;font-size:12px}a{color:#e70;margin-right:8px}</style>"
                + "<script>function turn(on){var off=document.getElementById('off');if(!off)return;off.style.display=on?'none':'';"
                + "document.getElementById('on').style.display=on?'':'none'}</script></head><body>" + body + "</body></html>";
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}
