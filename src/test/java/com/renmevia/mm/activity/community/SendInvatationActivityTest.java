/*
 * Walks through writing a post from the community tab: a tag, pictures from the picker, a place
 * chosen in AddressListActivity, and text. It then sends the post and finds it in the feed with
 * its place and uploaded pictures. Screens started for a result are built from the captured
 * intent, and their results are fed back with receiveResult. A post without text or pictures must
 * be refused.
 */
package com.renmevia.mm.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.fragment.CommunityFragmentTest;
import com.renmevia.mm.ui.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * The tall screen keeps every grid cell and list row laid out, so getChildCount and getChildAt see
 * them all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class SendInvatationActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private ActivityController<MainActivity> main;
    private SendInvatationActivity send;

    /**
     * The place test sets the location properties midway, so they are cleared after each test.
     */
    @After
    public void noLocation() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    private void openFromCommunityTab() throws Exception {
        ServerRule.signIn("1");
        main = CommunityFragmentTest.open();
        main.get().findViewById(R.id.iv_send_community).performClick();
        send = Robolectric.buildActivity(SendInvatationActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
    }

    /** Taps the add cell and picks the pictures in the picker. */
    private void pick(File... pictures) {
        GridView grid = send.findViewById(R.id.gridview_pic);
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        // The first URI starts the ClipData and the others are added to it, as a multi-select
        // picker returns them. Called with no files, pictures[0] throws.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(pictures[0]));
        for (int i = 1; i < pictures.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(pictures[i])));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
    }

    private static File png(String name, int size) throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), name);
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void postsTextPicturesTagAndPlaceOnTopOfNewest() throws Exception {
        openFromCommunityTab();
        GridView tags = send.findViewById(R.id.gridview_invatation);
        // The four tags come from the server; the first is chosen for the post.
        ServerRule.waitFor(() -> tags.getAdapter() != null && tags.getChildCount() == 4);
        tags.getChildAt(0).performClick();

        pick(png("a.png", 10), png("b.png", 20));
        GridView grid = send.findViewById(R.id.gridview_pic);
        ((ViewGroup) grid.getAdapter().getView(0, null, grid)).getChildAt(1).performClick();
        pick(png("c.png", 30));
        // The cells are now b, c and the add cell.
        assertEquals(3, grid.getAdapter().getCount());

        System.setProperty("amap.latitude", "30.2741");
        System.setProperty("amap.longitude", "120.1551");
        send.findViewById(R.id.tv_invatation_address).performClick();
        Intent where = shadowOf(send).getNextStartedActivityForResult().intent;
        AddressListActivity address = Robolectric.buildActivity(AddressListActivity.class, where).setup().get();
        RecyclerView places = address.findViewById(R.id.lrecycleview);
        ServerRule.waitFor(() -> places.getChildCount() > 2);
        // Row 2 is the first nearby place; its name is read from the same row to compare with the
        // post's label.
        places.getChildAt(2).performClick();
        String place = ((TextView) places.getChildAt(2).findViewById(R.id.tv_big_address)).getText().toString();
        // The two screens are built separately, so the place screen's result is handed back to the
        // post screen by hand.
        shadowOf(send).receiveResult(where, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertEquals(place, ((TextView) send.findViewById(R.id.tv_invatation_address)).getText().toString());

        ((EditText) send.findViewById(R.id.et_community_content)).setText("阳台改成了小书房");
        send.findViewById(R.id.tv_send).performClick();
        // The screen finishes asynchronously, so the wait is on isFinishing before the toast is
        // read.
        ServerRule.waitFor(() -> send.isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming MainActivity, as coming back from the post screen does, comes
        // before the wait for the new post in row 1 of feed 0.
        main.pause().resume();
        ServerRule.waitFor(() -> CommunityFragmentTest.row(main.get(), 0, 1) != null
                && "阳台改成了小书房".equals(CommunityFragmentTest.text(CommunityFragmentTest.row(main.get(), 0, 1), R.id.tv_community_details)));
        View post = CommunityFragmentTest.row(main.get(), 0, 1);
        assertEquals(place, CommunityFragmentTest.text(post, R.id.tv_community_address));
        RecyclerView pictures = post.findViewById(R.id.lrecycleview);
        assertEquals(2, pictures.getAdapter().getItemCount());
        pictures.getChildAt(0).performClick();
        // The viewer gets the uploaded URLs joined by a comma and a space, numbered in upload
        // order: b first, then c.
        assertEquals("http://res.app.example/upload/1_b.png, http://res.app.example/upload/2_c.png",
                shadowOf(main.get()).getNextStartedActivity().getStringExtra("json"));
    }

    @Test
    public void postWithoutTextOrPicturesIsRefused() throws Exception {
        openFromCommunityTab();
        // With no text and no pictures, the tap only shows a toast and the screen stays open.
        send.findViewById(R.id.tv_send).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());
    }
}
