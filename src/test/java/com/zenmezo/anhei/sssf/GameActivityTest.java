/*
 * Robolectric tests that drive the game activity through GamePlayer. They send JS calls to the
 * native interfaces, then wait for JS answers or printed logs. They check SDK init and push
 * registration, the loading picture, the network dialog, clipboard and intents, the login, pay and
 * report flows, back-key exit and lifecycle forwarding. exitStatus traps System.exit so exits can
 * be asserted without ending the test run.
 */
package com.zenmezo.anhei.sssf;

import static android.os.Looper.getMainLooper;
import static com.zenmezo.anhei.sssf.GamePlayer.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.game.usdk.GameUSDK;
import com.game.usdk.platform.MiPlatformSDK;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.io.File;
import java.security.Permission;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Shared pay request: orderid A1 reappears in pay answers and as cpUserInfo, and amount 600
     * becomes the channel amount.
     */
    public static final String PAY = "{\"orderid\":\"A1\",\"itemid\":\"123456\",\"itemname\":\"60元宝\",\"amount\":600,"
            + "\"ratio\":10,\"srvid\":1,\"srvname\":\"一区\",\"roleid\":\"r1\",\"rolename\":\"王者\","
            + "\"ordertime\":\"1700000000\",\"sign\":\"s\",\"extdata\":\"e\"}";

    @After
    public void reset() {
        GamePlayer.reset();
    }

    @Test
    public void startInitsSdkRegistersJsShowsLoadingPictureAndChecksNetwork() throws Exception {
        GamePlayer player = new GamePlayer();
        GameActivity activity = player.activity();
        // Startup inits the SDK once and logs a successful push registration.
        assertEquals(1, logged("GameActivity", "sdk init ok"));
        assertEquals(1, logged("GameUSDK", "onReceiveRegisterResult is called. MiPushCommandMessage{command=register, resultCode=0"));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        Map<String, ?> interfaces = ReflectionHelpers.getField(player.runtime(), "interfaces");
        // Exactly these eight JS interfaces are registered.
        assertEquals(8, interfaces.size());
        assertTrue(interfaces.keySet().containsAll(java.util.Arrays.asList("nativeGetData", "copyAndriod", "nativeLogin",
                "nativeLogout", "nativeRemoveBG", "nativePay", "nativeSubmitUserInfo", "joinQQGroup")));
        // The game page is loaded over https.
        assertTrue(ReflectionHelpers.<String>getField(player.runtime(), "url").startsWith("https://"));
        FrameLayout root = player.runtime().getRootFrameLayout();
        assertEquals(root, shadowOf(activity).getContentView());
        // The loading picture is the root's first child.
        ImageView loading = (ImageView) root.getChildAt(0);
        assertEquals(R.drawable.bg, shadowOf(loading.getDrawable()).getCreatedFromResId());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // In this environment, startup ends with the network failure dialog showing.
        assertEquals("网络连接失败", shadowOf(dialog).getTitle());
    }

    @Test
    public void networkDialogRetriesAndRestartsTheGameWhenTheNetworkIsBack() throws Exception {
        // The marker file is present while the player starts, and the elapsed time must stay under
        // 5 s, so a slow network check must not hold the main thread.
        assertTrue(new File("target/network-slow").createNewFile());
        long started = System.nanoTime();
        GamePlayer player = new GamePlayer();
        assertTrue("main thread held past the 5 s ANR limit", System.nanoTime() - started < 5_000_000_000L);
        new File("target/network-slow").delete();
        GameActivity first = player.activity();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Retrying while the check still fails shows a new dialog rather than reusing the old one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        // With the second marker present, a retry restarts the game: a new activity and a second
        // successful init.
        assertTrue(new File("target/network-on").createNewFile());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotSame(first, player.activity());
        assertEquals(2, logged("GameActivity", "sdk init ok"));
    }

    @Test
    public void nativeGetDataAnswersDeviceInfo() throws Exception {
        GamePlayer player = new GamePlayer();
        player.js("nativeGetData", "");
        JSONObject info = new JSONObject(player.waitJs("onNativeGetDataResult"));
        // Each device field is an object that wraps its value.
        assertEquals("com.zenmezo.anhei.sssf", info.getJSONObject("packageName").getString("value"));
        assertFalse(info.getJSONObject("hasNotch").getBoolean("value"));
    }

    @Test
    public void copyAndriodCopiesAndToasts() throws Exception {
        GamePlayer player = new GamePlayer();
        player.js("copyAndriod", "INVITE-8848");
        ClipboardManager clipboard = (ClipboardManager) player.activity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INVITE-8848", clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nativeLoginAnswersTheServersTokenAndRemovesLoadingPicture() throws Exception {
        GamePlayer player = new GamePlayer();
        player.js("nativeLogin", "");
        JSONObject login = new JSONObject(player.waitJs("onSDKLoginSuccess"));
        assertEquals("1001", login.getString("gameid"));
        assertEquals("mi", login.getString("channelname"));
        // The token is 32 lowercase hex characters, and login removes the loading picture.
        assertTrue(login.getString("token").matches("[0-9a-f]{32}"));
        assertEquals(0, player.runtime().getRootFrameLayout().getChildCount());
    }

    @Test
    public void nativeLogoutAnswersOnceAndShowsLoadingPictureAgain() throws Exception {
        GamePlayer player = new GamePlayer();
        player.js("nativeLogin", "");
        player.waitJs("onSDKLoginSuccess");
        player.js("nativeLogout", "");
        // Logout answers with an empty payload, exactly once, and puts the loading picture back.
        assertEquals("", player.waitJs("onSDKLogoutSuccess"));
        int answers = 0;
        for (String[] call : player.runtime().jsReceived) {
            answers += call[0].equals("onSDKLogoutSuccess") ? 1 : 0;
        }
        assertEquals(1, answers);
        assertEquals(1, player.runtime().getRootFrameLayout().getChildCount());
    }

    @Test
    public void nativeRemoveBGRemovesLoadingPicture() throws Exception {
        GamePlayer player = new GamePlayer();
        player.js("nativeRemoveBG", "");
        assertEquals(0, player.runtime().getRootFrameLayout().getChildCount());
    }

    @Test
    public void nativePayOrdersOnTheServerAndPaysWithXiaomi() throws Exception {
        GamePlayer player = new GamePlayer();
        player.js("nativeLogin", "");
        player.waitJs("onSDKLoginSuccess");
        MiCommplatform.setPayCode(0);
        player.js("nativePay", PAY);
        // The buy info carries the game's order id as cpUserInfo and 600 as the amount before code
        // 0 answers JS.
        player.waitPrinted(", amount=600, cpUserInfo=A1} -> 0");
        assertEquals("{\"orderid\":\"A1\"}", player.waitJs("onSDKPaySuccess"));
    }

    @Test
    public void nativeSubmitUserInfoReportsTheRoleToTheServer() throws Exception {
        GamePlayer player = new GamePlayer();
        player.js("nativeSubmitUserInfo", "{\"action\":1002,\"srvid\":\"1\",\"srvname\":\"一区\",\"roleid\":\"r1\","
                + "\"rolename\":\"王者\",\"guildname\":\"g\",\"vip\":\"3\",\"yuanbao\":42344,\"level\":36,"
                + "\"createtime\":\"1700000000\",\"leveltime\":\"1700003600\"}");
        // The server fields show action as data_type and guildname as party_name.
        player.waitPrinted("data_type=1002, party_name=g, platform_id=mi, role_ctime=1700000000, role_id=r1, role_level=36");
    }

    @Test
    public void joinQQGroupStartsTheGroupIntent() throws Exception {
        GamePlayer player = new GamePlayer();
        player.js("joinQQGroup", "Ab12");
        Intent started = shadowOf(player.activity()).getNextStartedActivity();
        // The started intent's data has the group scheme prefix and ends with the percent-encoded
        // key argument.
        assertTrue(started.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        assertTrue(started.getDataString().endsWith("%26k%3DAb12"));
    }

    @Test
    public void backKeyExitsOnlyWhenXiaomiConfirmsAndQuitButtonExits() throws Exception {
        GamePlayer player = new GamePlayer();
        // With 10002 the back key neither exits nor finishes; with 10001 the process exits with
        // status 0 and the activity finishes.
        MiCommplatform.setExitCode(10002);
        player.activity().onBackPressed();
        assertNull(exitStatus());
        assertFalse(player.activity().isFinishing());
        MiCommplatform.setExitCode(10001);
        player.activity().onBackPressed();
        assertEquals(Integer.valueOf(0), exitStatus());
        assertTrue(player.activity().isFinishing());

        GamePlayer quit = new GamePlayer();
        // The startup dialog's negative button also exits with status 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(Integer.valueOf(0), exitStatus());
        assertTrue(quit.activity().isFinishing());
    }

    @Test
    public void lifecycleReachesJsAndThePlatform() throws Exception {
        GamePlayer player = new GamePlayer();
        player.js("nativeRemoveBG", "");
        player.controller.pause();
        assertEquals("", player.waitJs("onSDKPause"));
        assertTrue(player.runtime().paused);
        player.js("nativeRemoveBG", "");
        player.controller.resume();
        assertEquals("", player.waitJs("onSDKResume"));
        assertFalse(player.runtime().paused);
        final int[] granted = new int[1];
        // A platform subclass is swapped in by reflection to record the request code, proving that
        // GameUSDK forwards permission results.
        ReflectionHelpers.setField(GameUSDK.getInstance(), "platform", new MiPlatformSDK(player.activity()) {
            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                granted[0] = requestCode;
            }
        });
        player.activity().onRequestPermissionsResult(7, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{0});
        assertEquals(7, granted[0]);
        // Tearing down the activity reports onDestroy exactly once.
        player.controller.pause().stop().destroy();
        assertEquals(1, logged("Lifecycle listener-->>", "onDestroy"));
    }

    @Test
    public void pushMessageReachesTheReceiversLog() throws Exception {
        GamePlayer player = new GamePlayer();
        // A pass-through message broadcast must reach the push receiver and be logged.
        player.activity().sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(player.activity().getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("m1", "hello", false)));
        shadowOf(getMainLooper()).idle();
        assertEquals(1, logged("GameUSDK", "onReceivePassThroughMessage is called. MiPushMessage{messageId=m1, content=hello"));
    }

    /** Runs the main looper with System.exit trapped: the exit status, or null when nothing exited. */
    private static Integer exitStatus() {
        SecurityManager before = System.getSecurityManager();
        // Allows every permission check but turns System.exit into an exception carrying the exit
        // status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException(String.valueOf(status));
            }
        });
        try {
            // Runs pending main-looper work; an exit inside it surfaces here as that exception.
            shadowOf(getMainLooper()).idle();
            return null;
        } catch (SecurityException e) {
            return Integer.valueOf(e.getMessage());
        } finally {
            // Restores the previous manager so later tests run without the trap.
            System.setSecurityManager(before);
        }
    }
}
