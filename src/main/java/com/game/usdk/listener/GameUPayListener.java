/*
 * Pay outcome; failure carries the server's or the channel's code.
 */
package com.game.usdk.listener;

/**
 * 支付结果回调
 */
public interface GameUPayListener {
    void paySuccess();

    void payFail(int code, String msg);
}
