package com.unicom.dcLoader;

import android.content.Context;

/**
 * Stand-in for China Unicom's billing SDK, which can't be had here. It bills nothing: every purchase
 * is answered as cancelled, unless a test's own call to setAnswer has set another answer.
 */
public class Utils {

    public interface UnipayPayResultListener {
        void PayResult(String paycode, int flag, int flag2, String error);
    }

    private static final Utils INSTANCE = new Utils();

    // flag 1 paid, 2 failed, 3 cancelled
    private static int sFlag = 3;

    /** For tests only. */
    public static void setAnswer(int flag) {
        sFlag = flag;
    }

    public static Utils getInstances() {
        return INSTANCE;
    }

    /**
     * Answers before returning and shows nothing; Unicom's SDK answers after its payment flow.
     */
    public void pay(Context context, String paycode, UnipayPayResultListener listener) {
        listener.PayResult(paycode, sFlag, 0, "");
    }
}
