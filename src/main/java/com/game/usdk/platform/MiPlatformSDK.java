/*
 * Connects the MiCommplatform game SDK to the Platform base class. initPlatform reads the app id
 * and key from manifest meta-data, registers push and reports success. loginPlatform and
 * payPlatform start miLogin and miUniPay with this object as the listener. The results come back
 * in finishLoginProcess and finishPayProcess: a login is sent on to loginVerifyToken or retried,
 * and a payment result goes to the listener that payPlatform stored. The ids, session and most
 * listeners are static fields, so they are shared across instances and each new call overwrites
 * them.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.manager.EventManager;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUParams;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;

import org.json.JSONObject;

/**
 *  小米sdk
 *
 */
public class MiPlatformSDK extends Platform implements OnLoginProcessListener, OnPayProcessListener {

    private static final String TAG = "PlatformSDK";
    /**
     * Set by loginPlatform and read later by sendLoginSuccessReq and the retry runnables, so a
     * login must be started before its callback arrives.
     */
    private GameULoginListener loginListener;
    // 支付回调
    private static GameUPayListener payListener;
    private static GameUGameData gameData;
    /**
     * Filled by a successful login callback and read later on the UI thread as the token and
     * platform user id for server verification.
     */
    private static String session;
    private static String uid;
    /**
     * Read from meta-data with "mi_" removed and then passed to push registration.
     */
    private static String appid;
    private static String appkey;
    /**
     * Called by initPlatform with either initFail or initSuccess.
     */
    private static GameUInitListener initListener;

    public MiPlatformSDK(Context context) {
        super(context);
    }

    public void onCreate(Activity act, Bundle savedInstanceState) {
        super.onCreate(act, savedInstanceState);
        writeLog(" onCreate");
        GameUSDKCheckList.isDebug = true;
    }

    @Override
    protected void initPlatform(final Context context, GameUInitListener listener) {
        writeLog("init()");
        initListener = listener;
        // The context must be an Activity; it is cast here and may become the SDK's login
        // activity.
        Activity activity = (Activity) context;
        GameUParams params = GameUSDK.getInstance().getParams();
        // Without params, init fails at once. The appid and appkey are read from manifest
        // meta-data, not from params; params is only checked for null.
        if (params == null) {
            Log.e(TAG, "未配置appid/appkey，请检查");
            initListener.initFail(-1, "未配置appid/appkey，请检查");
            return;
        }
        Bundle metaData = SDKTools.getMetaData(context);
        // replace removes every "mi_" in the value, not only a leading one, so "mi_123" becomes
        // "123".
        appid = metaData.getString("miGameAppId").replace("mi_", "");
        appkey = metaData.getString("miGameAppKey").replace("mi_", "");
        writeLog("read params,appid:" + appid);
        // sLoginActivity is filled only when it is empty, so an activity set earlier is kept.
        if (MiCommplatform.sLoginActivity == null){
            MiCommplatform.sLoginActivity = activity;
        }
        // 通知小米SDK用户已同意隐私协议
        MiCommplatform.getInstance().onUserAgreed(context);
        // Must come after the meta-data step, because push registration reads the static appid and
        // appkey.
        initPush(context);
        // Success is reported at once, without waiting for any SDK or push callback.
        initListener.initSuccess();
    }

    private void initPush(Context context) {
        MiPushClient.registerPush(context.getApplicationContext(), appid, appkey);
        // Sends the push library's log output through writeLog so it carries the same "[xiaomi]"
        // prefix.
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
            }

            @Override
            public void log(String content, Throwable t) {
                writeLog(content);
                t.printStackTrace();
            }

            @Override
            public void log(String content) {
                writeLog(content);
            }
        };
        Logger.setLogger(context.getApplicationContext(), newLogger);
    }

    private void writeLog(String log) {
        LoggerU.i("[xiaomi] log: " + log);
    }

    /**
     * Stores the listener first, because finishLoginProcess on this object reads it; the context
     * must be an Activity.
     */
    @Override
    protected void loginPlatform(final Context context, GameULoginListener listener) {
        this.loginListener = listener;
        writeLog("Mi loginPlatform:" + context);
        // 通知小米SDK用户已同意隐私协议
        MiCommplatform.getInstance().onUserAgreed((Activity) context);
        MiCommplatform.getInstance().miLogin((Activity) context, this);
    }

    /**
     * 将小米登录结果交给服务端校验
     */
    private void sendLoginSuccessReq(String openid, String token, String nickname) {
        // If no login listener is stored, nothing is sent. The Mi uid becomes the platform uid and
        // the session id becomes the token, and a null nickname becomes the string "null".
        if (loginListener != null) {
            GameUPlatformUser userModel = new GameUPlatformUser(platformContext);
            userModel.setPtoken(token);
            userModel.setPuid(openid);
            userModel.setPuname("" + nickname);
            writeLog("sendLoginSuccessReq()");
            // Verification uses platformContext, not the context that was given to loginPlatform.
            loginVerifyToken(platformContext, userModel, loginListener);
        }
    }

    @Override
    protected void payPlatform(final Context context, GameUOrder gameUOrder, String MOid, String jsonString,
                               final GameUPayListener listener) {
        payListener = listener;
        int price = 0;
        try {
            // 支付金额
            JSONObject jsonObject = new JSONObject(jsonString);
            // Only logged: the amount is taken below from pay_data or from the order.
            price = jsonObject.optInt("money",0);
        } catch (Exception e) {
            // If jsonString is malformed, the second parse below fails as well, so miUniPay gets
            // an empty order id and an amount of 0.
            e.printStackTrace();
        }
        writeLog("开始支付：" + price + ", moid:" + MOid + ", data:" + jsonString);
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        String cpOrderId = "";
        String cpUserInfo = "";
        try{
            // A missing pay_data counts as an empty one. Example: {"money":6,"pay_data":{"amount":600}}
            // pays 600; {"money":6} pays the order's real pay money with MOid as order id.
            JSONObject jsonObj = new JSONObject(jsonString).optJSONObject("pay_data");
            if (jsonObj == null) {
                jsonObj = new JSONObject();
            }
            cpOrderId = jsonObj.optString("cpOrderId",MOid);
            // The real pay money is cast to int, so any fractional part is dropped.
            price = jsonObj.optInt("amount", (int)gameUOrder.getRealPayMoney());
            cpUserInfo = jsonObj.optString("cpUserInfo","");
        }catch (Exception e){
            e.printStackTrace();
        }
        miBuyInfo.setCpOrderId(cpOrderId);
        miBuyInfo.setCpUserInfo(cpUserInfo);
        miBuyInfo.setAmount(price);
        try {
            // The result arrives in finishPayProcess. If this call throws, the exception is only
            // printed and the pay listener is never called.
            MiCommplatform.getInstance().miUniPay((Activity) context, miBuyInfo, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void logout(Context context, GameULogoutListener listener) {
        super.logout(context, listener);
        writeLog("logout()");
        // switchAccountListener is inherited, and it is told of logout success only when one is
        // set.
        if (switchAccountListener != null) {
            switchAccountListener.logoutSuccess();
        }
    }

    @Override
    public void reportData(GameUGameData edata) {
        super.reportData(edata);
        gameData = edata;
        if (edata.getDataType() == 1002 || edata.getDataType() == 1003) {
        } else if (edata.getDataType() == 1004) {
        }
    }

    @Override
    public void exit(final Context context, final GameUExitListener listener) {
        super.exit(context, listener);
        writeLog("exit()");
        // Only code 10001 calls exitSuccess; for any other code the listener is never called.
        MiCommplatform.getInstance().miAppExit((Activity) context, new OnExitListner() {
            @Override
            public void onExit(int code) {
                if (code == 10001) {
                    writeLog("MI_XIAOMI_EXIT");
                    listener.exitSuccess();
                }
            }
        });
    }


    /**
     * Code 0 stores the account and verifies it on the UI thread. Codes -102, -12 and any unlisted
     * code post an event and call login again after 500 ms, with no retry limit here. -18006 is
     * only logged.
     */
    @Override
    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
        switch (code) {
            case 0:
                uid = accountInfo.getUid();
                session = accountInfo.getSessionId();
                final String nickname = accountInfo.getNikename();
                writeLog("Mi loginSuccess");
                ((Activity) platformContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendLoginSuccessReq(uid, session, nickname);
                    }
                });
                break;

            case -102:
                writeLog("Mi ERROR_LOGIN_FAIL");
                // 延时重试登录
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        login(platformContext, loginListener);
                    }
                }, 500);
                HashMap<String,String> failEvent = new HashMap<>();
                failEvent.put("code",""+code);
                failEvent.put("msg","登录失败");
                EventManager.postEvent(6022,failEvent);
                break;

            case -12:
                writeLog("Mi ERROR_LOGIN_CANCEL");
                // 延时重试登录
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        login(platformContext, loginListener);
                    }
                }, 500);
                HashMap<String,String> cancelEvent = new HashMap<>();
                cancelEvent.put("code",""+code);
                cancelEvent.put("msg","取消登录");
                EventManager.postEvent(6023,cancelEvent);
                break;

            case -18006:
                writeLog("Mi ERROR_LOGIN_ACTION_EXECUTED");
                // Logged only: there is no retry, no event and no listener call.
                break;
            default:
                writeLog("Mi ERROR_LOGIN_FAIL_Other:" + code);
                // 延时重试登录
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        login(platformContext, loginListener);
                    }
                }, 500);
                HashMap<String,String> otherFailEvent = new HashMap<>();
                otherFailEvent.put("code",""+code);
                otherFailEvent.put("msg","登录失败");
                EventManager.postEvent(6023,otherFailEvent);
                break;
        }
    }

    @Override
    public void finishPayProcess(int code) {
        switch (code) {
            case 0:
                writeLog("Mi MI_XIAOMI_PAYMENT_SUCCESS");
                payListener.paySuccess();
                break;

            case -18004:
                writeLog("Mi MI_XIAOMI_PAYMENT_ERROR_PAY_CANCEL");
                payListener.payFail(-1,"取消购买");
                break;

            case -18003:
                writeLog("Mi MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE");
                payListener.payFail(-1,"购买失败");
                break;
            case -18006:
                writeLog("Mi MI_XIAOMI_PAYMENT_ERROR_ACTION_EXECUTED");
                break;
            // Unknown codes post event 6023 and fail the payment.
            default:
                writeLog("Mi MI_XIAOMI_PAYMENT_ERROR_ACTION_EXECUTED" + code);
                HashMap<String,String> map = new HashMap<>();
                map.put("code",""+code);
                map.put("msg","支付失败");
                EventManager.postEvent(6023,map);
                payListener.payFail(-1,"支付失败");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("Lifecycle listener-->>", "onDestroy");
    }
}
