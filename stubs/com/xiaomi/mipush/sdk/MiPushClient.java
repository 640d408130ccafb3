/*
 * Stand-in for the Xiaomi push SDK, which can't be had here: registration writes through the logger
 * that was set and delivers its result to the app's push receiver as a broadcast.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appId, String appKey) {
        String regId = UUID.randomUUID().toString().replace("-", "");
        Logger.log("registerPush appId=" + appId + ", regId=" + regId);
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER, 0, "",
                Collections.singletonList(regId));
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, result);
        context.sendBroadcast(intent);
    }
}
