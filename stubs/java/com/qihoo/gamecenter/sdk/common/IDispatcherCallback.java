package com.qihoo.gamecenter.sdk.common;

/** Stand-in for 360's game SDK (see Matrix): how 360's screens answer. */
public interface IDispatcherCallback {
    void onFinished(String data);
}
