/*
 * Drives the app's start-up screens under Robolectric with the server rule in place: splash, then
 * the guide or the advertisement, then main. follow waits for the intent the previous screen sent,
 * checks its target and builds that activity from it, so each test chains screen to screen. texts
 * and print write each screen's visible text to standard output for the launcher test. The
 * CacheUtils flag "1" picks the path: unset, the splash opens the guide; set, it opens the
 * advertisement.
 */
package com.renmevia.mm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.live.CourseDetailsActivity;
import com.renmevia.mm.utils.CacheUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Follows the intent that the activity started last: builds the screen it names. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // finds it; polling is used because the start need not have happened by the time the
        // caller returns.
        ServerRule.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with both class names when the screen started some other activity than the
        // expected one.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Building from the started intent hands its extras to the new screen, and setup runs it
        // through create, start and resume.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The texts of the shown text views, as the start command prints them. */
    static String texts(View view) {
        // Invisible and gone views add nothing, and neither does anything under them.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are skipped and each other one becomes " [text]"; a label reading Hi
            // above a button reading Go gives " [Hi] [Go]".
            return text.length() == 0 ? "" : " [" + text + "]";
        }
        // Views that are neither text views nor groups, such as images, give an empty string.
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    static void print(Activity screen) {
        // Prints one line per screen, for example "== SplashActivity:" followed by its visible
        // texts in layout order.
        System.out.println("== " + screen.getClass().getSimpleName() + ":" + texts(screen.getWindow().getDecorView()));
    }

    @Test
    public void applicationCopiesTheLogo() {
        // The application must have written a non-empty logo file into its private files directory
        // by the time a test runs.
        assertTrue(new File(SyxyApplication.getInstance().getFilesDir(), "renmevia_logo.png").length() > 0);
    }

    @Test
    public void firstRunShowsTheGuideThenMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GuideActivity guide = follow(splash, GuideActivity.class);
        ViewPager pages = guide.findViewById(R.id.vp_guide);
        LinearLayout dots = guide.findViewById(R.id.ll_gray_point);
        // Four guide pages, each with one dot.
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());

        // The start button is checked only on the last page, index 3 of 4.
        pages.setCurrentItem(3);
        View start = guide.findViewById(R.id.btn_guide_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();

        follow(guide, MainActivity.class);
        // Leaving the guide sets flag "1", the same flag the next test presets to skip the guide.
        assertTrue(CacheUtils.getBoolean(SyxyApplication.getInstance(), "1"));
    }

    @Test
    public void launcherShowsTheAdvertisementThenMainWithHomeFilled() throws Exception {
        // Presetting the flag as if the guide had been seen sends the splash to the advertisement
        // instead.
        CacheUtils.putBoolean(SyxyApplication.getInstance(), "1", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        AdvertisementActivity advertisement = follow(splash, AdvertisementActivity.class);
        print(advertisement);
        // Tapping this text skips the rest of the advertisement and goes straight to main.
        advertisement.findViewById(R.id.tv_advisertisement).performClick();

        MainActivity main = follow(advertisement, MainActivity.class);
        // The home list fills from the server after setup returns, so the test waits until it
        // holds more than one item before printing.
        ServerRule.waitFor(() -> {
            LRecyclerView list = main.findViewById(R.id.lrecycleview);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        });
        print(main);
    }

    @Test
    public void advertisementPictureOpensTheCourseOverMainAndTimesOut() throws Exception {
        // "nid" is the course id and "time" is 3, so the screen moves on by itself within the 4
        // seconds idled below.
        Intent intent = new Intent().putExtra("nid", "2").putExtra("pic", "http://res.app.example/images/a.png")
                .putExtra("time", "3").putExtra("title", "t");
        AdvertisementActivity advertisement = Robolectric.buildActivity(AdvertisementActivity.class, intent).setup().get();
        advertisement.findViewById(R.id.iv_advertisement).performClick();

        // A tap on the picture queues two starts, the course first and then main, in that order.
        Intent course = shadowOf(advertisement).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), course.getComponent().getClassName());
        // The advertisement's "nid" reaches the course screen as "id".
        assertEquals("2", course.getStringExtra("id"));
        assertNotNull(course.getStringExtra("course"));
        assertEquals(MainActivity.class.getName(), shadowOf(advertisement).getNextStartedActivity().getComponent().getClassName());

        // A second, untouched screen tests the timeout path.
        AdvertisementActivity waiting = Robolectric.buildActivity(AdvertisementActivity.class, intent).setup().get();
        // Advances the main looper by 4 seconds of virtual time, past the 3 given in "time", so
        // the delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
        // On timeout the advertisement finishes itself as it opens main.
        assertTrue(waiting.isFinishing());
    }
}
