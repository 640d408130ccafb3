/*
 * Server-verified uid and token, fixed at construction; Platform stores it on login and sends its
 * uid with orders and role reports.
 */
package com.game.usdk.model;

/**
 * USDK 服务端校验登录后返回的用户
 */
public class GameUser {
    private String uid;
    private String token;

    public GameUser(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
