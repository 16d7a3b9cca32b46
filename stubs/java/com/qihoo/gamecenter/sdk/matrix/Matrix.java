package com.qihoo.gamecenter.sdk.matrix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for 360's game SDK, a sign-in and billing service that can't be had here. Its screens
 * answer at once with what a test's own call to setAnswer has set for the intent's function_code;
 * without that, login answers as when the player closes 360's screen, pay as cancelled, quit "stay".
 */
public class Matrix {

    private static final Map<Integer, String> ANSWERS = new HashMap<Integer, String>();

    /** For tests only: the answer to the function code, or null for its default. */
    public static void setAnswer(int functionCode, String data) {
        ANSWERS.put(functionCode, data);
    }

    public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
        invokeActivity(context, intent, callback);
    }

    /**
     * Starts no activity and calls back before returning, on the caller's thread, whereas 360's
     * SDK opens its own screen and answers once the player is done with it.
     */
    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
        int functionCode = intent.getIntExtra("function_code", 0);
        String answer = ANSWERS.get(functionCode);
        if (answer == null) {
            if (functionCode == 257) {
                answer = "{\"errno\":-1,\"errmsg\":\"closed\"}";
            } else if (functionCode == 1025) {
                answer = "{\"error_code\":-1,\"error_msg\":\"cancelled\"}";
            } else {
                answer = "{\"which\":0}";
            }
        }
        callback.onFinished(answer);
    }

    public static String getAppKey(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("QHOPENSDK_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
