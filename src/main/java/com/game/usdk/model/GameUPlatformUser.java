/*
 * Carries the channel user's id, token and name; Platform.loginVerifyToken sends them as puid,
 * ptoken and puname.
 */
package com.game.usdk.model;

import android.content.Context;

/**
 * 渠道登录得到的用户，交给 USDK 服务端校验
 */
public class GameUPlatformUser {
    private String puid;
    private String ptoken;
    private String puname;

    /**
     * The context is not used; fields stay null until set, and unset fields are sent as empty
     * values.
     */
    public GameUPlatformUser(Context context) {
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getPtoken() {
        return ptoken;
    }

    public void setPtoken(String ptoken) {
        this.ptoken = ptoken;
    }

    public String getPuname() {
        return puname;
    }

    public void setPuname(String puname) {
        this.puname = puname;
    }
}
