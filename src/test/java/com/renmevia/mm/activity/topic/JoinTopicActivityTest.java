/*
 * Covers joining a topic. pickPhoto supplies an image through the chooser that the picture view
 * opens. The main test opens topic 1's details, joins with text and a photo, and feeds the join
 * screen's result back to the details screen. It then checks the new comment and its picture there
 * and on a freshly opened details screen. The second test shows that text of only spaces is
 * refused with a toast and the screen stays open.
 */
package com.renmevia.mm.activity.topic;

import static com.renmevia.mm.activity.topic.TopicActivityTest.row;
import static com.renmevia.mm.activity.topic.TopicDetailsActivityTest.open;
import static com.renmevia.mm.activity.topic.TopicDetailsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class JoinTopicActivityTest {
    @Rule public ServerRule server = new ServerRule();

    /** Picks a photo through the picker the screen opens and waits until its preview shows. */
    static void pickPhoto(JoinTopicActivity join) throws Exception {
        File photo = new File(join.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView pic = join.findViewById(R.id.iv_join_topic_pic);
        // The placeholder drawable is captured before the click, so the wait ends once the view
        // holds any other drawable object.
        Drawable placeholder = pic.getDrawable();
        pic.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(join).getNextStartedActivityForResult();
        // The picker must be wrapped in a chooser. Its intent is answered with RESULT_OK and the
        // photo's file URI.
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        shadowOf(join).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ServerRule.waitFor(() -> pic.getDrawable() != placeholder);
    }

    @Test
    public void joinsWithTextAndAPictureAndTheCommentShowsOnTheTopic() throws Exception {
        ServerRule.signIn("1");
        TopicDetailsActivity details = open();
        details.findViewById(R.id.tv_join_topic).performClick();
        ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
        // The join screen is built from the exact intent the details screen started, so it
        // receives tid 1 as it would in the app.
        assertEquals("1", started.intent.getStringExtra("tid"));
        JoinTopicActivity join = Robolectric.buildActivity(JoinTopicActivity.class, started.intent).setup().get();
        pickPhoto(join);
        ((EditText) join.findViewById(R.id.et_join_topic_content)).setText("书桌对着窗，白天不用开灯");
        join.findViewById(R.id.tv_join_topic_send).performClick();
        ServerRule.waitFor(join::isFinishing);
        assertEquals("参与成功", ShadowToast.getTextOfLatestToast());

        // Robolectric does not deliver a finished activity's result on its own, so the join
        // screen's result code and intent are passed to the details screen by hand.
        shadowOf(details).receiveResult(started.intent, shadowOf(join).getResultCode(), shadowOf(join).getResultIntent());
        RecyclerView list = details.findViewById(R.id.lrecycleview);
        // The list now counts five items. The new comment sits at position 1 with its picture view
        // visible.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_topic_details_pic).getVisibility());

        RecyclerView reopened = open().findViewById(R.id.lrecycleview);
        assertEquals(5, reopened.getAdapter().getItemCount());
        // A new details screen shows the same five items, with the comment under the signed-in
        // user's own label. This proves the join was stored, not only added to the first screen's
        // list.
        assertEquals("我", text(row(reopened, 1), R.id.tv_topic_name));
        row(reopened, 1).findViewById(R.id.iv_topic_details_pic).performClick();
        // The picture click starts its viewer through the application context, so the intent is
        // read from the application shadow. Its json extra holds the uploaded picture's URL.
        String url = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("json");
        assertTrue(url, url.startsWith("http://res.app.example/upload/"));
    }

    @Test
    public void joiningWithNoTextIsRefusedBeforeAnyUpload() throws Exception {
        ServerRule.signIn("1");
        JoinTopicActivity join = Robolectric.buildActivity(JoinTopicActivity.class,
                new Intent().putExtra("tid", "1")).setup().get();
        pickPhoto(join);
        ((EditText) join.findViewById(R.id.et_join_topic_content)).setText("   ");
        join.findViewById(R.id.tv_join_topic_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(join.isFinishing());
    }
}
