/*
 * Returns the application's meta-data bundle from PackageManager, or null when the package lookup
 * fails. The bundle itself is null when the manifest declares no meta-data, and GameUParams
 * handles both cases.
 */
package com.game.usdk.xutils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SDKTools {

    /**
     * 读取应用的 meta-data
     */
    public static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
