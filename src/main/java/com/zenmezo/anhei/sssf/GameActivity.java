/*
 * Hosts an Egret web game inside a native Android activity and connects it to the GameUSDK account
 * and payment SDK. onCreate initialises the SDK, configures and starts the Egret runtime,
 * registers the named callbacks the game's JavaScript can invoke, covers the screen with a launch
 * image and checks the network. JavaScript requests for login, logout, payment and role reporting
 * go to the SDK, and SDK results come back to JavaScript as hand-built JSON strings through
 * callExternalInterface. The launch image is shown at start and after a logout, and hidden when
 * JavaScript or a successful login asks; loadingViewState tracks it. Every lifecycle callback is
 * also passed on to the SDK.
 */
package com.zenmezo.anhei.sssf;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUser;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.io.IOException;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Activity{

    private final String TAG = "GameActivity";
    /**
     * Host given to the system ping command by ping(). A reply from it is taken to mean the
     * network is up.
     */
    private final String PING_URL = "m.baidu.com";
    /**
     * Passed to LoggerU.setDebug in sdkInit, so SDK logging stays off.
     */
    private final boolean IS_DEBUG=false;
    private EgretNativeAndroid nativeAndroid;
    private FrameLayout rootLayout;
    private AlertDialog dialog;
    /**
     * Set only by the SDK's initSuccess callback. sdkLogin writes it to the log but does not wait
     * for it.
     */
    private boolean isSdkInitFinish;
    /**
     * Set when JavaScript calls nativeLogin. Within this class it is read only by the log line
     * next to that assignment.
     */
    private boolean isEgretInitFinish;
    /**
     * Filled once in onCreate from NotchScreen. getDeviceInfo runs the notch check again instead
     * of reading this field.
     */
    private boolean isHasNotchScreen;
    private ImageView launchScreenImageView;
    /**
     * -1 means no launch image has been built yet, 0 means it is built but not attached to
     * rootLayout, and 1 means it is attached. showLoadingView moves the state from -1 to 0 to 1,
     * and hideLoadingView moves it from 1 back to 0, so every later show reuses the same
     * ImageView.
     */
    private int loadingViewState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSdkInitFinish=false;
        isEgretInitFinish=false;
        isHasNotchScreen=false;
        loadingViewState=-1;//无启动界面
        isHasNotchScreen = NotchScreen.hasNotchScreen(this);

        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //sdk 初始化
        this.sdkInit(savedInstanceState);

        // The SDK is set up before the Egret runtime exists. Its switch-account listener and init
        // callback are therefore registered before any JavaScript can request a login.
        nativeAndroid = new EgretNativeAndroid(this);

        // Without OpenGL ES 2.0 the method stops here: no content view is set and no JavaScript
        // callbacks are registered.
        if (!nativeAndroid.checkGlEsVersion()) {
            this.errLog("This device does not support OpenGL ES 2.0");
            return;
        }

        // All runtime options are set before initialize is called, so they are in place when the
        // game page starts loading.
        nativeAndroid.config.fpsLogTime=30;
        nativeAndroid.config.disableNativeRender=true;
        nativeAndroid.config.clearCache=false;
        nativeAndroid.config.loadingTimeout=0;
        nativeAndroid.config.showFPS=false;

        // Loads the game from a fixed page address. If this fails, the activity ends up with no
        // content view, as it does after a failed OpenGL check.
        if (!nativeAndroid.initialize("https://tool.egret-labs.org/Weiduan/game/index.html")) {
            this.errLog("nativeAndroid init fail");
            return;
        }

        // Callbacks are registered right after initialize and before the view is shown, so every
        // name the game calls already exists.
        this.setExternalInterfaces();

        setContentView(nativeAndroid.getRootFrameLayout());

        // rootLayout must be assigned before showLoadingView runs, because showLoadingView adds
        // the launch image to it.
        rootLayout=nativeAndroid.getRootFrameLayout();
        this.addKeyboardEvent();
        //显示过度窗口
        this.showLoadingView();

        // The ping runs synchronously and waits for the command to finish. If it fails,
        // repeatCheckNetwork pings again. It then either shows the retry dialog or, if the second
        // ping succeeds, recreates the activity.
        boolean isEth = this.ping();
        if(!isEth) {
            this.repeatCheckNetwork();
        }
    }
    /**
     * Covers the game with the launch image. The first call builds the image; later calls re-add
     * the same view. A call while the image is already attached (state 1) does nothing.
     */
    private void showLoadingView(){
        Log.d(TAG, "showLoadingView:" + loadingViewState);
        if(loadingViewState==-1){
            // The bounds set here come from the screen size, but once the view is attached the
            // MATCH_PARENT layout parameters below decide its real size.
            DisplayMetrics dm=this.getResources().getDisplayMetrics();
            int screenWidth=dm.widthPixels;
            int screenHeight=dm.heightPixels;
            launchScreenImageView=new ImageView(this);
            launchScreenImageView.setLeft(0);
            launchScreenImageView.setTop(0);
            launchScreenImageView.setRight(screenWidth);
            launchScreenImageView.setBottom(screenHeight);
            Drawable drawable=this.getResources().getDrawable(R.drawable.bg);
            launchScreenImageView.setImageDrawable(drawable);
            // CENTER_CROP fills the whole area with the image and crops whichever side overflows,
            // so no bars are left.
            launchScreenImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            loadingViewState=0;
        }

        // On the first call control falls through from the block above, so building and showing
        // happen in the same call.
        if(loadingViewState==0){
            loadingViewState=1;//显示转化窗口
            //全屏显示。
            FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            rootLayout.addView(launchScreenImageView,layoutParams);
        }
    }

    /**
     * Removes the launch image only while it is attached. Both nativeRemoveBG and a successful
     * login call this, and whichever comes second finds state 0 and does nothing.
     */
    private void hideLoadingView(){
        Log.d(TAG, "hideLoadingView:" + loadingViewState);
        if(loadingViewState==1){
            loadingViewState=0;//去掉启动窗口
            rootLayout.removeView(launchScreenImageView);
        }
    }
    /**
     * Print error message
     */
    protected void errLog(String st) {
        Log.e(TAG, st);
    }

    /**
     * Set data interaction interface
     * JS call local, and local call JS
     */
    public void setExternalInterfaces() {
        /**
         * 获取刘海屏参数
         * nativeGetData: native调用 JS
         */
        nativeAndroid.setExternalInterface("nativeGetData", new INativePlayer.INativeInterface() {
            // The incoming message is ignored. The reply goes to the JavaScript function
            // onNativeGetDataResult, carrying the JSON from NotchScreen.getDeviceInfo.
            public void callback(String message) {
                String deviceInfo=NotchScreen.getDeviceInfo(GameActivity.this);
                nativeAndroid.callExternalInterface("onNativeGetDataResult", deviceInfo);
                Log.d(TAG, "nativeGetData: " + deviceInfo);
            }
        });
        /**
         * 复制到剪切板
         * copyAndriod: JS 调用 native
         */
        nativeAndroid.setExternalInterface("copyAndriod", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                // Puts the message from JavaScript on the clipboard as plain text, replacing what
                // was there, and then shows a toast.
                ClipboardManager clipboard=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(message);
                showText();
                Log.d(TAG, "copyAndriod: ");
            }
        });
        /**
         * 启动游戏，本地验证登陆
         * nativeLogin: JS 调用 native 本地登录过程
         */
        nativeAndroid.setExternalInterface("nativeLogin", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                // The flag is set before the SDK login starts. The login result returns to
                // JavaScript through onSDKLoginSuccess or onSDKLoginFailed.
                isEgretInitFinish = true;
                Log.d(TAG, "nativeLogin: "+isEgretInitFinish);
                //登录sdk
                sdkLogin();
            }
        });
        /**
         * 注销登陆
         * nativeLogout: JS 调用 native 本地注销过程（不是SDK注销）
         */
        nativeAndroid.setExternalInterface("nativeLogout", new INativePlayer.INativeInterface() {
            // The SDK's answer reaches JavaScript through onSdkLogoutSuccess or onSdkLogoutFail.
            public void callback(String message) {
                //注销sdk
                sdkLogout();
            }
        });
        /**
         * 加载版本更新结束，移出过渡窗口。
         * nativeRemoveBG: JS 调用 native //加载版本更新结束，移出过渡窗口
         */
        nativeAndroid.setExternalInterface("nativeRemoveBG", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                hideLoadingView();
            }
        });
        /**
         * 支付
         * nativePay: JS 调用 native
         */
        nativeAndroid.setExternalInterface("nativePay", new INativePlayer.INativeInterface() {
            // payinfo is the order JSON that setPayData reads; the keys it needs are listed there.
            public void callback(String payinfo) {
                Log.d(TAG, "payinfo:"+payinfo);
                sdkPay(payinfo);
            }
        });
        /**
         * 上传 SDK 数据
         * nativeSubmitUserInfo: JS 调用 native
         */
        nativeAndroid.setExternalInterface("nativeSubmitUserInfo", new INativePlayer.INativeInterface() {
            public void callback(String subinfo) {
                Log.d(TAG, "subinfo:"+subinfo);
                sdkSubmitUserInfo(subinfo);
            }
        });
        /**
         * 加入Qq群
         * joinQQGroup: JS 调用 native
         */
        nativeAndroid.setExternalInterface("joinQQGroup", new INativePlayer.INativeInterface() {
            // The boolean returned by joinQQGroup is discarded, so JavaScript gets no reply about
            // whether the page opened.
            public void callback(String subinfo) {
                Log.d(TAG, "joinQQGroup:"+subinfo);
                joinQQGroup(subinfo);
            }
        });
    }

    /**
     * Confirmation toast for copyAndriod. Its text is fixed and does not include what was copied.
     */
    private void showText(){
        Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
    }
    /**
     * Appends key to a fixed deep-link URI and asks the system to open it. Returns true if an
     * activity was started. Returns false if startActivity threw, for example because no installed
     * app handles the scheme.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=" + "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    /*************************
    *############################
     * SDK 分割线
     */
    /**
     * sdk 初始化
     */
    protected void sdkInit(Bundle savedInstanceState){
        GameUSDKCheckList.isDebug=false;//true调试，false正式发布
        GameUSDKCheckList.isSandbox=false;//true是沙箱环境，false不是沙箱环境
        LoggerU.setDebug(IS_DEBUG);
        LoggerU.setDebugLevel(5);
        //注册账号管理（切换和登出）的监听
        GameUSDK.getInstance().setSwitchAccountListener(new GameUSwitchAccountListener() {
            @Override
            public void logoutSuccess() {
                GameActivity.this.onSdkLogoutSuccess();
            }

            @Override
            public void logoutFail(int codes, String msg) {
                GameActivity.this.onSdkLogoutFail(codes,msg);
            }
        });
        //必须调用
        GameUSDK.getInstance().onCreate(GameActivity.this, savedInstanceState);
        // 初始化
        GameUSDK.getInstance().init(GameActivity.this, new GameUInitListener() {
            @Override
            public void initSuccess() {
                // This is the only place the flag is set. On initFail it stays false and the
                // failure is only logged.
                isSdkInitFinish = true;
                Log.d(TAG, "sdk init ok");
            }

            @Override
            public void initFail(int errCode, String msg) {
                errLog("sdk init fail: code="+errCode+", msg="+msg);
            }
        });
    }
    /**
     * 本地登陆状态，请求sdk登陆。
     */
    protected void sdkLogin(){
        // The SDK login is attempted whether or not init has finished; the flag is only written to
        // the log.
        Log.e(TAG, "login: isSdkInitFinish="+isSdkInitFinish);
        /**
         * 开始登录
         */
        GameUSDK.getInstance().login(GameActivity.this, new GameULoginListener() {
            @Override
            public void loginSuccess(GameUser user) {
                // Example: app id 7, token abc and platform id p1 give
                // {"gameid":"7","token":"abc","channelname":"p1","andriod":"andriod"}. Each value
                // is placed between literal quotes as it is, without escaping.
                String loginData = "{";
                //gameid": "60",
                loginData += "\"gameid\":\"" + GameUSDK.getInstance().getAppId() + "\",";
                // \"token\": \"token\",
                loginData += "\"token\":\"" + user.getToken() + "\",";
                loginData += "\"channelname\":\"" + GameUSDK.getInstance().getPlatformId() + "\",";
                ////  \"andriod\": \"andriod\"
                loginData += "\"andriod\":\"andriod\"";
                loginData += "}";
                //登陆成功后,
                nativeAndroid.callExternalInterface("onSDKLoginSuccess", loginData);
                hideLoadingView();//移出loadingwindow
                Log.d(TAG, "login ok: info="+loginData);
            }

            @Override
            public void loginFail(int errCode, String msg) {
                //msg={ \"code\": 0, \"msg\": \"成功\", \"channelname\": \"mi\" }
                String loginError = "{";
                //  "code": 0,
                loginError +="\"code\":"+errCode+",";
                // "msg": "成功",
                loginError +="\"msg\":"+JSONObject.quote(msg)+",";
                loginError +="\"channelname\":\""+GameUSDK.getInstance().getPlatformId()+"\"";
                loginError +="}";
                //发起登陆失败
                nativeAndroid.callExternalInterface("onSDKLoginFailed", loginError);
                errLog("login fail: code="+errCode+", msg="+msg);
            }
        });
    }
    /**
     * 登出成功
     */
    protected void onSdkLogoutSuccess(){
        // Both the switch-account listener and sdkLogout call this. The launch image is shown
        // again before JavaScript is notified, so the screen stays covered while the game goes
        // back through its login logic.
        showLoadingView();//显示loadingwindow
        //通知js层重新走登陆逻辑
        nativeAndroid.callExternalInterface("onSDKLogoutSuccess", "");
        Log.d(TAG, "logout ok");
    }

    /**
     * 登出失败
     */
    protected void onSdkLogoutFail(int errCode,String msg){
        //{ \"code\": 0, \"msg\": \"成功\", \"channelname\": \"mi\" }
        String sdkfaildata = "{";
        //  "code": 0,
        sdkfaildata +="\"code\":"+errCode+",";
        // "msg": "成功",
        sdkfaildata +="\"msg\":"+JSONObject.quote(msg)+",";
        // Same payload shape as the login failure: code as a bare number, msg escaped by
        // JSONObject.quote, and the platform id as channelname.
        sdkfaildata +="\"channelname\":\""+GameUSDK.getInstance().getPlatformId()+"\"";
        sdkfaildata +="}";
        //通知js层，执行登出失败逻辑
        nativeAndroid.callExternalInterface("onSDKLogoutFailed", sdkfaildata);
        errLog("logoutFail,code="+errCode+"msg:"+msg);
    }

    /**
     * 账号注销。
     * 执行本地注销，资源回收。
     */
    protected void sdkLogout(){
        // Both outcomes reuse the handlers of the switch-account listener, so JavaScript sees one
        // logout path however the logout began.
        GameUSDK.getInstance().logout(this, new GameULogoutListener() {

            @Override
            public void logoutFail(int code, String msg) {
                GameActivity.this.onSdkLogoutFail(code, msg);
            }

            @Override
            public void logoutSuccess() {
                GameActivity.this.onSdkLogoutSuccess();
            }
        });
    }

    /**
     * 解析充值数据。
     * @param str 充值数据 JSON
     * @param order 待填充的订单
     */
    protected void setPayData(String str,GameUOrder order){
        // Fields are copied in the order below, and getString or getInt throws on a missing or
        // mistyped key. The first bad key therefore stops the copy: earlier fields are set, and
        // later ones keep whatever a new GameUOrder holds. JSON that cannot be parsed leaves the
        // order untouched. In every case the exception is only printed.
        JSONObject jb;
        try {
            jb = new JSONObject(str);

            //"orderid": "1230904325435478274598527", --CP自行生成的唯一订单，必需
            order.setCpOrderId(jb.getString("orderid"));

            //"itemid": "123456", --指定计费ID，必需
            order.setProductId(jb.getString("itemid"));
            //"itemname": "61元宝",--指定计费名称，必需
            order.setProductName(jb.getString("itemname"));
            //"amount": "6.00",--指定计费金额，实际支付金额，单位精确至分，整数，必需
            order.setRealPayMoney(jb.getInt("amount"));
            //"ratio": "10",--指定元宝兑换比例，整数，必需
            order.setRatio(jb.getInt("ratio"));
            //"srvid": 1122,--指定计费服务器信息，整数，必需
            order.setServerId(jb.getInt("srvid"));
            //"srvname": "一三五区",--指定计费服务器信息，必需
            order.setServerName(jb.getString("srvname"));
            //"roleid": "001",--指定计费角色Id，必需
            order.setRoleId(jb.getString("roleid"));
            //"rolename": "王者",----指定计费角色信息，必需
            order.setRoleName(jb.getString("rolename"));
            //"ordertime": "12132123",--订单时间戳，用于生成订单，必需
            order.setOrderTime(jb.getString("ordertime"));
            //"sign": "sasdsadsadsadsadsadsadsa"--签名字符串，必需
            order.setSign(jb.getString("sign"));
            //"extdata": "{\"test\":\"test\"}"--透传数据，可选
            order.setExt(jb.getString("extdata"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付
     */
    protected void sdkPay(String payinfo) {

        // Declared final so paySuccess can read the CP order id back from it once the SDK
        // finishes.
        final GameUOrder order = new GameUOrder();
        //应用中的订单信息
        setPayData(payinfo, order);
        // pay is called whatever setPayData managed to fill in.
        GameUSDK.getInstance().pay(this, order, new GameUPayListener() {

            // The failure payload holds only code and msg, with no channelname, unlike the login
            // and logout failures. Example: code 2 and msg x give {"code":2,"msg":"x"}.
            @Override
            public void payFail(int errCode, String msg) {
                //payfail= { \"code\": 0, \"msg\": \"成功\" }
                String payfail = "{";
                //  "code": 0,
                payfail +="\"code\":"+errCode+",";
                // "msg": "成功",
                payfail +="\"msg\":"+JSONObject.quote(msg);

                payfail +="}";
                //通知js执行支付失败后的逻辑
                nativeAndroid.callExternalInterface("onSDKPayFailed", payfail);
                //支付失败
                errLog("pay fail: code="+errCode+", msg"+msg);
            }

            @Override
            public void paySuccess() {
                // Returns only the CP order id that JavaScript supplied. Example: order id A1
                // gives {"orderid":"A1"}.
                String payok = "{";
                payok +="\"orderid\":\""+order.getCpOrderId()+"\"";
                payok +="}";
                //通知js执行支付成功后的逻辑
                nativeAndroid.callExternalInterface("onSDKPaySuccess", payok);
                Log.d(TAG, "pay ok: money="+order.getRealPayMoney()+", order="+order.getCpOrderId());
            }
        });
    }

    /**
     * 解析角色上报数据。
     * @param str 角色数据 JSON
     * @param gameData 待填充的上报数据
     */
    protected void setSubmitUserInfoData(String str,GameUGameData gameData){
        // Fails the same way as setPayData: the first missing or mistyped key ends the copy and
        // leaves the remaining fields unset. action is passed to setDataType as it is. srvid is
        // read as a string here, while the payment data reads it as an int.
        JSONObject jb;
        try {
            jb = new JSONObject(str);
            //数据上报类型相关
            gameData.setDataType(jb.getInt("action"));
            // "srvid": "111", --指定所属服务器的编号
            gameData.setZoneId(jb.getString("srvid"));
            //"srvname": "1三5",--指定所属服务器信息，字符串
            gameData.setZoneName(jb.getString("srvname"));
            //"roleid": "1334431",--上报角色ID
            gameData.setRoleId(jb.getString("roleid"));
            //"rolename"--上报角色名称
            gameData.setRoleName(jb.getString("rolename"));
            //"guildname": "12",--上报角色仙盟信息
            gameData.setPartyName(jb.getString("guildname"));
            //"vip": "1~11级", --VIP信息。如：12
            gameData.setVipLevel(jb.getString("vip"));
            // "yuanbao": "42344", --上报角色币数，如角色帐户剩余元宝数量
            gameData.setBalance(jb.getInt("yuanbao"));
            //"level": 36, --上报角色等级
            gameData.setRoleLevel(jb.getInt("level"));
            //"createtime": "123231231", --创建时间戳，创建角色的时间戳
            gameData.setRoleCTime(jb.getString("createtime"));
            // "leveltime": "12372178",--等级变化时间，如角色升级到36级的时间戳
            gameData.setRoleLevelMTime(jb.getString("leveltime"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报角色数据
     */
    protected void sdkSubmitUserInfo(String subinfo) {
        // The report is built from the JavaScript JSON and handed to the SDK in one step. No
        // result is sent back to JavaScript.
        GameUGameData gameData =new GameUGameData();
        //设置数据
        setSubmitUserInfoData(subinfo,gameData);
        //提交
        GameUSDK.getInstance().reportData(gameData);
    }

//####################  SDK分割线
//*****************************************************************
    /**
     * 判断网络是否连接
     */
    private boolean ping() {
        // Runs the system ping tool with one packet and a two-second deadline (-c 1 -w 2) and
        // waits for it to end. Exit status 0 means a reply came back. Any other status, an
        // IOException when the command cannot start, or an interrupt gives false.
        try {
            int count = 1;
            String ping="ping -c "+count+" -w 2 " + PING_URL;
            Process p = Runtime.getRuntime().exec(ping);
            int status = p.waitFor();
            p.destroy();
            if (status == 0) {
                //网络连接成功
               return true;
            }
        } catch (IOException e) {
            errLog("IOException:" + e.getMessage());
        } catch (InterruptedException e) {
            errLog("InterruptedException:" + e.getMessage());
        }
        return false;
    }

    /**
     * 重连网络
     */
    private void repeatCheckNetwork() {
        // Each call pings once more. On failure, a dialog that cannot be cancelled offers Retry,
        // which calls this method again, or Exit. On success the activity is restarted, so
        // onCreate runs again from the start.
        boolean isEth = this.ping();
        if (!isEth) {
            //网络连接失败
            dialog = new AlertDialog.Builder(this)
                    .setTitle("网络连接失败")
                    .setMessage("请检查网络后再试")
                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is dismissed first. The new call builds a fresh dialog if
                            // the ping fails again.
                            dialog.dismiss();
                            repeatCheckNetwork();
                        }
                    })
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitGame();
                        }
                    })
                    .setCancelable(false)
                    .create();
            dialog.show();
        } else {
            this.restartGame();
        }
    }

    /**
     * From API 11 on this uses recreate; older versions finish and relaunch with the same intent.
     * Either way onCreate runs again, including its ping.
     */
    private void restartGame() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.recreate();
        } else {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }


    /**
     * Finishes the activity, stops the Egret runtime and then ends the whole process with
     * System.exit(0), so nothing after a call to this method runs.
     */
    private void exitGame() {
        this.finish();
        nativeAndroid.exitGame();
        System.exit(0);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back never closes the activity directly. The
        // game ends only when the SDK's exit flow reports exitSuccess.
        GameUSDK.getInstance().exit(this, new GameUExitListener() {
            @Override
            public void exitSuccess() {
                GameActivity.this.exitGame();
            }
        });
    }

    //*****************************************************************
    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback in this group calls super and then forwards the same event to
        // the SDK singleton.
        GameUSDK.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        GameUSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameUSDK.getInstance().onResume();
        // The runtime is resumed before JavaScript receives onSDKResume.
        nativeAndroid.resume();
        nativeAndroid.callExternalInterface("onSDKResume", "");
        Log.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameUSDK.getInstance().onPause();
        // The reverse of onResume: JavaScript receives onSDKPause while the runtime is still
        // running, and only then is the runtime paused.
        nativeAndroid.callExternalInterface("onSDKPause", "");
        nativeAndroid.pause();
        Log.d(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameUSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the SDK is notified here.
        GameUSDK.getInstance().onDestroy();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameUSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameUSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GameUSDK.getInstance().onConfigurationChanged(newConfig);
    }

    /* 
    官方接口 6.0获取权限管理回调
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the permission results on to the SDK unchanged.
        GameUSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
    private void addKeyboardEvent(){
    }

}
