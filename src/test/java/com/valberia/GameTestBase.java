/*
 * Base of every Robolectric test here: the class loads with an HTTP server on port 18095 and Umeng
 * shadowed, and before each test it builds GameApp through its full start-up. Helpers let tests
 * wait for the render thread and the main looper, since the game answers across both threads and
 * assertions must run only after that work is done.
 */
package com.valberia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import appserver.AppServer;
import com.sun.net.httpserver.HttpServer;
import com.evnotec.cn.oceanmania.GameApp;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts GameApp, as Android does, before each test; the game's app server stand-in runs throughout.
 * One configuration for all tests: the native game loads into one sandbox only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UmengShadows.ShadowMobclickAgent.class, UmengShadows.ShadowUMGameAgent.class},
        instrumentedPackages = "com.umeng.analytics")
public abstract class GameTestBase {
    // Static, so one server serves every test in the JVM instead of one per test.
    protected static HttpServer appServer = startAppServer();

    protected static HttpServer startAppServer() {
        try {
            return AppServer.start(18095); // the manifest's APP_SERVER_URL
        } catch (IOException e) {
            // Wrapped because a static initializer can't throw a checked exception.
            throw new UncheckedIOException(e);
        }
    }

    protected GameApp app;
    protected List<String> umengAtStart;

    @Before
    public void startGameApp() {
        // Cleared, recorded, then cleared again, so tests see start-up calls only in umengAtStart
        // and later calls only in UmengShadows.calls.
        UmengShadows.calls.clear();
        // setup takes the activity through create, start and resume, as a launch does.
        app = Robolectric.buildActivity(GameApp.class).setup().get();
        umengAtStart = new ArrayList<>(UmengShadows.calls);
        UmengShadows.calls.clear();
    }

    /** What the native game heard, once the render thread and the main looper have run what they were handed. */
    protected static List<String> nativeCalls() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The render thread runs posts in order, so when this countdown runs everything posted
        // before it has run; the wait fails after 5 s.
        GameApp.instance.runOnRenderThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Then the main looper runs what the render thread posted back to it.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** Runs the main looper until the condition holds (what other threads post to it included). */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Gives up with a failure after 10 s; each round sleeps 10 ms so other threads can post
        // before the looper is idled again.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
