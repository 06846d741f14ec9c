/*
 * Tests CourseH5Activity, a course article shown in a CustomWebView, opened with the Live tab
 * list's extras for article 21 of course 101. page returns the ActivityController so a test can
 * drive the lifecycle later; open returns just the activity. Page links are fed as literal URLs to
 * the WebViewClient's shouldOverrideUrlLoading. The JavaScript bridge is reached through the
 * object registered under "android" and called as page script would call it. started returns the
 * class name of the next queued Intent and removes that Intent from the queue.
 */
package com.renmevia.mm.activity.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.activity.ShowImageActivity;
import com.renmevia.mm.activity.home.SearchActivity;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.activity.videolive.VideoChatActivity;
import com.renmevia.mm.widget.CustomWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CourseH5ActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The course article as the Live tab's list opens it. */
    static CourseH5Activity open(String id) {
        return page(id).get();
    }

    static ActivityController<CourseH5Activity> page(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseH5Activity.class)
                .putExtra("id", id).putExtra("course", "3").putExtra("title", "软装搭配入门：配色").putExtra("courseid", "101");
        // setup() takes the activity to resumed, so the WebView has its first URL when page
        // returns.
        return Robolectric.buildActivity(CourseH5Activity.class, intent).setup();
    }

    static ShadowWebView web(CourseH5Activity page) {
        return shadowOf((CustomWebView) page.findViewById(R.id.webview));
    }

    static String started(CourseH5Activity page) {
        return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void articleLoadsItsPageAndJoinsItsLiveRoom() throws Exception {
        final CourseH5Activity page = open("21");
        // Signed out, the article URL carries an empty uid.
        assertEquals("http://app.courses.example/dry/21?from=android&uid=&version=1.3.4&referer=android", web(page).getLastLoadedUrl());
        // The join button stays hidden until the server's answer arrives.
        ServerRule.waitFor(() -> page.findViewById(R.id.tv_join_live).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.tv_join_live).performClick();
        Intent room = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoChatActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("101", room.getStringExtra("cid"));
        assertEquals("软装搭配入门", room.getStringExtra("title"));
        assertEquals("room101", room.getStringExtra("roomid"));
        assertEquals("1", room.getStringExtra("isvideo"));
        assertEquals("rtmp://live.app.example/live/101", room.getStringExtra("rtmppullurl"));
    }

    @Test
    public void collectAsksSignedOutToSignInAndTogglesSignedIn() throws Exception {
        CourseH5Activity guest = open("21");
        guest.findViewById(R.id.iv_et_collect).performClick();
        assertEquals(LoginActivity.class.getName(), started(guest));

        // The guest page was built before signing in; only the page built after it acts for user
        // 2.
        ServerRule.signIn("2");
        final CourseH5Activity page = open("21");
        // The count must be visible and read "1", so the wait passes only after the comment answer
        // has been applied.
        ServerRule.waitFor(() -> page.findViewById(R.id.tv_ping_num).getVisibility() == View.VISIBLE
                && "1".contentEquals(((TextView) page.findViewById(R.id.tv_ping_num)).getText()));
        page.findViewById(R.id.iv_et_collect).performClick();
        ServerRule.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second click on the same icon uncollects.
        page.findViewById(R.id.iv_et_collect).performClick();
        ServerRule.waitFor(() -> "您已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void commentPopupListsAndSendsComments() throws Exception {
        ServerRule.signIn("1");
        CourseH5Activity page = open("21");
        page.findViewById(R.id.iv_show_reply).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        final RecyclerView list = popup.findViewById(R.id.lrecycleview);
        // The list is read through the final local because the lambda needs it; the adapter is
        // null until the comment answer arrives.
        ServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        ((EditText) popup.findViewById(R.id.et_reply)).setText("配色讲得好");
        popup.findViewById(R.id.tv_send_reply).performClick();
        // A sent comment adds a second row.
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void pageLinksDeleteOpenSearchAndArticlesAndPicturesOpenTheViewer() throws Exception {
        ServerRule.signIn("3");
        final CourseH5Activity page = open("21");
        final CustomWebView webview = page.findViewById(R.id.webview);

        // A delete link for comment 2 first shows a confirmation dialog.
        web(page).getWebViewClient().shouldOverrideUrlLoading(webview, "http://app.courses.example/comment?delete=2");
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.install_apk_sure).performClick();
        // Confirming deletes and then reloads the page once.
        ServerRule.waitFor(() -> web(page).getReloadInvocations() == 1);

        web(page).getWebViewClient().shouldOverrideUrlLoading(webview, "http://app.courses.example/search?tag=%E8%BD%AF%E8%A3%85");
        Intent search = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The tag is percent-encoded in the link; the search Intent's keyword holds it decoded,
        // and flag "3" is set.
        assertEquals("软装", search.getStringExtra("keyword"));
        assertEquals("3", search.getStringExtra("flag"));

        web(page).getWebViewClient().shouldOverrideUrlLoading(webview, "http://app.courses.example/dry/22?id=22");
        // A link to another article loads inside the same WebView.
        assertEquals("http://app.courses.example/dry/22?id=22", web(page).getLastLoadedUrl());

        ((CourseH5Activity.JavaScriptinterface) web(page).getJavascriptInterface("android"))
                .gopic(1, "[\"http://res.app.example/images/a.png\",\"http://res.app.example/images/b.png\"]");
        // gopic starts the picture viewer. The int index arrives as the string "1", and the json
        // extra holds the array's items without the surrounding brackets.
        Intent pictures = shadowOf(page).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals("1", pictures.getStringExtra("index"));
        assertEquals("\"http://res.app.example/images/a.png\",\"http://res.app.example/images/b.png\"", pictures.getStringExtra("json"));
        // The viewer Intent also carries tag "2".
        assertEquals("2", pictures.getStringExtra("tag"));
    }

    @Test
    public void aDeleteAnsweredAfterLeavingIsHarmless() throws Exception {
        ServerRule.signIn("3");
        // The controller is kept so this page can be torn down after its delete is confirmed.
        ActivityController<CourseH5Activity> left = page("21");
        web(left.get()).getWebViewClient().shouldOverrideUrlLoading(left.get().findViewById(R.id.webview), "http://app.courses.example/comment?delete=2");
        ShadowDialog.getLatestDialog().findViewById(R.id.install_apk_sure).performClick();
        // The page is destroyed straight after the confirm, so the delete's answer can arrive when
        // no page is live.
        left.pause().stop().destroy();
        final CourseH5Activity again = open("21");
        // A fresh page for the same article then loads and its count settles, so the app kept
        // running after the late answer.
        ServerRule.waitFor(() -> again.findViewById(R.id.tv_ping_num).getVisibility() == View.GONE);
    }
}
