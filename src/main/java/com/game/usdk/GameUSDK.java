/*
 * Forwards the game's calls and activity callbacks to one Platform held by a lazily created
 * singleton. onCreate must run before any other method. It reads the manifest meta-data into
 * GameUParams and builds the MiPlatformSDK that init, login, pay, reporting, exit and every
 * lifecycle hook then delegate to unchanged. The switch-account listener can be set before or
 * after onCreate, because it is stored here and handed to the platform whenever one exists.
 * getParams is the checked view of the settings that request code uses, while getAppId and
 * getPlatformId read the raw values.
 */
package com.game.usdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUParams;
import com.game.usdk.platform.MiPlatformSDK;
import com.game.usdk.platform.Platform;
import com.game.usdk.xutils.SDKTools;

/**
 * SDK 入口：游戏的调用经此交给渠道平台
 */
public class GameUSDK {
    /**
     * Created on the first getInstance; the synchronized method keeps two threads from building
     * two instances.
     */
    private static GameUSDK instance;
    private GameUParams params;
    private Platform platform;
    /**
     * Kept so that a listener set before onCreate still reaches the platform built there.
     */
    private GameUSwitchAccountListener switchAccountListener;

    public static synchronized GameUSDK getInstance() {
        if (instance == null) {
            instance = new GameUSDK();
        }
        return instance;
    }

    public void setSwitchAccountListener(GameUSwitchAccountListener listener) {
        this.switchAccountListener = listener;
        // Before onCreate there is no platform yet, and onCreate passes the stored listener on
        // later.
        if (platform != null) {
            platform.setSwitchAccountListener(listener);
        }
    }

    /**
     * 读取配置，创建本包的渠道平台
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // When meta-data cannot be read, SDKTools gives null and GameUParams then holds null for
        // every setting.
        params = new GameUParams(SDKTools.getMetaData(activity));
        // Each call builds a new platform, so a second onCreate drops the user the previous
        // platform had verified.
        platform = new MiPlatformSDK(activity);
        // Set before platform.onCreate so the platform already has the listener during its own
        // creation.
        platform.setSwitchAccountListener(switchAccountListener);
        platform.onCreate(activity, savedInstanceState);
    }

    /**
     * 缺少 appid 或 appkey 时为 null
     */
    public GameUParams getParams() {
        // Example: meta-data without USDK_APP_KEY gives null here, and RequestManager then fails
        // every request with code -1 without opening a connection.
        if (params == null || TextUtils.isEmpty(params.getAppId()) || TextUtils.isEmpty(params.getAppKey())) {
            return null;
        }
        return params;
    }

    /**
     * Reads params directly rather than through getParams, so it returns the id even when the key
     * is missing.
     */
    public String getAppId() {
        return params.getAppId();
    }

    public String getPlatformId() {
        return params.getPlatformId();
    }

    /**
     * From here on, each call is handed unchanged to the platform built in onCreate.
     */
    public void init(Context context, GameUInitListener listener) {
        platform.init(context, listener);
    }

    public void login(Context context, GameULoginListener listener) {
        platform.login(context, listener);
    }

    public void logout(Context context, GameULogoutListener listener) {
        platform.logout(context, listener);
    }

    public void pay(Context context, GameUOrder order, GameUPayListener listener) {
        platform.pay(context, order, listener);
    }

    public void reportData(GameUGameData gameData) {
        platform.reportData(gameData);
    }

    public void exit(Context context, GameUExitListener listener) {
        platform.exit(context, listener);
    }

    /**
     * Platform's default hooks do nothing; only a subclass override gives these calls an effect.
     */
    public void onStart() {
        platform.onStart();
    }

    public void onRestart() {
        platform.onRestart();
    }

    public void onResume() {
        platform.onResume();
    }

    public void onPause() {
        platform.onPause();
    }

    public void onStop() {
        platform.onStop();
    }

    public void onDestroy() {
        platform.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        platform.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        platform.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        platform.onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        platform.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
