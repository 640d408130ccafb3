/*
 * Reports the init outcome: success, or failure with code and message.
 */
package com.game.usdk.listener;

/**
 * 初始化结果回调
 */
public interface GameUInitListener {
    void initSuccess();

    void initFail(int code, String msg);
}
