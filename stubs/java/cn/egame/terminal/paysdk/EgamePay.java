package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for China Telecom's billing SDK, which can't be had here. It bills nothing: every purchase
 * is answered as cancelled, unless a test's own call to setAnswer has set another answer. moreGame
 * stands for the Telecom store's "more games" page, and only reports the call.
 */
public class EgamePay {

    // 1 paid, 2 failed, anything else cancelled
    private static int sAnswer = 3;

    /** For tests only. */
    public static void setAnswer(int answer) {
        sAnswer = answer;
    }

    /**
     * Answers before returning and shows nothing; China Telecom's SDK answers after its payment
     * flow.
     */
    public static void pay(Context context, Map<String, String> payParams, EgamePayListener listener) {
        if (sAnswer == 1) {
            listener.paySuccess(payParams);
        } else if (sAnswer == 2) {
            listener.payFailed(payParams, -1);
        } else {
            listener.payCancel(payParams);
        }
    }

    public static void moreGame(Activity activity) {
        Log.i("EgamePay", "moreGame");
    }
}
