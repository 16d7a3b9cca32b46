/*
 * Callback for QihooUserInfoTask; it receives null when the request failed.
 */
package com.valberia.qiHoo;

public interface QihooUserInfoListener {
    void onGotUserInfo(QihooUserInfo qihooUserInfo);
}
