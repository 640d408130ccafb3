/*
 * Checks NotchScreen's notch detection. The ro.miui.notch property alone gives false until the
 * manufacturer is set. getDeviceInfo's JSON then reports the notch, the maker, a positive bar
 * height and the SDK level, and a property of "0" turns detection off again.
 */
package com.zenmezo.anhei.sssf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class NotchScreenTest {

    @Test
    public void xiaomiNotchIsReadOnXiaomiAndShownInDeviceInfo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The property is set before the manufacturer, so the first assert shows the maker check
        // alone blocks detection.
        ShadowSystemProperties.override("ro.miui.notch", "1");
        assertFalse(NotchScreen.hasNotchAtXiaomi(activity));
        ShadowBuild.setManufacturer("Xiaomi");
        assertTrue(NotchScreen.hasNotchAtXiaomi(activity));
        JSONObject info = new JSONObject(NotchScreen.getDeviceInfo(activity));
        // Exactly 14 top-level keys, so adding or dropping an entry fails here.
        assertEquals(14, info.length());
        assertTrue(info.getJSONObject("hasNotch").getBoolean("value"));
        assertEquals("Xiaomi", info.getJSONObject("maker").getString("value"));
        assertEquals(NotchScreen.getXiaomiStatusBarHeight(activity), info.getJSONObject("barHeight").getInt("value"));
        assertTrue(NotchScreen.getXiaomiStatusBarHeight(activity) > 0);
        // Holds only while the test runs at SDK level 35.
        assertEquals(35, info.getJSONObject("sdkVersion").getInt("value"));
        ShadowSystemProperties.override("ro.miui.notch", "0");
        assertFalse(NotchScreen.hasNotchAtXiaomi(activity));
    }
}
