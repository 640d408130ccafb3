/*
 * Receives callbacks from the push library and only logs them. Each override turns its message or
 * command result into text with toString and passes it to writeLog. None of them keeps state or
 * replies to the caller.
 */
package com.game.usdk.platform;

import android.content.Context;

import com.game.usdk.xutils.tools.log.LoggerU;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 小米推送消息监听，记录收到的推送消息
 */
public class MiPushMessageReceiver extends PushMessageReceiver {
    /**
     * Uses the same "[xiaomi] log: " prefix as MiPlatformSDK, so push lines and SDK lines appear
     * together in LoggerU output.
     */
    private void writeLog(String log){
        LoggerU.i("[xiaomi] log: "+log);
    }
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        writeLog("onReceivePassThroughMessage is called. " + miPushMessage.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        writeLog("onNotificationMessageClicked is called. " + miPushMessage.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        writeLog("onNotificationMessageArrived is called. " + miPushMessage.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        writeLog("onCommandResult is called. " + miPushCommandMessage.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        writeLog("onReceiveRegisterResult is called. " + miPushCommandMessage.toString());
    }

}
