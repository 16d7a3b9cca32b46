package com.valberia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import appserver.AppServer;
import com.evnotec.cn.oceanmania.GameApp;
import com.valberia.render.GameActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts GameApp, as Android does, before each test; the game's app server stand-in runs throughout. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    static {
        try {
            AppServer.start(18095); // the manifest's APP_SERVER_URL
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    protected GameApp app;

    @Before
    public void startGameApp() {
        app = Robolectric.buildActivity(GameApp.class).setup().get();
    }

    /** What the native game heard, once the render thread and the main looper have run what they were handed. */
    protected static List<String> nativeCalls() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        GameApp.instance.runOnRenderThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** Runs the main looper until the condition holds (what other threads post to it included). */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
