/*
 * Stand-in for the Xiaomi game SDK, a sign-in, billing and exit-dialog service that can't be had here.
 * Each answer comes back on the main looper, as the real one comes after the user acts. Login succeeds
 * with a fresh session, payment answers unpaid (-18003), and exit is confirmed (10001), unless a test's
 * own call sets another code.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    public static Activity sLoginActivity;
    private static MiCommplatform instance;
    private static int loginCode = 0;
    private static int payCode = -18003;
    private static int exitCode = 10001;
    private final String uid = String.valueOf(System.currentTimeMillis() % 100000000L);
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    /** For tests only: the code the next logins finish with. */
    public static void setLoginCode(int code) {
        loginCode = code;
    }

    /** For tests only: the code the next payments finish with. */
    public static void setPayCode(int code) {
        payCode = code;
    }

    /** For tests only: the code the next exit dialogs answer with. */
    public static void setExitCode(int code) {
        exitCode = code;
    }

    public void onUserAgreed(Context context) {
        Log.i(TAG, "user agreed");
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = loginCode;
        final MiAccountInfo account = code == 0
                ? new MiAccountInfo(uid, UUID.randomUUID().toString(), "mi_" + uid) : null;
        Log.i(TAG, "miLogin: " + code);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, account);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final int code = payCode;
        System.out.println("Xiaomi pay: " + buyInfo + " -> " + code);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        final int code = exitCode;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(code);
            }
        });
    }
}
