package com.game.usdk;

/**
 * SDK 的运行开关
 */
public class GameUSDKCheckList {
    // true 时 LoggerU 输出日志
    public static boolean isDebug;
    // true 是沙箱环境
    public static boolean isSandbox;
}
