/*
 * Drives DynamicDetailsActivity, which shows a post as a server web page in a WebView and handles
 * the page's links natively. Each test opens the post from the community feed and reads the loaded
 * URL. It fetches the same page through the proxy to see what the server stores, and simulates
 * link taps by calling the WebViewClient directly. Results appear as javascript: URLs loaded into
 * the WebView, as started activities or as label changes.
 */
package com.renmevia.mm.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.activity.ShowImageActivity;
import com.renmevia.mm.activity.case_.CaseActivity;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.fragment.CommunityFragmentTest;
import com.renmevia.mm.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class DynamicDetailsActivityTest {
    /**
     * tapLink puts this host before a path, so the client sees the same absolute URLs that the
     * page's relative links resolve to.
     */
    private static final String HOST = "http://app.sample-host.example";

    @Rule
    public ServerRule server = new ServerRule();

    private DynamicDetailsActivity details;
    private WebView webview;
    private String url;

    /** Opens the post with the text from the 最新 feed of the community tab. */
    private void openFromFeed(String text) throws Exception {
        // CommunityFragmentTest opens MainActivity on the community tab; post finds the row with
        // this text in feed 0, and tapping it starts the details screen.
        MainActivity main = CommunityFragmentTest.open().get();
        CommunityFragmentTest.post(main, 0, text).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        details = Robolectric.buildActivity(DynamicDetailsActivity.class, intent).setup().get();
        webview = details.findViewById(R.id.webview);
        url = shadowOf(webview).getLastLoadedUrl();
    }

    /** The post's page as the server sends it to the WebView. */
    private String page() throws Exception {
        // Goes through the same proxy as the app, so it reads the server's current copy of the
        // page. The \A delimiter makes next return the whole stream.
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private void tapLink(String path) {
        // Calls shouldOverrideUrlLoading as the WebView would for a tapped link in the page; the
        // return value is not checked.
        shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, HOST + path);
    }

    private void send(String text) {
        ((EditText) details.findViewById(R.id.et_dynamic_comment)).setText(text);
        details.findViewById(R.id.tv_send_tie).performClick();
    }

    @Test
    public void commentsAndRepliesFromThePostPage() throws Exception {
        ServerRule.signIn("1");
        openFromFeed("求推荐耐脏的地板颜色");
        assertTrue(url, url.startsWith(HOST + "//info/tie?nid=2&version="));
        // The URL ends with the signed-in uid, so the page is built for user 1.
        assertTrue(url, url.endsWith("&referer=android&uid=1"));
        String html = page();
        assertTrue(html.contains("求推荐耐脏的地板颜色"));

        details.findViewById(R.id.tv_dynamic_comment).performClick();
        send("浅橡木色也耐脏");
        // The new comment shows up through an addcomment call loaded into the WebView after the
        // server answers, hence the wait.
        ServerRule.waitFor(() -> shadowOf(webview).getLastLoadedUrl().startsWith("javascript:addcomment('1' , '4' , '周老师'"));

        assertTrue(html.contains("href='/reply?replyid=3'"));
        // The reply link switches the input to replying to replyid 3, so the next send becomes a
        // reply.
        tapLink("/reply?replyid=3");
        send("谢谢推荐");
        ServerRule.waitFor(() -> shadowOf(webview).getLastLoadedUrl().startsWith("javascript:addreply('1' , '3' , '周老师' , '谢谢推荐'"));
        // Fetched again, the page must now hold both the comment and the reply under the sender's
        // name.
        html = page();
        assertTrue(html.contains("浅橡木色也耐脏"));
        assertTrue(html.contains("周老师: 谢谢推荐"));
    }

    @Test
    public void followLikeShareAuthorAndPicturesFromThePostPage() throws Exception {
        ServerRule.signIn("1");
        openFromFeed("求推荐耐脏的地板颜色");
        assertTrue(page().contains("href='/follow?addtieuid=3'"));
        tapLink("/follow?addtieuid=3");
        ServerRule.waitFor(() -> "javascript:setifollow()".equals(shadowOf(webview).getLastLoadedUrl()));
        assertTrue(page().contains("<a id=on href='/follow?deltieuid=3'>已关注</a>"));

        details.findViewById(R.id.tv_dynamic_zan).performClick();
        ServerRule.waitFor(() -> "1".equals(((TextView) details.findViewById(R.id.tv_dynamic_zan)).getText().toString()));

        details.findViewById(R.id.iv_dynamic_share).performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        tapLink("/user?tieuid=3");
        Intent author = shadowOf(details).getNextStartedActivity();
        assertEquals(CaseActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("3", author.getStringExtra("fid"));

        tapLink("/reply?more_reply=3");
        // The check follows the tap with no wait, so showing more replies loads its JavaScript
        // call at once.
        assertEquals("javascript:morereplay('3')", shadowOf(webview).getLastLoadedUrl());

        ((DynamicDetailsActivity.JavaScriptinterface) shadowOf(webview).getJavascriptInterface("android"))
                .gopic(1, "[\"http://res.app.example/images/a.png\",\"http://res.app.example/images/b.png\"]");
        // The interface the page sees as android opens the viewer at the given index, passed on as
        // a string.
        Intent picture = shadowOf(details).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("1", picture.getStringExtra("index"));
    }

    @Test
    public void signedOutFollowAndLikeAskForSignIn() throws Exception {
        openFromFeed("求推荐耐脏的地板颜色");
        tapLink("/follow?addtieuid=3");
        // Signed out, both the follow link and the like button open LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        details.findViewById(R.id.tv_dynamic_zan).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }
}
