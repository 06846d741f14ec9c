package com.renmevia.mm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.rules.ExternalResource;

import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.widget.ObserverManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import mmserver.MmServer;

/**
 * Starts the stand-in server for one test, signed out, and points the app at it with the JVM's proxy setting.
 */
public class ServerRule extends ExternalResource {

    @Override
    protected void before() throws Throwable {
        GlobalConstant.USER_ID = "";
        GlobalConstant.index = 0; // Home's first page, as a new process starts
        // CacheUtils keeps its preferences object across tests: start each from an empty file
        CacheUtils.clearCache(SyxyApplication.getInstance());
        // nor does anything unregister the screens of earlier tests from ObserverManager
        Field observers = ObserverManager.class.getDeclaredField("observerManager");
        observers.setAccessible(true);
        observers.set(null, null);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(MmServer.start(0)));
    }

    @Override
    protected void after() {
        MmServer.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper until the condition holds (answers from the server arrive there), at most 10 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!holds(done) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!holds(done)) throw new AssertionError("timed out waiting for the app");
    }

    /** A condition that reads views or adapters which come with an answer doesn't hold before they are there. */
    private static boolean holds(Callable<Boolean> done) throws Exception {
        try {
            return done.call();
        } catch (NullPointerException notYet) {
            return false;
        }
    }

    /** The holder of a list's row once the list has laid it out: a change shows on the next frame's layout pass. */
    public static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        for (int frame = 0; frame < 10 && list.findViewHolderForAdapterPosition(position) == null; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The state that a password sign-in leaves (and that SyxyApplication restores): user uid of the store. */
    public static void signIn(String uid) {
        GlobalConstant.USER_ID = uid;
        CacheUtils.putString(SyxyApplication.getInstance(), "userid", uid);
        CacheUtils.putInt(SyxyApplication.getInstance(), "must_login", 1);
    }
}
