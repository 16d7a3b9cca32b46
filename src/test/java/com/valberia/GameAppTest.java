package com.valberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.evnotec.cn.oceanmania.GameApp;
import com.valberia.ext.utils.GameSecretLib;
import com.valberia.helper.EzAppUtils;
import com.valberia.render.GameActivity;

import java.util.Collections;

import org.junit.Test;

public class GameAppTest extends GameTestBase {

    @Test
    public void gameAppStartsWithItsRenderThreadAndNativeGame() throws Exception {
        assertSame(app, GameApp.instance);
        assertSame(app, GameActivity.instance);
        assertNotSame(null, GameSecretLib.instance);
        assertEquals(Collections.singletonList("init"), umengAtStart);

        final Thread[] renderThread = new Thread[1];
        app.runOnRenderThread(() -> {
            renderThread[0] = Thread.currentThread();
            EzAppUtils.onLoginSuccess();
        });
        assertEquals(Collections.singletonList("onLoginSuccess() on render"), nativeCalls());
        assertNotSame(Looper.getMainLooper().getThread(), renderThread[0]);
        System.out.println("GameApp is running");
    }
}
