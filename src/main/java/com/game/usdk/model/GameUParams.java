/*
 * Reads the four USDK settings from the application meta-data once, in the constructor; a null
 * bundle or a missing key leaves that setting null. GameUSDK.getParams then rejects the whole
 * object when appid or appkey is null or empty.
 */
package com.game.usdk.model;

import android.os.Bundle;

/**
 * USDK 配置，读取自 AndroidManifest 的 meta-data
 */
public class GameUParams {
    private String appId;
    private String appKey;
    private String platformId;
    private String serverUrl;

    public GameUParams(Bundle metaData) {
        appId = read(metaData, "USDK_APP_ID");
        appKey = read(metaData, "USDK_APP_KEY");
        platformId = read(metaData, "USDK_PLATFORM_ID");
        serverUrl = read(metaData, "USDK_SERVER");
    }

    // 纯数字的 meta-data 会被解析成数字，统一按文本读取
    private static String read(Bundle metaData, String key) {
        // For example, an integer 1001 becomes the text "1001".
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? null : value.toString();
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
