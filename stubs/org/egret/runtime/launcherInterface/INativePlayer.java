/* Stand-in for the Egret native runtime, which can't be had here: the JS-to-native callback type. */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
