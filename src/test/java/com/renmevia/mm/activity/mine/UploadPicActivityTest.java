/*
 * Runs the courseware screen as a live room's teacher panel opens it for course 101. It starts
 * with a header row and one picture, and uploading a picked JPEG adds a row. Deleting that row
 * brings the count back, and picking the remaining picture finishes the screen with its URL and
 * width as the result.
 */
package com.renmevia.mm.activity.mine;

import static com.renmevia.mm.fragment.MineFragmentTest.row;
import static com.renmevia.mm.fragment.MineFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UploadPicActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void courseWareIsUploadedDeletedAndPickedForTheRoom() throws Exception {
        ServerRule.signIn("1");
        // as the teacher panel of the live room opens it
        Intent intent = new Intent().putExtra("title", "软装搭配入门").putExtra("cid", "101").putExtra("tag", "2");
        UploadPicActivity activity = Robolectric.buildActivity(UploadPicActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        ServerRule.waitFor(() -> rows(root) == 2); // the header and one picture

        activity.findViewById(R.id.tv_upload_pic).performClick();
        // The album intent is taken from the started-for-result record and answered with a file
        // URI. The screen's result handling then runs as if the user had picked the photo.
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picture = new File(activity.getCacheDir(), "ware.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 1200x900 JPEG is written for the upload. The returned width of 720 shows the
            // reported width is not the source file's raw width.
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ServerRule.waitFor(() -> rows(root) == 3);

        // Deleting the picture at row 1, the first after the header, brings the count back to two
        // and toasts the success message.
        row(root, 1).findViewById(R.id.iv_del_course_ware).performClick();
        ServerRule.waitFor(() -> rows(root) == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // Clicking a picture row returns it to the caller. The activity finishes, and its result
        // intent carries the upload URL and the width as strings.
        row(root, 1).performClick();
        assertTrue(activity.isFinishing());
        Intent picked = shadowOf(activity).getResultIntent();
        assertTrue(picked.getStringExtra("url").startsWith("http://res.app.example/upload/"));
        assertEquals("720", picked.getStringExtra("w"));
    }
}
