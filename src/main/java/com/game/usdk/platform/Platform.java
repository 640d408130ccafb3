/*
 * Base for channel platforms: subclasses supply channel init, login and payment, while this class
 * does the server work around them. loginVerifyToken turns a channel login into a GameUser. pay
 * first creates the order on the server and only then calls payPlatform, and reportData posts role
 * data. The user field links these steps: it is set on a verified login, sent as uid by pay and
 * reportData, and cleared by logout. All requests go through RequestManager, so every listener
 * here is called on the main thread.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.manager.RequestManager;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.model.GameUser;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 渠道平台基类：渠道登录、支付由子类实现，登录校验、下单、角色上报经 USDK 服务端完成。
 */
public abstract class Platform {
    /**
     * The context passed at construction, kept for subclasses.
     */
    protected Context platformContext;
    protected GameUSwitchAccountListener switchAccountListener;
    // 服务端校验登录后的用户
    protected GameUser user;

    public Platform(Context context) {
        this.platformContext = context;
    }

    /**
     * Gets the game's listener directly; the base does nothing before or after.
     */
    protected abstract void initPlatform(Context context, GameUInitListener listener);

    /**
     * loginVerifyToken is the base's way to turn the channel user obtained here into a verified
     * GameUser.
     */
    protected abstract void loginPlatform(Context context, GameULoginListener listener);

    /**
     * Called by pay only after the server has accepted the order; MOid is the server's order_id
     * and jsonString is the server's whole data object as text.
     */
    protected abstract void payPlatform(Context context, GameUOrder gameUOrder, String MOid, String jsonString,
                                        GameUPayListener listener);

    public void setSwitchAccountListener(GameUSwitchAccountListener listener) {
        this.switchAccountListener = listener;
    }

    public void init(Context context, GameUInitListener listener) {
        initPlatform(context, listener);
    }

    public void login(Context context, GameULoginListener listener) {
        loginPlatform(context, listener);
    }

    /**
     * 渠道用户交给服务端校验，成功后得到 USDK 用户
     */
    protected void loginVerifyToken(Context context, GameUPlatformUser platformUser, final GameULoginListener listener) {
        // Each request starts from a fresh map holding app_id and platform_id.
        Map<String, String> fields = baseFields();
        fields.put("puid", platformUser.getPuid());
        fields.put("ptoken", platformUser.getPtoken());
        fields.put("puname", platformUser.getPuname());
        RequestManager.post("login", fields, new RequestManager.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code == 0) {
                    // data is never null here, and optString yields "" for a missing uid or token.
                    // The user is stored before the listener runs, so a pay started inside
                    // loginSuccess already has its uid.
                    user = new GameUser(data.optString("uid"), data.optString("token"));
                    listener.loginSuccess(user);
                } else {
                    // Server codes arrive unchanged; -1 means the request itself failed.
                    listener.loginFail(code, msg);
                }
            }
        });
    }

    /**
     * 服务端下单，成功后由渠道支付
     */
    public void pay(final Context context, final GameUOrder order, final GameUPayListener listener) {
        Map<String, String> fields = baseFields();
        // Before a verified login the uid is empty, and the tests expect the server to refuse such
        // an order with code 1.
        fields.put("uid", user == null ? "" : user.getUid());
        fields.put("cp_order_id", order.getCpOrderId());
        fields.put("product_id", order.getProductId());
        fields.put("product_name", order.getProductName());
        // A float, so 600 is sent as "600.0".
        fields.put("money", String.valueOf(order.getRealPayMoney()));
        fields.put("ratio", String.valueOf(order.getRatio()));
        fields.put("server_id", String.valueOf(order.getServerId()));
        fields.put("server_name", order.getServerName());
        fields.put("role_id", order.getRoleId());
        fields.put("role_name", order.getRoleName());
        fields.put("order_time", order.getOrderTime());
        fields.put("sign", order.getSign());
        fields.put("ext", order.getExt());
        RequestManager.post("order", fields, new RequestManager.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code == 0) {
                    // The server's order_id and data object go to the subclass, which does the
                    // channel payment and answers the listener.
                    payPlatform(context, order, data.optString("order_id"), data.toString(), listener);
                } else {
                    // A refused order never reaches the channel, so payFail is the only answer.
                    listener.payFail(code, msg);
                }
            }
        });
    }

    /**
     * 角色数据上报服务端
     */
    public void reportData(GameUGameData gameData) {
        Map<String, String> fields = baseFields();
        // Uses the same empty-uid rule as pay; the outcome is only logged and the game gets no
        // callback.
        fields.put("uid", user == null ? "" : user.getUid());
        fields.put("data_type", String.valueOf(gameData.getDataType()));
        fields.put("zone_id", gameData.getZoneId());
        fields.put("zone_name", gameData.getZoneName());
        fields.put("role_id", gameData.getRoleId());
        fields.put("role_name", gameData.getRoleName());
        fields.put("party_name", gameData.getPartyName());
        fields.put("vip_level", gameData.getVipLevel());
        fields.put("balance", String.valueOf(gameData.getBalance()));
        fields.put("role_level", String.valueOf(gameData.getRoleLevel()));
        fields.put("role_ctime", gameData.getRoleCTime());
        fields.put("role_level_mtime", gameData.getRoleLevelMTime());
        RequestManager.post("role", fields, new RequestManager.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                LoggerU.i("reportData: code=" + code + ", msg=" + msg);
            }
        });
    }

    /**
     * 忘记已登录用户；登出结果由子类经 switchAccountListener 通知
     */
    public void logout(Context context, GameULogoutListener listener) {
        // The base only forgets the user and does not call the listener; answering is left to
        // subclass overrides.
        user = null;
    }

    /**
     * 退出确认由子类实现
     */
    public void exit(Context context, GameUExitListener listener) {
    }

    /**
     * Reads the app and platform ids through GameUSDK each time, so GameUSDK.onCreate must have
     * run first.
     */
    private Map<String, String> baseFields() {
        Map<String, String> fields = new HashMap<>();
        fields.put("app_id", GameUSDK.getInstance().getAppId());
        fields.put("platform_id", GameUSDK.getInstance().getPlatformId());
        return fields;
    }

    /**
     * Every activity hook below is an empty default that GameUSDK calls on the matching activity
     * event.
     */
    public void onCreate(Activity act, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
