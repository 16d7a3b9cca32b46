/*
 * Drives the game's 360 login, purchase and quit flows through EzAppUtils and Pay360SdkManagement.
 * Each test sets what the Matrix stub answers for a function code, then checks toasts, dialogs,
 * Pay360SdkManagement's static login fields, the native calls listed by nativeCalls and what
 * UmengShadows recorded. The user info behind a login comes over HTTP from the inherited
 * appServer, so login tests wait with idleUntil instead of asserting at once.
 */
package com.valberia;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Process;

import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.valberia.helper.EzAppUtils;
import com.valberia.qiHoo.Pay360SdkManagement;
import com.valberia.qiHoo.QihooUserInfo;
import com.valberia.render.GameActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Login, purchase and quit through 360's SDK; the phone has no SIM of the three carriers. */
public class Qihoo360Test extends GameTestBase {

    /**
     * The static fields outlive a test: payCallbackAnswers leaves the login marked expired and
     * logIn leaves a user, and either would change what purchaseNeedsLogin sees.
     */
    @Before
    public void loggedOut() {
        Pay360SdkManagement.mQihooUserInfo = null;
        Pay360SdkManagement.isAccessTokenValid = true;
        Pay360SdkManagement.isQTValid = true;
    }

    /**
     * For example loginAnswer("abc123") gives {"errno":0,"data":{"access_token":"abc123"}}; the
     * app server makes the user id from that token, which is why the login test expects id abc123.
     */
    private static String loginAnswer(String accessToken) {
        return "{\"errno\":0,\"data\":{\"access_token\":\"" + accessToken + "\"}}";
    }

    /**
     * Sets a user and token directly, skipping 360's screen and the app server, for tests that
     * only need someone logged in.
     */
    private static void logIn() throws Exception {
        Pay360SdkManagement.mQihooUserInfo = QihooUserInfo.parseUserInfo(new JSONObject("{\"id\":\"42\"}"));
        Pay360SdkManagement.mAccessToken = "token42";
    }

    @Test
    public void loginNamesThePlayerThroughTheAppServer() throws Exception {
        Matrix.setAnswer(257, loginAnswer("first"));
        EzAppUtils.onButtonLogin();
        ShadowDialog.getLatestDialog().cancel(); // the player gives up waiting, then logs in again
        Matrix.setAnswer(257, loginAnswer("abc123"));
        EzAppUtils.onButtonLogin();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        idleUntil(() -> Pay360SdkManagement.mQihooUserInfo != null);
        // Seeing abc123 rather than first, with a single onLoginSuccess, means the answer to the
        // cancelled first request set no user and reached no native code.
        assertEquals("abc123", Pay360SdkManagement.mQihooUserInfo.getId());
        assertFalse(progress.isShowing());
        assertEquals(singletonList("onLoginSuccess() on render"), nativeCalls());
    }

    @Test
    public void failedLoginsLogNobodyIn() throws Exception {
        Matrix.setAnswer(257, null); // the player closes 360's screen
        EzAppUtils.onButtonLogin();
        // With no answer set, Matrix gives its closed answer, and the game toasts that text as it
        // is.
        assertEquals("{\"errno\":-1,\"errmsg\":\"closed\"}", ShadowToast.getTextOfLatestToast());

        Matrix.setAnswer(257, "{\"errno\":0,\"data\":{}}");
        EzAppUtils.onButtonLogin();
        assertEquals("get access_token failed!", ShadowToast.getTextOfLatestToast());

        Matrix.setAnswer(257, loginAnswer("abc123"));
        // With the server stopped the user info request fails; the finally block restarts it so
        // later tests still have a server even if this one fails.
        appServer.stop(0);
        try {
            EzAppUtils.onButtonLogin();
            idleUntil(() -> "从应用服务器获取用户信息失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            appServer = startAppServer();
        }
        assertNull(Pay360SdkManagement.mQihooUserInfo);
        assertEquals(emptyList(), nativeCalls());
    }

    @Test
    public void purchaseNeedsLogin() throws Exception {
        EzAppUtils.onIAP(2, 0);
        assertEquals("需要登录才能执行此操作", ShadowToast.getTextOfLatestToast());
        assertEquals(emptyList(), nativeCalls());
    }

    @Test
    public void paidPurchaseCreditsTheItem() throws Exception {
        logIn();
        Matrix.setAnswer(1025, "{\"error_code\":0}");
        EzAppUtils.onIAP(2, 0);
        assertEquals(singletonList("onIAPSuccess(2, 0) on render"), nativeCalls());
        // ShadowUMGameAgent prints doubles in Java's default form, hence 28.0 and 100.0.
        assertEquals(singletonList("pay(28.0, 100.0, 1)"), UmengShadows.calls);

        // started with the item and slot, it credits that item, not the one before
        Pay360SdkManagement.doSdkPay(app, 3, 0);
        // The success answer set above still holds, so this pay succeeds as well and must credit
        // item 3.
        assertEquals(asList("onIAPSuccess(2, 0) on render", "onIAPSuccess(3, 0) on render"), nativeCalls());
    }

    @Test
    public void payCallbackAnswers() throws Exception {
        logIn();
        // Matrix's default pay answer has error_code -1 and error_msg cancelled, which is what the
        // toast shows.
        Matrix.setAnswer(1025, null); // cancelled
        EzAppUtils.onIAP(1, 0);
        assertEquals("支付结果：-1，cancelled", ShadowToast.getTextOfLatestToast());
        Matrix.setAnswer(1025, "{\"error_code\":-2,\"error_msg\":\"余额不足\"}");
        EzAppUtils.onIAP(1, 0);
        assertEquals("支付结果：-2，余额不足", ShadowToast.getTextOfLatestToast());
        Matrix.setAnswer(1025, "not json");
        EzAppUtils.onIAP(1, 0);
        assertEquals("支付结果数据格式错误", ShadowToast.getTextOfLatestToast());
        Matrix.setAnswer(1025, "{\"error_code\":4010201}");
        EzAppUtils.onIAP(1, 0);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("onIAPFailed() on render", "onIAPFailed() on render",
                "onIAPFailed() on render", "onIAPFailed() on render"), nativeCalls());

        // the token is no longer valid: the next purchase is refused before 360 is asked
        Matrix.setAnswer(1025, "{\"error_code\":0}");
        // Cleared so the toast checked next can only come from this purchase.
        ShadowToast.reset();
        EzAppUtils.onIAP(1, 0);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // Still four: the refused purchase reached no native code, and no purchase in this test
        // was reported to Umeng.
        assertEquals(4, nativeCalls().size());
        assertTrue(UmengShadows.calls.isEmpty());
    }

    @Test
    public void quitThroughThe360Dialog() throws Exception {
        // Null falls back to Matrix's default {"which":0} answer.
        Matrix.setAnswer(2050, null); // stay
        EzAppUtils.exitGame();
        assertFalse(app.isFinishing());
        assertSame(app, GameActivity.instance);
        assertEquals(emptyList(), nativeCalls());

        // This answer must finish the activity, clear GameActivity.instance, tell the native side
        // and kill the process.
        Matrix.setAnswer(2050, "{\"which\":1}");
        EzAppUtils.exitGame();
        assertTrue(app.isFinishing());
        assertNull(GameActivity.instance);
        assertEquals(singletonList("onQuitGame() on render"), nativeCalls());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
