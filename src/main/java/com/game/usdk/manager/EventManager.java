/*
 * Posts a statistics event to the server's "event" call and only logs the outcome. The caller's
 * fields are copied and extended with the app id, platform id and event id.
 */
package com.game.usdk.manager;

import com.game.usdk.GameUSDK;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统计事件上报
 */
public class EventManager {

    public static void postEvent(final int eventId, HashMap<String, String> map) {
        // Copying leaves the caller's map untouched; the three keys added next replace any
        // same-named keys the caller supplied.
        Map<String, String> fields = new HashMap<>(map);
        fields.put("app_id", GameUSDK.getInstance().getAppId());
        fields.put("platform_id", GameUSDK.getInstance().getPlatformId());
        fields.put("event_id", String.valueOf(eventId));
        RequestManager.post("event", fields, new RequestManager.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                LoggerU.i("postEvent " + eventId + ": code=" + code + ", msg=" + msg);
            }
        });
    }
}
