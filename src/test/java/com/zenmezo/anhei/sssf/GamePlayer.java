/*
 * Builds a running game under Robolectric that a test drives from the JS side, then waits for the
 * answers. A static block copies System.out into one buffer that lives as long as the JVM, so each
 * wait looks only past a mark: a character offset into that buffer, and an index into the
 * runtime's list of native-to-JS calls. The constructor starts the USDK server, applies any
 * meta-data change and sets the GL version, and only then builds the activity. js() moves both
 * marks before each call.
 */
package com.zenmezo.anhei.sssf;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.Uri;
import android.os.Bundle;

import com.game.usdk.model.GameUParams;
import com.game.usdk.xutils.SDKTools;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import usdk.server.USDKServer;

/**
 * The device and the game's JS side around GameActivity under Robolectric: starts the USDK server
 * stand-in, gives the device OpenGL ES 2.0, launches the manifest's launcher activity and plays JS calls.
 */
public class GamePlayer {
    /**
     * Everything written to System.out since the class loaded, never cleared; the writer and
     * printedText both lock on it, so a reader never sees half a write.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    public final ActivityController<? extends GameActivity> controller;
    /**
     * Offset into printedText where waitPrinted starts looking.
     */
    private int printedMark;
    /**
     * Index into runtime().jsReceived where waitJs starts looking.
     */
    private int jsMark;

    static {
        final PrintStream real = System.out;
        try {
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    // Single bytes go through the array form so they reach the buffer too.
                    write(new byte[]{(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    real.write(b, off, len);
                    synchronized (printed) {
                        printed.write(b, off, len);
                    }
                }
            }, true, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is required on every Java platform, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public GamePlayer() throws Exception {
        this(null, null);
    }

    /** Launches with one meta-data entry of the manifest set to value, or removed where value is null. */
    public GamePlayer(String metaKey, String metaValue) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The port comes from the server url as the manifest has it, before any change below; a
        // url without a port gives -1.
        USDKServer.start(Uri.parse(new GameUParams(SDKTools.getMetaData(app)).getServerUrl()).getPort());
        if (metaKey != null) {
            // Edits Robolectric's package info in place, so the activity reads the changed
            // meta-data when it starts.
            Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData;
            // Removing first lets a string replace an entry of any type, and a null value leaves
            // the key absent.
            metaData.remove(metaKey);
            if (metaValue != null) {
                metaData.putString(metaKey, metaValue);
            }
        }
        ConfigurationInfo gl = new ConfigurationInfo();
        // 0x20000 is the lowest value the runtime's checkGlEsVersion accepts; it must be set
        // before setup() starts the activity.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume; asSubclass throws
        // ClassCastException if the launcher is not a GameActivity.
        controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(GameActivity.class), launch).setup();
        // Startup output is skipped by the first waitPrinted.
        printedMark = printedText().length();
    }

    public GameActivity activity() {
        return controller.get();
    }

    public EgretNativeAndroid runtime() {
        // Read by reflection, so renaming that field breaks this only at run time.
        return ReflectionHelpers.getField(activity(), "nativeAndroid");
    }

    /** The game's JS side calls a native interface; later waits see only what comes after it. */
    public void js(String name, String message) {
        // Both marks are taken before the call, so anything the call sends or prints at once still
        // counts; a false from jsCall is not checked, so the wait that follows fails instead.
        jsMark = runtime().jsReceived.size();
        printedMark = printedText().length();
        runtime().jsCall(name, message);
    }

    /** Runs the main looper until native calls JS name after the last js(); its message. */
    public String waitJs(String name) throws InterruptedException {
        // 500 rounds, each an idle plus a 10 ms sleep, wait at least about 5 s before failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            java.util.List<String[]> calls = runtime().jsReceived;
            // The first match after jsMark wins: with jsMark 3 and matching calls at 1 and 4, the
            // one at 4 is returned.
            for (int k = jsMark; k < calls.size(); k++) {
                if (calls.get(k)[0].equals(name)) {
                    return calls.get(k)[1];
                }
            }
            Thread.sleep(10);
        }
        fail("no JS call " + name + " in " + runtime().jsReceived.size() + " calls");
        // Never reached: fail throws AssertionError.
        return null;
    }

    /** Runs the main looper until text is printed (by the USDK server) after the last js(). */
    public void waitPrinted(String text) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            // Only text after printedMark counts; the whole buffer is decoded each round.
            if (printedText().indexOf(text, printedMark) >= 0) {
                return;
            }
            Thread.sleep(10);
        }
        fail("not printed: " + text);
    }

    public static String printedText() {
        synchronized (printed) {
            try {
                return printed.toString("UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** How many log lines of tag hold text. */
    public static int logged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    /** Puts back what a test set: the Xiaomi stand-in's answers and the device's network. */
    public static void reset() {
        // These are static, so without this one test's code would carry into the next; the values
        // match MiCommplatform's initial ones.
        MiCommplatform.setLoginCode(0);
        MiCommplatform.setPayCode(-18003);
        MiCommplatform.setExitCode(10001);
        // Deleting a file that isn't there just returns false.
        new File("target/network-on").delete();
        new File("target/network-slow").delete();
    }
}
