/*
 * Account-management callback that Platform keeps for subclasses to report logouts.
 */
package com.game.usdk.listener;

/**
 * 账号管理（切换和登出）回调
 */
public interface GameUSwitchAccountListener {
    void logoutSuccess();

    void logoutFail(int code, String msg);
}
