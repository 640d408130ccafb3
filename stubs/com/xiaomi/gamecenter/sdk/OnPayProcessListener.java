/* Stand-in for the Xiaomi game SDK (billing), which can't be had here: the pay result callback. */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
