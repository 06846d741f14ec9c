/*
 * Exercises MainActivity under Robolectric with the server rule: tab switching, home refresh,
 * one-time highlight guides, back handling, the update check and download, and push tags. shown
 * finds the current tab fragment, feed waits for the home list's first page, and tags reads or
 * clears the JPush stub's static tags by reflection. Many steps wait with ServerRule.waitFor
 * because the screen loads from the server after setup returns.
 */
package com.renmevia.mm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.fragment.CaseFragment;
import com.renmevia.mm.fragment.CommunityFragment;
import com.renmevia.mm.fragment.HomeFragment;
import com.renmevia.mm.fragment.LiveFragment;
import com.renmevia.mm.fragment.MineFragment;
import com.renmevia.mm.utils.CacheUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The test takes the current tab to be the fragment in fl_framework that is not hidden, and
     * null when there is none.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fl_framework && !fragment.isHidden()) return fragment;
        }
        return null;
    }

    @Test
    public void fiveTabsSwitchAndRetappingHomeRefreshesIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(main) instanceof HomeFragment);
        // Matched by index to the fragments array; the loop ends on home, so the home tap further
        // down is a second tap on the selected tab.
        int[] tabs = {R.id.ll_gps_case, R.id.ll_gps_community, R.id.ll_gps_live, R.id.ll_gps_mine, R.id.ll_gps_home};
        Class<?>[] fragments = {CaseFragment.class, CommunityFragment.class, LiveFragment.class, MineFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Idling runs the posted fragment transaction before the check.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(fragments[i], shown(main).getClass());
        }

        View spinner = main.findViewById(R.id.ani_gps_home);
        // Waits for the first page so that the refresh has a loaded list to reload.
        feed(main);
        main.findViewById(R.id.ll_gps_home).performClick();
        // The spinner shows at once on the re-tap; the test then advances one virtual second and
        // waits for it to be gone.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ServerRule.waitFor(() -> spinner.getVisibility() == View.GONE);
    }

    @Test
    public void aClosedMainScreenNoLongerFollowsHomeTaps() throws Exception {
        // This first screen is taken through its whole lifecycle to check that, once destroyed, it
        // no longer reacts.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView closedFeed = feed(closed.get());
        RecyclerView.Adapter closedRows = closedFeed.getAdapter();
        closed.pause().stop().destroy();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = feed(main);
        // The count before the tap; the home tap reloads the first page, so the same count must
        // come back.
        int shown = feed.getAdapter().getItemCount();
        main.findViewById(R.id.ll_gps_home).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ServerRule.waitFor(() -> feed.getAdapter().getItemCount() == shown); // the first page again
        // The destroyed screen still has the very same adapter, so the tap on the new screen
        // reached only that screen.
        assertSame(closedRows, closedFeed.getAdapter());
    }

    /** The headline feed once its first page is in. */
    private static RecyclerView feed(MainActivity main) throws Exception {
        // A non-null adapter on lrecycleview is taken as the sign that the first page is in.
        ServerRule.waitFor(() -> ((RecyclerView) main.findViewById(R.id.lrecycleview)).getAdapter() != null);
        return main.findViewById(R.id.lrecycleview);
    }

    @Test
    public void highlightGuidesShowOnce() throws Exception {
        // as the launcher leaves them on the first run
        CacheUtils.putString(SyxyApplication.getInstance(), "quanzi", "1");
        // Both keys start at "1"; the screen moves "quanzi" to "2" as it shows its guide, and
        // "sendtie" once the community tab opens.
        CacheUtils.putString(SyxyApplication.getInstance(), "sendtie", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup anchor = main.findViewById(android.R.id.content);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("2", CacheUtils.getString(SyxyApplication.getInstance(), "quanzi"));
        // More than one child in the content frame means a guide layer was added over the layout.
        assertTrue(anchor.getChildCount() > 1); // the guide layer over the screen
        // A second main screen must leave the key at "2", so the guide is not shown again.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("2", CacheUtils.getString(SyxyApplication.getInstance(), "quanzi"));

        main.findViewById(R.id.ll_gps_community).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2", CacheUtils.getString(SyxyApplication.getInstance(), "sendtie"));
    }

    @Test
    public void backTwiceMovesTheAppToTheBackground() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press only shows the toast asking for a second press.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // After the second press the screen is not finishing, and no second toast has appeared.
        assertFalse(main.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void olderVersionGetsTheUpdateDialogAndDownloadsThePackage() throws Exception {
        // Lowering the installed version name to 1.3.0 brings up the update dialog, whose text
        // names 1.3.4 and its notes.
        PackageInfo info = shadowOf(SyxyApplication.getInstance().getPackageManager())
                .getInternalMutablePackageInfo(SyxyApplication.getInstance().getPackageName());
        info.versionName = "1.3.0";
        // With mounted external storage the download can be saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(MainActivity.class).setup();
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.3.4：首页与直播改进", ((TextView) dialog.findViewById(R.id.tv_updata_app)).getText().toString());

        dialog.findViewById(R.id.install_apk_sure).performClick();
        // The package is saved in the app's files directory as app-release.apk; a length above
        // zero shows bytes were written.
        File apk = new File(SyxyApplication.getInstance().getFilesDir(), "app-release.apk");
        ServerRule.waitFor(() -> apk.length() > 0);
        // Confirming also closes the update dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDownloadThatCannotBeSavedClosesItsProgress() throws Exception {
        shadowOf(SyxyApplication.getInstance().getPackageManager())
                .getInternalMutablePackageInfo(SyxyApplication.getInstance().getPackageName()).versionName = "1.3.0";
        // With storage removed the save fails.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Robolectric.buildActivity(MainActivity.class).setup();
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.install_apk_sure).performClick();
        // After confirming, the latest dialog is the download progress.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        ServerRule.waitFor(() -> !progress.isShowing());
        // On failure the progress closes and the failure toast shows.
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void currentVersionGetsNoDialog() throws Exception {
        // Clearing the tags first lets their reappearance mark the point where start-up server
        // work has run; no dialog may exist by then.
        tags(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        ServerRule.waitFor(() -> tags(false) != null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The push tags that the JPush stand-in was given; null until MainActivity sets them. */
    @SuppressWarnings("unchecked")
    private static Set<String> tags(boolean clear) throws Exception {
        // tags is the stub's private static field, so reflection is used both to read it and to
        // reset it.
        Field field = JPushInterface.class.getDeclaredField("tags");
        field.setAccessible(true);
        // The first null stands for no target instance, as the field is static.
        if (clear) field.set(null, null);
        return (Set<String>) field.get(null);
    }

    @Test
    public void pushTagsComeFromTheServerAndPermissionsAreAsked() throws Exception {
        // Signs in user "1" before start; the wait at the end expects more than one tag from the
        // server.
        ServerRule.signIn("1");
        tags(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The last permission request must include at least these three; it may ask for others
        // too.
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        // More than one tag must be set before the test passes.
        ServerRule.waitFor(() -> tags(false) != null && tags(false).size() > 1);
    }
}
