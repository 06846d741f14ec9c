/*
 * Edits a profile opened from the mine tab: nickname, sex, address through the choiceAddress
 * picker, signature, and an avatar taken from the gallery. After commit, the test reopens the mine
 * tab and checks that CacheUtils holds the new values as the tab reloaded them. A second test
 * checks that the nickname is required first, then the address. The views helper walks the window
 * breadth-first to find widgets that have no ids.
 */
package com.renmevia.mm.activity.mine;

import static com.renmevia.mm.fragment.MineFragmentTest.mineTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.address.choiceAddress;
import com.renmevia.mm.address.entity.WheelView;
import com.renmevia.mm.ui.MainActivity;
import com.renmevia.mm.utils.CacheUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChangePersonInfoActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void savesNicknameSexAddressSignatureAndANewAvatar() throws Exception {
        ServerRule.signIn("1");
        MainActivity main = mineTab();
        // Waits for the tab to cache the loaded nickname, so the edit screen opens showing it.
        ServerRule.waitFor(() -> "周老师".equals(CacheUtils.getString(SyxyApplication.getInstance(), "nickname")));
        main.findViewById(R.id.iv_username_setting).performClick();
        ChangePersonInfoActivity activity = Robolectric.buildActivity(ChangePersonInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        EditText nickname = activity.findViewById(R.id.et_person_info_nickname);
        assertEquals("周老师", nickname.getText().toString());
        nickname.setText("周周老师");
        activity.findViewById(R.id.rb_boy).performClick();
        ((EditText) activity.findViewById(R.id.et_person_info_autograph)).setText("一二三四五六七八九十一二三四五六七八九十多出来的");

        activity.findViewById(R.id.ll_person_address).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        choiceAddress picker = Robolectric.buildActivity(choiceAddress.class, pick).setup().get();
        ((WheelView) views(picker, WheelView.class).get(0)).setCurrentItem(1);
        // The confirm button is found by its text "确定", and every view showing that text is
        // clicked.
        for (View view : views(picker, TextView.class)) {
            if ("确定".equals(((TextView) view).getText().toString())) {
                view.performClick();
            }
        }
        // The picker's own result Intent goes back to the edit screen with RESULT_OK, as the
        // activity would get it on return.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("上海市 黄浦区", ((TextView) activity.findViewById(R.id.tv_person_address)).getText().toString());

        activity.findViewById(R.id.tv_person_info_change_header).performClick();
        // The photo choice sits in a popup window, reached through the application's most recent
        // popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A 1600x1200 JPEG at quality 100, written to the cache directory, stands for the picked
        // photo and is passed back as a file Uri.
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        View spinner = activity.findViewById(R.id.progress_wheel_1);
        // The test takes the spinner being hidden as the end of the upload and commits only after
        // that.
        ServerRule.waitFor(() -> spinner.getVisibility() == View.GONE);

        activity.findViewById(R.id.tv_person_info_commit).performClick();
        ServerRule.waitFor(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Opening the mine tab again reloads the profile into the cache, which is why the wait is
        // on the new nickname.
        mineTab();
        ServerRule.waitFor(() -> "周周老师".equals(CacheUtils.getString(SyxyApplication.getInstance(), "nickname")));
        assertEquals("男", CacheUtils.getString(SyxyApplication.getInstance(), "sex"));
        assertEquals("上海市 黄浦区", CacheUtils.getString(SyxyApplication.getInstance(), "addr"));
        assertEquals("一二三四五六七八九十一二三四五六七八九十", CacheUtils.getString(SyxyApplication.getInstance(), "sign"));
        // Only the prefix is checked, because the uploaded file's name is not fixed.
        assertTrue(CacheUtils.getString(SyxyApplication.getInstance(), "avatar").startsWith("http://res.app.example/upload/"));
    }

    @Test
    public void nicknameAndAddressAreRequired() throws Exception {
        ServerRule.signIn("1");
        ChangePersonInfoActivity activity = Robolectric.buildActivity(ChangePersonInfoActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_person_info_nickname)).setText("");
        ((TextView) activity.findViewById(R.id.tv_person_address)).setText("");
        activity.findViewById(R.id.tv_person_info_commit).performClick();
        ServerRule.waitFor(() -> "请输入昵称".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.et_person_info_nickname)).setText("周老师");
        activity.findViewById(R.id.tv_person_info_commit).performClick();
        ServerRule.waitFor(() -> "请输入地址".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The views of the type in the activity's window. */
    static List<View> views(Activity activity, Class<?> type) {
        // found collects matches; queue holds views still to visit, in breadth-first order
        // starting from the decor view.
        List<View> found = new ArrayList<>();
        List<View> queue = new ArrayList<>();
        queue.add(activity.getWindow().getDecorView());
        while (!queue.isEmpty()) {
            View view = queue.remove(0);
            if (type.isInstance(view)) {
                found.add(view);
            }
            // The instanceof test is part of the loop condition, so a view that is not a ViewGroup
            // adds no children.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                queue.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return found;
    }
}
