/*
 * Writes info messages under one tag when either debug switch is on and the level allows info.
 */
package com.game.usdk.xutils.tools.log;

import android.util.Log;

import com.game.usdk.GameUSDKCheckList;

/**
 * SDK 日志：调试开启（本开关或 GameUSDKCheckList.isDebug）且级别允许时写入 Android 日志。
 * 级别 1 只有 error，依次 warn、info、debug，5 全部输出。
 */
public class LoggerU {
    private static final String TAG = "GameUSDK";
    private static final int LEVEL_INFO = 3;
    private static boolean debug;
    /**
     * The default of 3 lets i print; setDebugLevel(2) silences it even in debug mode.
     */
    private static int debugLevel = LEVEL_INFO;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setDebugLevel(int level) {
        debugLevel = level;
    }

    public static void i(String msg) {
        if ((debug || GameUSDKCheckList.isDebug) && debugLevel >= LEVEL_INFO) {
            Log.i(TAG, msg);
        }
    }
}
