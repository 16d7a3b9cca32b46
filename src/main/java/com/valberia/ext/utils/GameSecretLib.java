/*
 * Routes an in-app purchase, given by product index, to one of three billing SDKs or to
 * Pay360SdkManagement, picked each time from EzAppUtils.getMobileType(). The SKU, description and
 * price arrays are parallel, so one index names the same product in all of them. Each SDK callback
 * maps the reported SKU back to that index. billingSuccess then queues EzAppUtils.onIAPSuccess on
 * the render thread, and the callback reports the price through EzAppUtils.umengPay. Failure and
 * cancel queue onIAPFailed instead. SDK calls and toasts use GameApp.instance, and the result
 * handlers need GameActivity.instance to be set.
 */
package com.valberia.ext.utils;

import android.app.Activity;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.evnotec.cn.oceanmania.GameApp;
import com.valberia.helper.EzAppUtils;
import com.valberia.qiHoo.Pay360SdkManagement;
import com.valberia.render.GameActivity;
import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Map;

public class GameSecretLib {

	public static GameSecretLib instance = null;

	public GameSecretLib(final Activity context) { // 构造函数

	}

	public final void initBillingService(final Activity context) {

	}

	public final void shutdown() {

	}

	/**
	 * Static, so GameInterface.initializeApp runs at most once per process, on the first purchase
	 * made with simtype 0.
	 */
	private static boolean isCMInit = false;

	/**
	 * Parallel to mProductsDesc and mProductsPrice and not sorted: index 4 is "006" (复活, price 1)
	 * and index 9 is "005" (price 20).
	 */
	private String[] mProductSkus_cm = { "001", "002", "003", "004", "006",
			"009", "010", "007", "008", "005", };

	private String[] mProductSkus_util = { "001", "002", "003", "004", "006",
			"009", "010", "007", "008", "005", };
	private String[] mProductSkus_egame = { "TOOL1", "TOOL2", "TOOL3", "TOOL4",
			"TOOL6", "TOOL9", "TOOL10", "TOOL7", "TOOL8", "TOOL5", };
	private String[] mProductsDesc = { "66钻石", "144钻石", "320钻石", "7日钻石卡",
			"复活", "实惠闯关包", "特惠冲星包", "签到特惠包", "限时特惠包", "能量大礼包", };

	private double[] mProductsPrice = { 6, 12, 28, 15, 1, 10, 18, 2, 20,
			20, };
	
	/**
	 * Callback for GameInterface.doBilling. Code 1 is a success unless obj reads "10", which is
	 * shown as an SMS timeout and treated as a failure. Code 2 and every other code end in
	 * billingFailed.
	 */
	final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {// cmcc支付回调
		public void onResult(int resultCode, String billingIndex, Object obj) {
			String result = "";
			switch (resultCode) {
			case 1:
				if ("10".equals(obj.toString())) {
					result = "短信计费超时";
					billingFailed();
				} else {
					result = "购买道具：[" + billingIndex + "] 成功！";

					// The price is reported only when the SKU maps to a product. An unknown SKU
					// still shows the success toast.
					int itemID = billingSuccess(billingIndex, "");
					if (itemID != -1)
						EzAppUtils.umengPay(mProductsPrice[itemID], 100, 1);

				}
				break;
			case 2:
				result = "购买道具：[" + billingIndex + "] 失败！";
				billingFailed();
				break;
			default:
				result = "购买道具：[" + billingIndex + "] 取消！";
				billingFailed();
				break;
			}
			Toast.makeText(GameApp.instance, result, Toast.LENGTH_SHORT).show();
		}
	};


	/**
	 * Searches the table for the current simtype, so one string can map differently per type. For
	 * example, "005" gives 9 under type 0 or 1 but -1 under type 2. Other types, or no match, give
	 * -1.
	 */
	private int getIndexByProductSku(String productSku) {
		int simtype = EzAppUtils.getMobileType();
		if (simtype == 0) {
			for (int i = 0; i < mProductSkus_cm.length; i++) {
				if (mProductSkus_cm[i].equals(productSku)) {
					return i;
				}
			}
		}
		else if (simtype == 1) {
			for (int i = 0; i < mProductSkus_util.length; i++) {
				if (mProductSkus_util[i].equals(productSku)) {
					return i;
				}
			}
			return (-1);
		}
		else if (simtype == 2) {
			for (int i = 0; i < mProductSkus_egame.length; i++) {
				if (mProductSkus_egame[i].equals(productSku)) {
					return i;
				}
			}
		}

		return (-1);
	}

	/**
	 * Takes an index that is already known. -1 skips the grant.
	 */
	public int billingSuccess(final int itemID) {

		if (itemID != -1) {
			GameActivity.instance.runOnRenderThread(new Runnable() {
				@Override
				public void run() {
					if (EzAppUtils.onIAPSuccess(itemID, 0)) {
						GameActivity.instance.runOnUiThread(new Runnable() {
							@Override
							public void run() {
							}
						});
					}
				}
			});
		}

		return itemID;
	}

	/**
	 * onIAPSuccess runs later on the render thread, so the returned index is only the lookup
	 * result and does not confirm the grant.
	 */
	public int billingSuccess(String productSku, String orderId) {
		final int itemID = getIndexByProductSku(productSku);

		if (itemID != -1) {
			GameActivity.instance.runOnRenderThread(new Runnable() {
				@Override
				public void run() {
					if (EzAppUtils.onIAPSuccess(itemID, 0)) {
						GameActivity.instance.runOnUiThread(new Runnable() {
							@Override
							public void run() {
							}
						});
					}
				}
			});
		}

		return itemID;
	}

	/**
	 * Hands the failure to the game on the render thread, the same thread that handles grants.
	 */
	public void billingFailed() {

		GameActivity.instance.runOnRenderThread(new Runnable() {
			@Override
			public void run() {
				EzAppUtils.onIAPFailed();
			}
		});
	}

	// 向友盟上报充值金额
	public void sendUmengPayMsg(int itemID) {
		// No range check here, so itemID must be 0 to 9.
		EzAppUtils.umengPay(mProductsPrice[itemID], 100, 1);
	}

	private void doCMPay(int productIndex) {
		// An out-of-range index returns silently, so the game gets neither a success nor a failure
		// callback.
		if (productIndex < 0 || productIndex >= mProductSkus_cm.length)
			return;
		GameInterface.doBilling(GameApp.instance, true, true,
				mProductSkus_cm[productIndex], null, payCallback);
	}

	private void doUtilPay(int productIndex) {
		if (productIndex < 0 || productIndex >= mProductSkus_util.length)
			return;
		utilsPay(mProductSkus_util[productIndex]);
	}

	private void utilsPay(String code) {
		Utils.getInstances().pay(GameApp.instance, code,
				new Utils.UnipayPayResultListener() {
					@Override
					public void PayResult(String paycode, int flag,
							int flag2, String error) {
						String result = "支付成功: ";
						switch (flag) {
						case 1:
							Toast.makeText(GameApp.instance, "支付成功", Toast.LENGTH_SHORT)
									.show();
							// Paycodes longer than three characters keep only their last three.
							// For example, "12345678005" becomes "005", which maps to index 9 and
							// price 20. Shorter codes are looked up unchanged.
							String skuCode = paycode;
							int length = paycode.length();
							if (length > 3) {
								skuCode = paycode
										.substring(length - 3, length);
							}
							// error is passed as orderId, which billingSuccess does not read.
							int itemID = billingSuccess(skuCode, error);
							if (itemID != -1) {
								EzAppUtils.umengPay(mProductsPrice[itemID],
										100, 1);
							}
							break;
						case 2:
							result = "支付失败: " + "flag2 = " + flag2 + " ";
							Toast.makeText(GameApp.instance, "支付失败", Toast.LENGTH_SHORT)
									.show();
							billingFailed();
							break;
						case 3:
							result = "支付取消: ";
							Toast.makeText(GameApp.instance, "支付取消", Toast.LENGTH_SHORT)
									.show();
							billingFailed();
							break;
						// Unknown flags show no toast and call neither billingSuccess nor
						// billingFailed.
						default:
							break;
						}
						System.out.println(result + error);
					}

				});
	}

	private void egamePay(final String alias, String desc) {
		HashMap<String, String> payParams = new HashMap<String, String>();
		payParams.put("toolsAlias", alias);
		EgamePay.pay(GameApp.instance, payParams, new EgamePayListener() {
			@Override
			public void paySuccess(Map<String, String> params) {
				Toast.makeText(GameApp.instance, "支付成功", Toast.LENGTH_SHORT).show();

				// The SKU is read back from the SDK's params, not from the alias captured when the
				// payment started.
				String skuCode = params.get("toolsAlias");
				int itemID = billingSuccess(skuCode, "");
				if (itemID != -1) {
					EzAppUtils.umengPay(mProductsPrice[itemID],
							100, 1);
				}
			}

			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				Toast.makeText(GameApp.instance, "支付失败", Toast.LENGTH_SHORT).show();
				billingFailed();
				System.out
						.println(params.get("toolsAlias")
								+ ":errorInt=" + errorInt);
			}

			@Override
			public void payCancel(Map<String, String> params) {
				Toast.makeText(GameApp.instance, "支付取消", Toast.LENGTH_SHORT).show();
				billingFailed();
			}
		});
	}

	private void doEgamePay(int productIndex) {
		if (productIndex < 0 || productIndex >= mProductSkus_egame.length)
			return;
		// The description is passed, but egamePay sends only toolsAlias.
		egamePay(mProductSkus_egame[productIndex],
				mProductsDesc[productIndex]);
	}

	/**
	 * @description:按运营商类型发起支付
	 */
	public void requestPurchaseItem(int productIndex, int recordId) {

		// The type is read again on every purchase. It must match the type that
		// getIndexByProductSku reads when the callback maps the SKU back.
		int simtype =  EzAppUtils.getMobileType();
		if (simtype == 0) {
			if (!isCMInit) {
				GameInterface.initializeApp(GameApp.instance);
				isCMInit = true;
			}
			if (isCMInit) {
				doCMPay(productIndex);
			}
		} else if (simtype == 1) {
			doUtilPay(productIndex);
		} else if (simtype == 2) {
			doEgamePay(productIndex);
		}
		else {
			// Any other type goes to Pay360SdkManagement with the raw index.
			Pay360SdkManagement.doSdkPay(productIndex);
		}
	}
}
