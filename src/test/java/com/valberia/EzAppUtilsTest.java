/*
 * Checks the other EzAppUtils calls through Robolectric: started activities are read from the
 * application's queue, package lookups are answered by the shadow package manager, and analytics
 * are read from UmengShadows.calls. Each test starts from a freshly created GameApp, so one test's
 * intents, toasts and analytics calls don't reach the next.
 */
package com.valberia;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.evnotec.cn.oceanmania.qihu.R;
import com.valberia.helper.EzAppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rest of what the native game calls in EzAppUtils. */
public class EzAppUtilsTest extends GameTestBase {
    /**
     * A market link to the game's own package, used both as input and as the intent that resolve
     * infos are registered for.
     */
    private static final String MARKET_URL = "market://details?id=com.evnotec.cn.oceanmania.qihu";
    /**
     * The component EzAppUtils targets when Google Play can handle a market URL.
     */
    private static final ComponentName GOOGLE_PLAY = new ComponentName("com.android.vending", "com.android.vending.Main");

    /**
     * Each call removes the intent it returns, so repeated calls walk through started activities
     * in order, and null means none is left.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Makes the package manager report the given activity as a handler for VIEW of MARKET_URL,
     * without installing anything.
     */
    private void marketUrlHandledBy(ComponentName activity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = activity.getPackageName();
        info.activityInfo.name = activity.getClassName();
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = activity.getPackageName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL)), info);
    }

    @Test
    public void cachePathEndsWithASlash() {
        // The trailing slash lets callers append a file name directly.
        assertEquals(app.getCacheDir().getAbsolutePath() + "/", EzAppUtils.getCachePath());
    }

    @Test
    public void marketUrlsGoToGooglePlayWhenItCan() {
        EzAppUtils.invokeURLOnMarket(MARKET_URL);
        // With no handler the URL is not opened at all, rather than failing.
        assertNull(nextStarted()); // nothing handles it

        marketUrlHandledBy(new ComponentName("com.example.store", "com.example.store.Main"));
        EzAppUtils.invokeURLOnMarket(MARKET_URL);
        Intent plain = nextStarted();
        assertEquals(MARKET_URL, plain.getDataString());
        // With only another store available the intent stays implicit, so the system picks the
        // handler.
        assertNull(plain.getComponent());

        marketUrlHandledBy(GOOGLE_PLAY);
        EzAppUtils.invokeURLOnMarket(MARKET_URL);
        Intent play = nextStarted();
        // Once Google Play handles the URL, the intent names it explicitly and still carries the
        // URL.
        assertEquals(GOOGLE_PLAY, play.getComponent());
        assertEquals(MARKET_URL, play.getDataString());
    }

    @Test
    public void linksOpenTheWebOrTheMarket() {
        EzAppUtils.invokeURLOnWeb("http://example.com/news");
        assertEquals("http://example.com/news", nextStarted().getDataString());
        // With false the link opens as a plain VIEW intent, just like invokeURLOnWeb.
        EzAppUtils.showUpdateDialog("http://example.com/game.apk", false);
        assertEquals("http://example.com/game.apk", nextStarted().getDataString());

        marketUrlHandledBy(GOOGLE_PLAY);
        // With true it goes through the market path, so Google Play is chosen once registered.
        EzAppUtils.showUpdateDialog(MARKET_URL, true);
        assertEquals(GOOGLE_PLAY, nextStarted().getComponent());
        EzAppUtils.rate(MARKET_URL);
        assertEquals(GOOGLE_PLAY, nextStarted().getComponent());
        // Only rate logs an event; the link calls before it log nothing.
        assertEquals(singletonList("onEvent(app_rate)"), UmengShadows.calls);
    }

    @Test
    public void shareOffersAChooser() {
        EzAppUtils.share("My Game", "http://example.com/game");
        Intent chooser = nextStarted();
        // The SEND intent is wrapped in a chooser, so the player picks the app that shares.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject is the fixed prefix followed by the title given; the URL is the whole text.
        assertEquals("I Love This Game: My Game", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://example.com/game", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(singletonList("onEvent(app_share)"), UmengShadows.calls);
    }

    @Test
    public void versionsAndPackages() {
        // These values come from the test build's manifest and the channel it is built for.
        assertEquals(1, EzAppUtils.getGameVersion());
        assertEquals("1.0", EzAppUtils.getGameVersionName());
        assertEquals("qihu", EzAppUtils.getGameChannel());
        assertTrue(EzAppUtils.isGameInstalled(app.getPackageName()));
        assertFalse(EzAppUtils.isGameInstalled("com.example.none"));
        // A missing package gives the PACKAGE_NOT_EXISTED constant rather than throwing.
        assertEquals(EzAppUtils.PACKAGE_NOT_EXISTED, EzAppUtils.getLocalPackageVerCode("com.example.none"));

        // Google Play counts as present only once its package is installed; its version code is
        // then read back as installed.
        assertFalse(EzAppUtils.isGoogleMarketExisted());
        PackageInfo market = new PackageInfo();
        market.packageName = GOOGLE_PLAY.getPackageName();
        market.versionCode = 80;
        shadowOf(app.getPackageManager()).installPackage(market);
        assertTrue(EzAppUtils.isGoogleMarketExisted());
        assertEquals(80, EzAppUtils.getLocalPackageVerCode(GOOGLE_PLAY.getPackageName()));
    }

    @Test
    public void device() {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setDeviceId("860000000000001");
        assertEquals("860000000000001", EzAppUtils.getIMEI());
        // With no device id, getIMEI falls back to the Secure ANDROID_ID.
        shadowOf(telephony).setDeviceId(null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", EzAppUtils.getIMEI());

        // The default build supports the shader; only the listed manufacturer and model turn it
        // off, and another model of the same manufacturer keeps it.
        assertTrue(EzAppUtils.isSupportMainShader());
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setModel("Redmi Note 3");
        assertFalse(EzAppUtils.isSupportMainShader());
        ShadowBuild.setModel("MI NOTE");
        assertTrue(EzAppUtils.isSupportMainShader());

        EzAppUtils.showMsg("Welcome back");
        assertEquals("Welcome back", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void analytics() {
        EzAppUtils.umengMsg("open_shop");
        // Ints become doubles in the Umeng call: umengPay(6, 66, 1) reports pay(6.0, 66.0, 1).
        EzAppUtils.umengPay(6, 66, 1);
        EzAppUtils.umengBuy("boost", 2, 10);
        EzAppUtils.umengUse("boost", 1, 10);
        // freeCoins reports the offer_wall event.
        EzAppUtils.freeCoins();
        assertEquals(asList("onEvent(open_shop)", "pay(6.0, 66.0, 1)", "buy(boost, 2, 10.0)",
                "use(boost, 1, 10.0)", "onEvent(offer_wall)"), UmengShadows.calls);
    }

    @Test
    public void levelEventsDriveUmengsLevels() {
        // Each two-argument call logs onEvent first; names starting level_ then also drive Umeng's
        // level calls, matched without regard to case, since LEVEL_PASS finishes level 3, while
        // other names such as chest log only the event.
        EzAppUtils.umengMsg("level_start", "3");
        EzAppUtils.umengMsg("LEVEL_PASS", "3");
        EzAppUtils.umengMsg("level_fail", "4");
        EzAppUtils.umengMsg("chest", "gold");
        assertEquals(asList("onEvent(level_start, 3)", "startLevel(3)", "onEvent(LEVEL_PASS, 3)", "finishLevel(3)",
                "onEvent(level_fail, 4)", "failLevel(4)", "onEvent(chest, gold)"), UmengShadows.calls);
    }

    @Test
    public void giftCardKeyGoesToTheGameWhileThePlayerWaits() throws Exception {
        EzAppUtils.showGiftCardDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.textField)).setText("GIFT-1234");
        // The click posts work to the main looper; idling runs it and shows the wait box.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog waiting = ShadowDialog.getLatestDialog();
        // The wait box is a new dialog, not the input dialog reused.
        assertNotSame(dialog, waiting);
        assertTrue(waiting.isShowing());
        // The typed key reaches the game exactly as entered, on the render thread.
        assertEquals(singletonList("onGiftCardKey(GIFT-1234) on render"), nativeCalls());

        EzAppUtils.onGiftCardWorkDone();
        assertFalse(waiting.isShowing());
    }
}
