/*
 * Runnable posted to the render thread that reports a completed login to EzAppUtils.
 */
package com.valberia.qiHoo;

import com.valberia.helper.EzAppUtils;

class LoginSuccessRunnable implements Runnable {

    public void run() {
        EzAppUtils.onLoginSuccess();
    }
}
