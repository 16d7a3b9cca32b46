package com.valberia.qiHoo;

import com.valberia.helper.EzAppUtils;

class LoginSuccessRunnable implements Runnable {
    final GetUserInfoListener listener;

    LoginSuccessRunnable(GetUserInfoListener listener) {
        this.listener = listener;
    }

    public void run() {
        EzAppUtils.onLoginSuccess();
    }
}
