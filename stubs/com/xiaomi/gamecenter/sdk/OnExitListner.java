/* Stand-in for the Xiaomi game SDK (exit dialog), which can't be had here: the exit result callback. */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
