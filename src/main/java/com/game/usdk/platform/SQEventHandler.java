/*
 * Bridges the SQGamesSDK h5 SDK into this SDK's managers. handleLoginType copies the h5 login type
 * into com.game.usdk.manager.LoginTypeManager when it is one of eight known names.
 * listenEventCallback registers a callback that turns each SDK event code into a major and minor
 * code pair and posts it as a "data_statistics" custom event through EventManager. Codes with no
 * pair are dropped. Any exception raised while mapping or posting is caught and printed.
 */
package com.game.usdk.platform;

import android.text.TextUtils;

import com.game.usdk.manager.EventManager;
import com.games37.h5gamessdk.SQGamesSDK;
import com.games37.h5gamessdk.manager.LoginTypeManager;
import com.games37.h5gamessdk.manager.SQEventManager;

import java.util.HashMap;

/**
 * Package-private and holding only static methods, so code in this package calls it without an
 * instance.
 */
final class SQEventHandler {
    /**
     * 将h5游戏SDK的登录方式同步到本地
     */
    static void handleLoginType(){
        String loginType = LoginTypeManager.getLoginType();
        // A switch on a null String throws NullPointerException, so getLoginType must return a
        // value here. Any name outside the eight cases leaves the local login type unchanged.
        switch (loginType){
            case "account":
                com.game.usdk.manager.LoginTypeManager.setLoginType("account");
                break;
            case "autoLogin":
                com.game.usdk.manager.LoginTypeManager.setLoginType("autoLogin");
                break;
            case "qq":
                com.game.usdk.manager.LoginTypeManager.setLoginType("qq");
                break;
            case "wechat":
                com.game.usdk.manager.LoginTypeManager.setLoginType("wechat");
                break;
            case "phone":
                com.game.usdk.manager.LoginTypeManager.setLoginType("phone");
                break;
            case "shanyan":
                com.game.usdk.manager.LoginTypeManager.setLoginType("shanyan");
                break;
            case "quickLogin":
                com.game.usdk.manager.LoginTypeManager.setLoginType("quickLogin");
                break;
            case "none":
                com.game.usdk.manager.LoginTypeManager.setLoginType("none");
                break;

        }
    }

    /**
     * Every event from sdk goes through the private overload below. The try/catch stops an
     * exception during mapping or posting from reaching sdk's callback.
     */
    static void listenEventCallback(SQGamesSDK sdk){
        sdk.addEventCallback(new SQEventManager.EventCallback() {
            @Override
            public void onEventCall(int eventCode, HashMap<String, String> map) {
                try {
                    // This resolves to the private (int, HashMap) overload, not to this method
                    // again, because the argument types differ.
                    listenEventCallback(eventCode,map);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Minor mostly extends major by two digits: for example, 1001 gives 105/10501 and 1017 gives
     * 118/11802. Several codes share a major, so 1040 and 1041 both give 123, with minors 12302
     * and 12303.
     */
    private static void listenEventCallback(int eventCode, HashMap<String, String> map) {
        // 将SDK事件码映射为统计用的主/子事件码，未映射的事件不上报
        String major = "";
        String minor = "";
        switch (eventCode) {
            case 1001:
                major = "105";
                minor = "10501";
                break;
            case 1002:
                major = "105";
                minor = "10502";
                break;
            case 1003:
                major = "125";
                minor = "12501";
                break;
            case 1004:
                major = "106";
                minor = "10601";
                break;
            case 1005:
                major = "107";
                minor = "10701";
                break;
            case 1006:
                major = "108";
                minor = "10801";
                break;
            case 1007:
                major = "109";
                minor = "10901";
                break;
            case 1008:
                major = "109";
                minor = "10902";
                break;
            // 1009 and 1010 fall through to the same pair, 111/11101, so the statistics cannot
            // tell them apart.
            case 1009:
            case 1010:
                major = "111";
                minor = "11101";
                break;
            case 1011:
                major = "112";
                minor = "11201";
                break;
            // 1012 has no case, so it keeps empty codes and is never posted.
            case 1013:
                major = "113";
                minor = "11301";
                break;
            case 1014:
                major = "114";
                minor = "11401";
                break;
            case 1015:
                major = "115";
                minor = "11501";
                break;
            case 1016:
                major = "117";
                minor = "11701";
                break;
            // 1017 and 1018 share major 118, with minors 11802 and 11805.
            case 1017:
                major = "118";
                minor = "11802";
                break;
            case 1018:
                major = "118";
                minor = "11805";
                break;
            case 1021:
                major = "119";
                minor = "11901";
                break;
            case 1022:
                major = "120";
                minor = "12001";
                break;
            case 1023:
                major = "122";
                minor = "12201";
                break;
            case 1024:
                major = "123";
                minor = "12301";
                break;
            case 1025:
                major = "124";
                minor = "12401";
                break;
            case 1026:
                major = "127";
                minor = "12701";
                break;
            case 1027:
                major = "126";
                minor = "12601";
                break;
            case 1028:
                major = "128";
                minor = "12801";
                break;
            case 1029:
                major = "163";
                minor = "16301";
                break;
            // The pair for 1030 is 162/16203, so its minor does not end in 01 like most single
            // codes.
            case 1030:
                major = "162";
                minor = "16203";
                break;
            case 1031:
                major = "146";
                minor = "14601";
                break;
            case 1032:
                major = "147";
                minor = "14701";
                break;
            case 1033:
                major = "148";
                minor = "14801";
                break;
            case 1034:
                major = "149";
                minor = "14901";
                break;
            case 1035:
                major = "150";
                minor = "15002";
                break;
            case 1038:
                major = "151";
                minor = "15101";
                break;
            // 1040 and 1041 add minors 12302 and 12303 under major 123, which 1024 already uses
            // with 12301.
            case 1040:
                major = "123";
                minor = "12302";
                break;
            case 1041:
                major = "123";
                minor = "12303";
                break;
            case 1042:
                major = "124";
                minor = "12402";
                break;
            case 1043:
                major = "124";
                minor = "12403";
                break;
            // 1044 and 1046 add minors under major 125, after 1003's 12501; 1045 has no case.
            case 1044:
                major = "125";
                minor = "12502";
                break;
            case 1046:
                major = "125";
                minor = "12503";
                break;
            case 1047:
                major = "128";
                minor = "12802";
                break;
            case 1048:
                major = "128";
                minor = "12803";
                break;
            case 1049:
                major = "128";
                minor = "12804";
                break;
            case 1050:
                major = "128";
                minor = "12805";
                break;
            case 1051:
                major = "128";
                minor = "12806";
                break;
            case 1052:
                major = "192";
                minor = "19201";
                break;
            case 1053:
                major = "192";
                minor = "19202";
                break;
            case 1054:
                major = "192";
                minor = "19203";
                break;
            case 1055:
                major = "192";
                minor = "19204";
                break;
            // From 18001 on, the minor is the event code itself and the major is its first three
            // digits, so 18105 gives 181/18105.
            case 18001:
                major = "180";
                minor = "18001";
                break;
            case 18002:
                major = "180";
                minor = "18002";
                break;
            case 18003:
                major = "180";
                minor = "18003";
                break;
            case 18101:
                major = "181";
                minor = "18101";
                break;
            case 18102:
                major = "181";
                minor = "18102";
                break;
            case 18103:
                major = "181";
                minor = "18103";
                break;
            case 18104:
                major = "181";
                minor = "18104";
                break;
            case 18105:
                major = "181";
                minor = "18105";
                break;
            case 18106:
                major = "181";
                minor = "18106";
                break;
            case 18107:
                major = "181";
                minor = "18107";
                break;
            case 18108:
                major = "181";
                minor = "18108";
                break;
            case 18109:
                major = "181";
                minor = "18109";
                break;
            case 18201:
                major = "182";
                minor = "18201";
                break;
            case 18202:
                major = "182";
                minor = "18202";
                break;
            case 18203:
                major = "182";
                minor = "18203";
                break;
            case 18204:
                major = "182";
                minor = "18204";
                break;
            case 18205:
                major = "182";
                minor = "18205";
                break;
            case 19001:
                major = "190";
                minor = "19001";
                break;
            case 19002:
                major = "190";
                minor = "19002";
                break;
            case 19003:
                major = "190";
                minor = "19003";
                break;
            case 19004:
                major = "190";
                minor = "19004";
                break;
            case 19005:
                major = "190";
                minor = "19005";
                break;
            // 19006 has no case, so it is dropped, while 19005 and 19007 are both posted.
            case 19007:
                major = "190";
                minor = "19007";
                break;
            case 19008:
                major = "190";
                minor = "19008";
                break;
            case 19009:
                major = "190";
                minor = "19009";
                break;
            case 19010:
                major = "190";
                minor = "19010";
                break;
            case 19011:
                major = "190";
                minor = "19011";
                break;
            case 19012:
                major = "190";
                minor = "19012";
                break;
            case 19013:
                major = "190";
                minor = "19013";
                break;
        }
        // Both codes stay empty for any unlisted event, such as 1019 or 19006, so only mapped
        // events are posted. The map from the SDK is passed along as the event's data.
        if (!TextUtils.isEmpty(major) && !TextUtils.isEmpty(minor)){
            EventManager.postCustomEvent(new EventManager.CustomEvent("data_statistics",major,minor, map));
        }
    }
}
