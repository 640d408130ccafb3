/*
 * Login outcome; success carries the server-verified GameUser, failure a code.
 */
package com.game.usdk.listener;

import com.game.usdk.model.GameUser;

/**
 * 登录结果回调
 */
public interface GameULoginListener {
    void loginSuccess(GameUser user);

    void loginFail(int code, String msg);
}
