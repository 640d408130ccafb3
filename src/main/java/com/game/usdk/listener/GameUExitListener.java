/*
 * Callback the platform invokes once leaving the game is confirmed.
 */
package com.game.usdk.listener;

/**
 * 退出确认回调
 */
public interface GameUExitListener {
    void exitSuccess();
}
