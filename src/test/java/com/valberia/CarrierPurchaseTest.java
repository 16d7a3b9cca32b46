/*
 * Drives EzAppUtils.onIAP as the native game would: the subscriber id picks the carrier, a carrier
 * billing class is set to give a chosen answer, and the test reads back what the native game heard
 * on the render thread, what went to Umeng and the last toast. Success credits the item and
 * reports one payment; every other answer reports onIAPFailed and nothing to analytics.
 */
package com.valberia;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import com.unicom.dcLoader.Utils;
import com.valberia.ext.utils.GameSecretLib;
import com.valberia.helper.EzAppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** EzAppUtils.onIAP, as the native game calls it, through the billing of the SIM's carrier. */
public class CarrierPurchaseTest extends GameTestBase {

    /**
     * getMobileType reads the carrier from this subscriber id, so each test sets it before buying.
     */
    private void insertSim(String imsi) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
    }

    /**
     * Checks the three effects of one paid purchase; 100.0 and 1 appear in the pay call for every
     * item and carrier.
     */
    private void assertPaid(int item, double price, String toast) throws Exception {
        EzAppUtils.onIAP(item, 0);
        assertEquals(singletonList("onIAPSuccess(" + item + ", 0) on render"), nativeCalls());
        // The price is per item: 15.0 for item 3, 10.0 for item 5, 20.0 for item 9.
        assertEquals(singletonList("pay(" + price + ", 100.0, 1)"), UmengShadows.calls);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chinaMobilePaid() throws Exception {
        insertSim("460001234567890");
        GameInterface.setAnswer(1, "0");
        // The toast shows the item number plus one, zero-padded to three digits: item 3 shows as
        // [004], item 0 below as [001].
        assertPaid(3, 15.0, "购买道具：[004] 成功！");
    }

    @Test
    public void chinaUnicomPaid() throws Exception {
        insertSim("460011234567890");
        Utils.setAnswer(1);
        assertPaid(5, 10.0, "支付成功");
    }

    @Test
    public void chinaTelecomPaid() throws Exception {
        insertSim("460031234567890");
        EgamePay.setAnswer(1);
        assertPaid(9, 20.0, "支付成功");
    }

    @Test
    public void unpaidAnswersFailThePurchase() throws Exception {
        // 46002 counts as the same carrier as 46000, per mobileTypeFollowsTheImsiPrefix.
        insertSim("460021234567890");
        GameInterface.setAnswer(3, "");
        EzAppUtils.onIAP(0, 0);
        assertEquals("购买道具：[001] 取消！", ShadowToast.getTextOfLatestToast());
        // Answer 1 counts as success only with code "0"; with "10" the purchase fails with its own
        // toast.
        GameInterface.setAnswer(1, "10"); // China Mobile's SMS timed out
        EzAppUtils.onIAP(0, 0);
        assertEquals("短信计费超时", ShadowToast.getTextOfLatestToast());

        insertSim("460011234567890");
        Utils.setAnswer(2);
        EzAppUtils.onIAP(1, 0);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        insertSim("460031234567890");
        EgamePay.setAnswer(3);
        EzAppUtils.onIAP(1, 0);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

        // a code that isn't the game's credits nothing
        assertEquals(-1, GameSecretLib.instance.billingSuccess("TOOL99", ""));
        // One failure per failed purchase above, four in all, each on the render thread.
        assertEquals(asList("onIAPFailed() on render", "onIAPFailed() on render",
                "onIAPFailed() on render", "onIAPFailed() on render"), nativeCalls());
        assertTrue(UmengShadows.calls.isEmpty());
    }

    @Test
    public void mobileTypeFollowsTheImsiPrefix() {
        String[] imsis = { "46000", "46002", "46007", "46001", "46003", "46011", "31026" };
        // Matched by index to imsis: 0, 1 and 2 for the three carriers, -1 for any other prefix.
        int[] types = { 0, 0, 0, 1, 2, -1, -1 };
        for (int i = 0; i < imsis.length; i++) {
            insertSim(imsis[i] + "1234567890");
            assertEquals(imsis[i], types[i], EzAppUtils.getMobileType());
        }
        insertSim(null); // no SIM
        assertEquals(-1, EzAppUtils.getMobileType());
    }

    @Test
    public void moreGamesOpensTheTelecomStore() {
        EzAppUtils.moreGames();
        // moreGames only logs under EgamePay here, so the first log entry is the check.
        assertEquals("moreGame", ShadowLog.getLogsForTag("EgamePay").get(0).msg);
    }
}
