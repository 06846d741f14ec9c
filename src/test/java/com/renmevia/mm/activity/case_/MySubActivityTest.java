/*
 * Drives MySubActivity, a column's page, against the local server. open builds it for column c1,
 * as its callers do, and waits for the column name. The tests cover the header, the article list,
 * the details web page and the share window. They also cover subscribing and unsubscribing with
 * the subscriber count after each, a column with no data, and the sign-in redirect when signed
 * out.
 */
package com.renmevia.mm.activity.case_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.activity.home.DetailsActivity;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.view.ShareSelectWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MySubActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private MySubActivity page;

    /** Opens column c1 as a column row or an article's "info" link does, and waits for it. */
    private void open() throws Exception {
        page = Robolectric.buildActivity(MySubActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MySubActivity.class).putExtra("tid", "c1")).setup().get();
        ServerRule.waitFor(() -> text(R.id.tv_case_name).length() > 0);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheColumn_itsArticles_details_andShares() throws Exception {
        ServerRule.signIn("1");
        open();
        assertEquals("小林设计笔记", text(R.id.tv_case_name));
        assertEquals("1", text(R.id.tv_fans_num));
        assertEquals("2", text(R.id.tv_article_num));
        // Signed in as 1, column c1 starts unsubscribed, with one subscriber and two articles.
        assertEquals("订阅", text(R.id.tv_case_attention));

        ListView articles = page.findViewById(R.id.lv_case);
        ServerRule.waitFor(() -> articles.getAdapter() != null && articles.getAdapter().getCount() == 2);
        // The ListView may not have laid out any rows yet, so the row view passed to
        // performItemClick is built from the adapter. The click opens the article by its id.
        articles.performItemClick(articles.getAdapter().getView(0, null, articles), 0, 0);
        Intent details = shadowOf(page).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("id"));

        page.findViewById(R.id.tv_case_details).performClick();
        // The WebView is looked up until it appears; it then shows the column's info page for cid
        // c1.
        ServerRule.waitFor(() -> page.findViewById(R.id.webview) != null);
        WebView webview = page.findViewById(R.id.webview);
        assertEquals("http://app.backend.example/info/getthemedata?cid=c1", shadowOf(webview).getLastLoadedUrl());

        page.findViewById(R.id.iv_case_share).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ShareSelectWindow);
    }

    @Test
    public void subscribesAndUnsubscribes() throws Exception {
        ServerRule.signIn("1");
        open();
        page.findViewById(R.id.tv_case_attention).performClick();
        ServerRule.waitFor(() -> text(R.id.tv_case_attention).equals("已订阅"));
        assertEquals("2", text(R.id.tv_fans_num));

        // Unsubscribing goes through tv_show_attention rather than the subscribe label, and a
        // dialog confirms it.
        page.findViewById(R.id.tv_show_attention).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.install_apk_sure).performClick();
        ServerRule.waitFor(() -> text(R.id.tv_case_attention).equals("订阅"));
        assertEquals("1", text(R.id.tv_fans_num));
    }

    @Test
    public void subscribeOnAColumnThatIsGoneDoesNothing() throws Exception {
        ServerRule.signIn("1");
        page = Robolectric.buildActivity(MySubActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MySubActivity.class).putExtra("tid", "gone")).setup().get();
        // Instead of waiting for the name, the test waits for progress_wheel_1 to become
        // non-clickable as the sign that loading has ended.
        ServerRule.waitFor(() -> !page.findViewById(R.id.progress_wheel_1).isClickable());
        String label = text(R.id.tv_case_attention);
        page.findViewById(R.id.tv_case_attention).performClick();
        // The tap must leave the label exactly as it was.
        assertEquals(label, text(R.id.tv_case_attention));
    }

    @Test
    public void signedOutSubscribeAsksForSignIn() throws Exception {
        open();
        page.findViewById(R.id.tv_case_attention).performClick();
        // The check follows the tap with no wait, so the redirect happens within the tap itself.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
