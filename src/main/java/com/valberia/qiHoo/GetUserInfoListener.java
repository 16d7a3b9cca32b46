/*
 * Handles the reply to the user-info request started after login: it always dismisses the progress
 * dialog first, then either stores a valid record in Pay360SdkManagement.mQihooUserInfo and posts
 * the login-success step to the render thread, or shows a failure toast.
 */
package com.valberia.qiHoo;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.evnotec.cn.oceanmania.GameApp;

class GetUserInfoListener implements QihooUserInfoListener {

    private final ProgressDialog progress;

    GetUserInfoListener(ProgressDialog progress) {
        this.progress = progress;
    }

    public void onGotUserInfo(QihooUserInfo qihooUserInfo) {
        this.progress.dismiss();
        if (qihooUserInfo != null && qihooUserInfo.isValid()) {
            Pay360SdkManagement.mQihooUserInfo = qihooUserInfo;
            GameApp.instance.runOnRenderThread(new LoginSuccessRunnable());
        } else {
            Toast.makeText(Pay360SdkManagement.mLoginContext, "从应用服务器获取用户信息失败", Toast.LENGTH_LONG).show();
        }
    }
}
