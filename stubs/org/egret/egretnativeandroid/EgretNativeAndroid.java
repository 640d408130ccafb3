/*
 * Stand-in for the Egret native runtime (its engine and renderer), which can't be had here. It loads
 * and draws nothing: it keeps the game's url, one root FrameLayout and the JS interfaces the app
 * registers. Native-to-JS calls are printed and kept in order for the game's JS side, which the start
 * and the tests play through jsCall. pause and resume only mark the engine's state.
 */
package org.egret.egretnativeandroid;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    public final Config config = new Config();
    // native-to-JS calls, each {name, value}, in order
    public final List<String[]> jsReceived = new ArrayList<>();
    // set while the app is in the background: the real engine stops rendering and sound then
    public boolean paused;
    private final Context context;
    private final FrameLayout rootLayout;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private String url;

    public static class Config {
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean showFPS;
    }

    public EgretNativeAndroid(Context context) {
        this.context = context;
        this.rootLayout = new FrameLayout(context);
    }

    public boolean checkGlEsVersion() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public boolean initialize(String url) {
        this.url = url;
        return url != null && !url.isEmpty();
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String value) {
        System.out.println("native->JS " + name + " " + value);
        jsReceived.add(new String[]{name, value});
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void exitGame() {
        interfaces.clear();
    }

    /** The game's JS side: calls the interface registered under name; false when there is none. */
    public boolean jsCall(String name, String message) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback == null) {
            return false;
        }
        callback.callback(message);
        return true;
    }
}
