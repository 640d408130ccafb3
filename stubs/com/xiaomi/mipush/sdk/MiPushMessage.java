/* Stand-in for the Xiaomi push SDK, which can't be had here: a push message, carried in an intent. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private final String messageId;
    private final String content;
    // true for a notification the user has seen, false for a pass-through message
    private final boolean notified;

    public MiPushMessage(String messageId, String content, boolean notified) {
        this.messageId = messageId;
        this.content = content;
        this.notified = notified;
    }

    public boolean isNotified() {
        return notified;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", content=" + content + ", notified=" + notified + "}";
    }
}
