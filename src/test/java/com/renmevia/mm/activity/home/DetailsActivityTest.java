/*
 * Drives DetailsActivity under Robolectric against the ServerRule test server. Each test opens an
 * article with the same Intent extras a feed row uses, then checks what the page shows and where
 * its links lead. Links are not clicked in a rendered page. Instead, link fetches the served HTML
 * and picks an href by its prefix, follow hands that URL to the activity's WebViewClient as if the
 * WebView were navigating, and started reads the Intent the activity fired. The helpers read the
 * details and webview fields, which open sets, so open must run first in every test.
 */
package com.renmevia.mm.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.activity.case_.MySubActivity;
import com.renmevia.mm.activity.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Set by open and replaced on every call; null until open has run.
     */
    private DetailsActivity details;
    private WebView webview;

    /** Opens an article as a feed row does: a case (style 6) with case "1" and course "4", else "0" and "0". */
    private void open(String id, boolean isCase) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("id", id).putExtra("case", isCase ? "1" : "0").putExtra("course", isCase ? "4" : "0");
        // setup() takes the activity through create, start and resume, so the WebView has already
        // been given its first URL when open returns.
        details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        webview = details.findViewById(R.id.webview);
    }

    private TextView text(int id) {
        return details.findViewById(id);
    }

    /** The page's first link that starts with start, as the WebView resolves it. */
    private static String link(String pageUrl, String start) throws Exception {
        // The page is fetched again from the URL the WebView loaded, because Robolectric's WebView
        // renders nothing the test could search.
        String page;
        try (InputStream in = new URL(pageUrl).openStream()) {
            // Decoded as UTF-8 so the Chinese text in the hrefs survives the regex match.
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Pattern.quote makes the "?" in prefixes such as "/search?tag=" literal. Only
        // single-quoted hrefs match, and group 1 runs up to the closing quote; for example
        // href='/info?tid=c1' with start "/info?tid=" gives "/info?tid=c1".
        Matcher matcher = Pattern.compile("href='(" + Pattern.quote(start) + "[^']*)'").matcher(page);
        return matcher.find() ? "http://app.example" + matcher.group(1) : null;
    }

    private void follow(String link) {
        // Calling shouldOverrideUrlLoading directly lets the activity's own URL routing decide.
        // Its return value is ignored, so the assertions check only the side effects: a started
        // Intent or a new loaded URL.
        shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, link);
    }

    private Intent started() {
        // getNextStartedActivity removes the Intent from Robolectric's queue, so each started()
        // call returns the next unread Intent, or null when there is none.
        return shadowOf(details).getNextStartedActivity();
    }

    @Test
    public void pageShowsItsCountsAndFollowsItsLinksAndBack() throws Exception {
        open("1", false);
        String page = shadowOf(webview).getLastLoadedUrl();
        // Signed out, the page URL carries an empty uid.
        assertEquals("http://app.example/news/1?from=android&uid=&version=1.3.4&referer=android", page);
        // The comment count comes from a separate server answer, so it is awaited rather than read
        // straight after open.
        ServerRule.waitFor(() -> "1".contentEquals(text(R.id.tv_ping_num).getText()));
        assertEquals(View.GONE, text(R.id.tv_collect_num).getVisibility());

        follow(link(page, "/search?tag="));
        Intent search = started();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search Intent carries the tag link's keyword together with the tag and type "1"
        // extras.
        assertEquals("收纳", search.getStringExtra("keyword"));
        assertEquals("1", search.getStringExtra("tag"));
        assertEquals("1", search.getStringExtra("type"));

        follow(link(page, "/info?tid="));
        Intent column = started();
        assertEquals(MySubActivity.class.getName(), column.getComponent().getClassName());
        assertEquals("c1", column.getStringExtra("tid"));

        // the WebView keeps the pages it showed
        shadowOf(webview).pushEntryToHistory(page);
        String other = link(page, "/news/");
        follow(other);
        // A /news/ link stays inside this WebView as a new load; it does not start another
        // activity.
        assertEquals(other, shadowOf(webview).getLastLoadedUrl());
        shadowOf(webview).pushEntryToHistory(other);
        // For the second article the comment count is hidden, which is how the test sees that the
        // new article's answer has arrived.
        ServerRule.waitFor(() -> text(R.id.tv_ping_num).getVisibility() == View.GONE);

        details.findViewById(R.id.iv_details_back).performClick();
        // With two history entries, back steps the WebView back once instead of finishing, and the
        // first article's count becomes visible again.
        assertEquals(1, shadowOf(webview).getGoBackInvocations());
        ServerRule.waitFor(() -> text(R.id.tv_ping_num).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.iv_details_back).performClick();
        // A second back finishes the activity.
        assertTrue(details.isFinishing());
    }

    @Test
    public void signedOutCollectFollowAndCommentAskToSignIn() throws Exception {
        open("1", false);
        details.findViewById(R.id.iv_et_collect).performClick();
        // Each click's Intent must be read before the next click, because started() returns queued
        // Intents in order.
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        follow(link(shadowOf(webview).getLastLoadedUrl(), "/addfriend?fid="));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        details.findViewById(R.id.iv_show_reply).performClick();
        // The popup is shown through the application, so its content is reached through the
        // application shadow's latest window.
        View popup = latestPopup().getContentView();
        ((EditText) popup.findViewById(R.id.et_reply)).setText("好");
        // The reply box has text here, so sending reaches the sign-in check; an empty box stops
        // earlier with a toast, as the comment test shows.
        popup.findViewById(R.id.tv_send_reply).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    private static PopupWindow latestPopup() {
        // getLatestPopupWindow returns the most recently shown PopupWindow anywhere in the app, so
        // each caller reads it straight after the click that shows it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void collectAndUncollect() throws Exception {
        // Signing in comes before open, so the page is built for user 1.
        ServerRule.signIn("1");
        open("1", false);
        ServerRule.waitFor(() -> "1".contentEquals(text(R.id.tv_ping_num).getText()));
        details.findViewById(R.id.iv_et_collect).performClick();
        // The toast follows the server's answer, so it is awaited.
        ServerRule.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        // the collect entry of the share sheet does the same
        details.findViewById(R.id.iv_et_share).performClick();
        TextView collect = latestPopup().getContentView().findViewById(R.id.iv_collect);
        // After the toolbar collect, the share sheet's entry reads as the uncollect action, so
        // both entries reflect the same collect state.
        assertEquals("取消收藏", collect.getText().toString());
        collect.performClick();
        ServerRule.waitFor(() -> "您已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void commentPopupListsAddsAndTheOwnCommentDeletes() throws Exception {
        // User 2 is the author whose own comment the page links for deleting.
        ServerRule.signIn("2");
        open("1", false);
        details.findViewById(R.id.iv_show_reply).performClick();
        View popup = latestPopup().getContentView();
        RecyclerView list = popup.findViewById(R.id.lrecycleview);
        // The list has no adapter until the comment answer arrives, so null is checked before the
        // count.
        ServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        popup.findViewById(R.id.tv_send_reply).performClick();
        // An empty comment is rejected with a toast and no request, so the toast is checked
        // without waiting.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        EditText box = popup.findViewById(R.id.et_reply);
        box.setText("学到了");
        popup.findViewById(R.id.tv_send_reply).performClick();
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The box is cleared once the comment is added.
        assertEquals("", box.getText().toString());

        // the page links each of the user's own comments for deleting
        String page = shadowOf(webview).getLastLoadedUrl();
        String delete = link(page, "/comment?delete=");
        follow(delete);
        // Following the delete link does not delete at once; it shows a confirmation dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否删除?", ((TextView) dialog.findViewById(R.id.tv_updata_code)).getText().toString());
        dialog.findViewById(R.id.install_apk_sure).performClick();
        // After the delete is confirmed, the page is reloaded rather than loaded from a new URL.
        ServerRule.waitFor(() -> shadowOf(webview).getReloadInvocations() == 1);
        // The page is fetched again from the same URL. The delete link it now offers differs from
        // the one just used, so that comment is gone from the served page.
        assertFalse(delete.equals(link(page, "/comment?delete=")));
    }

    @Test
    public void shareSheetCopiesTheCaseLinkAndSharesThroughThePlatform() throws Exception {
        // A case article is opened with case "1" and course "4".
        open("6", true);
        // On this page the comment count ends up hidden, and waiting for that makes sure its
        // answer has arrived before sharing.
        ServerRule.waitFor(() -> text(R.id.tv_ping_num).getVisibility() == View.GONE);
        details.findViewById(R.id.iv_et_share).performClick();
        latestPopup().getContentView().findViewById(R.id.iv_copy_url).performClick();
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the case's share-portal link on the clipboard, not the in-app page URL.
        assertEquals("http://www.share-portal.example/caseshare/6?from=android&version=1.3.4&referer=android",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        details.findViewById(R.id.iv_et_share).performClick();
        latestPopup().getContentView().findViewById(R.id.iv_wechat).performClick();
        // The platform share is observed only through its log lines tagged "ShareSDK", which
        // ShadowLog captures; the first line describes the share. Each assertion passes that line
        // as its message, so a failure prints it.
        ServerRule.waitFor(() -> !ShadowLog.getLogsForTag("ShareSDK").isEmpty());
        String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        assertTrue(shared, shared.startsWith("Wechat share"));
        assertTrue(shared, shared.contains("url=http://www.share-portal.example/caseshare/6?from=android"));
        assertTrue(shared, shared.contains("title=现代简约三居室"));
    }
}
