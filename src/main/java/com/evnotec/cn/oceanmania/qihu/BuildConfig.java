package com.evnotec.cn.oceanmania.qihu;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
