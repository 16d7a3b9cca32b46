/*
 * Each doRequest runs one blocking HTTP GET on a new thread, builds the user from the JSON answer,
 * and posts the outcome back to the main looper. doCancel only sets a flag that delivery checks,
 * so a cancelled request still runs to its end; a cancel that arrives before delivery keeps the
 * listener from being called.
 */
package com.valberia.qiHoo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the game's app server, off the UI thread, which 360 user an access token belongs to, and hands
 * the user (null when the request fails) to the listener on the UI thread, unless cancelled.
 */
public class QihooUserInfoTask {
    /**
     * volatile because doCancel and the delivery check may run on different threads.
     */
    private volatile boolean mCancelled = false;

    public static QihooUserInfoTask newInstance() {
        return new QihooUserInfoTask();
    }

    public void doRequest(final Context context, final String accessToken, final String appKey,
                          final QihooUserInfoListener listener) {
        // Built from the main looper, not the caller's, so results reach the UI thread whichever
        // thread calls doRequest.
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                QihooUserInfo userInfo = null;
                try {
                    // Read from the manifest meta-data; if it is absent, metaData or the URL is
                    // null and the exception below turns the result into null.
                    String serverUrl = context.getPackageManager().getApplicationInfo(
                            context.getPackageName(), PackageManager.GET_META_DATA)
                            .metaData.getString("APP_SERVER_URL");
                    // Both values are URL-encoded as UTF-8; a null token or key throws here and
                    // also ends in a null result.
                    URL url = new URL(serverUrl + "?access_token=" + URLEncoder.encode(accessToken, "UTF-8")
                            + "&app_key=" + URLEncoder.encode(appKey, "UTF-8"));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Each limit is 10 s, so a silent server ends in null within about 20 s.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    // Reads until read returns -1, collecting the whole body before parsing.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    // A body that isn't a JSON object throws and leaves userInfo null.
                    userInfo = QihooUserInfo.parseUserInfo(new JSONObject(body.toString("UTF-8")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the posted Runnable can read it.
                final QihooUserInfo result = userInfo;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mCancelled) {
                            listener.onGotUserInfo(result);
                        }
                    }
                });
            }
        }).start();
    }

    public void doCancel() {
        mCancelled = true;
    }
}
