/*
 * Drives the game-center SDK's login, payment and quit screens through shared static state. Login
 * starts in doSdkLogin, then mLoginCallback pulls the access token from the reply, and getUserInfo
 * fetches the user record, which GetUserInfoListener stores in mQihooUserInfo. Each payment call
 * checks that record and the two validity flags, remembers the chosen product index and opens the
 * pay screen. mPayCallback later reads that index to grant the item or report failure, and clears
 * or restores the flags based on the result code. doSdkQuit shows the exit dialog, and
 * mQuitCallback closes the activity when the player confirms.
 */
package com.valberia.qiHoo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.evnotec.cn.oceanmania.qihu.R;
import com.valberia.ext.utils.GameSecretLib;
import com.valberia.render.GameActivity;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay360SdkManagement {
    private static final String TAG = "SdkManagement";
    /**
     * Filled only with a record that passed isValid in the code shown, and cleared at the start of
     * every login reply that is not a cancellation, so checkLoginInfo fails until the new fetch
     * succeeds.
     */
    public static QihooUserInfo mQihooUserInfo = null;
    /**
     * Taken from data.access_token of the login reply and sent with the user-info request and with
     * doSdkPay(int); it is null when the reply lacked it.
     */
    public static String mAccessToken = null;
    /**
     * Context of the latest doSdkLogin call, used for the login toasts, the progress dialog and
     * the user-info request.
     */
    static Context mLoginContext;
    private static ProgressDialog mProgress;
    /**
     * When true, checkLoginInfo passes even without a user record.
     */
    public static boolean mIsInOffline = false;

    /**
     * Amount strings indexed by itemId in doSdkPay(Context, int, int); for example, index 2 gives
     * "600".
     */
    private static String[] iapPrice = {"1", "100", "600", "2000"};

    /**
     * While false, either flag blocks both doSdkPay overloads. mPayCallback clears them on codes
     * 4010201 and 4009911, and they become true again only on codes 1, -1 or -2, or when
     * getUserInfo runs after a new login.
     */
    public static boolean isAccessTokenValid = true;
    public static boolean isQTValid = true;

    /**
     * The context is stored before the screen starts so that the callback's toasts and the
     * follow-up request can use it; the SDK reports the result to mLoginCallback.
     */
    public static void doSdkLogin(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("screen_orientation", false);
        intent.putExtra("function_code", 257);
        mLoginContext = context;
        Matrix.execute(context, intent, mLoginCallback);
    }

    private static IDispatcherCallback mLoginCallback = new IDispatcherCallback() {

        @Override
        public void onFinished(String data) {
            // A cancelled login has already shown its toast in isCancelLogin, so nothing more
            // happens here.
            if (!isCancelLogin(data)) {
                mQihooUserInfo = null;
                System.out.println("mLoginCallback, data is " + data);
                // mQihooUserInfo is later filled from the server fetch that getUserInfo starts,
                // not from this local parse.
                QihooUserInfo qihooUserInfo = parseUserInfoFromLoginResult(data);
                mAccessToken = parseAccessTokenFromLoginResult(data);
                // Without a token no user-info request is made, and the player stays logged out.
                if (!TextUtils.isEmpty(mAccessToken)) { //已经拿到access_token
                    getUserInfo(qihooUserInfo);
                } else {
                    Toast.makeText(mLoginContext, "get access_token failed!",
                            Toast.LENGTH_LONG).show();

                }
            }
        }
    };

    /**
     * A reply whose errno is -1 or missing counts as a cancelled login and is shown raw in a
     * toast. A reply that is not JSON returns false, so the callback goes on and fails at the
     * token check instead.
     */
    private static boolean isCancelLogin(String loginRes) {
        try {
            JSONObject joRes = new JSONObject(loginRes);
            int errno = joRes.optInt("errno", -1);
            if (-1 == errno) {
                Toast.makeText(mLoginContext, loginRes,
                        Toast.LENGTH_LONG).show();
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Applies the same validation as GetUserInfoListener, but only stores and logs the record; it
     * neither posts the login-success step nor dismisses a dialog.
     */
    public static void onGotUserInfo(QihooUserInfo qihooUserInfo) {
        System.out.println("onGotUserInfo1");
        if (qihooUserInfo != null && qihooUserInfo.isValid()) {
            mQihooUserInfo = qihooUserInfo;
            System.out.println("info id:" + mQihooUserInfo.getId());
        } else {
            Toast.makeText(mLoginContext, R.string.get_user_fail,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resetting both flags here lets a fresh login lift a pay block left by an expired token. The
     * dialog goes to GetUserInfoListener, which dismisses it when the reply arrives, and
     * cancelling the dialog cancels the request.
     */
    private static void getUserInfo(QihooUserInfo qihooUserInfo) {
        //获取用户信息
        isAccessTokenValid = true;
        isQTValid = true;
        final QihooUserInfoTask mUserInfoTask = QihooUserInfoTask.newInstance();
        ProgressDialog progress = ProgressUtil.show(mLoginContext,
                R.string.get_user_title,
                R.string.get_user_message,
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mUserInfoTask != null) {
                            mUserInfoTask.doCancel();
                        }
                    }
                });
        mUserInfoTask.doRequest(mLoginContext,
                mAccessToken,
                Matrix.getAppKey(mLoginContext),
                new GetUserInfoListener(progress));
    }

    /**
     * Walks data.user_login_res.data.accessinfo.user_me; a missing level or invalid JSON is
     * printed and yields null.
     */
    private static QihooUserInfo parseUserInfoFromLoginResult(String loginRes) {
        QihooUserInfo qihooUserInfo = null;
        try {
            JSONObject joRes = new JSONObject(loginRes);
            JSONObject joData = joRes.getJSONObject("data");
            JSONObject joUserLoginRes = joData.getJSONObject("user_login_res");
            joData = joUserLoginRes.getJSONObject("data");
            JSONObject joAccessInfo = joData.getJSONObject("accessinfo");
            JSONObject joUserInfo = joAccessInfo.getJSONObject("user_me");
            qihooUserInfo = QihooUserInfo.parseUserInfo(joUserInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return qihooUserInfo;
    }

    /**
     * Returns null if the reply is not JSON or has no data.access_token.
     */
    private static String parseAccessTokenFromLoginResult(String loginRes) {
        String access_token = null;
        try {
            JSONObject json = new JSONObject(loginRes);
            access_token = json.getJSONObject("data").getString("access_token");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return access_token;
    }

    /**
     * Context for the itemId pay path: it supplies the string resources to getQihooPayInfo and
     * launches the pay screen.
     */
    private static Context mPayContext;

    /**
     * Builds pay data for the given amount string; the user id is null when no user record is
     * stored, and the order id is left as an empty string.
     */
    public static QihooPayInfo getQihooPayInfo(String amount) {

        String qihooUserId = null;
        if (mQihooUserInfo != null) {
            qihooUserId = mQihooUserInfo.getId();
        }

        String exchange_rate = "1";
        String product_name = mPayContext.getString(R.string.demo_pay_product_name);
        String product_id = "100";
        String notify_uri = "http://pay-callback.example:8998/PayCallback";
        String app_name = mPayContext.getString(R.string.demo_pay_app_name);
        String app_user_name = mPayContext.getString(R.string.demo_pay_app_user_name);
        String app_user_id = "1888"; //此字段游戏根据自身业务需要定义计费Key，在计费回调中原样返回
        String app_ext_1 = mPayContext.getString(R.string.demo_pay_app_ext1); //此字段游戏根据自身业务需要自行定义，在计费回调中原样返回
        String app_ext_2 = mPayContext.getString(R.string.demo_pay_app_ext2); //此字段游戏根据自身业务需要自行定义，在计费回调中原样返回
        String app_order_id = ""; //此处由游戏生成，设置为空字符串

        QihooPayInfo qihooPayInfo = new QihooPayInfo();
        qihooPayInfo.setQihooUserId(qihooUserId);
        qihooPayInfo.setMoneyAmount(amount);
        qihooPayInfo.setExchangeRate(exchange_rate);
        qihooPayInfo.setProductName(product_name);
        qihooPayInfo.setProductId(product_id);
        qihooPayInfo.setNotifyUri(notify_uri);
        qihooPayInfo.setAppName(app_name);
        qihooPayInfo.setAppUserName(app_user_name);
        qihooPayInfo.setAppUserId(app_user_id);
        qihooPayInfo.setAppExt1(app_ext_1);
        qihooPayInfo.setAppExt2(app_ext_2);
        qihooPayInfo.setAppOrderId(app_order_id);

        return qihooPayInfo;
    }

    private static final int QIHOO_PAY_REQUEST_CODE = 1025;

    /**
     * Copies each pay field into the bundle under the key the pay screen reads; the intent is
     * built from GameActivity.instance even when mPayContext launches it.
     */
    private static Intent getPayIntent(QihooPayInfo tmpPayInfo) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", false);
        bundle.putString("qihoo_user_id", tmpPayInfo.getQihooUserId());
        bundle.putString("amount", tmpPayInfo.getMoneyAmount());
        bundle.putString("rate", tmpPayInfo.getExchangeRate());
        bundle.putString("product_name", tmpPayInfo.getProductName());
        bundle.putString("product_id", tmpPayInfo.getProductId());
        bundle.putString("notify_uri", tmpPayInfo.getNotifyUri());
        bundle.putString("app_name", tmpPayInfo.getAppName());
        bundle.putString("app_user_name", tmpPayInfo.getAppUserName());
        bundle.putString("app_user_id", tmpPayInfo.getAppUserId());
        bundle.putString("app_ext_1", tmpPayInfo.getAppExt1());
        bundle.putString("app_ext_2", tmpPayInfo.getAppExt2());
        bundle.putString("app_order_id", tmpPayInfo.getAppOrderId());
        bundle.putInt("function_code", QIHOO_PAY_REQUEST_CODE);
        Intent intent = new Intent(GameActivity.instance, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Every reply except a success calls billingFailed; a success calls billingSuccess only when
     * the stored product index is in range.
     */
    private static IDispatcherCallback mPayCallback = new IDispatcherCallback() {
        @Override
        public void onFinished(String data) {
            System.out.println("mPayCallback, data is " + data);
            // An empty or null reply counts as a failed purchase.
            if (TextUtils.isEmpty(data)) {
                GameSecretLib.instance.billingFailed();
                return;
            }
            // Stays false only when the reply is not valid JSON, which also triggers the
            // format-error toast below.
            boolean isCallbackParseOk = false;
            try {
                JSONObject jsonRes = new JSONObject(data);

                // error_code 状态码： 0 支付成功， -1 支付取消， -2 支付失败， 4010201 access_token失效
                int error_code = jsonRes.optInt("error_code");
                System.out.println("errorCode:" + error_code);
                isCallbackParseOk = true;
                // optInt yields 0 when error_code is absent, so such a reply takes the success
                // branch.
                switch (error_code) {
                    case 0: //支付成功
                        // mProductIndex was stored by the pay call that opened this screen; for
                        // example, index 3 reports the product whose sku is "004".
                        if (mProductIndex >= 0 && mProductIndex < mProductSkus.length) {
                            GameSecretLib.instance.billingSuccess(mProductIndex);
                            GameSecretLib.instance.sendUmengPayMsg(mProductIndex);
                        }
                        break;
                    // From now on the flag stops doSdkPay until a new login or a reply with code
                    // 1, -1 or -2 resets it.
                    case 4010201: //accesstoken过期
                        isAccessTokenValid = false;
                        GameSecretLib.instance.billingFailed();
                        Toast.makeText(GameActivity.instance, R.string.access_token_invalid, Toast.LENGTH_SHORT).show();
                        break;
                    // Clears isQTValid, which blocks later pay calls in the same way.
                    case 4009911:
                        isQTValid = false;
                        GameSecretLib.instance.billingFailed();
                        Toast.makeText(GameActivity.instance, R.string.qt_invalid, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                    case -1: //支付取消
                    case -2: //支付失败
                        // These codes restore both flags, lifting any earlier block; the toast
                        // formats the code and error_msg into pay_callback_toast.
                        isAccessTokenValid = true;
                        isQTValid = true;
                        String error_msg = jsonRes.optString("error_msg");

                        String tip = GameActivity.instance.getString(
                                R.string.pay_callback_toast,
                                error_code,
                                error_msg);
                        GameSecretLib.instance.billingFailed();
                        Toast.makeText(GameActivity.instance, tip,
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        GameSecretLib.instance.billingFailed();
                        break;
                }
            } catch (JSONException e) {
                // Unparseable reply: the purchase fails and isCallbackParseOk stays false.
                GameSecretLib.instance.billingFailed();
                e.printStackTrace();
            }
            if (!isCallbackParseOk) {
                Toast.makeText(GameActivity.instance,
                        GameActivity.instance.getString(R.string.data_format_error),
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    private static int mItemId = -1;
    private static int mSlotId = 0;

    /**
     * Checks run in this order: login, token flag, QT flag, then range. Each refusal returns
     * before the pay screen opens, so the game gets no billing result for that call.
     */
    public static void doSdkPay(int productIndex) {
        System.out.println("doSdkPay productIndex = " + productIndex);
        //这里判断有无登陆
        if (!checkLoginInfo()) {
            return;
        }
        if (!isAccessTokenValid) {
            Toast.makeText(GameActivity.instance, R.string.access_token_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isQTValid) {
            Toast.makeText(GameActivity.instance, R.string.qt_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the length of mProductSkus is checked, so mProductsDesc and mProductsPrice must
        // keep the same length and order.
        if (productIndex < 0 || productIndex >= mProductSkus.length) {
            return;
        }

        // Stored before launch because mPayCallback reads it to decide which item to grant.
        mProductIndex = productIndex;
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", false);
        bundle.putString("access_token", mAccessToken);
        bundle.putString("qihoo_user_id", mQihooUserInfo.getId());
        // The three parallel arrays share this index; for example, index 4 sends price "100" and
        // sku "006".
        bundle.putString("amount", mProductsPrice[mProductIndex]);
        bundle.putString("product_name", mProductsDesc[mProductIndex]);
        bundle.putString("product_id", mProductSkus[mProductIndex]);
        bundle.putString("notify_uri", "http://pay-notify.example/pay_notify.php");
        bundle.putString("app_name", GameActivity.instance.getString(R.string.app_name));
        bundle.putString("app_user_name", "user");
        bundle.putString("app_user_id", "1888");
        // 订单号由当前时间戳加 "000" 组成
        bundle.putString("app_order_id", String.valueOf(System.currentTimeMillis()) + "000");
        bundle.putInt("function_code", QIHOO_PAY_REQUEST_CODE);
        Intent intent = new Intent(GameActivity.instance, ContainerActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("function_code", QIHOO_PAY_REQUEST_CODE);

        Matrix.invokeActivity(GameActivity.instance, intent, mPayCallback);
    }

    /**
     * Variant driven by itemId: the price comes from iapPrice and the other fields from
     * getQihooPayInfo. itemId also becomes mProductIndex, so on success mPayCallback passes itemId
     * to billingSuccess when it is below 10.
     */
    public static void doSdkPay(Context context, int itemId, int slotId) {
        //这里判断有无登陆
        if (!checkLoginInfo()) {
            return;
        }
        if (!isAccessTokenValid) {
            Toast.makeText(GameActivity.instance, R.string.access_token_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isQTValid) {
            Toast.makeText(GameActivity.instance, R.string.qt_invalid, Toast.LENGTH_SHORT).show();
            return;
        }

        // Must be set before getQihooPayInfo runs, because that method reads its strings from this
        // context.
        mPayContext = context;
        // For example, itemId 3 sends amount "2000"; itemId must be 0 to 3 to index iapPrice.
        QihooPayInfo qihooPayInfo = getQihooPayInfo(iapPrice[itemId]);
        Intent intent = getPayIntent(qihooPayInfo);
        mItemId = itemId;
        mProductIndex = itemId;
        mSlotId = slotId;
        intent.putExtra("function_code", QIHOO_PAY_REQUEST_CODE);

        Matrix.invokeActivity(mPayContext, intent, mPayCallback);
    }

    /**
     * Index of the pending purchase, -1 until a pay call sets it; it is not reset after the
     * callback.
     */
    private static int mProductIndex = -1;
    /**
     * Parallel to mProductsDesc and mProductsPrice: entry i of each array describes one product.
     */
    private static String[] mProductSkus = {
            "001", "002", "003", "004",
            "006", "009", "010",
            "007", "008", "005"
    };

    private static String[] mProductsDesc = {
            "66钻石",
            "144钻石",
            "320钻石",
            "7日钻石卡",
            "复活",
            "实惠闯关包",
            "特惠冲星包",
            "签到特惠包",
            "限时特惠包",
            "能量大礼包"
    };

    private static String[] mProductsPrice = {
            "600", "1200", "2800",
            "1500", "100", "1000", "1800",
            "200", "2000", "2000"
    };

    /**
     * Handles the exit dialog's reply according to its which field; a reply that is not JSON, or
     * has no which field, is only printed.
     */
    private static IDispatcherCallback mQuitCallback = new IDispatcherCallback() {
        @Override
        public void onFinished(String data) {
            try {
                JSONObject json = new JSONObject(data);
                int which = json.getInt("which");
                switch (which) {
                    case 0:
                        System.out.println("Quit Cancelled.");
                        break;
                    case 1:
                        System.out.println("Quit Confirmed.");
                        System.out.println("Quit data: " + data);

                        // The instance is copied into a local before the static field is cleared,
                        // so exit() can still be called on it.
                        GameActivity.instance.finish();
                        GameActivity instance = GameActivity.instance;
                        GameActivity.instance = null;
                        instance.exit();
                        break;
                    case 2:
                        System.out.println("Quit by special account.");
                        break;
                    default:
                        System.out.println("data: " + data);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Offline mode skips the check; otherwise a missing or invalid user record shows a
     * login-required toast and returns false.
     */
    public static boolean checkLoginInfo() {
        boolean rtn = true;
        if (!mIsInOffline && (mQihooUserInfo == null || !mQihooUserInfo.isValid())) {
            //弹出提示
            Toast.makeText(GameActivity.instance, "需要登录才能执行此操作", Toast.LENGTH_SHORT).show();
            rtn = false;
        }
        return rtn;
    }

    /**
     * Opens the SDK exit dialog; the player's choice comes back to mQuitCallback.
     */
    public static void doSdkQuit() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", false);
        bundle.putInt("function_code", 2050);
        bundle.putString("ui_background_pictrue", "");
        Intent intent = new Intent(GameActivity.instance, ContainerActivity.class);
        intent.putExtras(bundle);
        Matrix.invokeActivity(GameActivity.instance, intent, mQuitCallback);
    }
}
