package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for China Mobile's billing SDK, which can't be had here. It bills nothing: every purchase
 * is answered as cancelled, unless a test's own call to setAnswer has set another answer.
 */
public class GameInterface {

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    // resultCode 1 paid (obj "10": timed out), 2 failed, anything else cancelled
    private static int sResultCode = 3;
    private static Object sResultObj = "";

    /** For tests only. */
    public static void setAnswer(int resultCode, Object obj) {
        sResultCode = resultCode;
        sResultObj = obj;
    }

    public static void initializeApp(Activity activity) {
    }

    /**
     * Answers before returning, showing nothing whatever isShowUI says; China Mobile's SDK answers
     * after its billing flow.
     */
    public static void doBilling(Context context, boolean isShowUI, boolean isRepeated,
                                 String billingIndex, String cpParam, IPayCallback callback) {
        callback.onResult(sResultCode, billingIndex, sResultObj);
    }
}
