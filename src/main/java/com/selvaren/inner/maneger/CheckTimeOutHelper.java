/*
 * Keeps one process-wide anti-addiction timeout flag as an int, created on first getInstance call;
 * each write is logged before it is stored.
 */
package com.selvaren.inner.maneger;

import com.selvaren.inner.log.LogUtil;

/**
 * 防沉迷超时状态：1 表示未成年账号的可玩时间已用完（需下线），0 表示未超时
 */
public class CheckTimeOutHelper {
    private static CheckTimeOutHelper singleInstance;

    /**
     * 0 until a login result or a successful adult identity check writes it.
     */
    private int mTimeout = 0;

    private CheckTimeOutHelper() {
    }

    public static CheckTimeOutHelper getInstance() {
        if (singleInstance == null) {
            singleInstance = new CheckTimeOutHelper();
        }
        return singleInstance;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public void setTimeout(int timeout) {
        LogUtil.d("防沉迷超时状态 = " + timeout);
        mTimeout = timeout;
    }
}
