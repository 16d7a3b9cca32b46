/*
 * Static helpers that link the native game engine to Android. Most Java methods here are called
 * from native code and post their work to the UI thread through GameActivity.instance or
 * GameApp.instance, so both singletons must be set before any call. The native methods go the
 * other way, from Java back into the engine. Every package-version lookup goes through
 * getLocalPackageVerCode, which turns a missing package into PACKAGE_NOT_EXISTED. Analytics calls
 * go to UMGameAgent, billing to GameSecretLib, and reminder timers to GameService.
 */
package com.valberia.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;

import com.evnotec.cn.oceanmania.GameApp;
import com.valberia.ext.utils.GameSecretLib;
import com.valberia.qiHoo.Pay360SdkManagement;
import com.valberia.render.GameActivity;
import com.valberia.service.GameService;
import com.umeng.analytics.game.UMGameAgent;

import java.io.IOException;
import java.util.List;

public class EzAppUtils {
	/**
	 * Sentinel returned when a package lookup fails. Callers compare against it rather than
	 * against a real versionCode.
	 */
	public static final int PACKAGE_NOT_EXISTED = -1;

	/**
	 * A trailing slash is always added, so callers can append a file name directly. For example,
	 * ".../cache" becomes ".../cache/".
	 */
	public static String getCachePath() {
		String result = GameActivity.instance.getCacheDir().getAbsolutePath();
		if (!result.endsWith("/"))
			result += "/";
		return result;
	}

	
	/**
	 * Finds every activity that can view the URL. If the market package is among them, that exact
	 * component is started with an explicit ComponentName. Otherwise the generic intent is
	 * started. When nothing resolves, nothing is started, so startActivity never sees an intent
	 * without a handler.
	 */
	public static void invokeURLOnMarket(final String url) {
		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent i1 = new Intent(Intent.ACTION_VIEW);
				i1.setData(Uri.parse(url));

				List<ResolveInfo> list = GameActivity.instance
						.getPackageManager().queryIntentActivities(i1, 0);
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); ++i) {
						ResolveInfo info = list.get(i);
						ActivityInfo ai = info.activityInfo;
						if (ai.packageName.equals(PACKAGE_GOOGLE_MARKET)) {
							Intent ii = new Intent(Intent.ACTION_VIEW);
							ii.addCategory(Intent.CATEGORY_LAUNCHER);
							ii.setComponent(new ComponentName(
									ai.applicationInfo.packageName, ai.name));
							ii.setData(Uri.parse(url));
							GameApp.instance.startActivity(ii);
							// Returning here stops the generic intent below from also being
							// launched after the market activity.
							return;
						}
					}
					GameActivity.instance.startActivity(i1);
				}
			}
		});
	}

	/**
	 * Unlike invokeURLOnMarket, there is no resolve check here, so the URL needs an installed app
	 * able to view it.
	 */
	public static void invokeURLOnWeb(final String url) {
		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				GameActivity.instance.startActivity(i);
			}
		});
	}

	private static final String PACKAGE_GOOGLE_MARKET = "com.android.vending";
	/**
	 * Returns the installed versionCode, or PACKAGE_NOT_EXISTED when PackageManager throws
	 * NameNotFoundException. isGoogleMarketExisted, getGameVersion and isGameInstalled all build
	 * on this.
	 */
	public static int getLocalPackageVerCode(String pkgName) {
		int ver = PACKAGE_NOT_EXISTED;
		try {
			PackageInfo packInfo = GameActivity.instance
					.getPackageManager().getPackageInfo(pkgName, 0);
			ver = packInfo.versionCode;
		} catch (NameNotFoundException e) {
		}

		return ver;
	}

	public static boolean isGoogleMarketExisted() {
		return getLocalPackageVerCode(PACKAGE_GOOGLE_MARKET) != PACKAGE_NOT_EXISTED;
	}
	
	public static int getGameVersion() {
		String pkg = GameActivity.instance.getApplication().getPackageName();
		return getLocalPackageVerCode(pkg);
	}

	/**
	 * Gives "" only if the lookup of the app's own package throws. Otherwise it gives the manifest
	 * versionName.
	 */
	public static String getGameVersionName() {
		String pkg = GameActivity.instance.getApplication().getPackageName();
		String verName = "";
		try {
			PackageInfo packInfo = GameActivity.instance
					.getPackageManager().getPackageInfo(pkg, 0);
			verName = packInfo.versionName;
		} catch (NameNotFoundException e1) {
		}

		return verName;
	}

	/**
	 * Reads the "UMENG_CHANNEL" string from the application's manifest meta-data, which needs the
	 * GET_META_DATA flag. It gives "" if the package lookup throws, and Bundle.getString gives
	 * null if the key is absent.
	 */
	public static String getGameChannel() {
		String value = "";
		try {

			String pkg = GameActivity.instance.getApplication()
					.getPackageName();
			PackageManager packageManager = GameActivity.instance
					.getPackageManager();
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(pkg, PackageManager.GET_META_DATA);

			value = applicationInfo.metaData.getString("UMENG_CHANNEL");
		} catch (NameNotFoundException e) {

		}

		return value;
	}

	/**
	 * Gives false only when the manufacturer matches, the upper-cased model does not start with
	 * "MI", and the model contains "NOTE". For example, "ABC NOTE 2" gives false, while "MI NOTE"
	 * gives true. Every other device gives true.
	 */
	public static boolean isSupportMainShader() {
		boolean isSupported = true;
		if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
			String modelName = Build.MODEL.toUpperCase();
			if (!modelName.startsWith("MI")) {
				if (modelName.contains("NOTE")) {
					isSupported = false;
				}
			}
		}

		return isSupported;
	}

	// internal calls from JNI

	public static native void onQuitGame();
	
	/**
	 * The ad, banner and interstitial entry points below have no behavior. The void ones do
	 * nothing and the boolean ones always return false, so native callers always see no ad
	 * available or shown.
	 */
	public static void showAdTop() {
	}

	public static void showAdBottom() {
	}

	public static void hideAd() {
	}

	public static boolean showFullAd() {
		return false;
	}

	public static boolean isFullAdReady() {
		return false;
	}
	
	public static boolean isAdShown(){
		return false;
	}

	public static boolean hasBannerAvailable(String venderName) {
		return false;
	}

	public static void showBannerAtTop(String venderName) {
	}

	public static void showBannerAtBottom(String venderName) {
	}

	public static void hideAllBanners() {
	}

	public static boolean hasBannerShown(){
		return false;
	}
	
	public static boolean hasInterstitialAvailable(String venderName) {
		return false;
	}

	public static void showInterstitial(String venderName) {
	}

	public static void initAdVender(String venderName, String appId,
			String signature) {
	}

	/**
	 * invokeURLOnMarket posts again, but runOnUiThread runs its action at once when already on the
	 * UI thread. So the market launch happens before the "app_rate" event is logged.
	 */
	public static void rate(final String url) {
		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				invokeURLOnMarket(url);
				UMGameAgent.onEvent(GameActivity.instance, "app_rate");
			}
		});
	}

	public static void showMsg(final String msg) {
		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Uses the application context, so the toast does not depend on the activity that
				// posted it.
				Toast.makeText(GameApp.instance, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Only logs the "offer_wall" event. umengMsg posts to the UI thread itself, so this outer post
	 * just adds one hop.
	 */
	public static void freeCoins() {
		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				umengMsg("offer_wall");
			}
		});
	}
	/**
	 * Unlike most helpers here, this builds and starts the chooser directly on the calling thread.
	 * It then logs "app_share".
	 */
	public static void share(final String gameName, final String url) {
		Intent i1 = new Intent(android.content.Intent.ACTION_SEND);
		i1.setType("text/plain");
		i1.putExtra(android.content.Intent.EXTRA_SUBJECT, "I Love This Game: "
				+ gameName);
		i1.putExtra(android.content.Intent.EXTRA_TEXT, url);
		GameActivity.instance.startActivity(Intent.createChooser(i1,
				"Share This Game!"));
		
		UMGameAgent.onEvent(GameActivity.instance, "app_share");

	}

	public static boolean isGameInstalled(final String packageName) {
		return getLocalPackageVerCode(packageName) != PACKAGE_NOT_EXISTED;
	}
	
	public static void umengMsg(final String event) {
		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UMGameAgent.onEvent(GameActivity.instance, event);
				
			}
		});
	}
	
	/**
	 * Logs the event with its label and also drives level tracking, matching event names
	 * case-insensitively. For example, ("LEVEL_PASS", "3") logs the event and calls
	 * finishLevel("3"). Any other event name is only logged.
	 */
	public static void umengMsg(final String event, final String label) {
		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UMGameAgent.onEvent(GameActivity.instance, event, label);
				if (event.equalsIgnoreCase("level_start"))
					UMGameAgent.startLevel(label);
				else if (event.equalsIgnoreCase("level_pass"))
					UMGameAgent.finishLevel(label);
				else if (event.equalsIgnoreCase("level_fail"))
					UMGameAgent.failLevel(label);
			}
		});
	}
	
	/**
	 * All three values are passed to UMGameAgent.pay unchanged. Only the thread they are used on
	 * changes.
	 */
	public static void umengPay(final double cash, final double coin,
			final int source) {
		
		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UMGameAgent.pay(cash, coin, source);
			}
		});
	}

	public static void umengBuy(final String item, final int amount,
			final double price) {
		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UMGameAgent.buy(item, amount, price);
			}
		});
	}
	
	public static void umengUse(final String item, final int amount,
			final double price) {
		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UMGameAgent.use(item, amount, price);
			}
		});
	}
	
	/**
	 * Returns the telephony device id. When that is null, it falls back to the Settings.Secure
	 * ANDROID_ID string.
	 */
	public static String getIMEI() {
		TelephonyManager tm = (TelephonyManager) GameActivity.instance
				.getSystemService(Context.TELEPHONY_SERVICE);
		String id = tm.getDeviceId();
		if (id == null) {
			id = android.provider.Settings.Secure.getString(
					GameActivity.instance.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		}

		return id;
	}

	public static void onIAP(final int itemID, final int slotID) {
		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				// The purchase request is handed to GameSecretLib on the UI thread. This method
				// returns before the purchase completes.
				GameSecretLib.instance.requestPurchaseItem(itemID, slotID);
			}
		});
	}

	/**
	 * Billing initialisation is only posted to the UI thread. The audio preload below runs at once
	 * on the calling thread, so preloading can begin before billing init has run.
	 */
	public static void initService() {
		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameSecretLib.instance.initBillingService(GameApp.instance);
			}	
		});
		
		//preload music & sounds
		AssetManager assetManager = GameActivity.instance.getAssets();
	    try {
	        String[] fileNames = assetManager.list("music");
	        for (String file : fileNames) {
	            // AssetManager.list returns bare names, so the folder prefix is needed to form a
	            // path the preloader can open.
	            file = "music/" + file;
	            // Only .mp3 files under music and .ogg files under sounds are preloaded, and other
	            // files are skipped. If listing "music" throws, the "sounds" loop is never
	            // reached.
	            if (file.endsWith(".mp3")) {
	            	GameActivity.preloadBackgroundMusic(file);
	            }
	        }
	        
	        fileNames = assetManager.list("sounds");
	        for (String file : fileNames) {
	            file = "sounds/" + file;
	            if (file.endsWith(".ogg")) {
	            	GameActivity.preloadEffect(file);
	            }
	        }
	    } catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Maps the IMSI prefix to 0, 1 or 2 as the branches show. It returns -1 when no prefix matches
	 * or when any exception is thrown. A null subscriber id fails in startsWith and is caught,
	 * which also gives -1.
	 */
	public static int getMobileType() {
		int ret = -1;
		try {
			TelephonyManager telManager = (TelephonyManager) GameActivity.instance.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = telManager.getSubscriberId();
			if(imsi.startsWith("46000")||imsi.startsWith("46002")||imsi.startsWith("46007")) {   //中国移动
				ret = 0;
			}else if(imsi.startsWith("46001")) {   //中国联通
				ret = 1;
			}else if(imsi.startsWith("46003")) {  //中国电信
				ret = 2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	/**
	 * Always true, so the caller never has music turned off by this check.
	 */
	public static boolean isMusicEnable(){
		 return true;
	}
	
	/**
	 * The login flow is started on the UI thread through GameApp.instance rather than
	 * GameActivity.instance.
	 */
	public static void onButtonLogin() {
		GameApp.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Pay360SdkManagement.doSdkLogin(GameApp.instance);
			}
		});
	}
	
	public static void exitGame() {
		GameApp.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Pay360SdkManagement.doSdkQuit();
			}
		});
	}
	
	public static void moreGames() {
		GameApp.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				EgamePay.moreGame(GameApp.instance);
			}
		});
	}
	
	// last path segment of the URL, without its extension
	private static String getFileNameFromURL(String url)
	{
		int pos2 = url.lastIndexOf('/')+1;
		int pos1 = url.indexOf('.', pos2);
		if (pos1 != -1)
		{
			return url.substring(pos2, pos1);
		}
		else
		{
			return url.substring(pos2);
		}
	}
	/**
	 * A market update goes through the market-resolving path. Any other update starts a plain view
	 * intent from GameApp.instance with no resolve check.
	 */
	public static void showUpdateDialog(final String url, final boolean isMarketUpdate) {
		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isMarketUpdate) {
					invokeURLOnMarket(url);
				} else {
					Intent i1 = new Intent(Intent.ACTION_VIEW);
					i1.setData(Uri.parse(url));
					GameApp.instance.startActivity(i1);
				}
			}
		});
	}
	
	/**
	 * Both IAP hooks here are empty and ignore their arguments.
	 */
	public static void onIAPBuy(String itemID, String slotDescription) {
		
	}

	public static void onIAPShip(String serverID, String signData) {
		
	}
	/**
	 * These natives are implemented in the game's native library, which must be loaded before any
	 * call. Otherwise the JVM throws UnsatisfiedLinkError.
	 */
	public static native boolean onIAPSuccess(final int itemID, final int slotID);
	
	public static native boolean onIAPFailed();
	
	public static native void onIAPPaied(final String deviceId, final String imsi);
	
	public static native void onIAPShipped(final String deviceId, final String imsi);

	public static native String getGameClientLocalID();
	
	public static native String getGameLocalID(final String serverID);
	
	public static native void onLoginSuccess();
	
	public static native void nativeSetGameSignCode(final String signature);
	
	/**
	 * The gift dialog is shown by GameApp on its UI thread. onGiftCardWorkDone posts the matching
	 * completion the same way.
	 */
	public static void showGiftCardDialog() {
		GameApp.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameApp.instance.showGiftDialog();
			}
		});

	}
	
	public static void onGiftCardWorkDone() {
		GameApp.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameApp.instance.onGiftCardWorkDone();
			}
		});
	}

	public static native void onGiftCardKey(final String cardKey);

	public static void registerLifeTimer(int seconds)
	{
	    // The count in seconds is passed to GameService unchanged, with the application singleton
	    // as the context.
	    GameService.registerLifeTimer(GameApp.instance,seconds);
	}
	
	public static void registerFishHungryTimer(int seconds)
	{
		GameService.registerFishHungryTimer(GameApp.instance,seconds);
	}
	
	public static void registerDaysTimer()
	{
		// The start time, in milliseconds, is stored before the seven-day timer is registered, so
		// the stored stamp marks when this timer was armed.
		GameApp.instance.setDaysTimeStamp(System.currentTimeMillis());
		// seven days, in seconds
		GameService.registerSevenDayTimer(GameApp.instance,604800L);
	}
	
	public static void registerTomorrowTimer(int seconds)
	{
		// Like the other timer helpers, this needs GameApp.instance to be set, because it is
		// passed as the context.
		GameService.registerTomorrowTimer(GameApp.instance,seconds);
	}
	
}
