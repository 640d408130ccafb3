/*
 * Robolectric tests of the platform's channel behaviour, driven by setting result codes on
 * MiCommplatform and sending JS calls through GamePlayer. They check which login codes retry,
 * which pay codes answer JS, and which only log or post an event. They also check where the pay
 * amount and order id come from, and how missing settings, server refusals and network failures
 * reach the game.
 */
package com.game.usdk.platform;

import static android.os.Looper.getMainLooper;
import static com.zenmezo.anhei.sssf.GameActivityTest.PAY;
import static com.zenmezo.anhei.sssf.GamePlayer.logged;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.game.usdk.model.GameUOrder;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.zenmezo.anhei.sssf.GamePlayer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiPlatformSDKTest {
    @After
    public void reset() {
        GamePlayer.reset();
    }

    @Test
    public void loginFailuresRetryAfter500msWithTheirEventAndActionExecutedOnlyLogs() throws Exception {
        GamePlayer player = new GamePlayer();
        // Each pair is a login code and the event_id the test expects to be posted for it.
        int[][] codeAndEvent = {{-102, 6022}, {-12, 6023}, {-7, 6023}};
        for (int[] failure : codeAndEvent) {
            MiCommplatform.setLoginCode(failure[0]);
            // Counts miLogin log lines before the call, so the retry can be measured as a
            // difference.
            int logins = logged("MiCommplatform", "miLogin:");
            player.js("nativeLogin", "");
            player.waitPrinted("code=" + failure[0] + ", event_id=" + failure[1] + ",");
            // Switched to success before the retry fires, so the retried login completes.
            MiCommplatform.setLoginCode(0);
            // At 499 ms only the first attempt has run; one more millisecond triggers the retry
            // and its success answer.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(499));
            assertEquals(logins + 1, logged("MiCommplatform", "miLogin:"));
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
            player.waitJs("onSDKLoginSuccess");
        }
        // This code is logged once, gets no retry within 2 s and sends nothing to JS.
        MiCommplatform.setLoginCode(-18006);
        int logins = logged("MiCommplatform", "miLogin:");
        int answers = player.runtime().jsReceived.size();
        player.js("nativeLogin", "");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(logins + 1, logged("MiCommplatform", "miLogin:"));
        assertEquals(answers, player.runtime().jsReceived.size());
    }

    @Test
    public void payCodesReachJsOrPostAnEvent() throws Exception {
        GamePlayer player = new GamePlayer();
        player.js("nativeLogin", "");
        player.waitJs("onSDKLoginSuccess");
        // Each row is a pay code, the JS callback and its expected payload.
        String[][] codeAndAnswer = {{"0", "onSDKPaySuccess", "{\"orderid\":\"A1\"}"},
                {"-18004", "onSDKPayFailed", "{\"code\":-1,\"msg\":\"取消购买\"}"},
                {"-18003", "onSDKPayFailed", "{\"code\":-1,\"msg\":\"购买失败\"}"}};
        for (String[] pay : codeAndAnswer) {
            MiCommplatform.setPayCode(Integer.parseInt(pay[0]));
            player.js("nativePay", PAY);
            assertEquals(pay[2], player.waitJs(pay[1]));
        }
        int answers = player.runtime().jsReceived.size();
        MiCommplatform.setPayCode(-18006);
        player.js("nativePay", PAY);
        // -18006 only prints the channel result, and the JS answer count stays the same.
        player.waitPrinted("} -> -18006");
        assertEquals(answers, player.runtime().jsReceived.size());
        MiCommplatform.setPayCode(-5);
        player.js("nativePay", PAY);
        // -5 posts event 6023 and also answers JS with a failure.
        player.waitPrinted("code=-5, event_id=6023, msg=支付失败");
        assertEquals("{\"code\":-1,\"msg\":\"支付失败\"}", player.waitJs("onSDKPayFailed"));
    }

    @Test
    public void payAmountAndOrderIdComeFromPayDataElseFromTheOrder() throws Exception {
        GamePlayer player = new GamePlayer();
        MiPlatformSDK platform = new MiPlatformSDK(player.activity());
        GameUOrder order = new GameUOrder();
        order.setRealPayMoney(700);
        // As the pay test shows, -18006 makes these calls only print the buy info.
        MiCommplatform.setPayCode(-18006);
        platform.payPlatform(player.activity(), order, "MO1",
                "{\"money\":6,\"pay_data\":{\"cpOrderId\":\"C1\",\"amount\":600,\"cpUserInfo\":\"u1\"}}", null);
        // pay_data supplies the order id, amount and user info; the top-level money of 6 is not
        // used.
        player.waitPrinted("MiBuyInfo{cpOrderId=C1, amount=600, cpUserInfo=u1}");
        platform.payPlatform(player.activity(), order, "MO1", "{\"money\":6,\"pay_data\":{\"cpUserInfo\":\"u1\"}}", null);
        // Without cpOrderId and amount in pay_data, MOid and the order's 700 are used.
        player.waitPrinted("MiBuyInfo{cpOrderId=MO1, amount=700, cpUserInfo=u1}");
        platform.payPlatform(player.activity(), order, "MO1", "{\"money\":6}", null);
        // Without pay_data, cpUserInfo is empty.
        player.waitPrinted("MiBuyInfo{cpOrderId=MO1, amount=700, cpUserInfo=}");
    }

    @Test
    public void initWithoutUsdkParamsFails() throws Exception {
        // With USDK_APP_KEY given as null, init fails with -1, never succeeds, and no push
        // registration is logged.
        new GamePlayer("USDK_APP_KEY", null);
        assertEquals(1, logged("GameActivity", "sdk init fail: code=-1, msg=未配置appid/appkey"));
        assertEquals(0, logged("GameActivity", "sdk init ok"));
        assertEquals(0, logged("GameUSDK", "onReceiveRegisterResult"));
    }

    @Test
    public void serverRefusalsAndNetworkErrorsReachJs() throws Exception {
        GamePlayer player = new GamePlayer();
        // Paying before login sends an empty uid, which the server refuses with code 1.
        player.js("nativePay", PAY);
        assertEquals("{\"code\":1,\"msg\":\"缺少 uid\"}", player.waitJs("onSDKPayFailed"));
        // Without USDK_PLATFORM_ID, the server refuses the login with code 1.
        GamePlayer noPlatform = new GamePlayer("USDK_PLATFORM_ID", null);
        noPlatform.js("nativeLogin", "");
        JSONObject refused = new JSONObject(noPlatform.waitJs("onSDKLoginFailed"));
        assertEquals(1, refused.getInt("code"));
        assertEquals("缺少 platform_id", refused.getString("msg"));
        // An unreachable server makes RequestManager answer -1.
        GamePlayer offline = new GamePlayer("USDK_SERVER", "http://127.0.0.1:1/");
        offline.js("nativeLogin", "");
        assertEquals(-1, new JSONObject(offline.waitJs("onSDKLoginFailed")).getInt("code"));
    }
}
