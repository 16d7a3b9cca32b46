/*
 * Checks that starting GameApp sets the statics, initialises Umeng once, and that a Runnable
 * posted through runOnRenderThread reaches the native game from the render thread.
 */
package com.valberia;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.evnotec.cn.oceanmania.GameApp;
import com.valberia.ext.utils.GameSecretLib;
import com.valberia.helper.EzAppUtils;
import com.valberia.render.GameActivity;

import org.junit.Test;

public class GameAppTest extends GameTestBase {

    @Test
    public void gameAppStartsWithItsRenderThreadAndNativeGame() throws Exception {
        assertSame(app, GameApp.instance);
        assertSame(app, GameActivity.instance);
        assertNotNull(GameSecretLib.instance);
        // Only init reached Umeng while the activity started, as GameTestBase recorded it.
        assertEquals(singletonList("init"), umengAtStart);

        // the native game hears it on the render thread, not on the main thread
        app.runOnRenderThread(EzAppUtils::onLoginSuccess);
        assertEquals(singletonList("onLoginSuccess() on render"), nativeCalls());
        System.out.println("GameApp is running");
    }
}
